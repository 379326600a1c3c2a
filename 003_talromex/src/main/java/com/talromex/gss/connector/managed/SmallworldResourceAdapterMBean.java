package com.talromex.gss.connector.managed;

import java.net.InetSocketAddress;
import java.util.List;

/**
 * Defines operations and attributes available over JMX for the Smallworld ResourceAdapter
 */
public interface SmallworldResourceAdapterMBean {

	/**
	 * Base object name for this bean. Lookups through GSSMBeans append ",*", so a bean registered
	 * under this name with extra key properties still matches. A query for this name also returns
	 * every such variant, and only the first one found is used.
	 */
	public final static String JMX_STRING = "GSS:BeanType=ResourceAdapter";
	
    /**
     * Returns the number of requests in use and the number of requests
     * in the pool for the logical groups
     *
     * @return Item 1: number of requests in use <br>
     * 		   Item 2: number of requests in the pool <br>
     */
    public abstract List<String> getLogicalGroupInfo();


    /**
     * Returns the number agents in use and the number of agents
     * in the pool for the hosts
     *
     * @return Item 1: number of requests Agents use <br>
     * 		   Item 2: number of requests Agents in the pool <br>
     */
    public abstract List<String> getHostInfo();


    /**
     * Returns the information on the Agent server connections for each
     * logical group and host
     *
     * @return List[0] a summary of all the Agent Server status's in the following
     * 		order connected, connecting, failed, uninitialized <br>
     * 	   List[1-n] the ip address of the server in the following format: <br>
     * 	   host=dataserver:29001 - status:connected connections:2/4 uses:2 virtual:0 - logical group=lg1
     */
    public abstract List<String> getAgentServerInfo();
    
    /**
     * Returns a List of InetSocketAddress objects, one for each EIS Server.
     * @return A List of InetSocketAddress objects, one for each EIS Server.
     */
    public abstract List<InetSocketAddress> getAllServerInfo();
}
