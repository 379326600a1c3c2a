package com.talromex.gss.connector.tasks;

import java.net.InetSocketAddress;
import java.util.List;

/**
 * Provides details about an task
 *
 */
public interface TaskInfo {

	/**
	 * @return the task ID
	 */
	public abstract String getTaskID();
	/**
	 * @return the task scope
	 */
	@SuppressWarnings("javadoc")
	public abstract List<InetSocketAddress> getScope();
	
	/**
	 * @return the scope of app servers associated with the task.
	 */
	@SuppressWarnings("javadoc")
	public abstract List<AppServer> getApplicationServerScope();	
	
	/**
	 * @return a {@link TaskScheduleInfo} object
	 */
	@SuppressWarnings("javadoc")
	public abstract TaskScheduleInfo getScheduleInfo();
	
	/**
	 * @return a string describing the tasks's type.
	 */
	@SuppressWarnings("javadoc")
	public abstract String getType();
}
