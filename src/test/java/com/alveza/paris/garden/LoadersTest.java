/*
 * Calls each loader's loadInBackground directly on the test thread, bypassing the LoaderManager,
 * and checks the ResponseWrapper's code, data and message. Arguments go in through Bundles keyed
 * by constants on the loader classes. The Velib and venue loaders also store what they load in the
 * DataManager, so the tests compare identity with the cached object. The last test cuts
 * connectivity through AppTestSupport.goOffline and runs all five loaders.
 */
package com.alveza.paris.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.alveza.paris.garden.data.DataManager;
import com.alveza.paris.garden.loader.AutolibLoader;
import com.alveza.paris.garden.loader.EquipmentLoader;
import com.alveza.paris.garden.loader.EventLoader;
import com.alveza.paris.garden.loader.FoursquareVenueLoader;
import com.alveza.paris.garden.loader.VelibLoader;
import com.alveza.paris.garden.model.Autolib;
import com.alveza.paris.garden.model.Equipment;
import com.alveza.paris.garden.model.ListeAutolib;
import com.alveza.paris.garden.model.Velib;
import com.alveza.paris.garden.network.ResponseWrapper;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The loaders against the stand-in services: what they answer on good input, on a request the
 * service refuses, and offline.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // Resetting the singleton means the identity checks against DataManager's cache only see
        // objects loaded by this test.
        AppTestSupport.resetDataManager();
        mContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a Bundle holding a single string argument, such as a station or venue id.
     */
    private static Bundle bundle(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    /**
     * A point near the Jardin du Luxembourg, with a limit of 3 that caps how many stations are
     * returned.
     */
    private Bundle aroundLuxembourg() {
        Bundle b = new Bundle();
        b.putDouble(AutolibLoader.EXTRA_LATITUDE, 48.8462);
        b.putDouble(AutolibLoader.EXTRA_LONGITUDE, 2.3372);
        b.putInt(AutolibLoader.EXTRA_LIMIT, 3);
        return b;
    }

    /**
     * Stations come back ordered by distance from the given point, and each carries its state,
     * such as the number of cars.
     */
    @Test
    public void autolibLoaderAnswersTheStationsNearestThePlaceFirst() {
        ResponseWrapper answer = new AutolibLoader(mContext, aroundLuxembourg()).loadInBackground();
        assertEquals(200, answer.getCode());
        List<Autolib> stations = ((ListeAutolib) answer.getData()).getAutolibList();
        assertEquals(3, stations.size());
        assertEquals(Arrays.asList("Paris/Saint-Michel/77", "Paris/Guynemer/2", "Paris/Vavin/36"),
                Arrays.asList(stations.get(0).getName(), stations.get(1).getName(), stations.get(2).getName()));
        assertEquals(4, stations.get(0).getState().getCars());
    }

    /**
     * Station 8052 reports 12 bikes and 8 free stands, and getVelib returns the very object the
     * loader answered, so the loader caches it. An unknown id gives code 1002, with the not-found
     * message formatted with 404.
     */
    @Test
    public void velibLoaderKeepsTheStationAndRefusesAnUnknownOne() {
        ResponseWrapper answer = new VelibLoader(mContext,
                bundle(VelibLoader.EXTRA_VELIB_ID, "8052")).loadInBackground();
        assertEquals(200, answer.getCode());
        assertEquals(12, ((Velib) answer.getData()).getAvailableBikes());
        assertEquals(8, ((Velib) answer.getData()).getAvailableBikeStands());
        assertTrue(DataManager.getInstance(mContext).getVelib("8052") == answer.getData());

        ResponseWrapper unknown = new VelibLoader(mContext,
                bundle(VelibLoader.EXTRA_VELIB_ID, "99999")).loadInBackground();
        assertEquals(1002, unknown.getCode());
        assertEquals(mContext.getString(R.string.error_message_not_found, 404), unknown.getMessage());
    }

    /**
     * Park id 2455 finds a record whose description mentions the parc Monceau; id 1 finds none and
     * still answers 200, with an Equipment whose description is null.
     */
    @Test
    public void equipmentLoaderReadsTheDescriptionAndAnEmptyAnswerForAnUnknownId() {
        Bundle b = new Bundle();
        b.putInt(EquipmentLoader.EXTRA_PARK_ID, 2455);
        // The description comes after the record's calendars, whose entries are objects.
        ResponseWrapper answer = new EquipmentLoader(mContext, b).loadInBackground();
        assertEquals(200, answer.getCode());
        assertTrue(((Equipment) answer.getData()).getDescription().contains("parc Monceau"));

        // putInt overwrites the same key, so one Bundle serves all three requests.
        b.putInt(EquipmentLoader.EXTRA_PARK_ID, 1);
        ResponseWrapper unknown = new EquipmentLoader(mContext, b).loadInBackground();
        assertEquals(200, unknown.getCode());
        assertNull(((Equipment) unknown.getData()).getDescription());

        // A record the parser can't read (a null description) is an error, not a partial record.
        b.putInt(EquipmentLoader.EXTRA_PARK_ID, 2500);
        assertEquals(1006, new EquipmentLoader(mContext, b).loadInBackground().getCode());
    }

    /**
     * A known venue is answered and cached as the same instance; an unknown id answers 1006 and
     * leaves nothing cached under that id.
     */
    @Test
    public void venueLoaderKeepsTheVenueAndAnswersAnErrorForAnUnknownOne() {
        ResponseWrapper answer = new FoursquareVenueLoader(mContext,
                bundle(FoursquareVenueLoader.EXTRA_ID, "a1098408f4f59fa5758db529")).loadInBackground();
        assertEquals(200, answer.getCode());
        assertTrue(DataManager.getInstance(mContext).getVenueById("a1098408f4f59fa5758db529") == answer.getData());

        ResponseWrapper unknown = new FoursquareVenueLoader(mContext,
                bundle(FoursquareVenueLoader.EXTRA_ID, "000000000000000000000000")).loadInBackground();
        assertEquals(1006, unknown.getCode());
        assertNull(DataManager.getInstance(mContext).getVenueById("000000000000000000000000"));
    }

    /**
     * Offline, each loader answers 1003 with the socket-exception message formatted with 1003; the
     * loader's class name is the assertion message, so a failure names the loader.
     */
    @Test
    public void everyLoaderAnswers1003Offline() {
        AppTestSupport.goOffline();
        // EventLoader needs the park's latitude and longitude; EquipmentLoader needs a park id.
        Bundle event = new Bundle();
        event.putDouble(EventLoader.EXTRA_PARK_LATITUDE, 48.8462);
        event.putDouble(EventLoader.EXTRA_PARK_LONGITUDE, 2.3372);
        Bundle equipment = new Bundle();
        equipment.putInt(EquipmentLoader.EXTRA_PARK_ID, 2455);
        List<AsyncTaskLoader<ResponseWrapper>> loaders = Arrays.<AsyncTaskLoader<ResponseWrapper>>asList(
                new AutolibLoader(mContext, aroundLuxembourg()),
                new VelibLoader(mContext, bundle(VelibLoader.EXTRA_VELIB_ID, "8052")),
                new EquipmentLoader(mContext, equipment),
                new EventLoader(mContext, event),
                new FoursquareVenueLoader(mContext, bundle(FoursquareVenueLoader.EXTRA_ID, "a1098408f4f59fa5758db529")));
        for (AsyncTaskLoader<ResponseWrapper> loader : loaders) {
            ResponseWrapper answer = loader.loadInBackground();
            assertEquals(loader.getClass().getSimpleName(), 1003, answer.getCode());
            assertEquals(mContext.getString(R.string.error_message_socket_exception, 1003), answer.getMessage());
        }
    }
}
