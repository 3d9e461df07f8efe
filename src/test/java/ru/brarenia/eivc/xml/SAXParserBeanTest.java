/*
 * Checks that SAXParserBean.parse turns an XML file into a Vector of Element in document order,
 * and what XMLErrorHandler records for a malformed file. Each test writes its XML to a temporary
 * file deleted on JVM exit and passes its path.
 */
package ru.brarenia.eivc.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParserBeanTest {

	private File file(String xml) throws Exception {
		File file = File.createTempFile("eivc", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void parseListsTheElementsInOrderWithTheValuesOfLeaves() throws Exception {
		// Leaf text is trimmed (" 52014837 " gives "52014837"), elements holding child elements
		// have a null value, and a prefixed name keeps its prefix in the qname.
		File f = file("<TPV><TPV_rec><vagid> 52014837 </vagid><active>1</active></TPV_rec><x:days xmlns:x='u'>7</x:days></TPV>");
		Vector<Element> v = new SAXParserBean().parse(f.getPath());
		String[] names = { "TPV", "TPV_rec", "vagid", "active", "x:days" };
		String[] values = { null, null, "52014837", "1", "7" };
		assertEquals(names.length, v.size());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], v.get(i).getQname());
			assertEquals(values[i], v.get(i).getValue());
		}
	}

	@Test
	public void theEncodingOfThePrologApplies() throws Exception {
		// Created empty, then overwritten with cp1251 bytes, so only the encoding declared in the
		// prolog decodes the text correctly.
		File f = file("");
		Files.write(f.toPath(), "<?xml version='1.0' encoding='windows-1251'?><operation>Погрузка</operation>".getBytes("cp1251"));
		assertEquals("Погрузка", new SAXParserBean().parse(f.getPath()).get(0).getValue());
	}

	@Test
	public void errorHandlerRecordsTheErrorOfAMalformedFile() throws Exception {
		File f = file("<a>\n<b></a>");
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(new DefaultHandler());
		XMLErrorHandler handler = new XMLErrorHandler();
		reader.setErrorHandler(handler);
		try {
			reader.parse(f.toURI().toString());
			fail("parsed a malformed file");
		} catch (SAXParseException e) {
			assertTrue(handler.getMessage(), handler.getMessage().startsWith("Fatal Error: "));
			assertTrue(handler.getMessage(), handler.getMessage().contains("Line 2 Column"));
		}
		try {
			// parse lets the SAXParseException escape rather than returning partial elements.
			new SAXParserBean().parse(f.getPath());
			fail("parsed a malformed file");
		} catch (SAXParseException expected) {
			assertNull(null);
		}
	}
}
