// Stand-in for Google Maps' SupportMapFragment, which no reachable registry serves: a fragment
// that draws a plain surface in place of map tiles and hands out its stand-in GoogleMap.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View surface = new View(getActivity());
        surface.setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        return surface;
    }

    /**
     * Never null here. The Google Maps method can return null.
     */
    public GoogleMap getMap() {
        return mMap;
    }
}
