package com.talromex.gss.connector.tasks;

import java.net.InetSocketAddress;

/**
 * Simple class to store details about application servers that need to be associated with the relevant tasks.
 * The appServer field is just an internal InetSockectAddress and is not passed on when passing information about this.
 *
 */
public class AppServer {

	private InetSocketAddress appServerAddress;
	private boolean appServerIsLocal = false;
	
	public AppServer(String hostname, int port, boolean isLocal){
		// The hostname is looked up here; a null hostname or a port outside 0 to 65535 throws
		// IllegalArgumentException.
		this.appServerAddress = new InetSocketAddress(hostname, port);
		this.appServerIsLocal = isLocal;
	}

	public AppServer(String hostname, int port) {
		// Servers built without the flag are treated as not local.
		this(hostname, port, false);
	}

	public InetSocketAddress getAddress(){
		return this.appServerAddress;
	}
	
	public boolean isLocal(){
		return this.appServerIsLocal;
	}
	
	public String getHostName(){
		return this.appServerAddress.getHostName();
	}
	
	public int getPort(){
		return this.appServerAddress.getPort();
	}
	
}
