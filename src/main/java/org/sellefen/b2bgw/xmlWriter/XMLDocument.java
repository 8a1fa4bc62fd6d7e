package org.sellefen.b2bgw.xmlWriter;

import java.util.ArrayList;

/**
 * A minimal XML document written as text, encoded as ISO-8859-1.
 */
public class XMLDocument {

	private ArrayList<XMLTag> tags = new ArrayList<XMLTag>();

	/**
	 * Adds a top level element; a well-formed document holds only one.
	 * @param tag
	 *            the element
	 */
	public void addTag(XMLTag tag) {
		tags.add(tag);
	}

	/**
	 * @return the XML declaration followed by the elements
	 */
	public String toXMLString() {
		StringBuilder xml = new StringBuilder(
				"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
		for (XMLTag tag : tags) {
			xml.append(tag.toXMLString());
		}
		return xml.toString();
	}
}
