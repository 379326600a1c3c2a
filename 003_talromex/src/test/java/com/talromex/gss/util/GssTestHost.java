package com.talromex.gss.util;

import com.talromex.gss.connector.alerts.AlertsParser;
import com.talromex.gss.connector.mbeans.AlertsParserMBean;

import java.io.File;
import java.nio.file.Files;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * Starts the GSS once per test JVM as an application server hosts it: the sample GSS home, a fresh
 * override config directory and log directory, type chosen by gss.application.server, a "jboss" MBean
 * server with a SystemProperties service and the AlertsParser MBean.
 */
public final class GssTestHost {
	public interface SystemPropertiesMBean {
		String set(String name, String value);
	}

	public static File confDir;
	private static MBeanServer mbs;

	public static synchronized MBeanServer start() throws Exception {
		if (mbs == null) {
			File dir = Files.createTempDirectory("gss-test").toFile();
			confDir = new File(dir, "conf");
			confDir.mkdir();
			System.setProperty("gss.home", "gss-home");
			System.setProperty("gss.conf.dir", confDir.getPath());
			System.setProperty("gss.log.dir", new File(dir, "log").getPath());
			System.setProperty("gss.application.server", "jboss");
			mbs = MBeanServerFactory.createMBeanServer("jboss");
			SystemPropertiesMBean props = System::setProperty;
			mbs.registerMBean(new StandardMBean(props, SystemPropertiesMBean.class),
					new ObjectName("jboss:name=SystemProperties,type=Service"));
			GSSBootstrap.startInAppServer();
			mbs.registerMBean(new AlertsParser(), new ObjectName(AlertsParserMBean.JMX_NAME));
		}
		return mbs;
	}
}
