package org.sellefen.b2bgw.edifact.dictionary.beans.segment;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.sellefen.b2bgw.edifact.dictionary.beans.code.CodeElement;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A segment of the EDIFACT directory: its tag, its name and the simple data
 * elements it lists, those inside its composites included, in order.
 */
public class SegmentElement {

	private String code;
	private String definition;
	private ArrayList<CodeElement> elements;

	/**
	 * @param code
	 *            the tag of the segment, e.g. BGM
	 * @param definition
	 *            its name, e.g. BEGINNING OF MESSAGE
	 * @param elements
	 *            its simple data elements
	 */
	public SegmentElement(String code, String definition,
			ArrayList<CodeElement> elements) {
		this.code = code;
		this.definition = definition;
		this.elements = elements;
	}

	/**
	 * @return the tag of the segment
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the name of the segment
	 */
	public String getDefinition() {
		return definition;
	}

	/**
	 * @return the simple data elements of the segment, for the dictionary to
	 *         add those it does not hold yet
	 */
	public ArrayList<CodeElement> updateDictionary() {
		return elements;
	}

	/**
	 * @return a new DOM document whose first child is this segment
	 * @throws ParserConfigurationException
	 */
	public Document toDomDocument() throws ParserConfigurationException {
		Document document = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().newDocument();
		Element segment = document.createElement("segment");
		segment.setAttribute("code", code);
		segment.setAttribute("definition", definition);
		for (CodeElement element : elements) {
			segment.appendChild(element.toElement(document));
		}
		document.appendChild(segment);
		return document;
	}

	/**
	 * @param node
	 *            a segment node as written by toDomDocument
	 * @return the segment it holds
	 */
	public static SegmentElement loadFromXmlNode(Node node) {
		Element segment = (Element) node;
		ArrayList<CodeElement> elements = new ArrayList<CodeElement>();
		NodeList children = segment.getChildNodes();
		for (int i = 0; i < children.getLength(); ++i) {
			if (children.item(i) instanceof Element) {
				elements.add(CodeElement.loadFromXmlNode(children.item(i)));
			}
		}
		return new SegmentElement(segment.getAttribute("code"),
				segment.getAttribute("definition"), elements);
	}
}
