package org.sellefen.b2bgw.edifact.dictionary.beans.message;

import java.util.ArrayDeque;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A message type of the EDIFACT directory and its segment table.
 */
public class Message {

	/**
	 * A line of the segment table: a segment, or a segment group with the
	 * lines that it holds.
	 */
	public static class Entry {

		private String position;
		private String tag;
		private String name;
		private String group;
		private String status;
		private String repetition;
		private int closes;
		private ArrayList<Entry> children = new ArrayList<Entry>();

		/**
		 * @param position
		 *            the position in the table, e.g. 0020
		 * @param tag
		 *            the segment tag, null for a group
		 * @param name
		 *            the segment name, null for a group
		 * @param group
		 *            the group number, null for a segment
		 * @param status
		 *            M or C
		 * @param repetition
		 *            the maximum repetition
		 * @param closes
		 *            how many groups the line closes
		 */
		public Entry(String position, String tag, String name, String group,
				String status, String repetition, int closes) {
			this.position = position;
			this.tag = tag;
			this.name = name;
			this.group = group;
			this.status = status;
			this.repetition = repetition;
			this.closes = closes;
		}
	}

	private String type;
	private String version;
	private String release;
	private ArrayList<Entry> entries;

	/**
	 * @param type
	 *            the message type, e.g. INVOIC
	 * @param version
	 *            the directory version, e.g. D
	 * @param release
	 *            the directory release, e.g. 05B
	 * @param entries
	 *            the lines of the segment table
	 */
	public Message(String type, String version, String release,
			ArrayList<Entry> entries) {
		this.type = type;
		this.version = version;
		this.release = release;
		this.entries = entries;
	}

	/**
	 * @return the message type
	 */
	public String getType() {
		return type;
	}

	/**
	 * Nests the flat segment table as read from the file: a group holds the
	 * lines after it until the line that closes it.
	 */
	public void reGroup() {
		ArrayList<Entry> flat = entries;
		ArrayDeque<ArrayList<Entry>> open = new ArrayDeque<ArrayList<Entry>>();
		entries = new ArrayList<Entry>();
		ArrayList<Entry> current = entries;
		for (Entry entry : flat) {
			current.add(entry);
			if (entry.group != null) {
				open.push(current);
				current = entry.children;
			}
			for (int i = 0; i < entry.closes; ++i) {
				current = open.pop();
			}
		}
	}

	/**
	 * @return a new DOM document whose first child is this message
	 * @throws ParserConfigurationException
	 */
	public Document toDomDocument() throws ParserConfigurationException {
		Document document = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().newDocument();
		Element message = document.createElement("message");
		message.setAttribute("type", type);
		message.setAttribute("version", version);
		message.setAttribute("release", release);
		write(document, message, entries);
		document.appendChild(message);
		return document;
	}

	private static void write(Document document, Element parent,
			ArrayList<Entry> entries) {
		for (Entry entry : entries) {
			Element element;
			if (entry.group == null) {
				element = document.createElement("segment");
				element.setAttribute("position", entry.position);
				element.setAttribute("tag", entry.tag);
				element.setAttribute("name", entry.name);
			} else {
				element = document.createElement("group");
				element.setAttribute("position", entry.position);
				element.setAttribute("number", entry.group);
			}
			element.setAttribute("status", entry.status);
			element.setAttribute("repetition", entry.repetition);
			write(document, element, entry.children);
			parent.appendChild(element);
		}
	}

	/**
	 * @param node
	 *            a message node as written by toDomDocument
	 * @return the message it holds, with its groups nested
	 */
	public static Message loadFromXmlNode(Node node) {
		Element message = (Element) node;
		return new Message(message.getAttribute("type"),
				message.getAttribute("version"),
				message.getAttribute("release"), read(message));
	}

	private static ArrayList<Entry> read(Element parent) {
		ArrayList<Entry> entries = new ArrayList<Entry>();
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); ++i) {
			if (children.item(i) instanceof Element) {
				Element element = (Element) children.item(i);
				Entry entry = new Entry(element.getAttribute("position"),
						attribute(element, "tag"), attribute(element, "name"),
						attribute(element, "number"),
						element.getAttribute("status"),
						element.getAttribute("repetition"), 0);
				entry.children = read(element);
				entries.add(entry);
			}
		}
		return entries;
	}

	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
