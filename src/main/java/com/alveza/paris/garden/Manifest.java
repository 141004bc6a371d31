/*
 * Holds the map-receive permission name as a string constant.
 */
package com.alveza.paris.garden;

public final class Manifest {

  public static final class permission {

    public static final String MAPS_RECEIVE = "fr.stime.mcommerce.permission.MAPS_RECEIVE";
  }
}
