/*
 * Declares how a host hands out its server connections by port and reports on them, and how it
 * cancels requests by ID.
 */
package com.talromex.gss.connector;

import java.net.InetSocketAddress;
import java.util.List;

public interface EISHost {

	EISServerConnection getServerConnection(int port);

	List<InetSocketAddress> getServerConnections();
	
	String getHostName();

	void cancelRequest(int port, String requestID);

	List<String> getServerConnectionInfo();
	
	int[] getConnectionStateCount();
	
}
