/*
 * The README's "GSS under an application server" example: starts the GSS in the application-server
 * stand-in and runs its jobs once. Run it as the README shows (gss.home, gss.conf.dir, gss.log.dir and
 * gss.application.server are set on the command line).
 */
package com.talromex.stubs.appserver;

import com.talromex.gss.appserver.GSSAppServer;
import com.talromex.gss.connector.alerts.Alert;
import com.talromex.gss.connector.mbeans.AlertsParserMBean;
import com.talromex.gss.connector.mbeans.GSSMBeans;
import com.talromex.gss.connector.monitor.Monitor;
import com.talromex.gss.util.ConfigFinder;
import com.talromex.gss.util.GSSGlobalPropertiesImpl;
import com.talromex.gss.util.GlobalProperties;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public final class GssHostExample {

	public static void main(String[] args) throws Exception {
		MBeanServer mbs = AppServer.start();
		GlobalProperties gp = GSSGlobalPropertiesImpl.getInstance();
		System.out.println("app server type: " + GSSAppServer.getInstance().type()
				+ " (gss.application.server=" + System.getProperty("gss.application.server") + ")");
		for (String key : new String[] {"gss.solr.config.loc", "gss.solr.data.loc", "gss.server.locale"}) {
			System.out.println("core " + key + " = " + gp.getProperty("core", key)
					+ "   (as written: " + gp.getBasicProperty("core", key) + ")");
		}
		for (String key : new String[] {"appserver.port", "mbeans.locator"}) {
			System.out.println("connector " + key + " = " + gp.getProperty("connector", key));
		}

		gp.setProperty("core", "example.note", "persisted by the example");
		gp.persistProperties();
		System.out.println("gss-core.properties now found at " + ConfigFinder.getConfigFile("gss-core.properties"));
		System.out.println("gss-monitor.xml found at " + ConfigFinder.getConfigFile("gss-monitor.xml"));

		Monitor monitor = Monitor.getInstance();
		System.out.println("GSSMBeans set solr.data.dir through the SystemProperties MBean: "
				+ System.getProperty("solr.data.dir"));
		System.out.println("MBeans: " + new TreeSet<ObjectName>(mbs.queryNames(new ObjectName("GSS:*"), null)));
		monitor.checkValues("example", "magik-1", Map.<String, Object>of("queue.length", 42));
		System.out.println("queue.length=42  -> alerts: " + alerts().size());
		monitor.checkValues("example", "magik-1", Map.<String, Object>of("queue.length", 150));
		List<Alert> alerts = alerts();
		System.out.println("queue.length=150 -> alerts: " + alerts.size());
		for (Alert a : alerts) {
			System.out.println("  " + a.getLevel() + " [" + a.getCategory() + "] " + a.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Alert> alerts() throws Exception {
		return (List<Alert>) GSSMBeans.getMBeanAttribute(AlertsParserMBean.JMX_NAME, "Alerts");
	}
}
