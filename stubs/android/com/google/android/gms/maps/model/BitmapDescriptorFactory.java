// Stand-in for Google Maps' BitmapDescriptorFactory, which no reachable registry serves.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
