/*
 * Formats a distance in meters as kilometers with at most one decimal. For example, 1540 gives
 * "1.5".
 */
package com.alveza.paris.garden.utils;

import java.text.DecimalFormat;

public class NumberUtils {

    private static final DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("#.#");

    public static String metersToKilometers(float value) {
        return ONE_DECIMAL_FORMAT.format(value / 1000);
    }

}
