package com.alveza.paris.garden.model;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * Wrapper for the Paris events answer, whose "data" array fills the list.
 */
public class ListeParisEvent {

	/**
	 * This is null when the answer has no "data" array.
	 */
	@Key("data")
	private List<ParisEvent> data;

	public List<ParisEvent> getData() {
		return data;
	}
}
