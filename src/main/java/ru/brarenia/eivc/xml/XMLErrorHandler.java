/*
 * Records each SAX warning or error as text in sb and then rethrows it. Because of the rethrow, a
 * warning ends the parse just as an error does. getMessage returns everything recorded so far.
 */
package ru.brarenia.eivc.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLErrorHandler implements ErrorHandler {
	StringBuffer sb = new StringBuffer();
	public void warning(SAXParseException e) throws SAXException {
		show("Warning", e);
		throw (e);
	}

	public void error(SAXParseException e) throws SAXException {
		show("Error", e);
		throw (e);
	}

	public void fatalError(SAXParseException e) throws SAXException {
		show("Fatal Error", e);
		throw (e);
	}

	/**
	 * Each report adds three lines: the type and message, the line and column, and the system ID.
	 */
	private void show(String type, SAXParseException e) {
		sb.append(type + ": " + e.getMessage() + "\n");
		sb.append("Line " + e.getLineNumber() + " Column "
				+ e.getColumnNumber() + "\n");
		sb.append("System ID: " + e.getSystemId() + "\n");
	}
	
	public String getMessage(){
		return sb==null?"":sb.toString();
	}
	

	public static void main(String[] args) {

	}
	
}
