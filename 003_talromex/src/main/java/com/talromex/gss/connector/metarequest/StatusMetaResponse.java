package com.talromex.gss.connector.metarequest;

import com.talromex.serf.acpt.ServiceResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Response received from a {@link StatusMetaRequest}
 *
 */
public class StatusMetaResponse extends GSSMetaResponseImpl
{
	private static final long serialVersionUID = 5931464176288344168L;

	public StatusMetaResponse(String request, ServiceResponse sr)
	{
		super(request, sr);
	}

	/**
	 * Information about what is running, what is running on, how long
	 * it is running for etc.
	 *
	 * @return map of the status properties by name
	 */
	public Map<String, String> getAllProperties()
	{
		// A new map is built on each call. Missing values are stored as null, except "status",
		// which falls back to "unknown".
		Map<String,String> propMap = new HashMap<String,String>();
		propMap.put("status",getStatus());
		propMap.put("thread_status",getThreadStatus());
		propMap.put("traceback",getTraceback());
		propMap.put("log",getLog());
		propMap.put("start_time",getStartTime());
		return propMap;
	}

	/**
	 * Reads only from the "status" call response. Any exception, including a null response or
	 * non-String data, yields null.
	 */
	private String getResponseProperty(String name)
	{
		try
		{
			return (String)response.getServiceCallResponse("status").getData(name);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * The status of the call
	 *
	 * @return the call status, or &quot;unknown&quot; if not known
	 */
	public String getStatus()
	{
		String status = getResponseProperty("status");
		if (status == null)
			return "unknown";
		else
			return status;
	}

	/**
	 * The status of the thread that is running the call
	 *
	 * @return status of the thread
	 */
	public String getThreadStatus()
	{
		return getResponseProperty("thread_status");
	}

	/**
	 * Any Traceback of the thread
	 *
	 * @return the traceback
	 */
	public String getTraceback()
	{
		return getResponseProperty("traceback");
	}

	/**
	 * Any logging on the thread
	 *
	 * @return any log information
	 */
	public String getLog()
	{
		return getResponseProperty("log");
	}

	/**
	 * The time the call started
	 *
	 * @return the time it started
	 */
	public String getStartTime()
	{
		return getResponseProperty("start_time");
	}
}
