package com.talromex.gss.lib.helpers;

import com.talromex.gss.util.GSSGlobalPropertiesImpl;
import com.talromex.gss.util.GlobalProperties;

import java.util.Locale;

/**
 * Values of the "core" GSS property set (gss-core.properties) that the core code reads.
 */
public final class CorePropertiesHelper
{
	/**
	 * The core property naming the server locale, written as language[_COUNTRY[_variant]], e.g. en_GB.
	 */
	private static final String SERVER_LOCALE = "gss.server.locale";
	
	private CorePropertiesHelper(){}
	
	/**
	 * @return the locale of gss.server.locale in the core properties (loaded first if no one has),
	 * else the JVM default; never null
	 */
	public static Locale getServerLocale()
	{
		GlobalProperties gp = GSSGlobalPropertiesImpl.getInstance();
		if (!gp.propertySetExists("core"))
		{
			gp.initPropertySet("core", null);
		}
		String value = gp.getProperty("core", SERVER_LOCALE);
		if (value == null || value.length() == 0)
		{
			return Locale.getDefault();
		}
		String[] parts = value.split("_", 3);
		return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
	}
}
