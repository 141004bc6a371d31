package com.alveza.paris.garden.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A park read from the bundled database. The distance is set from the user's location and stays 0
 * until one is known.
 */
public class Park {

	private int id;
	private int parisId;
	private String venueId;
	private String name;
	private int district;
	private String address;
	private int zipcode;
	private String hours;
	private String imageUrl;
	private String description;
	private LatLng center;
	private ArrayList<ArrayList<LatLng>> geometry;
	private List<Service> services;
	private List<Access> accesses;
	/**
	 * Metres from the user as a float. It is 0 until a location is known.
	 */
	private float distanceToPark;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParisId() {
		return parisId;
	}

	public void setParisId(int parisId) {
		this.parisId = parisId;
	}

	public String getVenueId() {
		return venueId;
	}

	public void setVenueId(String venueId) {
		this.venueId = venueId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDistrict(int district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getZipcode() {
		return zipcode;
	}

	public void setZipcode(int zipcode) {
		this.zipcode = zipcode;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public LatLng getCenter() {
		return center;
	}

	public void setCenter(LatLng center) {
		this.center = center;
	}

	public ArrayList<ArrayList<LatLng>> getGeometry() {
		return geometry;
	}

	public void setGeometry(ArrayList<ArrayList<LatLng>> geometry) {
		this.geometry = geometry;
	}

	public List<Service> getServices() {
		return services;
	}

	public void setServices(List<Service> services) {
		this.services = services;
	}

	public List<Access> getAccesses() {
		return accesses;
	}

	public void setAccesses(List<Access> accesses) {
		this.accesses = accesses;
	}

	public float getDistanceToPark() {
		return distanceToPark;
	}

	public void setDistanceToPark(float distanceToPark) {
		this.distanceToPark = distanceToPark;
	}

	/**
	 * Every park of the database lies in Paris.
	 */
	public String getCity() {
		return "Paris";
	}

	/**
	 * For example "Rue de Médicis, 75006 Paris".
	 */
	public String getFullAddress() {
		// The zipcode is an int, joined as digits.
		return address + ", " + zipcode + " " + getCity();
	}

	/**
	 * The stored hours hold one line per period, separated by new lines; each line is escaped and
	 * the lines are joined with HTML line breaks.
	 */
	public String formatStringHours(Context context) {
		List<String> lines = new ArrayList<String>();
		// hours must not be null. Blank lines are skipped and each line is trimmed and escaped, so
		// "9h - 18h\n\nA & B" gives "9h - 18h<br/>A &amp; B".
		for (String line : hours.split("\n")) {
			if (!TextUtils.isEmpty(line.trim())) {
				lines.add(TextUtils.htmlEncode(line.trim()));
			}
		}
		return TextUtils.join("<br/>", lines);
	}

	/**
	 * The geometry column holds the park's polygons separated by "|", each a list of "lat,lng"
	 * points separated by ";". An empty column gives an empty list.
	 */
	public static ArrayList<ArrayList<LatLng>> parseGeometry(String geometry) {
		ArrayList<ArrayList<LatLng>> polygons = new ArrayList<ArrayList<LatLng>>();
		if (TextUtils.isEmpty(geometry)) {
			return polygons;
		}
		// The bar is escaped because split takes a regular expression.
		for (String polygon : geometry.split("\\|")) {
			ArrayList<LatLng> points = new ArrayList<LatLng>();
			// split drops trailing empty strings, so a trailing ";" is accepted. An empty point in
			// any other place throws.
			for (String point : polygon.split(";")) {
				// Each point needs a latitude and a longitude, in that order.
				// "48.85,2.35;48.86,2.36|48.84,2.33" gives two polygons, with 2 points and 1
				// point.
				String[] latLng = point.trim().split(",");
				// A missing coordinate throws ArrayIndexOutOfBoundsException, and a non-numeric
				// one throws NumberFormatException.
				points.add(new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])));
			}
			polygons.add(points);
		}
		return polygons;
	}
}
