/*
 * Runs the app headless and prints each park the list shows, then draws the list screen to a PNG
 * after a fixed five-second pause. It then taps the first row and builds ParkInfoActivity from the
 * intent that tap recorded. Once the park's name shows and five more seconds pass, that screen is
 * saved too, as target/park-info.png. screenshot does the drawing for both screens.
 */
package com.alveza.paris.garden;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.alveza.paris.garden.model.Park;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the app from its launcher in Robolectric, prints the parks the
 * grid shows and saves a screenshot as target/park-list.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alveza.paris.garden");
        ParkListActivity activity = (ParkListActivity) Robolectric.buildActivity(ParkListActivity.class, launch)
                .setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.park_gridview);
        AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Park park = (Park) adapter.getItem(i);
            // Each line reads "PARK <name> - <address> <zipcode>", with only a space between
            // address and zip code.
            System.out.println("PARK " + park.getName() + " - " + park.getAddress() + " " + park.getZipcode());
        }
        // Gives the venue photos time to arrive before the screen is drawn.
        long end = System.currentTimeMillis() + 5000;
        // waitFor serves as a plain delay here: its condition turns true only once five seconds
        // have passed.
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
        screenshot(activity, "target/park-list.png");

        // Then the park screen of the first park, as a tap on its row opens it.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Robolectric does not start the activity a tap asks for. Its shadow keeps the intent,
        // which the next line builds into a screen.
        Intent info = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        ParkInfoActivity park = Robolectric.buildActivity(ParkInfoActivity.class, info).setup().get();
        AppTestSupport.waitFor(() -> ((android.widget.TextView) park.findViewById(R.id.park_name)).length() > 0);
        long later = System.currentTimeMillis() + 5000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > later);
        screenshot(park, "target/park-info.png");
    }

    private static void screenshot(android.app.Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view spans the configured screen, 360x640 dp at xhdpi (2 px per dp), which
        // gives a 720x1280 pixel image.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT " + file.getAbsolutePath());
    }
}
