/*
 * Checks that alerts raised through AlertMgr are written to gss-alerts.log in the GSS log
 * directory and that AlertsParser reads each one back with its level, category, message,
 * additional info and date. Two hand-written log4j events are appended between the two raised
 * alerts, so the parser has to step over them and still return both alerts in order. The test also
 * counts the process's open handles on the log file before and after a parse, using the
 * /proc/self/fd listing in openHandles.
 */
package com.talromex.gss.connector.alerts;

import static org.junit.jupiter.api.Assertions.*;

import com.talromex.gss.util.GSSGlobalPropertiesImpl;
import com.talromex.gss.util.GSSLog4J;
import com.talromex.gss.util.GssTestHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Level;
import org.junit.jupiter.api.Test;

class AlertsParserTest {
	@Test
	void alertsAreReadBackFieldByFieldAndUnreadableEventsAreSkipped() throws Exception {
		GssTestHost.start();
		GSSLog4J.getInstance().configureLog4J(); // again, in case another test set log4j up its own way
		// The start time is truncated to whole seconds, for example 1700000000789 becomes
		// 1700000000000, so the lower bound still holds for an alert date stored to the second.
		long start = System.currentTimeMillis() / 1000 * 1000;
		AlertMgr.getInstance().raiseAlert(Level.ERROR, "parse-test", "disk [full]", "more");
		File log = new File(GSSGlobalPropertiesImpl.getInstance().getGSSLogPath(), "gss-alerts.log");
		// Both appended events use the GSS_ALERTS logger but lack the content of a raised alert:
		// the first has a bare message and the second has no message at all. The test passes only
		// if the parser gets past them and still reaches the alert raised afterwards.
		Files.writeString(log.toPath(), "<log4j:event logger='GSS_ALERTS' level='WARN'><log4j:message>"
				+ "no labels here</log4j:message></log4j:event>\n<log4j:event logger='GSS_ALERTS' level='WARN'/>\n",
				StandardOpenOption.APPEND);
		AlertMgr.getInstance().raiseAlert(Level.INFO, "parse-test", "second", null);

		List<Alert> alerts = new AlertsParser().getAlerts().stream()
				.filter(a -> "parse-test".equals(a.getCategory())).collect(Collectors.toList());
		assertEquals(2, alerts.size());
		Alert a = alerts.get(0);
		assertEquals(Level.ERROR, a.getLevel());
		assertEquals("disk [full]", a.getMessage());
		assertEquals("more", a.getAdditionalInfo());
		assertTrue(a.getDate().getTime() >= start && a.getDate().getTime() <= System.currentTimeMillis());
		assertEquals(Level.INFO, alerts.get(1).getLevel());
		// The second alert was raised with null additional info, which comes back as an empty
		// string.
		assertEquals("", alerts.get(1).getAdditionalInfo());

		long open = openHandles(log);
		new AlertsParser().getAlerts();
		assertEquals(open, openHandles(log)); // the parser closes the file again
	}

	/** The number of this process's open files that are the given file. */
	static long openHandles(File f) throws Exception {
		long n = 0;
		// Each entry under /proc/self/fd is a link to a file the process holds open, and resolving
		// it to its canonical file shows which file that is. This needs a Linux-style proc
		// filesystem.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			if (fd.getCanonicalFile().equals(f.getCanonicalFile())) {
				n++;
			}
		}
		return n;
	}
}
