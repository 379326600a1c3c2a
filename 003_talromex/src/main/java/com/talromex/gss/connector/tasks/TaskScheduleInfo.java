package com.talromex.gss.connector.tasks;

import java.util.Date;

/**
 * Schedule of a task: a frequency, the minute, hour, day of week and day of month it runs at, and
 * the next run date. Day of week counts from 1 for Sunday, the same numbering as
 * java.util.Calendar.
 */
public interface TaskScheduleInfo {

	/**
	 * The frequency values than can be assigned to a schedule
	 */
	public enum TaskFrequency{
		/** Enumeration constant defining a task is to be run daily**/
		DAILY, 
		/** Enumeration constant defining a task is to be run hourly**/
		HOURLY,
		/** Enumeration constant defining a task is to be run monthly**/
		MONTHLY,
		/** Enumeration constant defining a task is to be run weekly**/
		WEEKLY};
	
	/**
	 * Retrieves the minute at which the task is to be run
	 * @return the minute
	 */
	@SuppressWarnings("javadoc")
	public abstract int getMinute();
	
	/**
	 * Retrieves the hour at which the task is to be run
	 * @return the hour
	 */
	@SuppressWarnings("javadoc")
	public abstract int getHour();
	
	/**
	 * Retrieves the day of the week on which the task is to be run. <br/>
	 * 1 is Sunday, 2 Monday, etc.
	 * @return the day of the week, 1 being Sunday
	 */
	@SuppressWarnings("javadoc")
	public abstract int getDayOfWeek();
	
	/**
	 * Retrieves the day of the month on which the task is to be run
	 * @return the day
	 */
	@SuppressWarnings("javadoc")
	public abstract int getDay();
	
	/**
	 * Retrieves the frequency with which the task is to be run
	 * @return the {@link TaskScheduleInfo.TaskFrequency}
	 */
	@SuppressWarnings("javadoc")
	public abstract TaskFrequency getFrequency();
	
	/**
	 * Retrieves the date on which the task is next to be run
	 * @return the date on which the task is to be run next.
	 */
	@SuppressWarnings("javadoc")
	public abstract Date getNextScheduleDate();
}
