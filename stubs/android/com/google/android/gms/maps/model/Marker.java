// Stand-in for Google Maps' Marker, which no reachable registry serves: a marker the stand-in map
// keeps, whose info window shows on request.
package com.google.android.gms.maps.model;

public class Marker {

    private final MarkerOptions mOptions;
    private boolean mInfoWindowShown;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.position;
    }

    public String getTitle() {
        return mOptions.title;
    }

    public String getSnippet() {
        return mOptions.snippet;
    }

    public BitmapDescriptor getIcon() {
        return mOptions.icon;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }
}
