package com.talromex.gss.connector;

import com.talromex.serf.acpt.ServiceRequest;

import javax.resource.cci.Connection;

/**
 * Application connection that represents a connector that is used for application server access to the GIS server.
 */
public interface GISConnection extends Connection {	
	
	/**
	 * The returned header carries the request ID and the request, plus the response or the error
	 * once known.
	 */
	EISRequestHeader executeRequest(String hostname, ServiceRequest request, String logicalGroup);
	
}
