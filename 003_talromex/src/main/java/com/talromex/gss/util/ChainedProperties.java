package com.talromex.gss.util;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A way of including the existing properties for bundles. Allows non destructive replacing of properties.   
 *
 */
public class ChainedProperties extends Properties
{
	
	private static final long serialVersionUID = 1L;
	/**
	 * The name of the property key containing relative path of the the property values to base this properties upon. 
	 */
	public static final String BACKLINK_KEY = "include";
	
	
	/**
	 * This include value means a file of the same name in the core config directory.
	 */
	private static String defaultProp = "DEFAULT";	
	
	private static Logger log = Logger.getLogger(ChainedProperties.class);
	private static ResourceBundle res = ResourceBundle.getBundle("com.talromex.gss.connector.resources.ResourceAdapterBundle");

	/**
	 * The files loaded so far; an include of one of them is skipped, so a chain that comes back to
	 * a file ends there.
	 */
	private Set<File> loaded = new HashSet<File>();

	public ChainedProperties(){super();}
	/**
	 * 
	 * @param property Default properties
	 */
	public ChainedProperties(Properties property){super(property);}
	
	
	/**
	 * Reads a set of properties from the given file. Calls itself recursively to resolve any
	 * base property files. Property values set by the current file that are also set in 
	 * base file(s) will override the latter values. Property values set in a child file that are
	 * not set in the parent will carry down the property chain. Errors are logged, not thrown.
	 *  
	 * @param f the file to load from (possibly relative).
	 */
	public void load(File f)
	{
		try
		{
			loaded.add(f.getCanonicalFile());
			URI thisFileUri = f.toURI();
			URL thisFileUrl = thisFileUri.toURL();
			
			Properties p = new Properties();
			// This first read only looks for the include key; the file is loaded again below.
			try (InputStream in = thisFileUrl.openStream()) { p.load(in); }

			String name = f.getName();
			if (p.containsKey(BACKLINK_KEY))
			{
				//chain back to parent via recursion
				String incl = p.getProperty(BACKLINK_KEY);
				File iFile = null;
				if (incl != null && incl.trim().length() > 0)
				{
					incl = incl.trim();
					if (incl.equals(defaultProp)){
						//try app server config
						iFile = new File(ConfigFinder.getCoreConfDir(), name);						
					}
					else
					{
						//TODO handle URI for living on jboss look in remote area?
						URI uri = thisFileUri.resolve(incl);
						// A relative include resolves against this file, e.g.
						// include=../base.properties next to /a/b/x.properties gives
						// /a/base.properties.
						iFile = new File(uri);
					}
				}
				// A missing parent, one that is not a plain file, or one already loaded, is skipped
				// and the child still loads.
				if (iFile != null && iFile.exists() && iFile.isFile() && !loaded.contains(iFile.getCanonicalFile()))
				{
					//recursive call to load the parent first
					load(iFile);

				}
			}
			// The parent is loaded first so the child's values overwrite its keys. The include key
			// itself is kept as a property.
			log.debug(MessageFormat.format(res.getString("ChainedProperties.0"),thisFileUrl));
			//now load properties and override base
			try (InputStream in = thisFileUrl.openStream()) { super.load(in); }
			
		}
		catch (Exception e)
		{
			// Each recursive call catches its own errors, so a failing parent does not stop the
			// child from loading.
			log.error(MessageFormat.format(res.getString("ChainedProperties.1"),f.getName(), e.getMessage()),e);
		}
	}
}
