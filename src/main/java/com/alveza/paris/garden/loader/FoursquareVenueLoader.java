/*
 * Background loader that fetches one Foursquare venue by the id in its bundle and caches it in the
 * DataManager. Its answer is a ResponseWrapper. On success it holds code 200 and the venue;
 * otherwise it holds a NetworkException code with a message formatted from that code.
 */
package com.alveza.paris.garden.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.alveza.paris.garden.R;
import com.alveza.paris.garden.data.DataManager;
import com.alveza.paris.garden.network.ResponseWrapper;
import com.alveza.paris.garden.network.exceptions.NetworkException;

import fi.foyt.foursquare.api.entities.CompleteVenue;

/**
 * Loads a Foursquare venue and keeps it in the DataManager.
 */
public class FoursquareVenueLoader extends AsyncTaskLoader<ResponseWrapper> {

    public static final String EXTRA_ID = "com.alveza.paris.garden.loader.FoursquareVenueLoader.EXTRA_ID";

    private DataManager mDataManager;
    private String mVenueId;

    public FoursquareVenueLoader(Context context, Bundle bundle) {
        super(context);
        mDataManager = DataManager.getInstance(context);
        if (bundle != null) {
            // With a null bundle, mVenueId stays null and is passed to the helper as it is.
            mVenueId = bundle.getString(EXTRA_ID);
        }
    }

    @Override
    public ResponseWrapper loadInBackground() {
        // While offline, no request is made and the loader answers with the no-connection code
        // right away.
        if (!mDataManager.getConnectivityManager().isConnected()) {
            return new ResponseWrapper(NetworkException.NO_CONNECTION_AVAILABLE,
                    getContext().getString(R.string.error_message_socket_exception, NetworkException.NO_CONNECTION_AVAILABLE));
        }
        // The helper answers null when the request fails or the venue is unknown.
        CompleteVenue venue = mDataManager.getFoursquareHelper().getParkVenue(mVenueId);
        if (venue == null) {
            return new ResponseWrapper(NetworkException.PARSING_ERROR,
                    getContext().getString(R.string.error_message_default_message, NetworkException.PARSING_ERROR));
        }
        // The venue is cached under its id before the result is delivered.
        mDataManager.setVenue(mVenueId, venue);
        return new ResponseWrapper(200, venue);
    }

    @Override
    protected void onStartLoading() {
        // Each start runs a new request, because the class keeps no earlier result to deliver
        // again.
        forceLoad();
    }
}
