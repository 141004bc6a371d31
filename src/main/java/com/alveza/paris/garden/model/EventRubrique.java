/*
 * Carries one category string read from the JSON field rubrique through the Google HTTP client's
 * @Key mapping.
 */
package com.alveza.paris.garden.model;

import com.google.api.client.util.Key;

public class EventRubrique { 
	
	 @Key("rubrique")
	 private String rubrique;

	public String getRubrique() {
		return rubrique;
	}

	public void setRubrique(String rubrique) {
		this.rubrique = rubrique;
	}
	
	
}
