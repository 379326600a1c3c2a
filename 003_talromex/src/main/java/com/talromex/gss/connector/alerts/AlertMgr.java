/*
 * Formats each alert as one line and logs it to the GSS_ALERTS logger through a single shared
 * instance. The line holds four labelled, bracketed fields (date, source, message and extra info)
 * whose labels come from the resource bundle, and AlertsParser.decodeAlert splits entries on those
 * same labels, so the two must change together.
 */
package com.talromex.gss.connector.alerts;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class AlertMgr {

	static Logger log = Logger.getLogger(AlertMgr.class.getPackage().getName());
	static Logger alerts = Logger.getLogger("GSS_ALERTS");
	static ResourceBundle res = ResourceBundle.getBundle("com.talromex.gss.connector.resources.ResourceAdapterBundle");
	
	/**
	 * SimpleDateFormat is not thread-safe, so it is used only while holding the instance lock,
	 * both here and in AlertsParser.
	 */
	final static DateFormat DATE_FORMAT = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
	
	private static AlertMgr instance;
	
	private AlertMgr() {
		
	}
	
	public static synchronized AlertMgr getInstance() {
		if (instance == null) {
			instance = new AlertMgr();
		}
		
		return instance;
	}
	
	public synchronized void raiseAlert(Level level, String source, String message, String additionalInfo) {
		StringBuffer sb = new StringBuffer();

		sb.append(res.getString("Alerts_003") + ":[");
		sb.append(DATE_FORMAT.format(GregorianCalendar.getInstance().getTime()));
		sb.append("]" + res.getString("Alerts_004") + ":[");
		sb.append(source);
		sb.append("]" + res.getString("Alerts_005") + ":[");
		sb.append(message);
		sb.append("]" + res.getString("Alerts_006") + ":[");
		sb.append(additionalInfo == null ? "" : additionalInfo);
		sb.append("]");
		
		alerts.log(level, sb.toString());
	}
	
}
