/*
 * Loader that fetches one Velib station's state over HTTP, parses the JSON into a Velib and caches
 * it in the DataManager under the station id. On success it returns code 200 with the Velib.
 * Otherwise it returns a ResponseWrapper whose code and message tell which failure happened: no
 * connection, socket error, timeout, other I/O error, a NetworkException from the service, or any
 * other exception.
 */
package com.alveza.paris.garden.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.google.api.client.json.JsonObjectParser;
import com.alveza.paris.garden.R;
import com.alveza.paris.garden.data.DataManager;
import com.alveza.paris.garden.model.Velib;
import com.alveza.paris.garden.network.HttpService;
import com.alveza.paris.garden.network.ResponseWrapper;
import com.alveza.paris.garden.network.exceptions.NetworkException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

/**
 * Loads the available bikes and stands of one Velib station and keeps them in the DataManager.
 */
public class VelibLoader extends AsyncTaskLoader<ResponseWrapper> {

    public static final String EXTRA_VELIB_ID = "com.alveza.paris.garden.loader.VelibLoader.EXTRA_VELIB_ID";

    private DataManager mDataManager;
    private String mVelibId;

    public VelibLoader(Context context, Bundle bundle) {
        super(context);
        mDataManager = DataManager.getInstance(context);
        // The bundle is required here: a null bundle throws a NullPointerException when the loader
        // is built.
        mVelibId = bundle.getString(EXTRA_VELIB_ID);
    }

    @Override
    public ResponseWrapper loadInBackground() {
        // velib is set once parsing succeeds, and responseWrapper is set only in a failure branch.
        // The final return prefers velib.
        ResponseWrapper responseWrapper = null;
        Velib velib = null;
        if (mDataManager.getConnectivityManager().isConnected()) {
            // The catches run from specific to general. SocketException and SocketTimeoutException
            // are both IOExceptions, so they must come before the IOException catch or they would
            // never be reached. The last catch takes the rest, such as a null answer or a parsing
            // error that is not an I/O error.
            try {
                String jsonString = HttpService.getVelibInfo(mVelibId);
                // The text is turned back into UTF-8 bytes because the parser reads a stream. It
                // maps the JSON keys onto Velib's @Key fields.
                velib = new JsonObjectParser(HttpService.JSON_FACTORY).parseAndClose(
                        new ByteArrayInputStream(jsonString.getBytes("utf-8")), Charset.forName("utf-8"),
                        Velib.class);
                // The station is cached only after parsing succeeds, under the same id used for
                // the request.
                mDataManager.putVelib(mVelibId, velib);
            } catch (SocketException se) {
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
                // This case keeps the SOCKET_EXCEPTION code but builds the message from the
                // exception's own resource and error code.
                responseWrapper = new ResponseWrapper(NetworkException.SOCKET_EXCEPTION, getContext()
                        .getString(ne.getMessageResId(), ne.getErrorCode()));
            } catch (Exception e) {
                e.printStackTrace();
                responseWrapper = new ResponseWrapper(NetworkException.PARSING_ERROR,
                        getContext().getString(R.string.error_message_default_message, NetworkException.PARSING_ERROR));
            }
        } else {
            // While offline, no request is made.
            responseWrapper = new ResponseWrapper(NetworkException.NO_CONNECTION_AVAILABLE,
                    getContext().getString(R.string.error_message_socket_exception, NetworkException.NO_CONNECTION_AVAILABLE));
        }
        // A parsed Velib is returned with code 200 even if caching it threw after parsing.
        return velib != null ? new ResponseWrapper(200, velib) : responseWrapper;
    }

    @Override
    protected void onStartLoading() {
        // Each start fetches the station's state again.
        forceLoad();
    }
}
