/*
 * A one-column projection that selects only the _id key.
 */
package com.alveza.paris.garden.data.sql;

interface ProjectionHelper {

    public static final String[] PROJECTION_ID = new String[] {"_id"};

}
