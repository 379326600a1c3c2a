package com.talromex.gss.connector.monitor;

/**
 * Operator that represents the way in which the value of a property is measured against a given threshold.
 * 
 *
 */

public enum Operator
{
	/**
	 * The config OPERATOR attribute must match these names exactly. A constant not tested in
	 * Monitor never raises an alert.
	 */
	EQUAL,
	GREATER_THAN,
	LESS_THAN,
	NOT_EQUAL;
}
