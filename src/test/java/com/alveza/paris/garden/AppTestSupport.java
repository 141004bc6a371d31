package com.alveza.paris.garden;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveza.paris.garden.data.DataManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Helpers for the app's Robolectric tests: a fresh DataManager per test, and waiting for the
 * loaders' and tasks' background threads.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The DataManager singleton outlives a test's application: each test starts with a new one. */
    public static void resetDataManager() throws Exception {
        // The field is found by its name "instance"; if the field is renamed, every setUp fails
        // with NoSuchFieldException.
        Field instance = DataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The target is null because the field is static.
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock, because background threads run in real time while the
        // main looper's clock only moves when idled.
        long end = System.currentTimeMillis() + 20000;
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        while (true) {
            // Moving the clock on also lets the background loopers' delayed messages run.
            main.idleFor(Duration.ofMillis(50));
            // The condition is checked before the deadline, so it is always tried at least once,
            // and waitFor(() -> true) runs one 50 ms step of main-looper work.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Waits up to 100 ms of real time for a background thread to post to the main looper.
            main.poll(100);
        }
    }

    /** The first TextView under the view whose text contains the given text, or null. */
    public static TextView findText(View view, String text) {
        // Only shown views match, and a substring is enough. The search is depth-first in child
        // order, so a hidden match is skipped while its siblings are still searched.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)
                && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Leaves the application with neither mobile data nor Wi-Fi. */
    public static String text(View row, int id) {
        // Throws if no view has that id or if the view is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Mobile has no network info at all, and Wi-Fi is present but disconnected. With this, every
     * loader answers code 1003.
     */
    public static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
    }

    /** Hands a GPS fix to the location listeners, as the device would. */
    public static void simulateFix(Context context, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        // Both clocks are stamped with the current time, so the fix reads as one taken now.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }
}
