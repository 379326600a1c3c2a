package com.talromex.gss.connector;

import com.talromex.gss.error.GSSConnectorError;
import com.talromex.serf.acpt.ServiceRequest;
import com.talromex.serf.acpt.ServiceResponse;

import java.io.Serializable;

/**
 * Interface to hold information about a synchronous or asynchronous connector request
 */
public interface EISRequestHeader extends Serializable {

	/**
	 * getRequestID
	 * @return The request ID
	 */
	String getRequestID();

	/**
	 * getRequest
	 * @return The request
	 */
	ServiceRequest getRequest();

	/**
	 * getResponse
	 * @return The response, if known
	 */
	ServiceResponse getResponse();
	
	/**
	 * getError
	 * @return The error, if known
	 */
	GSSConnectorError getError();
}
