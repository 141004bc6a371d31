/*
 * Helper that reads the screen width, in pixels, from the context's display metrics.
 */
package com.alveza.paris.garden.utils;

import android.content.Context;

public class UIUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
