/*
 * Serializable record of one alert, created only within this package, holding its time, category,
 * message, level and extra text.
 */
package com.talromex.gss.connector.alerts;

import java.io.Serializable;
import java.util.Date;

import org.apache.log4j.Level;

public class Alert implements Serializable {
	private static final long serialVersionUID = -201407138026838622L;

	private Date date;

	private String category;
	
	private String message;
	
	/**
	 * Stored as the level's name, so the constructor needs a non-null level, and getLevel maps a
	 * missing or unknown name back to DEBUG.
	 */
	private String level;
	
	private String additionalInfo;
	
	Alert(Date d, String cat, String msg, Level l, String additional) {
		this.date = d;
		this.category = cat;
		this.message = msg;
		this.level = l.toString();
		this.additionalInfo = additional;
	}
	
	Alert() {
		
	}
	
	public Date getDate() {
		return this.date;
	}
	
	public Level getLevel() {
		return Level.toLevel(level);
	}
	
	public String getMessage() {
		return this.message;
	}
	
	public String getAdditionalInfo() {
		return this.additionalInfo;
	}
	
	public String getCategory() {
		return this.category;
	}
	
}
