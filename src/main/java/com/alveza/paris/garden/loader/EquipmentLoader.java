/*
 * Fetches the equipment data of one park and reads it with Jackson's streaming parser instead of
 * data binding. When online, it requests the JSON for the park id and walks the top-level object
 * to its data array. It then copies the known fields of each array element into a single
 * Equipment. Shape problems raise DataFormatException, and every failure becomes a ResponseWrapper
 * with a NetworkException code and a localized message; a full read yields code 200 with the
 * Equipment.
 */
package com.alveza.paris.garden.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.alveza.paris.garden.R;
import com.alveza.paris.garden.data.DataManager;
import com.alveza.paris.garden.model.Equipment;
import com.alveza.paris.garden.model.Horaire;
import com.alveza.paris.garden.network.HttpService;
import com.alveza.paris.garden.network.ResponseWrapper;
import com.alveza.paris.garden.network.exceptions.NetworkException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.DataFormatException;

/**
 * Loader whose result is either (200, Equipment) or an error code and message; it keeps no result
 * between loads.
 */
public class EquipmentLoader extends AsyncTaskLoader<ResponseWrapper> {

    public static final String EXTRA_PARK_ID = "com.alveza.paris.garden.loader.EquipmentLoader.EXTRA_PARK_ID";

    private DataManager mDataManager;
    /**
     * Park to query; it stays 0 when the bundle is null or lacks EXTRA_PARK_ID, and the request is
     * then made for 0.
     */
    private int mParkId;

    public EquipmentLoader(Context context, Bundle bundle) {
        super(context);
        mDataManager = DataManager.getInstance(context);
        
        if (bundle != null) {
            mParkId = bundle.getInt(EXTRA_PARK_ID);
        }
    }

