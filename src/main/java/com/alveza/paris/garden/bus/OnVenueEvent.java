/*
 * Bus event that pairs an ImageView with a URL string, so a subscriber receives both together.
 */
package com.alveza.paris.garden.bus;

import android.widget.ImageView;

public class OnVenueEvent {

    public final ImageView imageView;
    public final String url;

    public OnVenueEvent(final ImageView imageView, final String url) {
        this.imageView = imageView;
        this.url = url;
    }
}
