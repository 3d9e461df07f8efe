/*
 * Declares a class with only an empty constructor and an empty main method.
 */
package ru.brarenia.eivc.xml;

public class Attributes {
	public Attributes() {
	}

	public static void main(String[] args) {

	}
}