    @Override
    public ResponseWrapper loadInBackground() {
        ResponseWrapper responseWrapper = null;
        Equipment equipment = null;
        
        // Offline, no request is made and NO_CONNECTION_AVAILABLE is returned.
        if (mDataManager.getConnectivityManager().isConnected()) {
            try {
                // HttpService performs the request here; its exceptions reach the handlers below.
                String jsonString = HttpService.getEquipmentInfo(mParkId);
                
                // Created before parsing; a parse error after this line returns the error, not the
                // partly filled Equipment.
                equipment = new Equipment();
                // A plain factory yields a token-by-token parser; nothing is mapped automatically,
                // so each field below is read by hand.
                JsonFactory jsonFactory = new JsonFactory(); // or, for data binding, org.codehaus.jackson.mapper.MappingJsonFactory 
                
                // Expected shape: {"data": [ {fields...}, ... ]}; other top-level fields are
                // skipped with their values.
                JsonParser jp = jsonFactory.createJsonParser(jsonString); // or URL, Stream, Reader, String, byte[]
                // start reading the {, => start the Object
                if (jp.nextToken() != JsonToken.START_OBJECT) {
                    // DataFormatException comes from java.util.zip and is not an IOException, so
                    // every shape error ends in the last handler as PARSING_ERROR. Jackson's own
                    // syntax errors are IOExceptions and get IO_GENERIC_EXCEPTION instead.
                    throw new DataFormatException("expecting START_OBJECT");
                }
                
                // read until reading the }, => end the Object
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    // At this level each nextToken lands on a FIELD_NAME, so getCurrentName gives
                    // the key; in {"nhits":3,"data":[...]}, nhits goes to the else branch.
                    String fieldname = jp.getCurrentName();
                    if ("data".equals(fieldname)) {
                        // start reading the [, => start the Array
                        if (jp.nextToken() != JsonToken.START_ARRAY) {
                            // getTokenLocation puts the parser's position into the message.
                            throw new DataFormatException("expecting START_ARRAY got "
                                    + jp.getTokenLocation());
                        }
                        // read until reading the ], => end the Array
                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                            // you are on the first { of the objects array, so jump to this exact position
                            System.out.println("jp.getCurrentToken(): " + jp.getCurrentToken());
                            // Each array element must be an object; a bare number or string inside
                            // data stops the parse.
                            if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
                                throw new DataFormatException("expecting START_OBJECT got " + jp.getCurrentToken());
                            }
                            // Unknown fields are skipped as a whole, nested objects and arrays
                            // included.
                            while (jp.nextToken() != JsonToken.END_OBJECT) {
                                // All elements write into the same Equipment. With two elements,
                                // the second's name replaces the first's, and fields the second
                                // lacks keep the first's values.
                                String fieldName = jp.getCurrentName();
                                if ("status".equals(fieldName)) {
                                    // get the 'status' field value
                                    if (jp.nextToken() != JsonToken.VALUE_STRING) {
                                        throw new DataFormatException("expecting VALUE_STRING");
                                    }
                                    // Each known field checks the type of its value token before
                                    // reading it; a JSON null fails that check as well.
                                    equipment.setStatus(jp.getText());
                                } else if ("idequipements".equals(fieldName)) {
                                    // The id and zipCode must be JSON integers: 75001 is read,
                                    // while "75001" as a string or 75001.0 throws.
                                    if (jp.nextToken() != JsonToken.VALUE_NUMBER_INT) {
                                        throw new DataFormatException("expecting VALUE_NUMBER_INT");
                                    }
                                    equipment.setIdequipements(jp.getIntValue());
                                } else if ("name".equals(fieldName)) {
                                    if (jp.nextToken() != JsonToken.VALUE_STRING) {
                                        throw new DataFormatException("expecting VALUE_STRING");
                                    }
                                    equipment.setName(jp.getText());
                                } else if ("description".equals(fieldName)) {
                                    if (jp.nextToken() != JsonToken.VALUE_STRING) {
                                        throw new DataFormatException("expecting VALUE_STRING");
                                    }
                                    equipment.setDescription(jp.getText());
                                } else if ("address".equals(fieldName)) {
                                    if (jp.nextToken() != JsonToken.VALUE_STRING) {
                                        throw new DataFormatException("expecting VALUE_STRING");
                                    }
                                    equipment.setAddress(jp.getText());
                                } else if ("zipCode".equals(fieldName)) {
                                    if (jp.nextToken() != JsonToken.VALUE_NUMBER_INT) {
                                        throw new DataFormatException("expecting VALUE_NUMBER_INT");
                                    }
                                    equipment.setZipCode(jp.getIntValue());
                                } else if ("addressInfo".equals(fieldName)) {
                                    if (jp.nextToken() != JsonToken.VALUE_STRING) {
                                        throw new DataFormatException("expecting VALUE_STRING");
                                    }
                                    equipment.setAddressInfo(jp.getText());
                                } else if ("phone".equals(fieldName)) {
                                    if (jp.nextToken() != JsonToken.VALUE_STRING) {
                                        throw new DataFormatException("expecting VALUE_STRING");
                                    }
                                    equipment.setPhone(jp.getText());
                                } else if ("email".equals(fieldName)) {
                                    if (jp.nextToken() != JsonToken.VALUE_STRING) {
                                        throw new DataFormatException("expecting VALUE_STRING");
                                    }
                                    equipment.setEmail(jp.getText());
                                } else if ("websiteUrl".equals(fieldName)) {
                                    if (jp.nextToken() != JsonToken.VALUE_STRING) {
                                        throw new DataFormatException("expecting VALUE_STRING");
                                    }
                                    equipment.setWebsiteUrl(jp.getText());
                                } else if ("lat".equals(fieldName)) {
                                    // Coordinates accept any numeric token, so both 48 and 48.85
                                    // are read as doubles.
                                    if (!jp.nextToken().isNumeric()) {
                                        throw new DataFormatException("expecting VALUE_STRING");
                                    }
                                    equipment.setLat(jp.getDoubleValue());
                                } else if ("lon".equals(fieldName)) {
                                    if (!jp.nextToken().isNumeric()) {
                                        throw new DataFormatException("expecting VALUE_STRING");
                                    }
                                    equipment.setLon(jp.getDoubleValue());
                                } else if ("calendars".equals(fieldName)) {
                                    // start reading the {, => start the Object
                                    if (jp.nextToken() != JsonToken.START_OBJECT) {
                                        throw new DataFormatException("expecting START_OBJECT");
                                    }
                                    // The calendars value is only checked to be an object; the map
                                    // handed to the equipment stays empty.
                                    HashMap<String, ArrayList<Horaire>> calendars = new HashMap<String, ArrayList<Horaire>>();
                                    // skip the calendar entries, nested ones included, until the end of the Object
                                    jp.skipChildren();
                                    // After skipChildren the parser sits on the object's closing
                                    // brace, so the field loop resumes with the next field name.
                                    equipment.setCalendars(calendars);
                                } else {
                                    // nextToken steps onto the value, and for a scalar
                                    // skipChildren does nothing, so either way the parser ends on
                                    // the value's last token and the loop's next call yields the
                                    // next field name.
                                    jp.nextToken();
                                    jp.skipChildren();
                                }
                            }
                        }
                    } else {
                        jp.nextToken();
                        jp.skipChildren();
                    }
                }
                // Reached only after the top-level closing brace; an exception above skips it.
                jp.close(); // important to close both parser and underlying InputStream (if needed)

            } catch (SocketException se) {
                se.printStackTrace();
                // Socket handlers precede the IOException one, as both types extend IOException
                // and would otherwise be unreachable.
                responseWrapper = new ResponseWrapper(NetworkException.SOCKET_EXCEPTION,
                        getContext().getString(R.string.error_message_socket_exception, NetworkException.SOCKET_EXCEPTION));
            } catch (SocketTimeoutException ste) {
                ste.printStackTrace();
                responseWrapper = new ResponseWrapper(NetworkException.SOCKET_TIMEOUT,
                        getContext().getString(R.string.error_message_timeout, NetworkException.SOCKET_TIMEOUT));
            } catch (IOException ioe) {
                ioe.printStackTrace();
                // Also receives Jackson parse errors, which extend IOException.
                responseWrapper = new ResponseWrapper(NetworkException.IO_GENERIC_EXCEPTION,
                        getContext().getString(R.string.error_message_socket_exception, NetworkException.IO_GENERIC_EXCEPTION));
            } catch (Exception e) {
                e.printStackTrace();
                // Shape errors and unchecked exceptions end here.
                responseWrapper = new ResponseWrapper(NetworkException.PARSING_ERROR,
                        getContext().getString(R.string.error_message_default_message, NetworkException.PARSING_ERROR));
            }
        }else{
            responseWrapper = new ResponseWrapper(NetworkException.NO_CONNECTION_AVAILABLE,
                    getContext().getString(R.string.error_message_socket_exception, NetworkException.NO_CONNECTION_AVAILABLE));
        }

        // Any error set above wins over the partly filled equipment.
        return responseWrapper == null ? new ResponseWrapper(200, equipment) : responseWrapper;
    }

    @Override
    protected void onStartLoading() {
        // Calling forceLoad on every start makes a fresh request each time.
        forceLoad();
    }
}
