package com.talromex.gss.connector.mbeans;

import static org.junit.jupiter.api.Assertions.*;

import com.talromex.gss.connector.alerts.AlertsParser;
import com.talromex.gss.util.GssTestHost;

import java.util.NoSuchElementException;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

class GSSMBeansTest {
	@Test
	void namesMatchEveryBeanThatHasAtLeastTheirKeys() throws Exception {
		MBeanServer mbs = GssTestHost.start();
		ObjectName probes = new ObjectName("GSS:BeanType=Probe,*");
		GSSMBeans.registerMBean("GSS:BeanType=Probe,Name=a", new AlertsParser());
		GSSMBeans.registerMBean("GSS:BeanType=Probe,Name=b", new AlertsParser());
		GSSMBeans.registerMBean("GSS:BeanType=Probe,Name=a", new AlertsParser()); // replaces the first
		assertEquals(2, mbs.queryNames(probes, null).size());
		assertNotNull(GSSMBeans.getMBeanAttribute("GSS:BeanType=Probe", "Alerts"));
		assertNotNull(GSSMBeans.getMBeanAttribute("GSS:Name=b", "Alerts"));

		GSSMBeans.deregisterMBean("GSS:BeanType=Probe");
		assertEquals(0, mbs.queryNames(probes, null).size());
		assertThrows(NoSuchElementException.class, () -> GSSMBeans.getMBeanAttribute("GSS:BeanType=Probe", "Alerts"));
	}
}
