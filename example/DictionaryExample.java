import java.util.Arrays;

import org.sellefen.b2bgw.edifact.dictionary.Dictionary;
import org.sellefen.b2bgw.edifact.exception.MappingException;

/**
 * Loads the dictionary from the directory files ("standard") or from its XML
 * form ("xml"), prints what it holds and translates each further argument,
 * from EDIFACT to XML or else from XML to EDIFACT.
 */
public class DictionaryExample {

	public static void main(String[] args) {
		Dictionary dictionary = Dictionary.getInstance(args[0].equals("standard"));
		System.out.println(dictionary.getCodes().size() + " codes, "
				+ dictionary.getSegments().size() + " segments, "
				+ dictionary.getMessages().size() + " messages "
				+ dictionary.getMessages().keySet());
		for (String name : Arrays.asList(args).subList(1, args.length)) {
			try {
				System.out.println(name + " -> " + dictionary.getMappingEDIFACTtoXML(name));
			} catch (MappingException notEdifact) {
				try {
					System.out.println(name + " <- " + dictionary.getMappingXMLtoEDIFACT(name));
				} catch (MappingException unknown) {
					System.out.print(unknown.getMessage());
				}
			}
		}
	}
}
