/*
 * Serializable message passed between agents, carrying a command and optionally a hostname, port,
 * agent configuration and named properties.
 */
package com.talromex.gss.connector.agent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AgentMessage implements Serializable {
    private static final long serialVersionUID = 824435155819684989L;
    private AgentMessageCommand command;
    private String hostname;
    private int port;
    /**
     * Keys are unique: setting a key again replaces its value, and a key never set reads back as
     * null.
     */
    private Map<String, Serializable> properties = new HashMap<String, Serializable>();

    private AgentConfig agentConfig;

    /**
     * Leaves command null until setCommand is called, port at 0 and agentConfig at null.
     */
    public AgentMessage() {
    }

    public AgentMessage(AgentMessageCommand messageType) {
	command = messageType;
    }

    public AgentMessageCommand getCommand() {
	return command;
    }

    public void setCommand(AgentMessageCommand cmd) {
	this.command = cmd;
    }

    public String getHostname() {
	return hostname;
    }

    public void setHostname(String hostname) {
	this.hostname = hostname;
    }

    public int getPort() {
	return port;
    }

    public void setPort(int port) {
	this.port = port;
    }

    public AgentConfig getAgentConfig() {
	return agentConfig;
    }

    public void setAgentConfig(AgentConfig agentConfig) {
	this.agentConfig = agentConfig;
    }

    /**
     * Values must be Serializable so that the whole message stays serializable.
     */
    public void setMessageProperty(String key, Serializable value) {
	properties.put(key, value);
    }

    public Serializable getMessageProperty(String key) {
	return properties.get(key);
    }
}
