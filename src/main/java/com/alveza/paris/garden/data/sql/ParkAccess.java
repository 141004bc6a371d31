/*
 * Column names of the table that links park ids to access ids.
 */
package com.alveza.paris.garden.data.sql;

interface ParkAccess {
	String PARK_ID = "park_id";
	String ACCESS_ID = "access_id";
}
