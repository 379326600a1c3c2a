package com.talromex.gss.connector.mbeans;

import java.util.List;

/**
 * Declares the same connection count and connection info getters as EISHostMBean but does not
 * extend it. A setTimeout or setLoadBalancerAlgorithm call affects only requests made after it.
 */
public interface EISLogicalGroupMBean
{

	/**
	 * Queried through GSSMBeans with ",*" appended, this matches every logical group bean, named
	 * or not.
	 */
	public final static String JMX_STRING = "GSS:BeanType=Logical Group";
	/**
	 * {0} is the group name. ObjectName does not allow comma, equals, colon or quote characters in
	 * an unquoted value, so such names need quoting.
	 */
	public final static String JMX_MESSAGEFORMAT_STRING = "GSS:BeanType=Logical Group,Name={0}";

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


    /**
     * Sets the timeout for the all the connections in the logical group.
     *
     * @param timeout the new timeout for the connections.
     */
    public void setTimeout(int timeout);

    /**
     * Gets the timeout of all connections in the logical group.
     * <br>
     * NOTE: this timeout will only be correct if setTimeout has been called or the connections where set different in the config file.
     * @return Timeout all connections in the logical group are set to.
     */
    public int getTimeout();

    /**
     * @return The name of the load balancer class used by this logical group.
     */
    public String getLoadBalancerAlgorithm();

    /**
     * Sets a new load balancer for this logical group.  The load balancer will not take effect until requests are remade.
     * @param clazz The fully qualified name of the load balancer class to use.
     */
    public void setLoadBalancerAlgorithm( String clazz );
    
    /**
     * Returns the name of the logical group.
     * @return the name of the logical group.
     */
    public String getName();
    
    /**
     * Returns the number of requests that have woken waiting for a connection.
     * @return unassigned requests count.
     */
    public int getUnassignedRequestCount();

    /**
     * Resets the unassigned requests count.
     */
    public void resetUnassignedRequestCount();

}
