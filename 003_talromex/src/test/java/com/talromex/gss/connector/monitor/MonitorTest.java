/*
 * Builds Monitor instances from a gss-monitor.xml written into the override config directory,
 * declaring an Integer value n and a String value s followed by the thresholds under test. The
 * anonymous subclass replaces raiseAlert so that each alert becomes a string of the form "level
 * property=value operator" in the shared raised list. check clears that list, passes one value
 * through checkValues and returns a copy of what was raised. The tests cover when each operator
 * fires and how loading treats unknown properties, unparsable values and unknown operators.
 */
package com.talromex.gss.connector.monitor;

import static org.junit.jupiter.api.Assertions.*;

import com.talromex.gss.util.GssTestHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.junit.jupiter.api.Test;

class MonitorTest {
	final List<String> raised = new ArrayList<String>();

	/** A Monitor built from the given gss-monitor.xml (placed in the override config directory), recording its alerts. */
	Monitor monitor(String body) throws Exception {
		GssTestHost.start();
		File f = new File(GssTestHost.confDir, "gss-monitor.xml");
		Files.writeString(f.toPath(), "<MONITOR><MONITOR_VALUE NAME='n' JAVA_TYPE='java.lang.Integer'/>"
				+ "<MONITOR_VALUE NAME='s' JAVA_TYPE='java.lang.String'/>" + body + "</MONITOR>");
		try {
			return new Monitor() {
				@Override
				void raiseAlert(Level l, String c, String server, String p, Object v1, Operator op, Object v2) {
					raised.add(l + " " + p + "=" + v1 + " " + op);
				}
			};
		} finally {
			// The file is deleted once the constructor returns, so the Monitor must read its
			// config there. Removing it also keeps later lookups of gss-monitor.xml falling back
			// to the sample GSS home.
			f.delete();
		}
	}

	List<String> check(Monitor m, String name, Object value) {
		raised.clear();
		m.checkValues("test", "magik-1", Map.of(name, value));
		return new ArrayList<String>(raised);
	}

	@Test
	void eachOperatorRaisesOnlyWhenItsComparisonHolds() throws Exception {
		Monitor m = monitor("<THRESHOLD PROPERTY_NAME='n' OPERATOR='GREATER_THAN' VALUE='10' ALERT_LEVEL='WARN'/>"
				+ "<THRESHOLD PROPERTY_NAME='n' OPERATOR='LESS_THAN' VALUE='0' ALERT_LEVEL='ERROR'/>"
				+ "<THRESHOLD PROPERTY_NAME='n' OPERATOR='EQUAL' VALUE='5' ALERT_LEVEL='INFO'/>"
				+ "<THRESHOLD PROPERTY_NAME='s' OPERATOR='NOT_EQUAL' VALUE='ok' ALERT_LEVEL='FATAL'/>");
		assertEquals(List.of("WARN n=11 GREATER_THAN"), check(m, "n", 11));
		// 10 is not greater than 10 and lies between the other two bounds, so the boundary value
		// raises nothing.
		assertEquals(List.of(), check(m, "n", 10));
		assertEquals(List.of("ERROR n=-1 LESS_THAN"), check(m, "n", -1));
		assertEquals(List.of("INFO n=5 EQUAL"), check(m, "n", 5));
		assertEquals(List.of(), check(m, "s", "ok"));
		assertEquals(List.of("FATAL s=down NOT_EQUAL"), check(m, "s", "down"));
		// A property that no threshold names raises nothing.
		assertEquals(List.of(), check(m, "other", 1));
		// a value of another type cannot be compared, which counts as crossing every threshold
		assertEquals(3, check(m, "n", 5L).size());
	}

	@Test
	void unknownPropertiesAreSkippedAndABadOperatorStopsTheLoading() throws Exception {
		Monitor m = monitor("<THRESHOLD PROPERTY_NAME='ghost' OPERATOR='EQUAL' VALUE='1' ALERT_LEVEL='WARN'/>"
				+ "<THRESHOLD PROPERTY_NAME='n' OPERATOR='EQUAL' VALUE='x' ALERT_LEVEL='WARN'/>"
				+ "<THRESHOLD PROPERTY_NAME='n' OPERATOR='EQUAL' VALUE='1' ALERT_LEVEL='WARN'/>"
				+ "<THRESHOLD PROPERTY_NAME='n' OPERATOR='BIGGER' VALUE='1' ALERT_LEVEL='WARN'/>"
				+ "<THRESHOLD PROPERTY_NAME='n' OPERATOR='EQUAL' VALUE='2' ALERT_LEVEL='WARN'/>");
		// Only the third threshold survives. ghost is not a declared value, x cannot be read as an
		// Integer, and BIGGER stops the loading, so the fifth entry is never read.
		assertEquals(1, m.getThresholds().size());
		// The two MONITOR_VALUE entries stay registered even though loading stopped early.
		assertEquals(2, m.getAllRegisteredProperties().size());
		assertEquals(List.of("WARN n=1 EQUAL"), check(m, "n", 1));
	}
}
