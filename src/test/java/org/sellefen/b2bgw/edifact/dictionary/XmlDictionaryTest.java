/*
 * Checks the dictionary loaded from its XML form: its dumps load back unchanged, a message type
 * can be added and written, names translate both ways, and a mapping file can be reloaded. Paths
 * are relative to the working directory, with test-classes under it on the class path.
 */
package org.sellefen.b2bgw.edifact.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.sellefen.b2bgw.edifact.exception.MappingException;

/**
 * The dictionary loaded from its XML form; runs in a JVM of its own, in target/.
 */
public class XmlDictionaryTest {

	/**
	 * Whether getInstance returns a fresh dictionary for each test object depends on Dictionary,
	 * so tests undo what they add.
	 */
	private final Dictionary dictionary = Dictionary.getInstance();

	@Test
	public void writesTheXmlFormThatLoadsBack() throws Exception {
		// written into test-classes, on the class path that the load methods read
		dictionary.dumpCodesToXMLFile("test-classes/written.codes.xml");
		dictionary.dumpMessagesToXMLFile("test-classes/written.messages.xml");
		dictionary.dumpSegmentsToXMLFile("test-classes/written.segments.xml");
		// Emptying the maps shows that the three loads alone rebuild the contents.
		dictionary.getCodes().clear();
		dictionary.getMessages().clear();
		dictionary.getSegments().clear();
		// These names drop test-classes/ because the load methods look them up on the class path.
		dictionary.loadCodesFromXMLFile("written.codes.xml");
		dictionary.loadMessagesFromXMLFile("written.messages.xml");
		dictionary.loadSegmentsFromXMLFile("written.segments.xml");
		// what getInstance() loaded, written and read back, is still the shipped XML form
		dictionary.dumpCodesToXMLFile("check.codes.xml");
		dictionary.dumpMessagesToXMLFile("check.messages.xml");
		dictionary.dumpSegmentsToXMLFile("check.segments.xml");
		for (String name : new String[] { "codes.xml", "messages.xml", "segments.xml" }) {
			assertEquals(StandardDictionaryTest.resource(name), Files.readString(Path.of("check." + name)));
		}
	}

	@Test
	public void addsAMessageType() throws Exception {
		dictionary.addMessageType("ORDERS_D.05B", "added.messages.xml");
		// ORDERS is removed so that later tests see the messages as before; the written file still
		// holds it.
		dictionary.getMessages().remove("ORDERS");
		String written = Files.readString(Path.of("added.messages.xml"));
		assertTrue(written.contains("type=\"INVOIC\"") && written.contains("type=\"ORDERS\""));
		// A type with no directory file must throw a runtime exception.
		assertThrows(RuntimeException.class,
				() -> dictionary.addMessageType("MISSING_D.05B", "added.messages.xml"));
	}

	@Test
	public void translatesNames() {
		assertEquals("DocumentNameCode", dictionary.getMappingEDIFACTtoXML("1001"));
		assertEquals("BGM", dictionary.getMappingXMLtoEDIFACT("BeginningOfMessage"));
		// An unknown name throws the unchecked MappingException rather than returning null.
		assertThrows(MappingException.class, () -> dictionary.getMappingEDIFACTtoXML("ZZZ"));
	}

	@Test
	public void reloadsAMappingFile() throws Exception {
		// An element named code_ followed by a code maps that code, while UNT is taken as it
		// stands; both directions are then checked.
		Files.writeString(Path.of("reload.xml"), "<m><code_9999>TestCode</code_9999><UNT>MessageEnd</UNT></m>");
		dictionary.reloadMapping("reload.xml");
		assertEquals("TestCode", dictionary.getMappingEDIFACTtoXML("9999"));
		assertEquals("MessageEnd", dictionary.getMappingEDIFACTtoXML("UNT"));
		assertEquals("UNT", dictionary.getMappingXMLtoEDIFACT("MessageEnd"));
		Files.writeString(Path.of("reload.xml"), "<m><code_9998>Test code</code_9998></m>");
		// A mapping value holding a space must make reloadMapping throw.
		assertThrows(Exception.class, () -> dictionary.reloadMapping("reload.xml"));
	}
}
