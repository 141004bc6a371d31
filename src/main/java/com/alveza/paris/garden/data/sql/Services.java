/*
 * Column names of service rows, an _id key and a name, with a projection of both.
 */
package com.alveza.paris.garden.data.sql;

interface Services {
    
    public static final String ID   = "_id";
    public static final String NAME = "name";
    
    String FULL_PROJECTION[] = {
            ID, NAME
    };
}
