/*
 * Both lookup methods return a new Node without reading any XML or using nodeName.
 */
package ru.brarenia.eivc.xml;

/**Класс-парсер XML*/
public class XML {
	public XML(){
		
	}
	public Node getNode(String nodeName){
		return new Node();
	}
	public Node nextNode(){
		return new Node();
	}
	
	public static void main(String[] args) {
		
	}
}
