/*
 * Data holder for one Paris equipment record, filled through its setters. The description is the
 * only field read back through a getter.
 */
package com.alveza.paris.garden.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A Paris equipment record, as EquipmentLoader reads it.
 */
public class Equipment {

	private String status;
	private int idequipements;
	private String name;
	private String description;
	private String address;
	private int zipCode;
	private String addressInfo;
	private String phone;
	private String email;
	private String websiteUrl;
	private double lat;
	private double lon;
	/**
	 * Maps each calendar key to its list of Horaire periods. The map is kept as passed to
	 * setCalendars, not copied.
	 */
	private HashMap<String, ArrayList<Horaire>> calendars;

	public String getDescription() {
		return description;
	}

	/**
	 * Like the other setters, this stores the value as given, with no checks.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public void setIdequipements(int idequipements) {
		this.idequipements = idequipements;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setZipCode(int zipCode) {
		this.zipCode = zipCode;
	}

	public void setAddressInfo(String addressInfo) {
		this.addressInfo = addressInfo;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setCalendars(HashMap<String, ArrayList<Horaire>> calendars) {
		this.calendars = calendars;
	}
}
