package com.talromex.gss.connector.metarequest;

import com.talromex.serf.acpt.ServiceResponse;

import java.io.Serializable;

/**
 * Implementation of a {@link GSSMetaResponse}. All Meta Responses are to extend this.
 *
 */
public abstract class GSSMetaResponseImpl implements GSSMetaResponse, Serializable
{
	/**
	 * Package-private so subclasses in this package can read the response directly.
	 */
	String requestID;
	ServiceResponse response;

	/**
	 * Create a new GSSMetaResponseImpl. The ServiceResponse parameter <b>cannot and should not</b> be null as this is the data we get back from the database.
	 * This is will all of the data required to return the required information back to the calling app.
	 *
	 * @param request the id of the request
	 * @param sr the response from the database
	 */
	public GSSMetaResponseImpl(String request, ServiceResponse sr)
	{
		this.requestID = request;
		// No null check is made here. A null response makes a cancel read as failed, and makes
		// status properties null.
		this.response = sr;
	}

	@Override
	public String getRequestID()
	{
		return requestID;
	}
}
