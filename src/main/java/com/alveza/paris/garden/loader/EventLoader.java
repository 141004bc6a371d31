/*
 * Loads the events near a park position. When online, it fetches the event JSON for the park's
 * latitude and longitude, parses it into a ListeParisEvent, and calls compute5NextDates on each
 * event before returning the list with code 200. Offline, or on failure, it returns a
 * NetworkException code with a localized message.
 */
package com.alveza.paris.garden.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.google.api.client.json.JsonObjectParser;
import com.alveza.paris.garden.R;
import com.alveza.paris.garden.data.DataManager;
import com.alveza.paris.garden.model.ListeParisEvent;
import com.alveza.paris.garden.model.ParisEvent;
import com.alveza.paris.garden.network.HttpService;
import com.alveza.paris.garden.network.ResponseWrapper;
import com.alveza.paris.garden.network.exceptions.NetworkException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

public class EventLoader extends AsyncTaskLoader<ResponseWrapper> {

    /**
     * Park coordinates; a null bundle or a missing key leaves them at 0.0.
     */
    public static final String EXTRA_PARK_LATITUDE = "com.alveza.paris.garden.loader.EventLoader.EXTRA_PARK_LATITUDE";
    public static final String EXTRA_PARK_LONGITUDE = "com.alveza.paris.garden.loader.EventLoader.EXTRA_PARK_LONGITUDE";
    
    private DataManager mDataManager;
    private double mParkLatitude;
    private double mParkLongitude;

    public EventLoader(Context context, Bundle bundle) {
        super(context);
        mDataManager = DataManager.getInstance(context);
        
        if (bundle != null) {
            mParkLatitude = bundle.getDouble(EXTRA_PARK_LATITUDE);
            mParkLongitude = bundle.getDouble(EXTRA_PARK_LONGITUDE);
        }
    }

    @Override
    public ResponseWrapper loadInBackground() {
        ResponseWrapper responseWrapper = null;
        ListeParisEvent parisEvents = null;

        if (mDataManager.getConnectivityManager().isConnected()) {
            try {
                String jsonString = HttpService.getEvent(mParkLatitude, mParkLongitude);
                parisEvents = new JsonObjectParser(HttpService.JSON_FACTORY).parseAndClose(
                        new ByteArrayInputStream(jsonString.getBytes()), Charset.forName("utf-8"),
                        ListeParisEvent.class);
                // Runs on the loader thread, so the date work stays off the main thread; a null
                // data list throws here and is caught below.
                for (ParisEvent parisEvent : parisEvents.getData()) {
                    parisEvent.compute5NextDates();
                }
            } catch (SocketException se) {
                se.printStackTrace();
                // The socket handlers sit above the IOException one, since both exception types
                // extend it.
                responseWrapper = new ResponseWrapper(NetworkException.SOCKET_EXCEPTION,
                        getContext().getString(R.string.error_message_socket_exception, NetworkException.SOCKET_EXCEPTION));
            } catch (SocketTimeoutException ste) {
                ste.printStackTrace();
                responseWrapper = new ResponseWrapper(NetworkException.SOCKET_TIMEOUT,
                        getContext().getString(R.string.error_message_timeout, NetworkException.SOCKET_TIMEOUT));
            } catch (IOException ioe) {
                ioe.printStackTrace();
                responseWrapper = new ResponseWrapper(NetworkException.IO_GENERIC_EXCEPTION,
                        getContext().getString(R.string.error_message_socket_exception, NetworkException.IO_GENERIC_EXCEPTION));
            } catch (Exception e) {
                e.printStackTrace();
                // Any other exception, an unchecked one from the date loop included, maps to
                // PARSING_ERROR.
                responseWrapper = new ResponseWrapper(NetworkException.PARSING_ERROR,
                        getContext().getString(R.string.error_message_default_message, NetworkException.PARSING_ERROR));
            }
        } else {
            responseWrapper = new ResponseWrapper(NetworkException.NO_CONNECTION_AVAILABLE,
                    getContext().getString(R.string.error_message_socket_exception, NetworkException.NO_CONNECTION_AVAILABLE));
        }

        // Success is judged by parisEvents alone: if parsing finished but the date loop threw, the
        // error wrapper built above is dropped and the events are returned with code 200.
        return parisEvents != null ? new ResponseWrapper(200, parisEvents) : responseWrapper;
    }

    @Override
    protected void onStartLoading() {
        // Starts a new fetch on every start, with no cached result.
        forceLoad();
    }
}
