/*
 * Keeps the five table names as constants, so queries built from them spell each table the same
 * way.
 */
package com.alveza.paris.garden.data.sql;

/**
 * Schema reference for the parks database
 */
public interface Tables {
    public static final String TABLE_NAME_PARKS = "parks";
    public static final String TABLE_NAME_SERVICES = "services";
    public static final String TABLE_NAME_PARK_SERVICES = "park_services";
    public static final String TABLE_NAME_ACCESS = "access";
    public static final String TABLE_NAME_PARK_ACCESS = "park_access";
}
