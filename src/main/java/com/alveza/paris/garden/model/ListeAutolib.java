/*
 * Wraps the list of Autolib entries found under the JSON key autolibs, so a whole response can be
 * parsed into this object by @Key mapping.
 */
package com.alveza.paris.garden.model;

import com.google.api.client.util.Key;

import java.util.List;

public class ListeAutolib {
	
	@Key("autolibs")
	private List<Autolib> autolibList;

	public List<Autolib> getAutolibList() {
		return autolibList;
	}

	public void setAutolibList(List<Autolib> autolibList) {
		this.autolibList = autolibList;
	}

}
