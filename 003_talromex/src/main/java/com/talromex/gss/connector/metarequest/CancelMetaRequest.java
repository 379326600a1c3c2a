package com.talromex.gss.connector.metarequest;

/**
 * GSS Meta request to cancel a running call.
 * <br/>
 * This meta request is only valid on calls managed by the Connector message queue.
 *
 */
public class CancelMetaRequest extends GSSMetaRequestImpl
{
	private static final long serialVersionUID = -8683597086156422556L;

	/**
	 * Create a new cancel meta request
	 *
	 * @param rqID ID of the request to cancel.
	 */
	public CancelMetaRequest(String rqID)
	{
		// The cancel target is named only by this ID; the request carries no other data.
		super(rqID);
	}
}
