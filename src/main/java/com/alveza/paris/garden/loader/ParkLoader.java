/*
 * Loader that reads parks from the database helper on a background thread. When the bundle has
 * EXTRA_PARK_ID it reads one park's record by id; otherwise it reads the full list.
 */
package com.alveza.paris.garden.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.alveza.paris.garden.data.DataManager;
import com.alveza.paris.garden.model.Park;

import java.util.List;

/**
 * Loads one park's full record when the bundle holds a park id, else the list of parks.
 */
public class ParkLoader extends AsyncTaskLoader<List<Park>> {

    public static final String EXTRA_PARK_ID = "com.alveza.paris.garden.loader.ParkLoader.EXTRA_PARK_ID";

    private DataManager mDataManager;
    private Bundle mBundle;

    public ParkLoader(Context context, Bundle bundle) {
        super(context);
        mDataManager = DataManager.getInstance(context);
        mBundle = bundle;
    }

    @Override
    public List<Park> loadInBackground() {
        // containsKey is checked instead of the int value, because getInt gives 0 for a missing
        // key.
        if (mBundle != null && mBundle.containsKey(EXTRA_PARK_ID)) {
            return mDataManager.getDataBaseHelper().getParkInfo(mBundle.getInt(EXTRA_PARK_ID));
        }
        return mDataManager.getDataBaseHelper().getParkList();
    }

    @Override
    protected void onStartLoading() {
        // Each start reads the database again.
        forceLoad();
    }
}
