/*
 * Bus event carrying the clicked ParisEvent so subscribers can react to it.
 */
package com.alveza.paris.garden.bus;

import com.alveza.paris.garden.model.ParisEvent;

public class OnClickedParisEvent {

    public final ParisEvent parisEvent;

    public OnClickedParisEvent(final ParisEvent parisEvent) {
        this.parisEvent = parisEvent;
    }
}
