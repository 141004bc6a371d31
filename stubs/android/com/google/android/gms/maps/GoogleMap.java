// Stand-in for Google Maps' GoogleMap, which no reachable registry serves. It draws no tiles: it
// keeps the markers and polygons it is given and where its camera points.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<PolygonOptions> mPolygons = new ArrayList<PolygonOptions>();
    private CameraPosition mCameraPosition;
    private boolean mMyLocationEnabled;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void addPolygon(PolygonOptions options) {
        mPolygons.add(options);
    }

    public void clear() {
        mMarkers.clear();
        mPolygons.clear();
    }

    /**
     * Google Maps moves the camera over time and calls onFinish later; this stub sets the position
     * at once and calls onFinish before returning.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        mCameraPosition = update.position;
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /**
     * Not in Google Maps' GoogleMap.
     */
    public List<Marker> getMarkers() {
        return mMarkers;
    }

    public List<PolygonOptions> getPolygons() {
        return mPolygons;
    }
}
