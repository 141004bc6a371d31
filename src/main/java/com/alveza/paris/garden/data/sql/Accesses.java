/*
 * Column names of the access table. FULL_PROJECTION lists all eight, and DataBaseHelper uses them
 * for cursor column lookups.
 */
package com.alveza.paris.garden.data.sql;

interface Accesses {
	String ID = "_id";
	String NAME = "name";
	String TYPE = "type";
	String LATITUDE = "latitude";
	String LONGITUDE = "longitude";
	String ADDRESS = "address";
	String IDENTIFICATION_NUMBER = "identification_number";
	String DESCRIPTION = "description";

	String[] FULL_PROJECTION = { ID, NAME, TYPE, LATITUDE, LONGITUDE, ADDRESS, IDENTIFICATION_NUMBER, DESCRIPTION };
}
