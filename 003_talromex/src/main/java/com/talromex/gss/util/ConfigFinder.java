package com.talromex.gss.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Executive decision of where GSS config files live. Each file should be loaded via this helper class. 
 * HOME System/Env var takes precedence followed by JBoss location.
 *
 */
public final class ConfigFinder
{
	public static final String CORE_RESOURCES = "/com/talromex/gss/core/resources/";
	public static final String HOME_ENV = "GSS_HOME";
	public static final String CONF_DIR_ENV = "GSS_CONF_DIR";
	
	private static String pathFromHome = "config";
	private static String jbossDirProp = "jboss.home.url";
	private static String jbossPrefix = "-jboss";
	
	private static String confPkgProp = "gss.conf.pkg";		//root pkg where xml file reside.
	/**
	 * gss.conf.pkg may not name this package, or the override dir would be the code base's own
	 * resources.
	 */
	private static String backstopPkgPath = CORE_RESOURCES;		//use code base pkg path as base path (in cas env & prop not set. 
	
	
	private static File confDir = null;
	/**
	 * Separates "resolved to null" from "not yet resolved", so a missing override is not looked up
	 * again.
	 */
	private static boolean confDirNeedsResolution = true;
	/**
	 * Shared by the lazy resolution of both the override and the core directories.
	 */
	private static Object lock = new Object();
	
	private static File coreConfDir = null;

	
	private static Logger log = Logger.getLogger(ConfigFinder.class);
	private static ResourceBundle res = ResourceBundle.getBundle("com.talromex.gss.connector.resources.ResourceAdapterBundle");

	
	
	private ConfigFinder(){} //TODO static util - keep on using classLoader since we would need baseResource somewhere.
	

	/**
	 * Resolves to the location of a file starting with GSS_CONF_DIR,
	 * then check core config dir locition.
	 * 
	 * @param name the file name to resolve
	 * @return a non null File object
	 * @throws IOException on error resolving file or URI error.
	 */
	public static File getConfigFile(String name) throws IOException
	{
		// The override directory is searched first, then the core directory. With no override
		// configured cDir is null and the name is checked relative to the working directory.
		File cDir = getConfDir();
		File cFile = new File(cDir, name);
		if (!cFile.exists())
		{
			cDir = getCoreConfDir();
			cFile = new File(cDir, name);
			if (!cFile.exists())
			{
				// The message names the core directory, the last place searched.
				log.info(MessageFormat.format(res.getString("ConfigFinder.7"),name,cDir));
				throw new IOException(MessageFormat.format(res.getString("ConfigFinder.7"),name,cDir));
			}
		}
		return cFile;
	}
	
	/**
	 * Returns the listing of filenames in the core conf directory and the conf directory
	 * that match the filter. 
	 * 
	 * @param filter for the directory file search
	 * @return collection of file names
	 */
	public static Collection<String> listFileNames(FilenameFilter filter)
	{
		// A set, so a name in both directories is listed once; order is not kept.
		Set<String> s = new HashSet<String>();
		try
		{
			String[] f2 = getCoreConfDir().list(filter);
			if (f2 != null) Collections.addAll(s, f2);
			if (getConfDir() != null)
			{
				String[] f1 = getConfDir().list(filter);
				if (f1 != null) Collections.addAll(s, f1);
			}
		}
		catch (IOException e)
		{
			log.error(MessageFormat.format(res.getString("ConfigFinder.8"),e.getMessage()));
		}
		
		return s; 
	}
	
	/**
	 * Returns the appropriate location to override configDir. 
	 * 
	 * @return the confDir.
	 * @throws IOException
	 */
	public static File getResolvedConfDir() throws IOException
	{
		File cDir = getConfDir();
		// Falls back to the core directory when no override is configured or it is absent on disk.
		if (cDir == null || !cDir.exists())
		{
			cDir = getCoreConfDir();
			if (!cDir.exists())
			{				
				log.info(MessageFormat.format(res.getString("ConfigFinder.10"),cDir));
				throw new IOException(MessageFormat.format(res.getString("ConfigFinder.10"),cDir));
			}
		}
		return cDir;

	}
	
