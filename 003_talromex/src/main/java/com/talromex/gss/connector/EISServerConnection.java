/*
 * Declares the contract for one server connection: starting and stopping it, running a request
 * with a timeout in seconds, moving it between run states, checking or cancelling a request by ID,
 * and keeping request counters that can be reset.
 */
package com.talromex.gss.connector;

import com.talromex.gss.connector.agent.ConnectionState;
import com.talromex.gss.connector.metarequest.CancelMetaResponse;
import com.talromex.gss.connector.metarequest.StatusMetaResponse;
import com.talromex.serf.acpt.ServiceRequest;
import com.talromex.serf.acpt.ServiceResponse;

import java.util.List;

public interface EISServerConnection {

	void startConnection();

	void stopConnection();

	ServiceResponse execute(ServiceRequest request, int requestTimeoutSeconds) throws Exception;

	/**
	 * Returns a boolean, so callers must check whether a connection was actually taken.
	 */
	boolean takeAvailableConnection();

	void replaceConnection();

	boolean isOnline();

	boolean isStopped();

	void serverStarting();

	void serverStopping();

	void serverFailed();

	void serverStopped();

	void serverStarted();

	ConnectionState getConnectionState();

	String getHostName();

	int getPort();

	String getName();

	int getMaxConnections();

	String getLogicalGroup();

	void setOnline() throws EISException;

	boolean isOffline();

	void setOffline();

	void setLogicalGroup(String logicalGroup);

	String getStatus();

	void setMaxConnections(int maxConnections);

	StatusMetaResponse statusRequest(String requestID);

	CancelMetaResponse cancelRequest(String requestID);

	List<Long> getRequestStats();

	void resetStats();

	void incrementCompletedRequests();

	void incrementCompletedRequestErrors();

	void incrementTimedOutRequests();

	void incrementFailedRequests();

	/**
	 * Of the state setters, only setOnline and setInitialConnectionState declare EISException,
	 * while execute declares any Exception, so callers must handle both.
	 */
	void setInitialConnectionState(ConnectionState runlevel) throws EISException;

	boolean isStopping();

	boolean isStarting();

	String toString();

}
