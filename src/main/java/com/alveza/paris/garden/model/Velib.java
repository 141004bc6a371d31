package com.alveza.paris.garden.model;

import com.google.api.client.util.Key;

/**
 * A Velib station's state, parsed from the JCDecaux service's JSON.
 */
public class Velib {

	/**
	 * Both counts are 0 when the answer leaves them out.
	 */
	@Key("available_bikes")
	private int availableBikes;

	@Key("available_bike_stands")
	private int availableBikeStands;

	public int getAvailableBikes() {
		return availableBikes;
	}

	public int getAvailableBikeStands() {
		return availableBikeStands;
	}
}
