/*
 * Provides MBean server connections for WebLogic. Local requests use the JVM platform MBean
 * server, while remote ones open a JMX connection over RMI with an IIOP JNDI path, using the user
 * and password from the connector properties. initProperties sets nothing and only logs a warning.
 * Failures are logged and null is returned.
 */
package com.talromex.gss.appserver.weblogic;

import com.talromex.gss.appserver.JMXConnectorCache;
import com.talromex.gss.connector.mbeans.MBeanLocator;
import com.talromex.gss.util.GSSGlobalPropertiesImpl;
import com.talromex.gss.util.GlobalProperties;

import java.lang.management.ManagementFactory;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

import org.apache.log4j.Logger;

public class WeblogicMBeanLocator implements MBeanLocator {

	private static Logger log = Logger.getLogger(WeblogicMBeanLocator.class);
	private static ResourceBundle res = ResourceBundle.getBundle("com.talromex.gss.connector.resources.ResourceAdapterBundle");	
	private GlobalProperties globalProperties = GSSGlobalPropertiesImpl.getInstance();
	
	@Override
	public MBeanServerConnection getMBeanServer(){
		MBeanServerConnection mbs = null;
		try {			
			mbs = ManagementFactory.getPlatformMBeanServer();
		} catch (Exception e) {
			log.error(res.getString("GSSMBeans_001"), e);
		}
		return mbs;
	}
	
	@Override
	public void initProperties(){
		log.warn("solr config location not set.");
	}
	
	/**
	 * Take a hostname and port, look up a MBeanServerConnection via rmi adapter
	 */
	@Override
	public MBeanServerConnection lookupMBeanServerConnection(String hostname, Integer port) {
		JMXConnector connector;
		MBeanServerConnection mbs = null;
		
		if (hostname.equalsIgnoreCase("localhost")) return getMBeanServer();
		
		try {	
			String protocol = "rmi";
			String jndiroot = "/jndi/iiop://" + hostname + ":" + port +"/";
			String mserver = "weblogic.management.mbeanservers.runtime";
			JMXServiceURL serviceURL = new JMXServiceURL(protocol, hostname, port, jndiroot + mserver);			
			Map<String, String> env = new HashMap<String, String>();
				// These keys are the standard JNDI Context.SECURITY_PRINCIPAL and
				// SECURITY_CREDENTIALS names.
				env.put("java.naming.security.principal", globalProperties.getProperty("connector", "weblogic.jmx.user"));
				env.put("java.naming.security.credentials", globalProperties.getProperty("connector", "weblogic.jmx.password"));
			connector = JMXConnectorCache.connect(serviceURL, env);			
			mbs = connector.getMBeanServerConnection();
		} catch (Exception e) {			
			// Any failure, including a failed login, is logged with host and port, and mbs stays
			// null.
			log.error(MessageFormat.format(res.getString("GSSMBeans_009"), hostname, port), e);
		}
		return mbs;
	}
}
