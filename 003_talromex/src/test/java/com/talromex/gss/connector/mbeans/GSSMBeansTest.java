/*
 * Exercises GSSMBeans against the MBean server that GssTestHost starts. Registering under a name
 * that is already taken replaces the bean, and a partial name without a wildcard matches every
 * bean whose key properties include the given ones, both for reads and for deregistration. The
 * second test starts an RMI registry and a JMX connector server on a free port and checks that two
 * lookups of the same host and port share one connection.
 */
package com.talromex.gss.connector.mbeans;

import static org.junit.jupiter.api.Assertions.*;

import com.talromex.gss.connector.alerts.AlertsParser;
import com.talromex.gss.util.GssTestHost;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.NoSuchElementException;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.jupiter.api.Test;

class GSSMBeansTest {
	@Test
	void namesMatchEveryBeanThatHasAtLeastTheirKeys() throws Exception {
		MBeanServer mbs = GssTestHost.start();
		ObjectName probes = new ObjectName("GSS:BeanType=Probe,*");
		GSSMBeans.registerMBean("GSS:BeanType=Probe,Name=a", new AlertsParser());
		GSSMBeans.registerMBean("GSS:BeanType=Probe,Name=b", new AlertsParser());
		GSSMBeans.registerMBean("GSS:BeanType=Probe,Name=a", new AlertsParser()); // replaces the first
		// The second registration of Name=a replaced the first, so only a and b match the pattern.
		assertEquals(2, mbs.queryNames(probes, null).size());
		assertNotNull(GSSMBeans.getMBeanAttribute("GSS:BeanType=Probe", "Alerts"));
		// A partial name with only Name=b still finds that bean, even though its BeanType key is
		// left out.
		assertNotNull(GSSMBeans.getMBeanAttribute("GSS:Name=b", "Alerts"));

		// One partial name removes both probes, and afterwards a lookup with nothing to match
		// throws NoSuchElementException.
		GSSMBeans.deregisterMBean("GSS:BeanType=Probe");
		assertEquals(0, mbs.queryNames(probes, null).size());
		assertThrows(NoSuchElementException.class, () -> GSSMBeans.getMBeanAttribute("GSS:BeanType=Probe", "Alerts"));
	}

	/** Looking the same remote server up again goes over the connection opened the first time. */
	@Test
	void aRemoteServerIsLookedUpOverOneConnection() throws Exception {
		GssTestHost.start();
		int port;
		// Binding port 0 lets the operating system pick a free port, which is read and released so
		// the registry can take it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		LocateRegistry.createRegistry(port);
		JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(
				"service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxconnector"), null, ManagementFactory.getPlatformMBeanServer());
		server.start();
		try {
			assertTrue(GSSMBeans.lookupMBeanServerConnection("localhost", port).getMBeanCount() > 0);
			assertTrue(GSSMBeans.lookupMBeanServerConnection("localhost", port).getMBeanCount() > 0);
			// A single connection id on the server shows that the second lookup reused the
			// connection opened by the first.
			assertEquals(1, server.getConnectionIds().length);
		} finally {
			server.stop();
		}
	}
}
