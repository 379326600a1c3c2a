package com.talromex.gss.util;

import com.talromex.gss.appserver.GSSAppServer;

import org.apache.log4j.Logger;

/**
 * Static Util used for the starting or restating the gss 
 * application server. 
 *
 */
public final class GSSBootstrap{
	/**
	 * Guards against repeated starts; the restart methods clear it first.
	 */
	private static boolean running = false;
	
	private GSSBootstrap(){}
	
	/**
	 * Start in the application server. If bootstrap has 
	 * already been started 
	 * then a call to this method will have no effect. 
	 */
	public static void startInAppServer(){
		if(!running){
			//force load of the log before anything else to ensure it is first
			//so all failed starts are logged.
			Logger log = Logger.getLogger(GSSBootstrap.class);
			log.info("GSS_CONF_DIR: "+System.getenv("GSS_CONF_DIR"));
			log.info("gss.conf.dir: "+System.getProperty("gss.conf.dir"));
			log.info("gss.application.server: "+System.getProperty("gss.application.server"));

			
			// Log4j is set up before the app server type is loaded, so its startup is logged
			// through the configured loggers.
			GSSLog4J.getInstance();
			GSSAppServer.getInstance(); //Load the right app server type
			running = true;
		}
	}
	
	/**
	 * Clears the running flag so server can start again. 
	 */
	public static void reStartInAppServer(){
		// Only the flag is cleared; the GSSLog4J and GSSAppServer instances are requested again,
		// not rebuilt here.
		running = false;
		startInAppServer();
	}

	/**
	 * Start up in offline mode
	 */
	public static void startOffline(){
		if(!running){
			// Must come before startInAppServer, which loads the app server type.
			GSSAppServer.setDefaultType(GSSAppServer.Type.OFFLINE);	//ensure always offline
			GSSLog4J.getInstance().configureLog4J();					//ensure log4j is configured			
			GSSBootstrap.startInAppServer();							//start with standard startup
			running = true;
		}
	}
	
	/**
	 * Restart in offline mode
	 */
	public static void reStartOffline(){
		running = false;
		startOffline();
	}
}
