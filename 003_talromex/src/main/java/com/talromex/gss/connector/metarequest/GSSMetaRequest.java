package com.talromex.gss.connector.metarequest;

/**
 * Interface to a Meta request.
 * <br/>
 * A meta request provides the ability to communicate with any GSS connector, without the need to know what type of application is behind the connector.
 * <br/>
 * Meta requests are a way of accessing standard features for all connectors, such as cancellation of jobs. This gives the calling application the power
 * to manage any connector really easily within a GSS architecture.
 * <br/>
 * Implementations of this interface provide the request object to the GSS Connector. The request can then act upon itself within the connector, for
 * example, requesting a &quot;cancel&quot; of the current job running.
 *
 */
public interface GSSMetaRequest
{
	/**
	 * Returns the ID of the request. The response should have the same request ID so that the requester can see which
	 * meta request the response matches.
	 * @return the request ID for this request
	 */
	public String getRequestID();
}
