package com.talromex.gss.appserver;

import com.talromex.gss.util.GSSGlobalPropertiesImpl;
import com.talromex.gss.util.GlobalProperties;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Single point of switch for configuring any Application Server dependand behaviour for the GSS
 */
public final class GSSAppServer {
	
	// Singleton implementation
	private static GSSAppServer instance;
	
	/**
	 * Supported types (application servers)
	 */
	public static enum Type{
		JBOSS, WEBSPHERE, NETWEAVER, WEBLOGIC, OFFLINE
	}
	
	/**
	 * Shared by every instance and written by both setType and setDefaultType. It stays JBOSS when
	 * no system property, environment variable or core property names a server.
	 */
	private static Type type = Type.JBOSS; // Default to JBoss
	private static Logger log = Logger.getLogger(GSSAppServer.class);
	private GlobalProperties globalProperties = GSSGlobalPropertiesImpl.getInstance();
	private static ResourceBundle res;

	static {
		// Loaded when the class initialises, so a missing bundle makes the whole class unusable,
		// not just the log messages.
		res = ResourceBundle.getBundle("com.talromex.gss.connector.resources.ResourceAdapterBundle");
	}

	private String appServerName;
	private String appServerPort;
	private String appServerProtocol;
	
	private GSSAppServer(){		
	}
	
	/**
	 * Resolve and set Application Server type. 
	 * System properties are searched first followed by ENV Variables, then GSS global properties and finally defaults to type 'JBOSS'
	 */
	private void start(){
		// Check SystemProps and ENV Vars to resolve App Server being run on
		String sysVar = "gss.application.server";
		String property = "gss.application.server";
		// Checked only when the system property is unset or empty.
		String envVar = "GSS_APPLICATION_SERVER";
		// Make sure we have the required properties available to us
		globalProperties.initPropertySet("connector", "/com/talromex/gss/connector/resources/gss-connector.properties");
		// The "core" set must be initialised before the getBasicProperty lookups below.
		globalProperties.initPropertySet("core", null);
		
		// The first non-empty source wins: system property, then environment variable, then core
		// property. The core property is checked only for null, so an empty value reaches setType
		// and throws an Error.
		if (System.getProperty(sysVar) != null && System.getProperty(sysVar).length() > 0){
			log.info(MessageFormat.format(res.getString("GSSAppServer_003"), System.getProperty(sysVar)));
			setType(System.getProperty(sysVar));
		} else if (System.getenv(envVar) != null && System.getenv(envVar).length() > 0){
			log.info(MessageFormat.format(res.getString("GSSAppServer_004"), System.getenv(envVar)));
			setType(System.getenv(envVar));
		} else if (globalProperties.getBasicProperty("core", property) != null) {
			log.info(MessageFormat.format(res.getString("GSSAppServer_005"), globalProperties.getBasicProperty("core", property)));
			setType(globalProperties.getBasicProperty("core", property));
		}
		
		// The local host lookup takes precedence; appserver.name is read only when that lookup
		// fails.
		try {
			appServerName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			log.warn("Could not resolve application server host name: using appserver.name in connector properties", e);
			appServerName = globalProperties.getProperty("connector", "appserver.name", "localhost");
		}
		// Port is kept as a String, defaulting to "8080".
		appServerPort = globalProperties.getProperty("connector", "appserver.port", "8080");
		appServerProtocol = globalProperties.getProperty("connector", "appserver.protocol", "http");
		
		log.info(MessageFormat.format("App server host name: {0}, port: {1}, protocol: {2}", appServerName, appServerPort, appServerProtocol));
		log.info(res.getString("GSSAppServer_002"));
	}
	
	/**
	 * Created lazily. start() runs only on the first call, so later property changes are not
	 * picked up.
	 */
	public static synchronized GSSAppServer getInstance(){
		if (instance == null){
			instance = new GSSAppServer();
			instance.start();
		}
		return instance;
	}
	
	/**
	 * Get the host name of the local application server
	 */
	public static String getAppServerName() {
		return getInstance().appServerName;
	}
	
	/**
	 * Get the port the local app server is running on.
	 */
	public static String getAppServerPort() {
		return getInstance().appServerPort;
	}
	
	/**
	 * Protocol this app server is running with, i.e. http or https.
	 */
	public static String getAppServerProtocol() {
		return getInstance().appServerProtocol;
	}
	
	/**
	 * Return the ApplicationServer type
	 */
	public Type type(){
		// Reads the static field, so a later setDefaultType call changes what existing callers
		// see.
		return GSSAppServer.type;
	}
	
	/**
	 * Return the ApplicationServer name (lower case)
	 */
	public String name(){
		// For example, WEBSPHERE gives "websphere".
		return GSSAppServer.type.toString().toLowerCase();
	}
	
	/**
	 * Set the Application Server type reflecting the supported platforms
	 * @param proposedType
	 * @throws an Error if a non supported application server (e.g. Tomcat) has been requested
	 */
	private void setType(String proposedType){		
		// Matching ignores case, so "jboss" selects JBOSS. The Error is thrown only after the last
		// constant fails with no earlier match, and as an Error it passes through getInstance
		// uncaught.
		boolean found = false;
		Type[] types = GSSAppServer.Type.values();

		for (int i = 0; i < types.length; i++){
			if (types[i].toString().equalsIgnoreCase(proposedType)){
				log.info(MessageFormat.format(res.getString("GSSAppServer_006"), types[i]));
				type = types[i];
				found = true;
			} else if (i == types.length-1 && !found){
				throw new Error(MessageFormat.format(res.getString("GSSAppServer_008"), proposedType));
			}
		}
	}
	
	/**
	 * Set the application server type directly.
	 * 
	 * @param newType
	 */
	public static void setDefaultType(Type newType) {
		// Does not run start(). If getInstance runs later and a source names a type, that type
		// overrides this one.
		type = newType;
	}
}
