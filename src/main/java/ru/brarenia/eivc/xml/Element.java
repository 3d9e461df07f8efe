package ru.brarenia.eivc.xml;

/**Элемент XML: полное имя тега и его текстовое значение*/
public class Element extends Node {

	private String qName;
	private String value;

	public Element(String uri, String name, String qName, org.xml.sax.Attributes atts) {
		super();
		this.qName = qName;
	}

	public String getQname() {
		return qName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
