package com.talromex.gss.connector.mbeans;

import java.util.Date;
import java.util.List;

/**
 * getRequestStats is read by position, so the nine entries keep a fixed order. Entry 0 counts only
 * since getStatsLastReset, while entry 8 counts since start-up. Entries 1 and 4 are both averages
 * in milliseconds. When JMX_MESSAGEFORMAT_STRING is filled, {1} formatted from an Integer gets
 * grouping, so port 29001 becomes "29,001". Passing the port as a String avoids this.
 */
public interface EISServerConnectionMBean
{
	/**
	 * Standard String used for naming these MBeans in the JMX server.
	 */
	public final static String JMX_STRING = "GSS:BeanType=Server Connection";
	
	/**
	 * Standard String used for naming these MBeans in the JMX server, using a string that will be run through a MessageFormat.
	 */
	public final static String JMX_MESSAGEFORMAT_STRING = "GSS:BeanType=Server Connection,hostname={0},port={1}";

    /**
     * Returns the number requests made to the agent, the average response time, the number of calls sent to smallworld,
     * the number of calls smallworld has returned, the average response time for smallworld, the number of timeouts,
     * the number of login retries, the number of failed logins and the total number of calls sent by this connection.
     * @return a list of the connection request stats.
     * Index:
     * <br>0: Total External Calls (in last statsLastReset minutes)
     * <br>1: Average Response Time (ms)
     * <br>2: Total Registered Callbacks
     * <br>3: Total Callbacks Returned
     * <br>4: Average Response Time (ms)
     * <br>5: Total Timeouts
     * <br>6: Total Login Retries
     * <br>7: Total Login Failures
     * <br>8: Total External Calls (since resource adapter start up)
     */
    public List<Long> getRequestStats();
    
    /**
     * Resets the stats.
     */
    public void resetStats();

    /**
     * Returns the connection status.
     * @return The connection status.
     */
    public String getStatus();

    /**
     * Starts the connection to the agent server.
     */
    public void startConnection();

    /**
     * Stops the connection to the agent server.
     */
    public void stopConnection();

    /**
     * Starts the map cache population.
     * @return Whether it was successfully started or not.
     * Possible reasons for rejection:
     * <br> 1) EIS server currently populating the cache.
     * <br> 2) EIS server in the process of closing.
     * <br> 3) EIS is either not started or connecting.
     */
    public Boolean startMapCachePopulation();

    /**
     * Terminates the map cache population.
     * @return Returns true if population is successfully terminated.
     * Possible reasons for rejection:
     * <br> 1) EIS server in the process of terminating cache population.
     * <br> 2) EIS server not currently populating the cache.
     * <br> 3) EIS server in the process of closing.
     * <br> 4) EIS is either not started or connecting.
     */
    public Boolean stopMapCachePopulation();

    /**
     * The last time the stats were reset.
     * @return The last time the stats were reset.
     */
    public Date getStatsLastReset();
}
