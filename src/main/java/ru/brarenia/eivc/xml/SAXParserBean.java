/*
 * Parses an XML file with SAX into a flat list of Element objects, one per start tag in document
 * order. parse registers this object as the content handler, and the callbacks then share current
 * and text. startElement opens a fresh text buffer, characters appends to it, and endElement
 * stores the trimmed text as the element's value and clears current. main prints each element's
 * value with a label chosen by its tag name.
 */
package ru.brarenia.eivc.xml;

import java.io.FileInputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParserBean extends DefaultHandler implements Serializable {
		private static final long serialVersionUID = -5545672550936631309L;
		/**
		 * Receives one Element per start tag, in document order. It is created once in the
		 * constructor, so parse returns this same list and later calls add to it.
		 */
		private Vector<Element> vector;
		/**
		 * The element whose text is being collected. While it is null, characters ignores incoming
		 * text and endElement sets no value.
		 */
		private Element current;
		private String text;

		public SAXParserBean() {
			super();
			vector = new Vector<Element>();
			current = null;
		}

		public static void main(String[] args) {
			String file = "C:\\TrackParamsVagon.xml";
			String ElementStr = null;
			SAXParserBean p = new SAXParserBean();
			try {
				// Known tags get a fixed label; any other tag goes to the final branch, which
				// prints the "UNCNOWN" label followed by the tag name and its value.
				Vector<Element> v = p.parse(file);
				Iterator<Element> it = v.iterator();
				while (it.hasNext()) {
					Element element = it.next();
					String tag = element.getQname();
					if (tag.equals("TPV_rec")) {
						ElementStr = "TVP_rec: "+element.getValue();
						System.out.println(ElementStr);
					} else if (tag.equals("vagid")) {
						ElementStr = "vagid: "+element.getValue();
						System.out.println(ElementStr);
					} else if (tag.equals("active")) {
						ElementStr = "Active: "+element.getValue();
						System.out.println(ElementStr);
					} else if (tag.equals("period")) {
						ElementStr = "Period: "+element.getValue();
						System.out.println(ElementStr);
					} else if (tag.equals("time_")) {
						ElementStr = "Time_: "+element.getValue();
						System.out.println(ElementStr);
					} else if (tag.equals("days")) {
						ElementStr = "Days: "+element.getValue();
						System.out.println(ElementStr);
					} else if (tag.equals("date_start")) {
						ElementStr = "Date_start: "+element.getValue();
						System.out.println(ElementStr);
					}else if (tag.equals("date_finish")) {
						ElementStr = "Date_finish: "+element.getValue();
						System.out.println(ElementStr);
					} else if (tag.equals("operation")) {
						ElementStr = "Operation: "+element.getValue();
						System.out.println(ElementStr);
					}else {
						ElementStr = "UNCNOWN: "+tag+": "+element.getValue();
						System.out.println(ElementStr);
					}
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}

		public Vector<Element> parse(String filename) throws Exception {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setValidating(false);
			// external entities are not resolved
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = spf.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			// The parser reads the bytes itself, so the encoding declared in the XML prolog applies.
			try (FileInputStream file = new FileInputStream(filename)) {
				// The handler has to be set before parse starts, or the callbacks would not fill
				// vector.
				xmlReader.setContentHandler(this);
				xmlReader.parse(new InputSource(file));
			}
			return vector;
		}

		@Override
		public void startElement(String uri, String name, String qName,
				org.xml.sax.Attributes atts) {
			current = new Element(uri, name, qName, atts);
			vector.addElement(current);
			// Resetting to an empty string makes the buffer hold only the characters that follow
			// this start tag.
			text = new String();
		}

		@Override
		public void endElement(String uri, String name, String qName) {
			if (current != null) {
				if (text != null) {
					// Whitespace around the text is dropped, so "  42\n" is stored as "42".
					current.setValue(text.trim());
				}
			}
			// With current cleared, a parent that closes after a child gets no value. For
			// <a>x<b>1</b></a>, b gets "1" and a gets none.
			current = null;
		}

		@Override
		public void characters(char ch[], int start, int length) {
			if (current != null) {
				if (text != null) {
					// SAX may deliver one text run in several chunks, so each piece is appended
					// rather than replacing the buffer.
					text = text + new String(ch, start, length);
				}
			}
		}
	}
