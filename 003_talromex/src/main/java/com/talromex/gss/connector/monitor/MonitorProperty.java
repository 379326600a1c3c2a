package com.talromex.gss.connector.monitor;

import java.io.Serializable;

/**
 * A value the Monitor can be given, as declared by a MONITOR_VALUE element of gss-monitor.xml: its name,
 * the Java type of its values and a description. Serializable, as the JMX attribute
 * AllRegisteredProperties returns it.
 */
public class MonitorProperty implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String type;
	private String desc;
	
	MonitorProperty(String name, String type, String desc)
	{
		this.name = name;
		this.type = type;
		this.desc = desc;
	}
	
	public String getName()
	{
		return name;
	}
	
	/**
	 * @return the fully qualified class name of the property's values
	 */
	public String getType()
	{
		return type;
	}
}
