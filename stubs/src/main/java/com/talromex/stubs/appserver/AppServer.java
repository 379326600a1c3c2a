/*
 * Stand-in for the application server (JBoss) that hosts the GSS connector. It does the host's part and
 * no more: an in-JVM MBean server with the default domain "jboss" (found by JBossMBeanLocator), the
 * jboss:name=SystemProperties,type=Service MBean reduced to set(String, String), the GSS bootstrap call,
 * and the AlertsParser MBean registered under AlertsParserMBean.JMX_NAME as a deployment would.
 */
package com.talromex.stubs.appserver;

import com.talromex.gss.connector.alerts.AlertsParser;
import com.talromex.gss.connector.mbeans.AlertsParserMBean;
import com.talromex.gss.util.GSSBootstrap;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class AppServer {

	/** The system-properties service of the server, with the one operation the GSS calls. */
	public interface SystemPropertiesMBean {
		String set(String name, String value);
	}

	private AppServer() {
	}

	/** Starts the server's MBeans, then the GSS in it; returns the server's MBean server. */
	public static MBeanServer start() throws Exception {
		BasicConfigurator.configure(); // the server's own log: warnings and errors on the console
		Logger.getRootLogger().setLevel(Level.WARN);
		MBeanServer mbs = MBeanServerFactory.createMBeanServer("jboss");
		SystemPropertiesMBean props = System::setProperty;
		mbs.registerMBean(new StandardMBean(props, SystemPropertiesMBean.class),
				new ObjectName("jboss:name=SystemProperties,type=Service"));
		GSSBootstrap.startInAppServer();
		mbs.registerMBean(new AlertsParser(), new ObjectName(AlertsParserMBean.JMX_NAME));
		return mbs;
	}
}
