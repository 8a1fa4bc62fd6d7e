package org.sellefen.b2bgw.edifact.exception;

/**
 * Thrown when a configuration file, such as a mapping file, cannot be loaded.
 */
public class ConfigurationLoadingException extends Exception {

	/**
	 * @param message
	 *            why the file cannot be loaded
	 */
	public ConfigurationLoadingException(String message) {
		super(message);
	}
}
