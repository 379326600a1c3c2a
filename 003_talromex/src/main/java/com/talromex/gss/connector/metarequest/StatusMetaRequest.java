package com.talromex.gss.connector.metarequest;

/**
 * Meta request to gather information about a running call.
 * <br/>
 * This meta request is only valid on calls managed by the Connector message queue.
 *
 */
public class StatusMetaRequest extends GSSMetaRequestImpl
{
	private static final long serialVersionUID = 8856062643302308560L;

	/**
	 * Create a new status meta request
	 *
	 * @param request id of the request to gather information on
	 */
	public StatusMetaRequest(String request)
	{
		// The status target is named only by this ID; the request carries no other data.
		super(request);
	}
}
