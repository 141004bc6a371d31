/*
 * Bus event that delivers a ListeParisEvent result to subscribers on the bus.
 */
package com.alveza.paris.garden.bus;

import com.alveza.paris.garden.model.ListeParisEvent;

public class OnParisEvent {

	public final ListeParisEvent parisEvent;

	public OnParisEvent(final ListeParisEvent parisEvent) {
		this.parisEvent = parisEvent;
	}
}
