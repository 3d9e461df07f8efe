package ru.brarenia.eivc.io;

/**
 * Holds only an empty main method and nothing else.
 */
public class Utils {

	/**
	 * @param args - параметры запуска
	 */
	public static void main(String[] args) {
		
	}

}
