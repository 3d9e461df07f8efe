/*
 * Prints the class name of a local Integer and what Type.whoIs reports for it.
 */
package ru.brarenia.eivc.test;

import ru.brarenia.eivc.util.Type;

public class Types {

	public static void main(String[] args) {
		Type type = new Type();
		Integer i = null;
		System.out.println(i.getClass().getName());
		System.out.println(type.whoIs(i));
	}

}
