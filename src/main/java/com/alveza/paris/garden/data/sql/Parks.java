/*
 * Column names for park rows and two projections over them. The full projection lists every
 * column. The light one leaves out the bounding rectangle, geometry and description columns.
 */
package com.alveza.paris.garden.data.sql;

public interface Parks {
    
    public static final String ID                  = "_id";
    public static final String PARIS_ID            = "paris_id";
    public static final String VENUE_ID            = "venue_id";
    public static final String NAME                = "name";
    public static final String DISTRICT            = "district";
    public static final String ADDRESS             = "address";
    public static final String ZIPCODE             = "zipcode";
    public static final String CENTER              = "center";
    public static final String HOURS               = "hours";
    public static final String BOUNDING_MAP_RECT   = "boundingMapRect";
    public static final String GEOMETRY            = "geometry";
    public static final String DESCRIPTION         = "description";
    public static final String IMAGE_URL           = "image_url";
    
    /**
     * All 13 columns, in declaration order.
     */
    String FULL_PROJECTION[] = {
            ID,
            PARIS_ID,
            VENUE_ID,
            NAME,
            DISTRICT,
            ADDRESS,
            ZIPCODE,
            CENTER,
            HOURS,
            BOUNDING_MAP_RECT,
            GEOMETRY,
            DESCRIPTION,
            IMAGE_URL,
    };
    
    /**
     * Ten columns: the full list minus BOUNDING_MAP_RECT, GEOMETRY and DESCRIPTION, so a cursor
     * built from it has none of those three.
     */
    String LIGHT_PROJECTION[] = {
            ID,
            PARIS_ID,
            VENUE_ID,
            NAME,
            DISTRICT,
            ADDRESS,
            ZIPCODE,
            CENTER,
            HOURS,
            IMAGE_URL,
    };
}
