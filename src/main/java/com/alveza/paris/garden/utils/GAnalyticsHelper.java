/*
 * Offers static analytics entry points whose bodies are all empty, so each call returns at once
 * without effect. The private constructor keeps the class from being created.
 */
package com.alveza.paris.garden.utils;

import android.app.Activity;
import android.content.Context;

public class GAnalyticsHelper {

    private static final boolean ENABLED = true;

    private GAnalyticsHelper() {
    }

    public static void init(Context context) {
    }

    public static void sendEvent(String category, String action, String label, Long value) {
    }

    public static void sendView(String appScreen) {
    }

    public static void activityStart(Activity activity) {
    }

    public static void activityStop(Activity activity) {
    }

    public static void setContext(Context context) {
    }

}
