package com.talromex.gss.connector;

/**
 * Interface for asynchronous connector requests
 */
public interface EISAsyncRequestHeader extends EISRequestHeader {
	/**
	 * Determines if a response is ready for the request
	 *
	 * @return true if a response is ready, false otherwise
	 */
	boolean isComplete();
}
