package com.talromex.gss.appserver;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Keeps the JMX connector that the MBean locators open for each service URL, so that looking the
 * same server up again reuses its connection. A connector that no longer answers is closed and
 * opened again.
 */
public final class JMXConnectorCache {

	private static Map<String, JMXConnector> connectors = new HashMap<String, JMXConnector>();

	private JMXConnectorCache() {}

	public static synchronized JMXConnector connect(JMXServiceURL url, Map<String, ?> env) throws IOException {
		JMXConnector connector = connectors.get(url.toString());
		if (connector != null) {
			try {
				connector.getConnectionId();
				return connector;
			} catch (IOException e) {
				try { connector.close(); } catch (IOException e1) {}
			}
		}
		connector = JMXConnectorFactory.connect(url, env);
		connectors.put(url.toString(), connector);
		return connector;
	}
}
