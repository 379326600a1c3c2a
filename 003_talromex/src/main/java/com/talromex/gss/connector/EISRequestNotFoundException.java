package com.talromex.gss.connector;

/**
 * Declared by GISConnectionFactory.executeMetaRequest. It does not extend EISException, so a
 * handler for EISException will not catch it.
 */
public class EISRequestNotFoundException extends Exception {
   private static final long serialVersionUID = 8330769890005095511L;

	/**
	 * Default constructor.
	 */
	public EISRequestNotFoundException(){
		super();
	}

	/**
	 * The default constructor which takes a message string and nested exception.
	 *
	 * @param msg message string
	 * @param throwable nested exception
	 */
	public EISRequestNotFoundException(String msg, Throwable throwable){
		super(msg, throwable);
	}

	/**
	 * The default constructor which takes a message string
	 *
	 * @param message message string
	 */
	public EISRequestNotFoundException(String message) {
		super(message);
	}

	/**
	 * The default constructor which takes a nested exception
	 *
	 * @param cause nested exception
	 */
	public EISRequestNotFoundException(Throwable cause) {
		super(cause);
	}
}
