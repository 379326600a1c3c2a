package com.talromex.gss.connector.metarequest;

/**
 * Interface to a Meta Response. Meta responses supply all our data on request to the calling application. The information
 * passed back is dependent upon the specific request send in.
 *
 */
public interface GSSMetaResponse
{
	/**
	 * Return the request ID that this response is replying to.
	 *
	 * @return the id of the request
	 */
	public String getRequestID();
}
