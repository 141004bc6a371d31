package com.alveza.paris.garden.model;

import com.google.api.client.util.Key;

/**
 * An Autolib station, parsed from the Autolib service's JSON.
 */
public class Autolib {

	@Key("name")
	private String name;

	@Key("address")
	private String address;

	/**
	 * A nested object holding the station's latitude and longitude.
	 */
	@Key("loc")
	private Loc loc;

	@Key("state")
	private State state;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public Loc getLoc() {
		return loc;
	}

	public State getState() {
		return state;
	}

	public static class Loc {

		@Key("latitude")
		private double latitude;

		@Key("longitude")
		private double longitude;

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}
	}

	/**
	 * Cars ready to hire and free parking places at the station.
	 */
	public static class State {

		/**
		 * Both counts are 0 when the answer leaves them out.
		 */
		@Key("cars")
		private int cars;

		@Key("parks")
		private int parks;

		public int getCars() {
			return cars;
		}

		public int getParks() {
			return parks;
		}
	}
}
