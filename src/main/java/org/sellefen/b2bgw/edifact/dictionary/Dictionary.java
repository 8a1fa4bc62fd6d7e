package org.sellefen.b2bgw.edifact.dictionary;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.sellefen.b2bgw.edifact.dictionary.beans.code.CodeElement;
import org.sellefen.b2bgw.edifact.dictionary.beans.message.Message;
import org.sellefen.b2bgw.edifact.dictionary.beans.segment.CompositeDataElement;
import org.sellefen.b2bgw.edifact.dictionary.beans.segment.SegmentElement;
import org.sellefen.b2bgw.edifact.exception.ConfigurationLoadingException;
import org.sellefen.b2bgw.edifact.exception.MappingException;
import org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.code_element.LexerCL;
import org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.code_element.ParserCL;
import org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.composite_data_element.LexerCDE;
import org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.composite_data_element.ParserCDE;
import org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.message.LexerMessage;
import org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.message.ParserMessage;
import org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.segment_element.LexerSE;
import org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.segment_element.ParserSE;
import org.sellefen.b2bgw.xmlWriter.XMLDocument;
import org.sellefen.b2bgw.xmlWriter.XMLTag;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Dictionary {

	private static Dictionary instance = null;
	private String codeFile = "UNCL.05B";
	private HashMap<String, CodeElement> codes = new HashMap<String, CodeElement>();
	private String codeServiceFile = "Sl40102.txt";
	private String codesMappingFile = "codes_mapping.xml";
	private String componentFile = "EDCD.05B";
	private HashMap<String, CompositeDataElement> components = new HashMap<String, CompositeDataElement>();
	private String componentsMappingFile = "components_mapping.xml";
	private HashMap<String, String> mappingEDIFACTtoXML = new HashMap<String, String>();
	private HashMap<String, String> mappingXMLtoEDIFACT = new HashMap<String, String>();
	private String messageFile = "INVOIC_D.05B";
	private HashMap<String, Message> messages = new HashMap<String, Message>();
	private String segmentFile = "EDSD.05B";
	private HashMap<String, SegmentElement> segments = new HashMap<String, SegmentElement>();
	private String segmentServiceFile = "Ss40100.txt";
	private String segmentsMappingFile = "segments_mapping.xml";
	private String xmlCodeFile = "codes.xml";
	private String xmlMessageFile = "messages.xml";
	private String xmlSegmentsFile = "segments.xml";

	private Dictionary(boolean fromStandard) {

		// Loads the different dictionary  files
		if (fromStandard) {
			loadStandard();
			
			// The three dumps and three mapping loads share one try. A failure in any of them
			// escapes the constructor as a RuntimeException, as loadStandard's does.
			try {
				dumpCodesToXMLFile(xmlCodeFile);
				dumpMessagesToXMLFile(xmlMessageFile);
				dumpSegmentsToXMLFile(xmlSegmentsFile);
				loadMappingEDIFACTtoXMLDOM(codesMappingFile);
				loadMappingEDIFACTtoXMLDOM(componentsMappingFile);
				loadMappingEDIFACTtoXMLDOM(segmentsMappingFile);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			// Mappings load in their own try so a bad mapping file does not stop the codes,
			// messages and segments from loading below, and the reverse.
			try {
				loadMappingEDIFACTtoXMLDOM(codesMappingFile);
				loadMappingEDIFACTtoXMLDOM(componentsMappingFile);
				loadMappingEDIFACTtoXMLDOM(segmentsMappingFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				loadCodesFromXMLFile(xmlCodeFile);
				loadMessagesFromXMLFile(xmlMessageFile);
				loadSegmentsFromXMLFile(xmlSegmentsFile);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
		}
	}

	public static Dictionary getInstance() {
		if (Dictionary.instance == null) {
			instance = new Dictionary(false);
		}
		return instance;
	}

	/**
	 * Singleton method with boolean fromStandard.
	 * If fromStandard is true loads the dictionary files from UN norm else from serialized file.
	 * @param fromStandard
	 * @return
	 */
	public static Dictionary getInstance(boolean fromStandard) {
		// fromStandard only matters on the first call. Once an instance exists, later calls return
		// it whatever flag is passed, and getInstance() with no argument builds the XML-backed
		// variant.
		if (Dictionary.instance == null) {
			instance = new Dictionary(fromStandard);
		}
		return instance;
	}

	/**
	 * Allows to add a new Message and dump all messages to an xml file.
	 * @param messageFileName
	 *            : name of the EDIFACT message file (INVOIC_D.05B for example)
	 * @param xmlMessageFile
	 *            : name of the new xml file for Dictionary
	 * @throws ParserConfigurationException
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public void addMessageType(String messageFileName, String xmlMessageFile)
			throws ParserConfigurationException, IOException {
		try {
			ParserMessage parser = new ParserMessage(new LexerMessage(this
					.getClass().getClassLoader()
					.getResourceAsStream(messageFileName)));
			// A message with an already known type replaces the stored one, and the whole message
			// set is then rewritten to xmlMessageFile.
			Message result = (Message) parser.parse().value;
			result.reGroup();
			messages.put(result.getType(), result);
		} catch (Exception e) {
			System.err.println("ERROR : Loading the message file");
			throw new RuntimeException();
		}

		this.dumpMessagesToXMLFile(xmlMessageFile);
	}

	public void dumpCodesDefinitions(String name)
			throws ParserConfigurationException, IOException {

		XMLDocument xmlDoc = new XMLDocument();
		XMLTag mapping = new XMLTag("codemapping");
		xmlDoc.addTag(mapping);
		Iterator iter = codes.values().iterator();
		while (iter.hasNext()) {
			CodeElement code = ((CodeElement) iter.next());
			String def = "";
			// Each word keeps its first letter upper-cased and the rest as is, then "/" and ","
			// are dropped, e.g. "Document/message name" gives "Document/messageName" and then
			// "DocumentmessageName". A word must have at least one character for substring(0, 1).
			String[] words = code.getDefinition().split(" ");
			for (int i = 0; i < words.length; ++i) {
				def = def + words[i].substring(0, 1).toUpperCase()
						+ words[i].substring(1);
			}

			def = def.replace("/", "");
			def = def.replace(",", "");

			// Tag names use the "code_" prefix stripped again when a mapping file is loaded.
			mapping.addTag("code_" + code.getCode(), def);
		}

		FileOutputStream fileOutputStream = new FileOutputStream(new File(".",
				name));
		fileOutputStream.write(xmlDoc.toXMLString().getBytes("ISO-8859-1"));
		fileOutputStream.flush();
		fileOutputStream.close();
	}

	public void dumpCodesToXMLFile(String name) throws IOException,
			ParserConfigurationException {
		Document document = codesToDomDocument();
		OutputFormat outf = new OutputFormat();
		outf.setIndent(0);
		outf.setIndenting(true);
		// The encoding declared in the serialized XML must match the charset used for getBytes
		// below, or readers decode the file wrongly.
		outf.setEncoding("ISO-8859-1");
		StringWriter writer = new StringWriter();
		XMLSerializer serializer = new XMLSerializer(writer, outf);
		serializer.serialize(document);
		FileOutputStream fileOutputStream = new FileOutputStream(new File(".",
				name));
		fileOutputStream.write(writer.toString().getBytes("ISO-8859-1"));
		fileOutputStream.flush();
		fileOutputStream.close();
	}

	/**
	 * Allows to get the equivalence between the EDISFACT code and it definition.
	 * 
	 * @param name
	 *            the name of the output file
	 * @throws ParserConfigurationException
	 * @throws IOException
	 */
	public void dumpComponentsDefinitions(String name)
			throws ParserConfigurationException, IOException {

		XMLDocument xmlDoc = new XMLDocument();
		XMLTag mapping = new XMLTag("componentmapping");
		xmlDoc.addTag(mapping);
		Iterator iter = components.values().iterator();
		while (iter.hasNext()) {
			CompositeDataElement compositeDataElement = ((CompositeDataElement) iter
					.next());
			String def = "";
			// The definition is lower-cased before capitalising each word, e.g. "PARTY NAME"
			// becomes "PartyName". "/" and "&" are then removed.
			String[] words = compositeDataElement.getDefinition().toLowerCase()
					.split(" ");
			for (int i = 0; i < words.length; ++i) {
				def = def + words[i].substring(0, 1).toUpperCase()
						+ words[i].substring(1);
			}

			def = def.replace("/", "");
			def = def.replace("&", "");

			mapping.addTag(compositeDataElement.getCode(), def);
		}

		FileOutputStream fileOutputStream = new FileOutputStream(new File(".",
				name));
		fileOutputStream.write(xmlDoc.toXMLString().getBytes("ISO-8859-1"));
		fileOutputStream.flush();
		fileOutputStream.close();
	}

	/**
	 * Allows to dump all the available message in a file.
	 * 
	 * @param name
	 *            : name of the xml file for Dictionary
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public void dumpMessagesToXMLFile(String name) throws IOException,
			ParserConfigurationException {
		Document document = messagesToDomDocument();
		OutputFormat outf = new OutputFormat();
		outf.setIndent(0);
		outf.setIndenting(true);
		outf.setEncoding("ISO-8859-1");
		StringWriter writer = new StringWriter();
		XMLSerializer serializer = new XMLSerializer(writer, outf);
		serializer.serialize(document);
		FileOutputStream fileOutputStream = new FileOutputStream(new File(".",
				name));
		fileOutputStream.write(writer.toString().getBytes("ISO-8859-1"));
		fileOutputStream.flush();
		fileOutputStream.close();
	}

	/**
	 * Allows to get the equivalence between the EDISFACT segment and it definition.
	 * 
	 * @param name
	 *            the name of the output file
	 * @throws ParserConfigurationException
	 * @throws IOException
	 */
	public void dumpSegmentsDefinitions(String name)
			throws ParserConfigurationException, IOException {

		XMLDocument xmlDoc = new XMLDocument();
		XMLTag mapping = new XMLTag("segmentmapping");
		xmlDoc.addTag(mapping);
		Iterator iter = segments.values().iterator();
		while (iter.hasNext()) {
			SegmentElement segmentElement = ((SegmentElement) iter.next());
			String def = "";
			// Same camel-casing as for components, e.g. "BEGINNING OF MESSAGE" becomes
			// "BeginningOfMessage". Only "/" is removed here.
			String[] words = segmentElement.getDefinition().toLowerCase()
					.split(" ");
			for (int i = 0; i < words.length; ++i) {
				def = def + words[i].substring(0, 1).toUpperCase()
						+ words[i].substring(1);
			}

			def = def.replace("/", "");

			mapping.addTag(segmentElement.getCode(), def);
		}

		FileOutputStream fileOutputStream = new FileOutputStream(new File(".",
				name));
		fileOutputStream.write(xmlDoc.toXMLString().getBytes("ISO-8859-1"));
		fileOutputStream.flush();
		fileOutputStream.close();
	}

	/**
	 * Allows to dump all the available segments in a file.
	 * 
	 * @param name
	 *            the name of the xml file for Dictionary
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public void dumpSegmentsToXMLFile(String name) throws IOException,
			ParserConfigurationException {
		Document document = segmentsToDomDocument();
		OutputFormat outf = new OutputFormat();
		outf.setIndent(0);
		outf.setIndenting(true);
		outf.setEncoding("ISO-8859-1");
		StringWriter writer = new StringWriter();
		XMLSerializer serializer = new XMLSerializer(writer, outf);
		serializer.serialize(document);
		FileOutputStream fileOutputStream = new FileOutputStream(new File(".",
				name));
		fileOutputStream.write(writer.toString().getBytes("ISO-8859-1"));
		fileOutputStream.flush();
		fileOutputStream.close();
	}

	/**
	 * @return the Hashmap containing couples <EDIFACT code, EDIFACT Element>
	 */
	public HashMap getCodes() {
		// This returns the internal map itself, so changes made by callers change the dictionary.
		return codes;
	}
	
	public String getMappingEDIFACTtoXML(String code) {
		// An unknown code throws MappingException rather than returning null.
		String mapping = mappingEDIFACTtoXML.get(code);
		if (mapping == null) {
			throw new MappingException(code + " not found.\n");
		}
		return mapping;
	}

	public String getMappingXMLtoEDIFACT(String code) {
		// An unknown XML name throws MappingException rather than returning null.
		String mapping = mappingXMLtoEDIFACT.get(code);
		if (mapping == null) {
			throw new MappingException(code + " not found.\n");
		}
		return mapping;
	}

	/**
	 * Get the Hashmap containing couples <message name, Message>
	 * 
	 * @return the HashMap
	 */
	public HashMap getMessages() {
		return messages;
	}

	/**
	 * @return the Hashmap containing couples <EDIFACT code, EDIFACT Element>
	 */
	public HashMap getSegments() {
		return segments;
	}

	/**
	 * Allows to load code elements from a file.
	 * 
	 * @param name
	 *            : name of the xml file for Dictionary
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public void loadCodesFromXMLFile(String name) throws IOException,
			ParserConfigurationException, SAXException {
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = fact.newDocumentBuilder();
		// getResourceAsStream returns null for a missing resource, and parse then throws
		// IllegalArgumentException, which the constructor does not catch.
		Document document = db.parse(this.getClass().getClassLoader()
				.getResourceAsStream(name));
		// The first child of the parsed document must be the root element. A leading comment or
		// processing instruction would break this.
		NodeList nodeList = document.getChildNodes().item(0).getChildNodes();
		for (int i = 0; i < nodeList.getLength(); ++i) {
			Node node = nodeList.item(i);
			// Whitespace text nodes between entries come from the indenting used by the dump
			// methods and are skipped. Any other node type is handed to the element loader.
			if (!node.getNodeName().equals("#text")) {
				CodeElement code = CodeElement.loadFromXmlNode(node);
				codes.put(code.getCode(), code);
			}
		}
	}

	/**
	 * Allows to load a list of a message definitions from a file.
	 * 
	 * @param name
	 *            : name of the xml file for Dictionary
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public void loadMessagesFromXMLFile(String name) throws IOException,
			ParserConfigurationException, SAXException {
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = fact.newDocumentBuilder();
		Document document = db.parse(this.getClass().getClassLoader()
				.getResourceAsStream(name));
		NodeList nodeList = document.getChildNodes().item(0).getChildNodes();
		for (int i = 0; i < nodeList.getLength(); ++i) {
			Node node = nodeList.item(i);
			if (!node.getNodeName().equals("#text")) {
				Message message = Message.loadFromXmlNode(node);
				messages.put(message.getType(), message);
			}
		}
	}

	/**
	 * Allows to load a list segment definitions from a file.
	 * 
	 * @param name
	 *            : name of the xml file for Dictionary
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public void loadSegmentsFromXMLFile(String name) throws IOException,
			ParserConfigurationException, SAXException {
		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = fact.newDocumentBuilder();
		Document document = db.parse(this.getClass().getClassLoader()
				.getResourceAsStream(name));
		NodeList nodeList = document.getChildNodes().item(0).getChildNodes();
		for (int i = 0; i < nodeList.getLength(); ++i) {
			Node node = nodeList.item(i);
			if (!node.getNodeName().equals("#text")) {
				SegmentElement segmentElement = SegmentElement
						.loadFromXmlNode(node);
				segments.put(segmentElement.getCode(), segmentElement);
			}
		}
	}

	/**
	 * Transforms all the couples <code, definition> to a DOM representation.
	 * 
	 * @return Document which is the DOM representation of <code, definition>
	 *         couples.
	 * @throws ParserConfigurationException
	 */
	private Document codesToDomDocument() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.newDocument();
		Element root = document.createElement("codes");
		document.appendChild(root);
		Iterator iter = codes.values().iterator();
		while (iter.hasNext()) {
			CodeElement codeElement = ((CodeElement) iter.next());
			Document curDoc = codeElement.toDomDocument();
			// A node from another document must be adopted before appendChild, or DOM raises
			// WRONG_DOCUMENT_ERR. Each element's own document must have its element as first
			// child.
			root.appendChild(document.adoptNode(curDoc.getFirstChild()));
		}

		return document;
	}

	private void loadMappingEDIFACTtoXMLDOM(String fileName) throws Exception {
		Document doc = null;
		InputStream is = null;
		try {
			// Step 1: create a DocumentBuilderFactory
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setNamespaceAware(true);

			// Step 2: create a DocumentBuilder
			DocumentBuilder builder = factory.newDocumentBuilder();

			// Step 3: parse the mapping resource
			is = this.getClass().getClassLoader()
					.getResourceAsStream(fileName);
			doc = builder.parse(is);

			doc.normalize();

			// get the first order element under document
			Element root = doc.getDocumentElement();
			NodeList nodeList = root.getChildNodes();
			String content = "";
			String name = "";
			int nbOfNodes = nodeList.getLength();
			int i = 0;
			Node currentNode = null;
			while (i < nbOfNodes) {
				currentNode = nodeList.item(i);
				if (currentNode.getNodeType() != Node.ELEMENT_NODE) {
					i++;
					continue;
				}
				name = currentNode.getLocalName();
				// Code element names carry a "code_" prefix because an XML element name cannot
				// start with a digit. dumpCodesDefinitions writes the same prefix, e.g.
				// "code_1001" loads back as key "1001". replace removes every occurrence, not only
				// the leading one.
				if (name.startsWith("code_")) {
					name = name.replace("code_", "");
				}
				content = currentNode.getTextContent();

				// Both directions must stay one-to-one. The forward entry is stored before the
				// reverse check, so when a duplicate content throws, its name is already in
				// mappingEDIFACTtoXML.
				if (mappingEDIFACTtoXML.containsKey(name)) {
					throw new ConfigurationLoadingException(name
							+ " is already defined.\n");
				}
				mappingEDIFACTtoXML.put(name, content);
				
				if (mappingXMLtoEDIFACT.containsKey(content)) {
					throw new ConfigurationLoadingException(content
							+ " is already defined.\n");
				}
				mappingXMLtoEDIFACT.put(content, name);

				i++;
			}
		} catch (Exception e) {
			// Every failure, including ConfigurationLoadingException, reaches the caller as a
			// plain Exception carrying only the message text.
			throw new Exception(e.getMessage());
		}
	}

	public void reloadMapping(String fileName) throws Exception {
		Document doc = null;
		InputStream is = null;
		try {
			// Step 1: create a DocumentBuilderFactory
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setNamespaceAware(true);
			// the mapping file comes from outside: do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);

			// Step 2: create a DocumentBuilder
			DocumentBuilder builder = factory.newDocumentBuilder();

			// Step 3: parse the mapping file
			is = new FileInputStream(fileName);
			doc = builder.parse(is);

			doc.normalize();

			// get the first order element under document
			Element root = doc.getDocumentElement();
			NodeList nodeList = root.getChildNodes();

			String content = "";
			String name = "";
			int nbOfNodes = nodeList.getLength();
			int i = 0;
			Node currentNode = null;
			while (i < nbOfNodes) {
				currentNode = nodeList.item(i);
				if (currentNode.getNodeType() != Node.ELEMENT_NODE) {
					i++;
					continue;
				}
				// Same prefix handling as the initial mapping load, so reloaded code keys match
				// the keys used there.
				name = currentNode.getLocalName();
				if (name.startsWith("code_")) {
					name = name.replace("code_", "");
				}
				content = currentNode.getTextContent();

				// Entries are applied one by one, so when this check throws, the entries earlier
				// in the file stay in both maps.
				if (name.indexOf(" ") > -1 || content.indexOf(" ") > -1) {
					throw new Exception(
							"XML Tags must not contains space characters : " + name + " <-> " + content);
				}
				// Unlike the initial load, duplicates are not rejected here. A later entry
				// replaces an earlier one under the same key, and the XML name it replaces no
				// longer translates back.
				String oldContent = mappingEDIFACTtoXML.put(name, content);
				if (oldContent != null) {
					mappingXMLtoEDIFACT.remove(oldContent, name);
				}
				mappingXMLtoEDIFACT.put(content, name);

				i++;
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Allows to load the default dictionary file.
	 */
	@SuppressWarnings("unchecked")
	private void loadStandard() {
		// Loads codes
		try {
			ParserCL parser = new ParserCL(new LexerCL(this.getClass()
					.getClassLoader().getResourceAsStream(codeFile)));
			ArrayList result = (ArrayList) parser.parse().value;
			Iterator iter = result.iterator();
			while (iter.hasNext()) {
				CodeElement code = (CodeElement) iter.next();
				this.codes.put(code.getCode(), code);
			}

			// The service code list is read after the main list, so a service code with the same
			// key replaces the main entry.
			parser = new ParserCL(new LexerCL(this.getClass().getClassLoader()
					.getResourceAsStream(codeServiceFile)));
			result = (ArrayList) parser.parse().value;
			Iterator serviceIter = result.iterator();

			while (serviceIter.hasNext()) {
				CodeElement code = (CodeElement) serviceIter.next();
				this.codes.put(code.getCode(), code);
			}
		}

		catch (Exception e) {
			System.err.println("ERROR : Loading the code files");
			throw new RuntimeException();
		}

		// Loads components
		try {
			ParserCDE parser = new ParserCDE(new LexerCDE(this.getClass()
					.getClassLoader().getResourceAsStream(componentFile)));
			ArrayList result = (ArrayList) parser.parse().value;

			Iterator iter = result.iterator();
			while (iter.hasNext()) {
				CompositeDataElement compo = (CompositeDataElement) iter.next();
				this.components.put(compo.getCode(), compo);
			}

		}

		catch (Exception e) {
			System.err.println("ERROR : Loading the component file");
			throw new RuntimeException();
		}

		// Loads segments
		try {
			ParserSE parser = new ParserSE(new LexerSE(this.getClass()
					.getClassLoader().getResourceAsStream(segmentFile)));
			ArrayList result = (ArrayList) parser.parse().value;
			Iterator iter = result.iterator();

			while (iter.hasNext()) {
				// Segments are read after both code lists. Codes found inside segments are added
				// only when absent, so entries from the code list files always take precedence.
				SegmentElement seg = (SegmentElement) iter.next();
				// Updates the dictionary with missing codes
				ArrayList<CodeElement> codesList = seg.updateDictionary();
				Iterator codeIter = codesList.iterator();
				while (codeIter.hasNext()) {
					CodeElement code = (CodeElement) codeIter.next();
					// The containsKey check keeps the first definition seen, whether from a code
					// list file or an earlier segment.
					if (!this.codes.containsKey(code.getCode())) {
						this.codes.put(code.getCode(), code);
					}
				}
				this.segments.put(seg.getCode(), seg);
			}

			// Service segments are read after the main segment file and replace any main segment
			// with the same code.
			parser = new ParserSE(new LexerSE(this.getClass().getClassLoader()
					.getResourceAsStream(segmentServiceFile)));
			result = (ArrayList) parser.parse().value;
			Iterator serviceIter = result.iterator();

			while (serviceIter.hasNext()) {
				SegmentElement seg = (SegmentElement) serviceIter.next();
				// Updates the dictionary with missing codes
				ArrayList<CodeElement> codesList = seg.updateDictionary();
				Iterator codeIter = codesList.iterator();
				while (codeIter.hasNext()) {
					CodeElement code = (CodeElement) codeIter.next();
					if (!this.codes.containsKey(code.getCode())) {
						this.codes.put(code.getCode(), code);
					}
				}
				this.segments.put(seg.getCode(), seg);
			}
		}

		catch (Exception e) {
			System.err.println("ERROR : Loading the EDIFACT segment file");
			throw new RuntimeException();
		}

		// Loads messages
		try {
			// Only one message file is read from the standard. addMessageType adds further message
			// types afterwards.
			ParserMessage parser = new ParserMessage(new LexerMessage(this
					.getClass().getClassLoader()
					.getResourceAsStream(messageFile)));

			Message result = (Message) parser.parse().value;
			result.reGroup();
			this.messages.put(result.getType(), result);
		} catch (Exception e) {
			System.err.println("ERROR : Loading the message file");
			throw new RuntimeException();
		}
	}

	/**
	 * Transforms all the messages to a DOM representation.
	 * 
	 * @return Document which is the DOM representation of messages
	 * @throws ParserConfigurationException
	 */
	private Document messagesToDomDocument()
			throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.newDocument();
		Element root = document.createElement("messages");
		document.appendChild(root);
		Iterator iter = messages.values().iterator();
		while (iter.hasNext()) {
			Message message = ((Message) iter.next());
			Document curDoc = message.toDomDocument();
			// Same adoption rule as for codes. Each message document must have the message element
			// as its first child.
			root.appendChild(document.adoptNode(curDoc.getFirstChild()));
		}

		return document;
	}

	/**
	 * Transforms all the couples <segment name, definition> to a DOM
	 * representation.
	 * 
	 * @return Document which is the DOM representation of <segment name,
	 *         definition> couples.
	 * @throws ParserConfigurationException
	 */
	private Document segmentsToDomDocument()
			throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.newDocument();
		Element root = document.createElement("segments");
		document.appendChild(root);
		Iterator iter = segments.values().iterator();
		while (iter.hasNext()) {
			SegmentElement segmentElement = ((SegmentElement) iter.next());
			Document curDoc = segmentElement.toDomDocument();
			// Same adoption rule. Each segment document must have the segment element as its first
			// child.
			root.appendChild(document.adoptNode(curDoc.getFirstChild()));
		}

		return document;
	}

}
