package com.talromex.gss.connector.mbeans;

import com.talromex.gss.connector.tasks.TaskInfo;

import java.util.List;

/**
 * Provides operations and attributes available over JMX to the Scheduled Task Manager.
 */
public interface TaskMgrMBean
{
	/**
     * The standard JMX name for the Resource Adapter Task Manager.
     */
    public final static String JMX_STRING = "GSS:BeanType=Task Scheduler";


    /**
     * Executes the task instantly.
     * @param name The name of the manually executable task.
     */
    public void executeTask(String name);

    /**
     * Returns all the scheduled tasks.
     * @return All the scheduled tasks.
     */
    public List<TaskInfo> getScheduledTaskInformation();

    /**
     * Returns all the task that can be manually executed.
     * @return All the task that can be manually executed.
     */
    public List<TaskInfo> getManualTaskInformation();

}
