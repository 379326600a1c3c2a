/*
 * Finds the JBoss MBean server inside this JVM, sets the Solr home and data directories as system
 * properties through the JBoss SystemProperties service MBean, and opens remote JMX connections
 * over RMI through JMXConnectorCache. getMBeanServer stores the server it finds in a field that
 * initProperties reads, so initProperties must be called after a successful getMBeanServer. Lookup
 * and connection failures are logged, and null is returned instead of an exception.
 */
package com.talromex.gss.appserver.jboss;

import com.talromex.gss.appserver.JMXConnectorCache;
import com.talromex.gss.connector.mbeans.MBeanLocator;
import com.talromex.gss.util.ConfigFinder;
import com.talromex.gss.util.GSSGlobalPropertiesImpl;
import com.talromex.gss.util.GlobalProperties;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;
import org.jboss.mx.util.MBeanProxy;
import org.jboss.varia.property.SystemPropertiesServiceMBean;

public class JBossMBeanLocator implements MBeanLocator {

	private static Logger log = Logger.getLogger(JBossMBeanLocator.class);
	private static ResourceBundle res = ResourceBundle.getBundle("com.talromex.gss.connector.resources.ResourceAdapterBundle");
	private GlobalProperties globalProperties = GSSGlobalPropertiesImpl.getInstance();
	/**
	 * Shared between getMBeanServer and initProperties, and kept across calls, so one call's
	 * result can be reused by a later one.
	 */
	private MBeanServer mbs;
	
	@Override
	public MBeanServerConnection getMBeanServer(){
		try {
			String className = "org.jboss.mx.util.MBeanServerLocator";
			// Any failure here, such as a missing class or method or an invocation error, is
			// logged only at debug level and leaves mbs unchanged, so the JNDI lookup below can
			// still supply a server.
			Class<?> clazz = Class.forName(className);
			Method locateMethod = clazz.getMethod("locateJBoss", (Class[]) null);
			mbs = (MBeanServer) locateMethod.invoke(null, (Object[]) null);
		} catch (Exception e) {
			// Because this class should only be called on JBoss it is ok to catch an exception
			log.debug(MessageFormat.format(res.getString("GSSMBeans_010"), e.getClass().getSimpleName(), e.getMessage()));			
		}
		
		if (mbs == null){
			try {
				// A naming failure or a ClassCastException from this cast is caught below, so mbs
				// stays null and callers receive null.
				mbs = (MBeanServer) new InitialContext().lookup("jmx/rmi/RMIAdaptor");
			} catch (Exception e) {
				log.error(res.getString("GSSMBeans_001"));
			}
		}
		
		return mbs;
	}
	
	@Override
	public void initProperties(){
		try {
			// mbs is only assigned by getMBeanServer, so if that has not run, or found nothing, no
			// properties are set and only a warning is logged.
			if (mbs != null){
				ObjectName propObjectName = ObjectName.getInstance("jboss:name=SystemProperties,type=Service");
				SystemPropertiesServiceMBean props = (SystemPropertiesServiceMBean) MBeanProxy.get(SystemPropertiesServiceMBean.class,
						propObjectName, mbs);
				File defConfDir = new File(ConfigFinder.getResolvedConfDir(), "solr");
				// For example, a java.io.tmpdir of /tmp gives /tmp/solr. Core properties
				// gss.solr.config.loc and gss.solr.data.loc override both defaults, and an
				// IOException from getCanonicalPath reaches the outer catch.
				File defDataDir = new File(System.getProperty("java.io.tmpdir") + "/solr");
				
				String solrConfDir = globalProperties.getProperty("core", "gss.solr.config.loc", defConfDir.getCanonicalPath());
				String solrDataDir = globalProperties.getProperty("core", "gss.solr.data.loc", defDataDir.getCanonicalPath());
				
				props.set("solr.solr.home", solrConfDir);
				props.set("solr.data.dir", solrDataDir);
			} else {
				log.warn("Cannot initialise global system MBean properties: solr config location not set.");
			}
		} catch (Exception e) {
			log.error("Error while setting global system MBean properties.", e);
		}
	}
	
	/**
	 * Take a hostname and port, look up a MBeanServerConnection via rmi adapter
	 */
	@Override
	public MBeanServerConnection lookupMBeanServerConnection(String hostname, Integer port){
		MBeanServerConnection server = null;
		
		JMXConnector jmxCon;
		try {			
			String serviceURL = "service:jmx:rmi:///jndi/rmi://"+hostname+":"+port+"/jmxconnector";			
			JMXServiceURL jmxUrl = new JMXServiceURL(serviceURL);
			jmxCon = JMXConnectorCache.connect(jmxUrl, null);
			server = jmxCon.getMBeanServerConnection();
		} catch (MalformedURLException e) {
			// On either failure the host and port are logged and server stays null, which is what
			// the caller gets back.
			log.error(MessageFormat.format(res.getString("GSSMBeans_009"), hostname, port)+e.getLocalizedMessage());
		} catch (IOException e) {
			log.error(MessageFormat.format(res.getString("GSSMBeans_009"), hostname, port)+e.getLocalizedMessage());
		}		
		
		return server;
	}

	/**
	 * UnknownHostException is passed to the caller; there is no fallback name.
	 */
	public String getLocalAppserverName() throws UnknownHostException{
		return InetAddress.getLocalHost().getHostName();
	}
	
}
