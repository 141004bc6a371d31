/*
 * Bus event that hands a whole ListeAutolib result to subscribers.
 */
package com.alveza.paris.garden.bus;

import com.alveza.paris.garden.model.ListeAutolib;

public class OnAutolibEvent {

	public final ListeAutolib autolibs;

	public OnAutolibEvent(final ListeAutolib autolibs) {
		this.autolibs = autolibs;
	}
}
