package com.talromex.gss.lib.globalization;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The messages of the GSS core code, from the CoreMessages bundle of this package.
 */
public final class CoreMsgHandler
{
	private static final String BUNDLE_NAME = "com.talromex.gss.lib.globalization.CoreMessages";
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	
	private CoreMsgHandler(){}
	
	public static String getString(String key)
	{
		return RESOURCE_BUNDLE.getString(key);
	}
	
	/**
	 * @return the message of the key with its {0} filled by arg
	 */
	public static String getString(String key, Object arg)
	{
		return MessageFormat.format(getString(key), arg);
	}
}
