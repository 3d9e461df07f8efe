package ru.brarenia.eivc.xml;

/**Класс чтения XML*/
public class ParserXML {
	
	/**
	 * Running this class does nothing; arguments are ignored.
	 */
	public static void main(String[] args) {

	}

}
