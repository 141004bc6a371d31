package com.alveza.paris.garden.bus;

import com.squareup.otto.Bus;

/**
 * Holds the process-wide event bus.
 */
public final class BusProvider {

	/**
	 * A single Otto bus for the whole process, so posters and subscribers meet on it.
	 */
	private static final Bus BUS = new Bus();

	private BusProvider() {
	}

	public static Bus getInstance() {
		return BUS;
	}
}
