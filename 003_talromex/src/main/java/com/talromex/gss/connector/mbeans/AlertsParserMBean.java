package com.talromex.gss.connector.mbeans;

import com.talromex.gss.connector.alerts.Alert;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Provides access to the current alerts of the resource adapter.
 *
 */
public interface AlertsParserMBean
{
	/**
	 * The standard JMX name for the AlertsParser.
	 */
	public static final String JMX_NAME = "GSS:BeanType=AlertsParser";

	/**
	 * Gets all the alerts that GSS considers 'active', which is defined as
	 * those alerts that are in the log and are still after now()+max(AGE). So
	 * if an alert has occurred 10 times in the past minute, but is configured
	 * to have a max age of 1 second, it will not show up.
	 *
	 * @return All the currently 'active' alerts.
	 */
    public List<Alert> getAlerts() throws FileNotFoundException;
}
