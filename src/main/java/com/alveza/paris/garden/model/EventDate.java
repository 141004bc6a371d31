/*
 * Holds one date entry read from JSON through the Google HTTP client's @Key mapping: a day as a
 * DateTime plus start and end times as strings, which getFormattedString joins into one display
 * line.
 */
package com.alveza.paris.garden.model;

import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;
import com.alveza.paris.garden.utils.DateUtils;

public class EventDate { 
	
	 @Key("jour")
	 private DateTime jour;
	 @Key("hour_start")
	 private String hour_start;
	 @Key("hour_end")
	 private String hour_end;
	
	public DateTime getJour() {
		return jour;
	}
	public void setJour(DateTime jour) {
		this.jour = jour;
	}
	public String getHour_start() {
		return hour_start;
	}
	public void setHour_start(String hour_start) {
		this.hour_start = hour_start;
	}
	public String getHour_end() {
		return hour_end;
	}
	public void setHour_end(String hour_end) {
		this.hour_end = hour_end;
	}
	
	/**
	 * Keeps only the first five characters of each time, so a start of 10:00:00 shows as 10:00; a
	 * null or shorter hour string throws.
	 */
	public String getFormattedString() {
		
		return DateUtils.parseDateTimeToString(jour, "dd/MM/yyyy")+", "+ hour_start.substring(0, 5) +" - "+ hour_end.substring(0, 5);
	}
}
