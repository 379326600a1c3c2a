package com.talromex.gss.connector.metarequest;

import java.io.Serializable;

/**
 * Implementation of a {@link GSSMetaRequest}. All Meta Requests are to extend this.
 *
 */
public abstract class GSSMetaRequestImpl implements GSSMetaRequest, Serializable
{
	/**
	 * Stored exactly as given, so a null ID is accepted and returned unchanged.
	 */
	private String requestID;

	/**
	 * Create a new GSSMetaRequest with the specified request id.
	 *
	 * @param rID the request id for this meta request
	 */
	public GSSMetaRequestImpl(String rID)
	{
		this.requestID = rID;
	}

	@Override
	public String getRequestID()
	{
		return requestID;
	}
}
