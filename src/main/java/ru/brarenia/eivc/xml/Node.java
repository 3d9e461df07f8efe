package ru.brarenia.eivc.xml;

/**Класс описания элемента/тега в XML*/
public class Node {
	
	/**
	 * Node holds no data, so all instances are alike.
	 */
	public Node(){
		
	}
	
	public static void main(String[] args) {

	}
}
