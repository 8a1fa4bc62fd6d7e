package org.sellefen.b2bgw.edifact.dictionary.beans.segment;

/**
 * A composite data element of the EDIFACT directory: its code and its name.
 */
public class CompositeDataElement {

	private String code;
	private String definition;

	/**
	 * @param code
	 *            the code of the composite, e.g. C002
	 * @param definition
	 *            its name, e.g. DOCUMENT/MESSAGE NAME
	 */
	public CompositeDataElement(String code, String definition) {
		this.code = code;
		this.definition = definition;
	}

	/**
	 * @return the code of the composite
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the name of the composite
	 */
	public String getDefinition() {
		return definition;
	}
}
