/*
 * Column names for rows that pair a park id with a service id, plus a number column.
 */
package com.alveza.paris.garden.data.sql;

interface ParkService {
    
    public static final String PARK_ID            = "park_id";
    public static final String SERVICE_ID         = "service_id";
    public static final String NUMBER             = "number";
    
}
