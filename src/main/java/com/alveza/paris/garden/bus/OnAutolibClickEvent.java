/*
 * Bus event carrying the clicked Autolib item to whoever subscribes.
 */
package com.alveza.paris.garden.bus;

import com.alveza.paris.garden.model.Autolib;

public class OnAutolibClickEvent {

    public final Autolib autolib;

    public OnAutolibClickEvent(final Autolib autolib) {
        this.autolib = autolib;
    }
}
