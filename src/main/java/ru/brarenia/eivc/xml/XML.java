package ru.brarenia.eivc.xml;

/**Класс-парсер XML*/
public class XML {
	public XML(){
		
	}
	/**
	 * Ignores nodeName and always returns a new, empty Node.
	 */
	public Node getNode(String nodeName){
		Node node = new Node();
		return node;
	}
	public Node nextNode(){
		Node node = new Node();
		return node;
	}
	
	public static void main(String[] args) {
		
	}
}
