/*
 * Robolectric tests of the park list screen. startFromLauncher runs before each test: it calls
 * AppTestSupport.resetDataManager, builds ParkListActivity from the package's launcher intent and
 * waits for parks in the grid, leaving mActivity and mGrid for the tests. shownNames lists the
 * park names in the adapter's current order. filter drives the grid's text filter and waits until
 * those names follow it.
 */
package com.alveza.paris.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alveza.paris.garden.data.DataManager;
import com.alveza.paris.garden.model.Park;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParkListActivityTest {

    private ParkListActivity mActivity;
    private GridView mGrid;

    @Before
    public void startFromLauncher() throws Exception {
        AppTestSupport.resetDataManager();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alveza.paris.garden");
        mActivity = (ParkListActivity) Robolectric.buildActivity(ParkListActivity.class, launch).setup().get();
        mGrid = (GridView) mActivity.findViewById(R.id.park_gridview);
        // The grid may still be empty when setup() returns, so each test starts only once the
        // adapter exists and holds at least one park.
        AppTestSupport.waitFor(() -> mGrid.getAdapter() != null && mGrid.getAdapter().getCount() > 0);
    }

    private List<String> shownNames() {
        ListAdapter adapter = mGrid.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Park) adapter.getItem(i)).getName());
        }
        return names;
    }

    private void filter(String text) throws Exception {
        if (text.isEmpty()) {
            mGrid.clearTextFilter();
        } else {
            mGrid.setFilterText(text);
        }
        // An empty text waits for all six parks to come back. Other text waits until every shown
        // name, lowercased, contains it, so callers pass lowercase text. For "zzz" the list ends
        // empty, and allMatch over no names is true, which ends the wait.
        AppTestSupport.waitFor(() -> text.isEmpty() ? shownNames().size() == 6
                : shownNames().stream().allMatch(n -> n.toLowerCase().contains(text)));
    }

    @Test
    public void launcherListsTheDatabaseParksByName() {
        List<String> names = shownNames();
        // The expected order is case-sensitive: "Parc Monceau" and "Parc Montsouris" come before
        // "Parc des Buttes-Chaumont" because uppercase M sorts before lowercase d.
        assertEquals(Arrays.asList("Jardin des Plantes", "Jardin du Luxembourg", "Parc Monceau",
                "Parc Montsouris", "Parc des Buttes-Chaumont", "Square du Temple"), names);
        // The parks reach the shared DataManager, where the park screens read them back by id.
        assertEquals("Parc Monceau", DataManager.getInstance(mActivity).getParkById(3).getName());
        // findText matches part of a view's text. Here the row shows the address and zip code as
        // one line joined by " - ".
        assertTrue(AppTestSupport.findText(mGrid, "Rue de Médicis - 75006") != null);
    }

    @Test
    public void aLocationFixOffersToSortAndTheTapSortsNearestFirst() throws Exception {
        AppTestSupport.simulateFix(mActivity, 48.8215, 2.3375);
        // The offer to sort is a view showing roast_title, and the wait ends once it appears
        // anywhere in the window.
        AppTestSupport.waitFor(() -> AppTestSupport.findText(mActivity.getWindow().getDecorView(),
                mActivity.getString(R.string.roast_title)) != null);
        // Nothing moves before the tap, and no row shows a distance.
        assertEquals("Jardin des Plantes", shownNames().get(0));
        assertNull(AppTestSupport.findText(mGrid, " km"));

        TextView title = AppTestSupport.findText(mActivity.getWindow().getDecorView(),
                mActivity.getString(R.string.roast_title));
        ((View) title.getParent().getParent()).performClick();
        AppTestSupport.waitFor(() -> "Parc Montsouris".equals(shownNames().get(0)));
        // After the tap the six parks run from nearest to farthest from 48.8215, 2.3375, so index
        // 5 is the farthest.
        assertEquals("Parc des Buttes-Chaumont", shownNames().get(5));
        assertNull(AppTestSupport.findText(mActivity.getWindow().getDecorView(),
                mActivity.getString(R.string.roast_title)));
        // The nearest park is a few hundred metres away, the next ones kilometres.
        AppTestSupport.waitFor(() -> AppTestSupport.findText(mGrid, " m") != null
                && AppTestSupport.findText(mGrid, " km") != null);
        // Two or three digits then " m" puts the nearest park between 10 and 999 metres away. Rows
        // in km never match, since " m" does not occur in " km".
        assertTrue(AppTestSupport.findText(mGrid, " m").getText().toString().matches("\\d{2,3} m"));
    }

    @Test
    public void typingPartOfANameLeavesTheMatchesAndATapOpensThatPark() throws Exception {
        filter("parc m");
        // Lowercased, "parc m" occurs in "parc monceau" and "parc montsouris" but not in "parc des
        // buttes-chaumont". Position 1 is therefore Parc Montsouris.
        assertEquals(Arrays.asList("Parc Monceau", "Parc Montsouris"), shownNames());
        mGrid.performItemClick(mGrid.getChildAt(1), 1, 1);
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ParkInfoActivity.class.getName(), started.getComponent().getClassName());
        // The extra is 5 while the id passed to performItemClick is 1, so the activity forwards
        // the park's database id rather than that argument. Parc Monceau's id is 3, as the first
        // test checks.
        assertEquals(5, started.getIntExtra(ParkInfoActivity.EXTRA_PARK_ID, 0));
    }

    @Test
    public void aTextMatchingNothingEmptiesTheGridAndClearingItBringsEveryParkBack() throws Exception {
        filter("jardin");
        assertEquals(2, shownNames().size());
        // The database's own lookup by name finds the same parks.
        assertEquals(2, DataManager.getInstance(mActivity).getDataBaseHelper().getParkListByName("Jardin").size());
        filter("zzz");
        assertEquals(0, mGrid.getAdapter().getCount());
        filter("");
        assertEquals(6, shownNames().size());
    }
}
