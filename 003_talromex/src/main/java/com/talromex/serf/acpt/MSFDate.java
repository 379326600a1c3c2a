/*
 * Wraps a point in time as a Calendar and exchanges it with a NamedStructure as a single "ms"
 * entry holding milliseconds since the epoch. The Calendar takes the default time zone and locale,
 * but the millisecond value, and so the round trip, does not depend on them.
 */
package com.talromex.serf.acpt;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a Magik date value.
 * 
 */
public class MSFDate implements MagikSerialisable {

    private static final long serialVersionUID = 3326602862715206213L;
    public Calendar calendar;
    
	public MSFDate(Date date) {
		this.calendar = Calendar.getInstance();
		calendar.setTime(date);
	}
	
	public MSFDate(NamedStructure ns) {
		Map values = ns.getData();
		long milliseconds = ((Number) values.get("ms")).longValue();
		this.calendar = Calendar.getInstance(); 	
		calendar.setTimeInMillis(milliseconds);		
	}
	
	@Override
	public NamedStructure toMagik() throws SerfException   {
		Map values = new HashMap();
		values.put("ms", calendar.getTimeInMillis());
		return new NamedStructure(MSFDate.class, values);
	}

	public Calendar getCalendar() {
		return calendar;
	}
	
}
