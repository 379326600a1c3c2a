package com.talromex.gss.connector.mbeans;

import javax.management.MBeanServerConnection;

/**
 * Interface for an MBeanLocator, different application servers
 * may need different implementations of this class
 * to lookup MBeans.
 */
public interface MBeanLocator {

    /**
     * GSSMBeans calls this once at construction, before initProperties. Only an in-process
     * MBeanServer result lets GSSMBeans register beans.
     */
    public MBeanServerConnection getMBeanServer();

    /**
     * Finds the MBeanServerConnection for the current vm scope.
     * @param hostname The name of the computer to find the mbean server on (i.e. '192.168.1.0' or 'computer')
     * @param port The port the mbean server is running on.
     * @return The reference to the MBeanServerConnection, null if not obtainable.
     */
    public MBeanServerConnection lookupMBeanServerConnection(String hostname, Integer port);

    /**
     * Initialises properties for the MBeanLocator,
     * as needed by the acutal implementation of the
     * locator.
     */
    public void initProperties();
}
