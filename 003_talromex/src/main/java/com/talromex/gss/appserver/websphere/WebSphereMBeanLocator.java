/*
 * Provides MBean server connections for WebSphere. getMBeanServer first takes an MBean server
 * already registered in this JVM, and if there is none it connects over JMX through the CORBA
 * naming service on localhost port 2809. lookupMBeanServerConnection builds the same kind of URL
 * for any host and port. Connections go through JMXConnectorCache, and initProperties only logs a
 * warning.
 */
package com.talromex.gss.appserver.websphere;

import com.talromex.gss.appserver.JMXConnectorCache;
import com.talromex.gss.connector.mbeans.MBeanLocator;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.management.MBeanServerConnection;
import javax.management.MBeanServerFactory;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

import org.apache.log4j.Logger;

public class WebSphereMBeanLocator implements MBeanLocator {

	private static Logger log = Logger.getLogger(WebSphereMBeanLocator.class);
	private static ResourceBundle res = ResourceBundle.getBundle("com.talromex.gss.connector.resources.ResourceAdapterBundle");	
	
	@Override
	public MBeanServerConnection getMBeanServer() {
		MBeanServerConnection mbs = null;
		
		try {
			@SuppressWarnings("rawtypes")
			final List servers = MBeanServerFactory.findMBeanServer(null);
			// Only the first registered server is used; an empty list throws
			// IndexOutOfBoundsException, which the catch below absorbs so the remote fallback
			// runs.
			mbs = (MBeanServerConnection) servers.get(0);
		} catch (Exception e) {
			// Ignored: might be running outside the AppServer, fall back to a remote connection below
		}

		if (mbs == null) {
			try {
				final JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/corbaname:iiop:localhost:2809/WsnAdminNameService#JMXConnector");			
				@SuppressWarnings("rawtypes")
				final Map env = new HashMap();				
				// The environment is empty, so no credentials are sent to the connector.
				final JMXConnector jmxc = JMXConnectorCache.connect(url, env);			
				mbs = jmxc.getMBeanServerConnection();
			}
			catch (Exception e) {
				// Only reached when both the in-JVM lookup and the local remote connection have
				// failed; null is then returned.
				log.error(res.getString("GSSMBeans_001"), e);
			}
		}

		return mbs;
	}

	@Override
	public void initProperties() {
		log.warn("solr config location not set.");
	}

	@Override
	public MBeanServerConnection lookupMBeanServerConnection(String hostname, Integer port) {
		JMXConnector jmxc;
		MBeanServerConnection mbs = null;
		
		try {
			// Create an RMI connector client and connect it to the JMX connector server
			// e.g. jmxUrl = "service:jmx:rmi:///jndi/corbaname:iiop:localhost:2809/WsnAdminNameService#JMXConnector"
			JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/corbaname:iiop:" + hostname + ":" + port + "/WsnAdminNameService#JMXConnector");
			HashMap<String, String> env = new HashMap<String, String>();
			jmxc = JMXConnectorCache.connect(url, env);
			// For host "was1" and port 2809, the URL above ends in
			// "iiop:was1:2809/WsnAdminNameService#JMXConnector".
			mbs = jmxc.getMBeanServerConnection();
		} catch (Exception ex) {
			// Host, port and the exception are logged. The method returns null.
			log.error(MessageFormat.format(res.getString("GSSMBeans_009"), hostname, port), ex);
		}		
		
		return mbs;
	}

}
