/*
 * Runs against the GSS that GssTestHost starts as a jboss application server. It checks the global
 * properties (server-type suffixes, ${var.GSS_HOME} substitution, included files and persisted
 * overrides), the config file lookup, the path from a Monitor threshold to an alert read back
 * through the AlertsParser MBean, and ChainedProperties include chains. The static gp and home are
 * set once before all tests, and home is the canonical path that ${var.GSS_HOME} expands to.
 * startOfflineStartsWithTypeOffline carries Order(Integer.MAX_VALUE), while the other tests have
 * no Order, so it runs after them; it restarts the host offline.
 */
package com.talromex.gss.util;

import static org.junit.jupiter.api.Assertions.*;

import com.talromex.gss.appserver.GSSAppServer;
import com.talromex.gss.connector.alerts.Alert;
import com.talromex.gss.connector.mbeans.AlertsParserMBean;
import com.talromex.gss.connector.mbeans.GSSMBeans;
import com.talromex.gss.connector.mbeans.MonitorMBean;
import com.talromex.gss.connector.monitor.Monitor;

import java.io.File;
import java.io.FileReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.ObjectName;

import org.apache.log4j.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GssHostTest {
	static GlobalProperties gp;
	static String home;

	@BeforeAll
	static void host() throws Exception {
		GssTestHost.start();
		gp = GSSGlobalPropertiesImpl.getInstance();
		// This is resolved against the working directory, the same relative gss-home that
		// GssTestHost sets as gss.home.
		home = new File("gss-home").getCanonicalPath();
	}

	@Test
	void startsInTheAppServerWithTheTypeAndPropertiesItIsGiven() {
		assertEquals(GSSAppServer.Type.JBOSS, GSSAppServer.getInstance().type());
		// key.jboss wins, ${var.GSS_HOME} is filled in; the raw value is the plain key's
		assertEquals(home + "/jboss-solr-data", gp.getProperty("core", "gss.solr.data.loc"));
		// getBasicProperty gives the stored value of the plain key, with no server-type suffix and
		// no variable substitution.
		assertEquals("${var.GSS_HOME}/solr-data", gp.getBasicProperty("core", "gss.solr.data.loc"));
		// from the included gss-base.properties, and overridden by gss-core.properties
		assertEquals(home + "/config/solr", gp.getProperty("core", "gss.solr.config.loc"));
		// This de_DE is the server locale that the I18n tests expect from $default.
		assertEquals("de_DE", gp.getProperty("core", "gss.server.locale"));
		// classpath default, overridden by the config file for jboss
		assertEquals("http", GSSAppServer.getAppServerProtocol());
		assertEquals("8180", GSSAppServer.getAppServerPort());
	}

	@Test
	void persistedSetsAreWrittenToTheConfigDirAndFoundThereFirst() throws Exception {
		gp.setProperty("core", "test.persisted", "yes");
		// persistProperties writes the core set out, and the write must land in the override
		// config directory rather than the sample home.
		gp.persistProperties();
		File f = ConfigFinder.getConfigFile("gss-core.properties");
		// ConfigFinder looks in the override config directory before gss-home/config.
		assertEquals(new File(GssTestHost.confDir, "gss-core.properties"), f);
		Properties p = new Properties();
		try (FileReader r = new FileReader(f)) {
			p.load(r);
		}
		assertEquals("yes", p.getProperty("test.persisted"));
		// A file that is not in the override directory falls back to the sample home's config
		// directory.
		assertEquals(new File("gss-home/config/gss-monitor.xml"), ConfigFinder.getConfigFile("gss-monitor.xml"));
	}

	@Test
	@SuppressWarnings("unchecked")
	void aCrossedThresholdRaisesAnAlertThatTheAlertsParserMBeanReadsBack() throws Exception {
		GSSLog4J.getInstance().configureLog4J(); // again, in case another test set log4j up its own way
		// The Monitor singleton is made to exist before its MBean is looked up.
		Monitor.getInstance();
		assertTrue(GSSMBeans.checkLocalMBeanServer());
		assertNotNull(GSSMBeans.getMBeanServerConnection().getObjectInstance(new ObjectName(MonitorMBean.JMX_STRING)));
		// GssTestHost registers a jboss SystemProperties MBean, and this value is the
		// jboss-suffixed gss.solr.data.loc set through it.
		assertEquals(home + "/jboss-solr-data", System.getProperty("solr.data.dir")); // set through the jboss MBean
		List<?> thresholds = (List<?>) GSSMBeans.getMBeanAttribute(MonitorMBean.JMX_STRING, "Thresholds");
		// The sample gss-monitor.xml is expected to yield exactly one threshold.
		assertEquals(1, thresholds.size());
		// a remote JMX client receives the attribute serialised
		new ObjectOutputStream(OutputStream.nullOutputStream()).writeObject(new ArrayList<Object>(thresholds));
		int before = ((List<Alert>) GSSMBeans.getMBeanAttribute(AlertsParserMBean.JMX_NAME, "Alerts")).size();

		// At 100 nothing is raised and at 101 one alert is raised, so the sample threshold on
		// queue.length fires between these two values.
		Monitor.getInstance().checkValues("host-test", "magik-1", Map.<String, Object>of("queue.length", 100));
		assertEquals(before, ((List<Alert>) GSSMBeans.getMBeanAttribute(AlertsParserMBean.JMX_NAME, "Alerts")).size());
		Monitor.getInstance().checkValues("host-test", "magik-1", Map.<String, Object>of("queue.length", 101));
		List<Alert> alerts = (List<Alert>) GSSMBeans.getMBeanAttribute(AlertsParserMBean.JMX_NAME, "Alerts");
		assertEquals(before + 1, alerts.size());
		// The newest alert is expected last in the parsed list.
		Alert a = alerts.get(alerts.size() - 1);
		assertEquals(Level.WARN, a.getLevel());
		assertEquals("host-test", a.getCategory());
		assertTrue(a.getMessage().contains("magik-1") && a.getMessage().contains("101"), a.getMessage());
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void startOfflineStartsWithTypeOffline() {
		GSSBootstrap.reStartOffline();
		assertEquals(GSSAppServer.Type.OFFLINE, GSSAppServer.getInstance().type());
		// The default type is set back to JBOSS so that later test classes in the same JVM find
		// the host type they expect.
		GSSAppServer.setDefaultType(GSSAppServer.Type.JBOSS);
	}

	@Test
	void includesChainParentFirstSoTheChildWinsAndAMissingParentIsSkipped(@TempDir File dir) throws Exception {
		File sub = new File(dir, "sub");
		sub.mkdir();
		// Each include resolves against the including file's directory. child pulls in
		// ../parent.properties from sub, and parent pulls in grand.properties from dir. a exists
		// only in grand, b is overridden by parent and c by child, which gives grand, parent and
		// child.
		Files.writeString(new File(dir, "grand.properties").toPath(), "a=grand\nb=grand\nc=grand\n");
		Files.writeString(new File(dir, "parent.properties").toPath(), "include=grand.properties\nb=parent\n");
		Files.writeString(new File(sub, "child.properties").toPath(), "include=../parent.properties\nc=child\n");
		ChainedProperties p = new ChainedProperties();
		p.load(new File(sub, "child.properties"));
		assertEquals("grand", p.getProperty("a"));
		assertEquals("parent", p.getProperty("b"));
		assertEquals("child", p.getProperty("c"));

		// The included nowhere.properties does not exist; loading still succeeds and keeps the
		// file's own values.
		Files.writeString(new File(sub, "orphan.properties").toPath(), "include=nowhere.properties\nc=orphan\n");
		ChainedProperties o = new ChainedProperties();
		o.load(new File(sub, "orphan.properties"));
		assertEquals("orphan", o.getProperty("c"));

		// a chain that comes back to a file ends there
		Files.writeString(new File(dir, "grand.properties").toPath(), "include=sub/child.properties\na=grand\n");
		ChainedProperties c = new ChainedProperties();
		c.load(new File(sub, "child.properties"));
		assertEquals("grand", c.getProperty("a"));
		assertEquals("child", c.getProperty("c"));
	}

	@Test
	void variablesAndServerOverridesResolveOnRead() {
		// The value is trimmed and both occurrences of the variable are replaced, giving
		// home/a/home.
		gp.setProperty("vars", "path", " ${var.GSS_HOME}/a/${var.GSS_HOME} ");
		gp.setProperty("vars", "unset", "${var.NO_SUCH_GSS_VAR}/x");
		gp.setProperty("vars", "port", "1");
		gp.setProperty("vars", "port.weblogic", "2");
		gp.setProperty("vars", "host.jboss", "j");
		assertEquals(home + "/a/" + home, gp.getProperty("vars", "path"));
		// A variable that has no value makes the whole property null, so the default of the
		// three-argument getProperty is used.
		assertNull(gp.getProperty("vars", "unset"));
		assertEquals("dflt", gp.getProperty("vars", "unset", "dflt"));
		// port.weblogic is ignored under the jboss type, so the plain key applies.
		assertEquals("1", gp.getProperty("vars", "port"));
		// A jboss-suffixed key is found even when there is no plain key.
		assertEquals("j", gp.getProperty("vars", "host"));
		assertNull(gp.getProperty("no-such-set", "port"));
	}
}
