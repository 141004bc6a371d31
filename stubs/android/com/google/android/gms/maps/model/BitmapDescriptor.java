// Stand-in for Google Maps' BitmapDescriptor, which no reachable registry serves: it keeps the
// drawable resource a marker is drawn with.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
