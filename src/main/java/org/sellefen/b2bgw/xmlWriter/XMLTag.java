package org.sellefen.b2bgw.xmlWriter;

import java.util.ArrayList;

/**
 * An XML element whose children are simple <name>value</name> elements.
 */
public class XMLTag {

	private String name;
	private ArrayList<String[]> children = new ArrayList<String[]>();

	/**
	 * @param name
	 *            the name of the element
	 */
	public XMLTag(String name) {
		this.name = name;
	}

	/**
	 * Adds a child element holding a text value.
	 * @param name
	 *            the name of the child element
	 * @param value
	 *            its text, escaped when written
	 */
	public void addTag(String name, String value) {
		children.add(new String[] { name, value });
	}

	/**
	 * @return the element and its children as XML text, one child a line
	 */
	public String toXMLString() {
		StringBuilder xml = new StringBuilder("<" + name + ">\n");
		for (String[] child : children) {
			String value = child[1].replace("&", "&amp;").replace("<", "&lt;")
					.replace(">", "&gt;");
			xml.append("<" + child[0] + ">" + value + "</" + child[0] + ">\n");
		}
		return xml.append("</" + name + ">\n").toString();
	}
}
