package com.talromex.gss.connector.metarequest;

/**
 * Exception thrown if metarequest is unknown to the connector. Unknown meta requests should be logged
 * at debug and ignored.
 *
 */
public class UnknownMetaRequestException extends Exception {
	/**
	 * A checked exception, so callers must catch or declare it. It adds no fields beyond message
	 * and cause.
	 */
	private static final long serialVersionUID = 2876477750189728511L;

	public UnknownMetaRequestException() {
		super();
	}

	public UnknownMetaRequestException(String message) {
		super(message);
	}

	public UnknownMetaRequestException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnknownMetaRequestException(Throwable cause) {
		super(cause);
	}

}
