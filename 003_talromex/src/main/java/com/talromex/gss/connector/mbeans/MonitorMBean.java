package com.talromex.gss.connector.mbeans;

import com.talromex.gss.connector.monitor.MonitorProperty;
import com.talromex.gss.connector.monitor.Threshold;

import java.util.List;

/**
 * MBean for monitoring ResourceAdapter.
 */
public interface MonitorMBean {
	/**
     * The standard JMX name for the Monitor.
     */
    public final static String JMX_STRING = "GSS:BeanType=Monitor";

    /**
     * @return A List of MonitorProperty objects describing the properties that
     * can be returned to thresholds registered through this class.
     */
    public List<MonitorProperty> getAllRegisteredProperties();
    
	/**
	 * @return A list of Threshold objects describing the current thresholds set on the Resource Adapter.
	 * A threshold is an object representing something that can have one or more property values fall outside of a certain 
	 * range.
	 */
    public List<Threshold> getThresholds();
}
