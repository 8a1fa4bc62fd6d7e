package org.sellefen.b2bgw.edifact.dictionary.beans.code;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A simple data element of the EDIFACT directory: its code and its name.
 */
public class CodeElement {

	private String code;
	private String definition;

	/**
	 * @param code
	 *            the code of the element, e.g. 1001
	 * @param definition
	 *            its name, e.g. Document name code
	 */
	public CodeElement(String code, String definition) {
		this.code = code;
		this.definition = definition;
	}

	/**
	 * @return the code of the element
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the name of the element
	 */
	public String getDefinition() {
		return definition;
	}

	/**
	 * @return a new DOM document whose first child is this element
	 * @throws ParserConfigurationException
	 */
	public Document toDomDocument() throws ParserConfigurationException {
		Document document = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().newDocument();
		document.appendChild(toElement(document));
		return document;
	}

	/**
	 * @param document
	 *            the document that owns the new node
	 * @return this element as a code node, read back by loadFromXmlNode
	 */
	public Element toElement(Document document) {
		Element element = document.createElement("code");
		element.setAttribute("code", code);
		element.setAttribute("definition", definition);
		return element;
	}

	/**
	 * @param node
	 *            a code node as written by toDomDocument
	 * @return the element it holds
	 */
	public static CodeElement loadFromXmlNode(Node node) {
		Element element = (Element) node;
		return new CodeElement(element.getAttribute("code"),
				element.getAttribute("definition"));
	}
}
