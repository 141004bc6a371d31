/*
 * Launcher activity that starts the park loader once its layout and grid fragment are in place.
 * When the load ends it stores the list in the shared DataManager and passes it, with whatever fix
 * SensorActivity already holds, to the grid. Later fixes go straight to the grid through
 * updateLocation, and bearing changes are ignored.
 */
package com.alveza.paris.garden;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.alveza.paris.garden.loader.ParkLoader;
import com.alveza.paris.garden.model.Park;
import com.alveza.paris.garden.ui.ParkListFragment;

import java.util.List;

/**
 * The launcher: loads the parks into the shared DataManager and the grid, and hands each location
 * fix to the grid.
 */
public class ParkListActivity extends SensorActivity implements LoaderManager.LoaderCallbacks<List<Park>> {

	private ParkListFragment mListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_list);
		mListFragment = (ParkListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_park_list);
		// The fragment is looked up before the loader starts because onLoadFinished writes through
		// mListFragment. The null bundle makes ParkLoader read the whole list, not one park.
		getSupportLoaderManager().initLoader(LOADER_ID_PARKS, null, this);
	}

	@Override
	public Loader<List<Park>> onCreateLoader(int id, Bundle args) {
		return new ParkLoader(this, args);
	}

	@Override
	public void onLoadFinished(Loader<List<Park>> loader, List<Park> data) {
		mDataManager.setParkList(data);
		// mCurrentLocation is still null if no location fix has arrived before the load ends.
		mListFragment.setParkList(data, mCurrentLocation);
	}

	@Override
	public void onLoaderReset(Loader<List<Park>> loader) {
	}

	@Override
	public void onLocationChanged(Location location) {
		mListFragment.updateLocation(location);
	}

	@Override
	public void onBearingChanged(float previousBearing, float bearing) {
	}
}
