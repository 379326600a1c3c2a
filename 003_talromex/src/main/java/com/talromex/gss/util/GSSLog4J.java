package com.talromex.gss.util;

import java.io.File;

import org.apache.log4j.LogManager;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Configures log4j for the GSS from gss-log4j.xml: the root logger writes to the FileAppender named FILE
 * (gss.log) and the GSS_ALERTS logger writes log4j XMLLayout events to gss-alerts.log, both in the
 * directory named by the gss.log.dir system property.
 */
public final class GSSLog4J
{
	private static final String CONFIG = "/com/talromex/gss/util/gss-log4j.xml";
	private static final String LOG_DIR_PROP = "gss.log.dir";
	
	private static GSSLog4J instance;
	
	private GSSLog4J(){}
	
	/**
	 * Configures log4j on the first call only.
	 */
	public static synchronized GSSLog4J getInstance()
	{
		if (instance == null)
		{
			instance = new GSSLog4J();
			instance.configureLog4J();
		}
		return instance;
	}
	
	/**
	 * Replaces the log4j configuration with the GSS one. Without gss.log.dir the logs go to the log
	 * directory of GSS_HOME (or of the working directory), which is then published as gss.log.dir.
	 */
	public void configureLog4J()
	{
		if (System.getProperty(LOG_DIR_PROP) == null)
		{
			String home = ConfigFinder.getEnvOrSystemVar(ConfigFinder.HOME_ENV);
			System.setProperty(LOG_DIR_PROP, new File(home == null ? "." : home, "log").getAbsolutePath());
		}
		new File(System.getProperty(LOG_DIR_PROP)).mkdirs();
		LogManager.resetConfiguration();
		DOMConfigurator.configure(GSSLog4J.class.getResource(CONFIG));
	}
}
