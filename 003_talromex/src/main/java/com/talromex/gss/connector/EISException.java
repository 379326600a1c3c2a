package com.talromex.gss.connector;

/**
 * The resource adapters Exception class. 
 */
public class EISException extends Exception {

	/**
	 * Checked exception thrown by connection methods such as EISServerConnection.setOnline and
	 * setInitialConnectionState.
	 */
	private static final long serialVersionUID = -5627516396866703135L;

	/**
	 * Default constructor.
	 */
	public EISException(){
		super();
	}
	
	/**
	 * The default constructor, which takes a message string. 
	 * 
	 * @param msg message string
	 */
	public EISException(String msg){
		super(msg);
	}
	
	/**
	 * The default constructor which takes a message string and nested exception.  
	 * 
	 * @param msg message string
	 * @param throwable nested exception
	 */
	public EISException(String msg, Throwable throwable){
		super(msg, throwable);
	}

	/**
	 * The default constructor which takes a nested exception.
	 * 
	 * @param cause nested exception
	 */
	public EISException(Throwable cause) {
		super(cause);
	}
	
}
