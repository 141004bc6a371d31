/*
 * Loads Autolib stations near a position in the background. When the device is online, it fetches
 * the JSON for the latitude, longitude and limit, wraps it in an object, and parses it into a
 * ListeAutolib that is returned with code 200. Offline, or on any exception, it returns a
 * ResponseWrapper holding a NetworkException code and a localized message.
 */
package com.alveza.paris.garden.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.google.api.client.json.JsonObjectParser;
import com.alveza.paris.garden.R;
import com.alveza.paris.garden.data.DataManager;
import com.alveza.paris.garden.model.ListeAutolib;
import com.alveza.paris.garden.network.HttpService;
import com.alveza.paris.garden.network.ResponseWrapper;
import com.alveza.paris.garden.network.exceptions.NetworkException;
import com.alveza.paris.garden.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

/**
 * Loads the Autolib stations around a given location.
 */
public class AutolibLoader extends AsyncTaskLoader<ResponseWrapper> {
    
    /**
     * Bundle keys for the query; a missing key reads as 0.0 or 0.
     */
    public static final String EXTRA_LATITUDE = "com.alveza.paris.garden.loader.AutolibLoader.EXTRA_LATITUDE";
    public static final String EXTRA_LONGITUDE = "com.alveza.paris.garden.loader.AutolibLoader.EXTRA_LONGITUDE";
    public static final String EXTRA_LIMIT = "com.alveza.paris.garden.loader.AutolibLoader.EXTRA_LIMIT";

    private DataManager mDataManager;
    private double mLatitude;
    private double mLongitude;
    private int mLimit;

    /**
     * The bundle is read without a null check, so callers must pass one.
     */
    public AutolibLoader(Context context, Bundle bundle) {
        super(context);
        mDataManager = DataManager.getInstance(context);
        mLatitude = bundle.getDouble(EXTRA_LATITUDE);
        mLongitude = bundle.getDouble(EXTRA_LONGITUDE);
        mLimit = bundle.getInt(EXTRA_LIMIT);
    }

    @Override
    public ResponseWrapper loadInBackground() {
        ResponseWrapper responseWrapper = null;
        ListeAutolib autolibInfo = null;
        if (mDataManager.getConnectivityManager().isConnected()) {
            try {
                String jsonString = HttpService.getAutolibInfo(mLatitude, mLongitude, mLimit);
                // The body becomes the value of an autolibs field so the parser gets an object; a
                // body [s1,s2] turns into { "autolibs" : [s1,s2]}.
                jsonString ="{ \"autolibs\" : " + jsonString + "}";
                Logger.logResponse(jsonString);
                autolibInfo = new JsonObjectParser(HttpService.JSON_FACTORY).parseAndClose(
                        new ByteArrayInputStream(jsonString.getBytes()), Charset.forName("utf-8"),
                        ListeAutolib.class);
            } catch (SocketException se) {
                // SocketException and SocketTimeoutException both extend IOException, so their
                // handlers must stay above the IOException one to be reachable.
                se.printStackTrace();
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
            } catch (NetworkException ne) {
                ne.printStackTrace();
                // NetworkException is not an IOException, or the compiler would reject this
                // handler after the IOException one. The message comes from the exception's own
                // resource and code, while the wrapper code stays SOCKET_EXCEPTION.
                responseWrapper = new ResponseWrapper(NetworkException.SOCKET_EXCEPTION, getContext()
                        .getString(ne.getMessageResId(), ne.getErrorCode()));
            } catch (Exception e) {
                e.printStackTrace();
                // Any other exception, an unchecked one included, becomes PARSING_ERROR.
                responseWrapper = new ResponseWrapper(NetworkException.PARSING_ERROR,
                        getContext().getString(R.string.error_message_default_message, NetworkException.PARSING_ERROR));
            }
        } else {
            responseWrapper = new ResponseWrapper(NetworkException.NO_CONNECTION_AVAILABLE,
                    getContext().getString(R.string.error_message_socket_exception, NetworkException.NO_CONNECTION_AVAILABLE));
        }
        // autolibInfo is set only by a completed parse, so a non-null value means success;
        // otherwise the error built above is returned.
        return autolibInfo != null ? new ResponseWrapper(200, autolibInfo) : responseWrapper;
    }

    @Override
    protected void onStartLoading() {
        // Every start triggers a fresh request; no earlier result is kept.
        forceLoad();
    }
}
