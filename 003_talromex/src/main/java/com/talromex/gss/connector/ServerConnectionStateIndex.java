package com.talromex.gss.connector;

/**
 * This class defines GIS Server Connection run states.
 */
public final class ServerConnectionStateIndex {

	/**
	 * Index representing a GIS Server that has been stopped.
	 */
	public final static int IDX_STOPPED = 0;
	
	/**
	 * Index representing a GIS Server that is starting.
	 */
	public final static int IDX_STARTING = 1;
	
	/**
	 * Index representing a GIS Server that is stopping.
	 */
	public final static int IDX_STOPPING = 2;
	
	/**
	 * Index representing a GIS Server that is offline.
	 */
	public final static int IDX_OFFLINE = 3;	

	/**
	 * Index representing a GIS Server that is online.
	 */
	public final static int IDX_ONLINE = 4;
	
}
