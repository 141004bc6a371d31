/*
 * Data holder for one Paris event, with each @Key field filled from the JSON key it names. Besides
 * the parsed occurences, it keeps nextDates, which stays empty until compute5NextDates picks the
 * upcoming ones. compute5NextDates must therefore run after parsing and before getNextDates is
 * read.
 */
package com.alveza.paris.garden.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One Paris event near a park, parsed from the Paris open data JSON.
 */
public class ParisEvent {

	@Key("idactivites")
	private long idactivites;

	@Key("nom")
	private String nom;

	@Key("lieu")
	private String lieu;

	@Key("adresse")
	private String adresse;

	@Key("zipcode")
	private String zipcode;

	@Key("city")
	private String city;

	@Key("small_description")
	private String small_description;

	@Key("accessType")
	private String accessType;

	@Key("hasFee")
	private int hasFee;

	@Key("lat")
	private double lat;

	@Key("lon")
	private double lon;

	@Key("distance")
	private double distance;

	/**
	 * The raw occurrences as parsed. They stay null when the JSON has no occurences key.
	 */
	@Key("occurences")
	private List<EventDate> occurences;

	private List<EventDate> nextDates = new ArrayList<EventDate>();

	public long getIdactivites() {
		return idactivites;
	}

	public String getNom() {
		return nom;
	}

	public String getLieu() {
		return lieu;
	}

	public String getAdresse() {
		return adresse;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getCity() {
		return city;
	}

	public String getSmall_description() {
		return small_description;
	}

	public String getAccessType() {
		return accessType;
	}

	public int getHasFee() {
		return hasFee;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public double getDistance() {
		return distance;
	}

	public List<EventDate> getNextDates() {
		return nextDates;
	}

	/**
	 * Keeps the occurrences from today on, in date order, at most five of them.
	 */
	public void compute5NextDates() {
		// A fresh list is made on each call, so calling twice never duplicates dates. With no
		// occurrences the result is empty.
		nextDates = new ArrayList<EventDate>();
		if (occurences == null) {
			return;
		}
		// The cutoff is midnight at the start of today in the device's time zone, so an occurrence
		// earlier today still counts as upcoming.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		for (EventDate date : occurences) {
			// Occurrences with no jour are dropped, which also keeps the comparator below from
			// meeting a null.
			if (date.getJour() != null && date.getJour().getValue() >= today.getTimeInMillis()) {
				nextDates.add(date);
			}
		}
		Collections.sort(nextDates, new Comparator<EventDate>() {
			@Override
			public int compare(EventDate d1, EventDate d2) {
				// Sorting is ascending by timestamp, so the earliest upcoming date comes first.
				return Long.compare(d1.getJour().getValue(), d2.getJour().getValue());
			}
		});
		if (nextDates.size() > 5) {
			// For example, with 8 upcoming dates only the 5 earliest are kept. The sublist is
			// copied so nextDates is not a view over the larger list.
			nextDates = new ArrayList<EventDate>(nextDates.subList(0, 5));
		}
	}
}
