package com.talromex.gss.connector.metarequest;

import com.talromex.serf.acpt.ServiceResponse;

/**
 * The response received from a {@link CancelMetaRequest}.
 *
 */
public class CancelMetaResponse extends GSSMetaResponseImpl
{
	private static final long serialVersionUID = 2979430112458969892L;

	public CancelMetaResponse(String request, ServiceResponse sr)
	{
		super(request,sr);
	}

	/**
	 * States if the call was cancelled correctly.
	 *
	 * @return true if successfully cancelled
	 */
	public Boolean isCancelled()
	{
		// Any failure below, such as a missing "cancel" call response or non-Boolean data, also
		// leaves this false.
		Boolean success = Boolean.FALSE; // consider a null response a FAIL
		if (response != null)
		{
			try
			{
				// The connector is expected to answer under the "cancel" call name with a
				// "success" entry.
				success = Boolean.TRUE.equals(response.getServiceCallResponse("cancel").getData("success"));
			}
			catch (Exception e)
			{
				// do nothing, if something went wrong its a fail.
			}
		}
		return success;
	}
}
