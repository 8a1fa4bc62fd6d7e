/*
 * Checks the dictionary built from the directory files: the codes, segments and nested message
 * table it reads, and the XML dumps and definition mappings it writes, which are compared with
 * class path resources of the same name. It also checks that each directory parser throws on text
 * that breaks its layout. Written files are read back by relative path from the working directory,
 * so the checks depend on where the JVM runs.
 */
package org.sellefen.b2bgw.edifact.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.sellefen.b2bgw.edifact.dictionary.beans.code.CodeElement;
import org.sellefen.b2bgw.edifact.dictionary.beans.message.Message;
import org.sellefen.b2bgw.edifact.dictionary.beans.segment.SegmentElement;
import org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.code_element.LexerCL;
import org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.code_element.ParserCL;
import org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.composite_data_element.LexerCDE;
import org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.composite_data_element.ParserCDE;
import org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.message.LexerMessage;
import org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.message.ParserMessage;
import org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.segment_element.LexerSE;
import org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.segment_element.ParserSE;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The dictionary built from the directory files; runs in a JVM of its own.
 */
public class StandardDictionaryTest {

	@Test
	public void loadsTheDirectoryFilesAndWritesThemAsXml() throws Exception {
		// True selects the directory files, as the example's "standard" argument does.
		Dictionary dictionary = Dictionary.getInstance(true);
		// both code lists, then the elements found only in segments (1000, 1004, 0051, ...)
		assertEquals(Set.of("1001", "1225", "1153", "2379", "3035", "0052", "0065", "1000",
				"1004", "1056", "1154", "2380", "0062", "0051", "0054", "0074"),
				dictionary.getCodes().keySet());
		// a change mark in the first column is read past
		assertEquals("Message function code",
				((CodeElement) dictionary.getCodes().get("1225")).getDefinition());
		// Only segments that appear in the directory files are held.
		assertEquals(Set.of("BGM", "DTM", "NAD", "RFF", "UNH", "UNT"), dictionary.getSegments().keySet());
		// the components of C002 and C106 come before the simple element 1225
		assertEquals(List.of("1001", "1000", "1004", "1056", "1225"),
				((SegmentElement) dictionary.getSegments().get("BGM")).updateDictionary().stream()
						.map(CodeElement::getCode).collect(Collectors.toList()));
		// group 3 nests in group 2, and line 0110 closes both
		Message invoic = (Message) dictionary.getMessages().get("INVOIC");
		// The structure string writes a segment as its tag and a group as its number, with its
		// contents in parentheses, so this string shows the nesting.
		assertEquals(" UNH BGM DTM 1( RFF DTM ) 2( NAD 3( RFF DTM ) ) UNT",
				structure(invoic.toDomDocument().getFirstChild()));
		// the dumps are the shipped XML form
		for (String name : new String[] { "codes.xml", "messages.xml", "segments.xml" }) {
			// Each dump must be in the working directory after loading and must match its resource
			// character for character.
			assertEquals(resource(name), Files.readString(Path.of(name)));
		}
		// A composite code such as C002 is translated too, not only simple elements and segments.
		assertEquals("DocumentmessageName", dictionary.getMappingEDIFACTtoXML("C002"));
	}

	@Test
	public void writesTheDefinitionMappings() throws Exception {
		Dictionary dictionary = Dictionary.getInstance(true);
		// The three mapping files are written into the working directory.
		dictionary.dumpCodesDefinitions("written_codes_mapping.xml");
		dictionary.dumpComponentsDefinitions("written_components_mapping.xml");
		dictionary.dumpSegmentsDefinitions("written_segments_mapping.xml");
		// The code and component mappings must match the shipped files exactly.
		for (String name : new String[] { "codes_mapping.xml", "components_mapping.xml" }) {
			assertEquals(resource(name), Files.readString(Path.of("written_" + name)));
		}
		// the shipped file renames RFF and DTM, whose names are those of C506 and C507
		assertEquals(resource("segments_mapping.xml").replace("Segment<", "<"),
				Files.readString(Path.of("written_segments_mapping.xml")));
	}

	@Test
	public void aFileThatBreaksItsLayoutIsRefused() {
		// Only that some exception is thrown is checked, not which one.
		String noEntry = "----------\n\n   no entry here\n";
		assertThrows(Exception.class, () -> new ParserCL(new LexerCL(new StringReader(noEntry))).parse());
		assertThrows(Exception.class, () -> new ParserCDE(new LexerCDE(new StringReader(noEntry))).parse());
		// 1001 is listed here on its own, though the BGM check above shows it belongs inside C002.
		String componentAlone = "----------\n       BGM  BEGINNING OF MESSAGE\n"
				+ "       1001  Document name code      C      an..3\n";
		assertThrows(Exception.class, () -> new ParserSE(new LexerSE(new StringReader(componentAlone))).parse());
		String unknownLine = "Message Type : INVOIC\nVersion : D\nRelease : 05B\n"
				+ "Pos    Tag Name        S   R\n0010   UNH\n";
		assertThrows(Exception.class,
				() -> new ParserMessage(new LexerMessage(new StringReader(unknownLine))).parse());
	}

	/**
	 * Decodes with the platform default charset; a missing resource makes getResourceAsStream
	 * return null, so this throws NullPointerException.
	 */
	static String resource(String name) throws Exception {
		return new String(StandardDictionaryTest.class.getClassLoader().getResourceAsStream(name).readAllBytes());
	}

	/**
	 * Every child is cast to Element, so the tree must hold no text nodes, which the write method
	 * of Message never adds; group 3 holding RFF and DTM gives " 3( RFF DTM )".
	 */
	private static String structure(Node parent) {
		String text = "";
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			Element element = (Element) node;
			text += element.getTagName().equals("group")
					? " " + element.getAttribute("number") + "(" + structure(element) + " )"
					: " " + element.getAttribute("tag");
		}
		return text;
	}
}
