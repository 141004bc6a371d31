/*
 * Tests the park screen started directly from an intent with a park id, as the list starts it.
 * Each test resets the DataManager, opens a park and waits until its name is shown, which signals
 * the park has loaded. The tests then read the header, the map's polygons and markers, the access
 * rows, the pager's pages, the share action and the full-screen map. Map helpers look up markers
 * on the SupportMapFragment's GoogleMap by icon resource or by title. Some tests change the
 * database first, or hold back or cut off background work, to see how the screen behaves without
 * data.
 */
package com.alveza.paris.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.alveza.paris.garden.data.DataManager;
import com.alveza.paris.garden.model.Park;
import com.alveza.paris.garden.ui.ParkDescriptionFragment;
import com.alveza.paris.garden.ui.indicator.TitlePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The park screen as the list starts it, against the stand-in services.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkInfoActivityTest {

    /**
     * Park ids as stored in the app's database.
     */
    private static final int LUXEMBOURG = 1;
    private static final int BUTTES_CHAUMONT = 2;
    private static final int MONCEAU = 3;
    private static final int JARDIN_DES_PLANTES = 4;
    private static final int MONTSOURIS = 5;

    private ParkInfoActivity mActivity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetDataManager();
    }

    /**
     * The name is filled in only once the park has been read, so after this wait the header, map
     * and access rows can be inspected.
     */
    private ParkInfoActivity open(int parkId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkInfoActivity.class);
        intent.putExtra(ParkInfoActivity.EXTRA_PARK_ID, parkId);
        mActivity = Robolectric.buildActivity(ParkInfoActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> text(R.id.park_name).length() > 0);
        return mActivity;
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /**
     * The map comes from the fragment with id R.id.map.
     */
    private GoogleMap map() {
        return ((SupportMapFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Counts markers whose icon has the given drawable id; a marker without an icon is never
     * counted.
     */
    private int markers(int iconId) {
        int count = 0;
        for (Marker m : map().getMarkers()) {
            if (m.getIcon() != null && m.getIcon().resourceId == iconId) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the first marker whose title matches exactly, or null when none does.
     */
    private Marker marker(String title) {
        for (Marker m : map().getMarkers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        return null;
    }

    private ViewPager pager() {
        return (ViewPager) mActivity.findViewById(R.id.park_info_viewpager);
    }

    private LinearLayout rows(int id) {
        return (LinearLayout) mActivity.findViewById(id);
    }

    /**
     * waitFor with a condition that is always true returns after a single 50 ms turn of the
     * looper, which lets the new page build and start its work.
     */
    private void showPage(int page) throws Exception {
        pager().setCurrentItem(page);
        AppTestSupport.waitFor(() -> true);
    }

    /**
     * The Jardin des Plantes gives two polygons and one metro, one Velib and one bus marker; the
     * camera starts near (48.8440, 2.3596), within 1e-4.
     */
    @Test
    public void headerMapAndPagerIndicator() throws Exception {
        open(JARDIN_DES_PLANTES);
        assertEquals("Jardin des Plantes", text(R.id.park_name));
        assertEquals("57 Rue Cuvier, 75005 Paris", text(R.id.park_address));
        // Two parts of the garden, two polygons; one marker per access, with its overlay icon.
        assertEquals(2, map().getPolygons().size());
        assertEquals(1, markers(R.drawable.ic_overlay_metro));
        assertEquals(1, markers(R.drawable.ic_overlay_velib));
        assertEquals(1, markers(R.drawable.ic_overlay_bus));
        assertEquals(48.8440, map().getCameraPosition().target.latitude, 1e-4);
        assertEquals(2.3596, map().getCameraPosition().target.longitude, 1e-4);

        // The indicator has one title view per page, four in all, with the events title on child
        // 3; selection follows the current page.
        TitlePageIndicator indicator = (TitlePageIndicator) mActivity.findViewById(R.id.park_info_indicator);
        assertEquals(4, indicator.getChildCount());
        assertEquals(mActivity.getString(R.string.park_pager_title_event),
                ((TextView) indicator.getChildAt(3)).getText().toString());
        assertTrue(indicator.getChildAt(0).isSelected());
        showPage(2);
        assertTrue(indicator.getChildAt(2).isSelected());
        assertFalse(indicator.getChildAt(0).isSelected());
    }

    /**
     * The Buttes-Chaumont show their hours and two metro rows; in a station row the line icons
     * come before the text, so a station on two lines starts with two ImageViews.
     */
    @Test
    public void infoPageShowsHoursAccessesVelibAndAutolib() throws Exception {
        open(BUTTES_CHAUMONT);
        assertTrue(text(R.id.park_info_hours).contains("7h00 - 22h00"));
        // One metro row per station; a station of two lines gets one icon per line.
        LinearLayout metro = rows(R.id.park_info_access_metro);
        assertEquals(2, metro.getChildCount());
        ViewGroup twoLines = (ViewGroup) AppTestSupport.findText(metro, "Place des Fêtes").getParent();
        assertTrue(twoLines.getChildAt(0) instanceof ImageView && twoLines.getChildAt(1) instanceof ImageView);
        assertTrue(AppTestSupport.findText(rows(R.id.park_info_access_bus), "Direction Gare Saint-Lazare") != null);
        // Velib and Autolib rows fill in asynchronously; exactly five Autolib stations appear,
        // both as rows and as map markers.
        AppTestSupport.waitFor(() -> AppTestSupport.findText(rows(R.id.park_info_access_velib),
                "3 vélos, 22 places libres") != null);
        // The five Autolib stations nearest the park, listed and on the map.
        AppTestSupport.waitFor(() -> rows(R.id.park_info_access_autolib).getChildCount() == 5
                && markers(R.drawable.ic_overlay_autolib) == 5);
        assertTrue(AppTestSupport.findText(rows(R.id.park_info_access_autolib),
                "Paris/Manin/51 - 51 rue Manin") != null);
        assertTrue(AppTestSupport.findText(rows(R.id.park_info_access_autolib), "2 voitures, 3 places libres") != null);

        // Once a location is known every access row shows its distance.
        AppTestSupport.simulateFix(mActivity, 48.8790, 2.3810);
        AppTestSupport.waitFor(() -> true);
        TextView velibDistance = (TextView) rows(R.id.park_info_access_velib).findViewById(R.id.access_distance);
        assertEquals(View.VISIBLE, velibDistance.getVisibility());
        assertEquals("0 m", velibDistance.getText().toString());
    }

    /**
     * Before the park opens, access 10 is renumbered to 100, and its park_access link is moved
     * too, so the parc Monceau still lists it.
     */
    @Test
    public void aVelibAccessOfId100KeepsItsOwnLoaderApartFromAutolibs() throws Exception {
        SQLiteDatabase db = DataManager.getInstance(RuntimeEnvironment.getApplication()).getDataBaseHelper()
                .getWritableDatabase();
        ContentValues id = new ContentValues();
        id.put("_id", 100);
        db.update("access", id, "_id = ?", new String[] { "10" });
        ContentValues accessId = new ContentValues();
        accessId.put("access_id", 100);
        db.update("park_access", accessId, "access_id = ?", new String[] { "10" });
        open(MONCEAU);
        // Both waits must succeed: a Velib access whose id is 100 loads its own station, and the
        // five Autolib rows load as well.
        AppTestSupport.waitFor(() -> AppTestSupport.findText(rows(R.id.park_info_access_velib),
                "12 vélos, 8 places libres") != null && rows(R.id.park_info_access_autolib).getChildCount() == 5);
    }

    /**
     * The Luxembourg lists seven services; 3 and 4 share one slot, leaving six icons, five in the
     * first row and one in the second. Tapping an icon toasts its name.
     */
    @Test
    public void onlyTheFirstOfServicesThreeAndFourShowsAndATapNamesIt() throws Exception {
        open(LUXEMBOURG);
        // Seven services, 3 and 4 sharing a slot: five in the first row, one in the second.
        assertEquals(5, rows(R.id.park_info_services).getChildCount());
        assertEquals(1, rows(R.id.park_info_services_2).getChildCount());
        rows(R.id.park_info_services).getChildAt(0).performClick();
        assertEquals("Aire de jeux", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The clickable row is the text view's grandparent. Tapping it opens its marker's info window
     * and centres the camera 0.001 degrees north of the marker, for example 48.8451 becomes
     * 48.8461 at the same longitude.
     */
    @Test
    public void tappingAnAccessOrAutolibRowCentresTheMapAboveItsMarker() throws Exception {
        open(LUXEMBOURG);
        ((View) AppTestSupport.findText(rows(R.id.park_info_access_metro), "Notre-Dame-des-Champs").getParent()
                .getParent()).performClick();
        AppTestSupport.waitFor(() -> true);
        Marker metro = marker("Notre-Dame-des-Champs");
        assertTrue(metro.isInfoWindowShown());
        assertEquals(48.8451 + 0.001, map().getCameraPosition().target.latitude, 1e-6);
        assertEquals(2.3286, map().getCameraPosition().target.longitude, 1e-6);

        // Autolib rows arrive later than access rows, so the test waits before tapping one; the
        // same 0.001 offset gives 48.8498 for this station.
        AppTestSupport.waitFor(() -> rows(R.id.park_info_access_autolib).getChildCount() > 0);
        ((View) AppTestSupport.findText(rows(R.id.park_info_access_autolib), "Paris/Guynemer/2").getParent()
                .getParent()).performClick();
        AppTestSupport.waitFor(() -> true);
        assertTrue(marker("Paris/Guynemer/2").isInfoWindowShown());
        assertEquals(48.8488 + 0.001, map().getCameraPosition().target.latitude, 1e-6);
    }

    /**
     * For the Luxembourg, the description page fetches a text that mentions its 23 hectares.
     */
    @Test
    public void descriptionPageShowsTheParisDescription() throws Exception {
        open(LUXEMBOURG);
        showPage(1);
        TextView description = (TextView) pager().findViewById(R.id.park_description);
        AppTestSupport.waitFor(() -> description.getText().toString().contains("23 hectares"));
    }

    /**
     * Montsouris is used only to reach the description page; the fragment is then given a Park
     * that has a name and nothing else.
     */
    @Test
    public void descriptionPageOfAParkWithoutDescriptionOrParisId() throws Exception {
        open(MONTSOURIS);
        showPage(1);
        ParkDescriptionFragment page = null;
        // If several description fragments exist, the last one in the manager's list is used.
        for (android.support.v4.app.Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ParkDescriptionFragment) {
                page = (ParkDescriptionFragment) f;
            }
        }
        Park park = new Park();
        park.setName("Square");
        page.setPark(park);
        // With neither a description nor a Paris id, the page shows the no-description message.
        page.invalidateData();
        assertEquals(mActivity.getString(R.string.park_info_no_description),
                ((TextView) pager().findViewById(R.id.park_description)).getText().toString());
        // Its own description, with no Paris id to fetch another, stays.
        park.setDescription("Un petit square.");
        // The view is invalidated before the data is reloaded, so the new description is drawn.
        page.invalidateView();
        page.invalidateData();
        assertEquals("Un petit square.", ((TextView) pager().findViewById(R.id.park_description)).getText().toString());
    }

    /**
     * The Luxembourg has three nearby events, listed nearest first, each with an event marker; the
     * fee line combines access type and price.
     */
    @Test
    public void eventsPageListsTheEventsNearTheParkWithTheirMarkers() throws Exception {
        open(LUXEMBOURG);
        showPage(3);
        ListView list = (ListView) pager().findViewById(android.R.id.list);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Nearest first: the concert, the photo exhibition, then the puppets.
        AppTestSupport.waitFor(() -> AppTestSupport.findText(list, "Concert du kiosque") != null);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Exposition photo des grilles", AppTestSupport.text(second, R.id.park_event_name));
        assertEquals("Rue de Médicis, 75006 Paris", AppTestSupport.text(second, R.id.park_event_address));
        assertEquals("Entrée libre, gratuit", AppTestSupport.text(second, R.id.park_event_access_type_fee));
        assertEquals("Sur réservation, payant",
                AppTestSupport.text(list.getAdapter().getView(2, null, list), R.id.park_event_access_type_fee));
        assertEquals(3, markers(R.drawable.ic_overlay_event));
        // Of seven dates, one past: the next five, one per line.
        String dates = AppTestSupport.text(second, R.id.park_event_date);
        assertEquals(5, dates.split("\n").length);
        assertTrue(dates.startsWith(
                new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()) + ", 08:00 - 21:00\n"));

        // Tapping a row opens the info window of its event's marker.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppTestSupport.waitFor(() -> true);
        assertTrue(marker("Concert du kiosque").isInfoWindowShown());
    }

    /**
     * Montsouris has no event nearby: the adapter is set but holds no rows.
     */
    @Test
    public void eventsPageOfAParkWithNoEventNearbyIsEmpty() throws Exception {
        open(MONTSOURIS);
        showPage(3);
        ListView list = (ListView) pager().findViewById(android.R.id.list);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void shareSendsTheParkNameAddressAndCity() throws Exception {
        // Before the park has loaded (its start held back here), the share action does nothing.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ParkInfoActivity loading = Robolectric.buildActivity(ParkInfoActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ParkInfoActivity.class).putExtra(ParkInfoActivity.EXTRA_PARK_ID,
                LUXEMBOURG)).setup().get();
        shadowOf(loading).clickMenuItem(R.id.action_share);
        assertNull(shadowOf(loading).getNextStartedActivity());
        // The real executor must be restored before open, or the wait for the park's name would
        // time out.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        open(LUXEMBOURG);
        shadowOf(mActivity).clickMenuItem(R.id.action_share);
        // The share intent is wrapped in a chooser; its title is "Le parc " plus the name, and its
        // text is the name, a newline, then address and city, trimmed.
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Le parc Jardin du Luxembourg", share.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Jardin du Luxembourg\nRue de Médicis, Paris",
                share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
    }

    /**
     * A first click gives the map container the full height and hides the data panel and the venue
     * picture; a second click restores the map_height_vertical height and shows both again.
     */
    @Test
    public void fullScreenMapHidesThePanelThenBringsItBack() throws Exception {
        open(LUXEMBOURG);
        View button = mActivity.findViewById(R.id.map_fullscreen);
        button.performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, mActivity.findViewById(R.id.map_container).getLayoutParams().height);
        assertEquals(View.GONE, mActivity.findViewById(R.id.park_info_data_container).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.venue_picture).getVisibility());
        button.performClick();
        assertEquals(mActivity.getResources().getDimensionPixelSize(R.dimen.map_height_vertical),
                mActivity.findViewById(R.id.map_container).getLayoutParams().height);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.park_info_data_container).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.venue_picture).getVisibility());
    }

    /**
     * Offline, the description page shows the socket-exception message with 1003. Metro rows read
     * from the local database still appear, while Autolib rows, which need the network, stay
     * empty.
     */
    @Test
    public void offlineTheDescriptionPageShowsTheErrorAndTheOthersStay() throws Exception {
        AppTestSupport.goOffline();
        open(LUXEMBOURG);
        showPage(1);
        TextView description = (TextView) pager().findViewById(R.id.park_description);
        String message = mActivity.getString(R.string.error_message_socket_exception, 1003);
        AppTestSupport.waitFor(() -> description.getText().toString().equals(message));
        assertNotNull(AppTestSupport.findText(rows(R.id.park_info_access_metro), "Notre-Dame-des-Champs"));
        assertEquals(0, rows(R.id.park_info_access_autolib).getChildCount());
    }
}