	/**
	 * Often an application deploy to jboss may base upon the same properties. 
	 * 
	 * @return the core config directory
	 * @throws IOException if neither env & jboss are set properly.
	 */
	public static File getCoreConfDir() throws IOException
	{
		// Cached after the first success. On failure the field stays null, so the next call tries
		// again.
		if (coreConfDir == null)
		{
			//TODO: check UNIX versus Win approach to file locations. 
			synchronized(lock)
			{
				// Checks the gss.home system property first, then the GSS_HOME environment
				// variable.
				String home = getEnvOrSystemVar(ConfigFinder.HOME_ENV);
				if (home != null)
				{
					coreConfDir = new File (home, pathFromHome);
				}
				else
				{
					// E.g. jboss.home.url file:/sw/app-jboss gives /sw/app-jboss/../app/config. A
					// directory name without "-jboss" uses geospatial_server instead.
					String jbossUrlS = System.getProperty(jbossDirProp);
					if (jbossUrlS != null && jbossUrlS.trim().length() > 0)
					{
						try
						{
							URL jbossUrl = new URL(jbossUrlS);
							File jbossDir = new File(jbossUrl.toURI());
							
							//TODO: how do we interpret?
							//geospatial-d1-jboss (under unix) or
							//geospatial-d3.jboss 
							String jbDN = jbossDir.getName();
							String hdn = "geospatial_server";
							if (jbDN.indexOf(jbossPrefix)!=-1)
							{
								hdn = jbDN.substring(0, jbDN.indexOf(jbossPrefix));
							}
							File swdir = new File(jbossDir,"..");
							File hd = new File(swdir, hdn);
							coreConfDir = new File(hd, pathFromHome);
						}
						catch (Exception e)
						{
							// A malformed URL leaves coreConfDir null, which leads to the
							// IOException below.
							log.error(MessageFormat.format(res.getString("ConfigFinder.3"),e.getMessage()),e);
						}
					}
					
				}
				
				if (coreConfDir != null)
				{
					try
					{
						File gssHome = new File(coreConfDir.getParent()).getCanonicalFile();
						// Publishes the canonical parent of the config directory, e.g. /opt/gss
						// for /opt/gss/config.
						System.setProperty("gss.home", gssHome.getPath());
					}
					catch (IOException e)
					{
						log.warn("Could not set the canonical gss.home system variable: " + e.getMessage());
					}
				}
				
				if (coreConfDir == null)
				{
					log.error(res.getString("ConfigFinder.4"));
					throw new IOException(res.getString("ConfigFinder.4"));
				}
			}
		}
		return coreConfDir;
		
	}
	
	/**
	 * Resolves the override conf directory from GSS_CONF_DIR or the gss.conf.pkg package, once.
	 * 
	 * @return the conf directory, or null if none is configured
	 * @throws IOException if the configured package is invalid
	 */
	private static File getConfDir() throws IOException
	{
		// GSS_CONF_DIR or gss.conf.dir takes precedence over gss.conf.pkg. Null is a valid result
		// when neither is set.
		if (confDir == null && confDirNeedsResolution)
		{
			synchronized(lock)
			{
				if (getEnvOrSystemVar(CONF_DIR_ENV) != null)
				{
					confDir = new File(getEnvOrSystemVar(CONF_DIR_ENV));			
				}
				else if (System.getProperty(confPkgProp) != null && System.getProperty(confPkgProp).length() > 0)
				{
					//Cannot handle equality of empty pkg cuz file resource will then evaluate with base path of code base.
					if (System.getProperty(confPkgProp).equals(backstopPkgPath))
					{
						log.error(MessageFormat.format(res.getString("ConfigFinder.6"),System.getProperty(confPkgProp)));
						throw new IOException(MessageFormat.format(res.getString("ConfigFinder.6"),System.getProperty(confPkgProp)));
					}
					try
					{
						// The package path is resolved on the classpath; a resource that is absent
						// or inside a jar cannot become a File and is reported as an IOException.
						confDir = new File(ConfigFinder.class.getResource(System.getProperty(confPkgProp))
								.toURI());
					}
					catch (Exception e)
					{
						log.error(MessageFormat.format(res.getString("ConfigFinder.0"),System.getProperty(confPkgProp)),e);
						throw new IOException(MessageFormat.format(res.getString("ConfigFinder.0"),System.getProperty(confPkgProp)));
					}
					
				}
				// Reached only without an exception, so a rejected package is checked again on the
				// next call.
				confDirNeedsResolution = false;
			}	
		}
		return confDir;
	}
	
	/**
	 * Reads a system property and the environment variable for the same name
	 *
	 * @param name Name of the system property
	 * @return System property value, or <code>null</code> if none specified
	 */
	public static String getEnvOrSystemVar(String name)
	{
		// E.g. "GSS_CONF_DIR" reads the property gss.conf.dir, then the environment variable
		// GSS_CONF_DIR. A blank value counts as unset.
		String sysVar = name.toLowerCase().replace('_', '.');
		String value = System.getProperties().getProperty(sysVar);

		if (value == null)
		{
			// E.g. "jboss.home" falls back to the environment variable JBOSS_HOME.
			final String envVar = name.toUpperCase().replace('.', '_');
			value = System.getenv(envVar);
		}

		if (value == null
			|| value.trim().length() == 0)
		{
			value = null;
		}
		return value;
	}
}
