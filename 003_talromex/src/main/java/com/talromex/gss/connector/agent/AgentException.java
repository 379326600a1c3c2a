package com.talromex.gss.connector.agent;

/**
 * Checked exception thrown by the GSS agent when its configuration cannot be read or used.
 */
public class AgentException extends Exception {

	private static final long serialVersionUID = 2650237489201462853L;

	public AgentException(String msg) {
		super(msg);
	}

	public AgentException(Throwable throwable) {
		super(throwable);
	}

	public AgentException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
