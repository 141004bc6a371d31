/*
 * Wraps one FoursquareApi client, built from the app credentials and redirect URL, and hands it
 * out. The OAuth dialog uses it to get the login URL and to exchange the code, and venue lookups
 * then run on the same client with whatever token it holds.
 */
package com.alveza.paris.garden.foursquare;

import fi.foyt.foursquare.api.FoursquareApi;
import fi.foyt.foursquare.api.FoursquareApiException;
import fi.foyt.foursquare.api.Result;
import fi.foyt.foursquare.api.entities.CompleteVenue;

public class FoursquareHelper {
    
    private FoursquareApi mFourSquareApi;
    
    /**
     * The dialog treats any page request starting with URL_CALLBACK as the OAuth redirect, so this
     * value must match the redirect registered for these credentials.
     */
    private static final String CLIENT_ID     = "YOUR_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    public static final String URL_CALLBACK  = "http://callback.example/";
    
    public FoursquareHelper() {
        mFourSquareApi = new FoursquareApi(CLIENT_ID, CLIENT_SECRET, URL_CALLBACK);
    }
    
    public FoursquareApi getFoursquareApi() {
        return mFourSquareApi;
    }
    
    public String getAuthorizeUrl() {
        return mFourSquareApi.getAuthenticationUrl();
    }
    
    /**
     * Blocks on a venue request and returns null when the API throws, so callers must handle a
     * missing venue.
     */
    public CompleteVenue getParkVenue(String venueId) {
        CompleteVenue venue = null;
        try {
            Result<CompleteVenue> result = mFourSquareApi.venue(venueId);
            venue = result.getResult();
        } catch (FoursquareApiException e) {
            e.printStackTrace();
        }
        return venue;
    }
}
