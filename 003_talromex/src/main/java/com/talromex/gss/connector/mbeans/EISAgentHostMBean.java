package com.talromex.gss.connector.mbeans;

import com.talromex.gss.connector.logging.LogEntry;

import java.util.Date;
import java.util.List;

/**
 * Inherits the EIS host name constants and connection getters. The int id in every method is a
 * position in the logical group's server connection list, so the same id names a different server
 * if that list changes order.
 */
public interface EISAgentHostMBean extends EISHostMBean {


    /**
     * Stops the EISServer specified by id.  This is defined by the position of its ServerConnection in the the Logical Group.
     * @param id The identifier of the server.
     */
    public void stopEISServer(int id);

    /**
     * Starts the EISServer specified by id.  This is defined by the position of its ServerConnection in the the Logical Group.
     * @param id The identifier of the server.
     */
    public void startEISServer(int id);

    /**
     * Returns log entry data for the EISServer specified by id between the start and end date times.
     * @param id Id of the EIS Server that makes up the Host.
     * @param startDate The window of data before this date/time will be discarded.
     * @param endDate The window of data after this date/time will be discarded.
     * @return Log entries between the dates supplied.
     */
    public List<LogEntry> getLogData(int id, Date startDate, Date endDate);

    /**
     * Returns log entry data for the EISServer specified by id matching the criteria supplied.
     * @param id Id of the EIS Server that makes up the Host.
     * @param search The search criteria.
     * @return Log entries that match the search criteria. 
     */
    public List<LogEntry> getLogData(int id, String search);
}
