package com.talromex.gss.connector.agent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The AgentConfig object is used to pass configuration parameters between the Supervising Agent and the Start Agent.
 */
public final class AgentConfig implements Serializable {
    private static final long serialVersionUID = -8664346797886882397L;

    private String hostname;

    /**
     * Ports are expected to be unique. setConnectionState and containsPort stop at the first
     * match, so later entries with the same port are never reached.
     */
    private List<ConnectionInfo> connections = new ArrayList<ConnectionInfo>();

    public AgentConfig() {
    }

    /**
     * Add information about a new connection (each connection is connected to the same EIS with a different port on the
     * listener object).
     * 
     * @param port
     * @param name
     * @param group
     * @param maxConnections
     * @param runState
     */
    public void addConnection(int port, String name, String group, int maxConnections, ConnectionState runState) {
	// No duplicate check is made; a repeated port is appended as a new entry.
	connections.add(new ConnectionInfo(port, name, group, maxConnections, runState));
    }

    public Iterator<ConnectionInfo> getConnections() {
	// The iterator walks the live list, so calling its remove changes this config.
	return connections.iterator();
    }

    /**
     * A port that is not in the list is silently ignored.
     */
    public void setConnectionState(int port, ConnectionState runState) {
	for (int i = 0; i < connections.size(); i++) {
	    ConnectionInfo ci = connections.get(i);
	    if (ci.getPort() == port) {
		ci.setRunState(runState);
		break;
	    }
	}
    }

    public String getHostname() {
	return hostname;
    }

    public void setHostname(String hostname) {
	this.hostname = hostname;
    }

    public boolean containsPort(int port) {
	boolean found = false;
	for (int i = 0; i < connections.size(); i++) {
	    ConnectionInfo c = connections.get(i);
	    if (c.getPort() == port) {
		found = true;
		break;
	    }
	}
	return found;
    }
}
