/*
 * Bus event carrying the Access that was clicked, for subscribers.
 */
package com.alveza.paris.garden.bus;

import com.alveza.paris.garden.model.Access;

public class OnAccessClickEvent {

    public final Access access;

    public OnAccessClickEvent(final Access access) {
        this.access = access;
    }
}
