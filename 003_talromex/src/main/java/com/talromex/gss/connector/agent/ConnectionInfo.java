package com.talromex.gss.connector.agent;

import java.io.Serializable;

/**
 * A ConnectionInfo object is contained in the response from a getAgentConfig message and holds information about a
 * connection to be used to connect to a server.
 */
public final class ConnectionInfo implements Serializable {
    private static final long serialVersionUID = 7739925171222360093L;

    private int port;

    private String name;

    private ConnectionState runState;

    private String group;

    private int maxConnections;

    /**
     * Only runState can change after construction. Port, name, group and maxConnections stay
     * fixed.
     */
    public ConnectionInfo(int portNumber, String name, String groupName, int maxConnections, ConnectionState runState) {
    	this.port = portNumber;
    	this.name = name;
    	this.group = groupName;
    	this.maxConnections = maxConnections;
    	this.runState = runState;
    }


    public String getGroup() {
    	return group;
    }
    
    public int getMaxConnections() {
    	return maxConnections;
    }
    
    public int getPort() {
	return port;
    }

    public String getName() {
	return name;
    }

    public ConnectionState getRunState() {
	return runState;
    }

    /**
     * Reached through AgentConfig.setConnectionState, which matches entries by port.
     */
    public void setRunState(ConnectionState rs) {
	runState = rs;
    }
}
