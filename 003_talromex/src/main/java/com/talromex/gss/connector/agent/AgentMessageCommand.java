/*
 * Command kinds an AgentMessage carries: configuration, heartbeat, server start, stop, restart and
 * logging.
 */
package com.talromex.gss.connector.agent;

public enum AgentMessageCommand {

    GET_AGENT_CONFIG,

    AGENT_CONFIG,

    HEARTBEAT,

    START_SERVER,

    SERVER_STARTED,

    SERVER_STOPPED,

    STOP_SERVER,

    RESTART_SERVER, 
    
    LOG_INFO, 
    
	PREPARE_RESTART_SERVER, 
	
	RESTART_SERVER_PREPARED
}
