// Stand-in for Google Maps' PolygonOptions, which no reachable registry serves.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {

    private final List<LatLng> mPoints = new ArrayList<LatLng>();
    int fillColor;
    /**
     * Zero by default here; Google's defaults are a black stroke, width 10.
     */
    int strokeColor;
    float strokeWidth;

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public PolygonOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
