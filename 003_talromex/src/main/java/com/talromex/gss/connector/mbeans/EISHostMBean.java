package com.talromex.gss.connector.mbeans;

import java.util.List;

/**
 * Defines operations and attributes available over JMX for an EIS host.
 * 
 * @exclude
 */

public interface EISHostMBean {

    /**
     * With the ",*" that GSSMBeans appends, this matches every host bean, including the named
     * ones.
     */
    public final static String JMX_STRING = "GSS:BeanType=EIS Host";
    /**
     * MessageFormat fills {0} with the host name.
     */
    public final static String JMX_MESSAGEFORMAT_STRING = "GSS:BeanType=EIS Host,Name={0}";

    /**
     * @return The current server connection stats.
     */
    public int[] getConnectionStateCount();

    /**
     * Returns the connection information for the logical group servers.
     * 
     * @return user information of the logical group servers.
     */
    public List<String> getServerConnectionInfo();
}
