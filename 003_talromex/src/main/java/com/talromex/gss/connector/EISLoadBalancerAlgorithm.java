package com.talromex.gss.connector;

import com.talromex.serf.acpt.ServiceRequest;

import java.util.List;

/**
 * An interface for specifying the algorithm to be used to select and allocate a GIS server connection to proxy a request.
 */
public interface EISLoadBalancerAlgorithm {
	/**
	 * Chooses one entry of servers to serve request for the named host.
	 */
	EISServerConnection getConnection(String hostname, ServiceRequest request, List<EISServerConnection> servers);
}
