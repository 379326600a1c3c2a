/*
 * Connection run states, whose ordinals match the ServerConnectionStateIndex values.
 */
package com.talromex.gss.connector.agent;

public enum ConnectionState {

	STOPPED, STARTING, STOPPING, OFFLINE, ONLINE
	
}
