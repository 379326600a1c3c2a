package com.talromex.gss.connector.monitor;

import java.io.Serializable;

import org.apache.log4j.Level;

/**
 * Represents a threshold a given property can be measured against, along with the alert level used when
 * an alert is raised for it.
 * 
 *
 */
public class Threshold implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Level loggingLevel;
	private Operator operator;
	private String propertyName;
	/**
	 * Must have the class of the property's JAVA_TYPE, because Monitor compares it by reflective
	 * compareTo.
	 */
	private Object value;
		
	/**
	 * Package-private so that only Monitor builds thresholds from config.
	 */
	Threshold(String prop, Operator op, Object val, Level l)
	{
		this.propertyName = prop;
		this.operator = op;
		this.loggingLevel = l;
		this.value = val;
	}
	
	public Level getLevel()
	{
		return loggingLevel;
	}
	
	public Operator getOperator()
	{
		return operator;
	}
	
	public String getPropertyName()
	{
		return propertyName;
	}

	public Object getValue()
	{
		return value;
	}
}
