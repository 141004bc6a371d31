package com.alveza.paris.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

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
        AppTestSupport.waitFor(() -> mGrid.getAdapter() != null && mGrid.getAdapter().getCount() > 0);
    }

    @Test
    public void launcherListsTheDatabaseParksByName() {
        ListAdapter adapter = mGrid.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Park) adapter.getItem(i)).getName());
        }
        assertEquals(Arrays.asList("Jardin des Plantes", "Jardin du Luxembourg", "Parc Monceau",
                "Parc Montsouris", "Parc des Buttes-Chaumont", "Square du Temple"), names);
        // The parks reach the shared DataManager, where the park screens read them back by id.
        assertEquals("Parc Monceau", DataManager.getInstance(mActivity).getParkById(3).getName());
        assertTrue(AppTestSupport.findText(mGrid, "Rue de Médicis - 75006") != null);
    }
}
