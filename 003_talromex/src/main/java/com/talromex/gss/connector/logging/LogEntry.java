/*
 * Holds one log record (time, level, request, service, method, message and stack trace) as a
 * serializable value. The level is kept by name and turned back into a log4j Level on read, and
 * toString fills a localized pattern with all seven fields.
 */
package com.talromex.gss.connector.logging;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;

import org.apache.log4j.Level;

/**
 * Encapsulates a single log entry.
 * @exclude
 */
public class LogEntry implements Serializable {

	private static final long serialVersionUID = 222035403277019364L;
	private Date timestamp;
	private String level;
	private String requestID;
	private String message;
	private String stackTrace;
	private String serviceName;
	private String methodName;


	public LogEntry(Date time, Level lev ,String rqID, String msg, String trace, String service, String method)
	{
		this.timestamp = time;
		// lev must not be null, or this call throws a NullPointerException.
		this.level = lev.toString();
		this.requestID = rqID;
		this.message = msg;
		this.stackTrace = trace;
		this.serviceName = service;
		this.methodName = method;
	}

	public Level getLevel() {
		// log4j's toLevel falls back to DEBUG for a name it does not recognise.
		return Level.toLevel(level);
	}

	public String getMessage() {
		return message;
	}

	public String getRequestID() {
		return requestID;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public String toString() {
		ResourceBundle res = ResourceBundle.getBundle("com.talromex.gss.connector.resources.ResourceAdapterBundle");
		// The argument order here must match the placeholders {0} to {6} of the Logging_001
		// pattern.
		return MessageFormat.format(res.getString("Logging_001"), timestamp, level, requestID, serviceName, methodName, message, stackTrace);
	}

	public String getStackTrace()
	{
		return stackTrace;
	}

	public String getMethodName()
	{
		return methodName;
	}

	public String getServiceName()
	{
		return serviceName;
	}
}
