package com.orm.androrm.field;

/**
 * Marks the error, that a field was accessed, which does not exist
 * 
 * 
 */
public class NoSuchFieldException extends RuntimeException {

	/** Serial ID */
	private static final long serialVersionUID = -2025468982439559222L;

	/**
	 * Creates a new NoSuchFieldException with a specific errormessage
	 * 
	 * @param msg Error message
	 */
	public NoSuchFieldException(String msg) {
		// Unchecked, so callers do not have to declare or catch it.
		super(msg);
	}

}
