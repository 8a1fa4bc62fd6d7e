package org.sellefen.b2bgw.edifact.exception;

/**
 * Thrown when a name has no mapping between EDIFACT and XML.
 */
public class MappingException extends RuntimeException {

	/**
	 * @param message
	 *            what was not found
	 */
	public MappingException(String message) {
		super(message);
	}
}
