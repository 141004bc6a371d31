/*
 * Fetches raw JSON text from web services and returns it unparsed: Paris open-data events and
 * equipment, nearby Autolib cars, Velib stations and Google Maps directions. Two styles coexist.
 * getEvent and getEquipmentInfo open a plain HttpURLConnection and read its stream themselves. The
 * other getters go through sendGetRequest, which uses a lazily built, shared Google HTTP client
 * request factory and turns any non-200 status into a NetworkException. URLs are built by filling
 * MessageFormat placeholders in constant templates, and each getter disconnects its connection in
 * a finally block.
 */
package com.alveza.paris.garden.network;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.alveza.paris.garden.network.exceptions.NetworkException;
import com.alveza.paris.garden.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.auth.AuthenticationException;

public class HttpService {

    /**
     * Shared Jackson factory, used both as the parser of factory-built requests and to render
     * logged response bodies.
     */
    public final static JsonFactory JSON_FACTORY = new JacksonFactory();
    /**
     * Placeholders: {0} latitude, {1} longitude, {2} creation cutoff in epoch seconds; radius,
     * offset and limit are fixed in the template.
     */
    private final static String URL_EVENT = "https://api.paris.fr:3000/data/1.1/QueFaire/get_geo_activities/?token=YOUR_PARIS_API_TOKEN&created={2}&lat={0}&lon={1}&radius=1000&offset=1&limit=5";
    private static final String URL_EQUIPEMENT = "https://api.paris.fr:3000/data/1.0/Equipements/get_equipement/?token=YOUR_PARIS_API_TOKEN&id={0}";
	private static final String URL_AUTOLIB = "http://open-api.madebymonsieur.com/autolib/closest?accept=application/json&lat={0}&lon={1}&limit={2}";
	private static final String URL_VELIB = "https://api.jcdecaux.com/vls/v1/stations/{0}?contract=Paris&apiKey=YOUR_JCDECAUX_API_KEY";

    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };
    
    /**
     * Built on the first call to getFactory and reused by every later sendGetRequest call.
     */
    private static HttpRequestFactory factory;
    
    private static HttpRequestFactory getFactory() {
        if (HttpService.factory == null) {
            final HttpTransport transport = new NetHttpTransport();
            Logger.d("getFactory : " + transport.getClass().getSimpleName());
            // Each request from this factory parses JSON with the shared factory. It does not
            // throw on error statuses, so sendGetRequest can inspect the code itself, and it does
            // not follow redirects, so a 3xx response also ends up as a NetworkException.
            HttpService.factory = transport.createRequestFactory(new HttpRequestInitializer() {
                @Override
                public void initialize(HttpRequest request) {
                    request.setParser(new JsonObjectParser(JSON_FACTORY));
                    request.setThrowExceptionOnExecuteError(false);
                    request.setFollowRedirects(false);
                }
            });
        }
        return HttpService.factory;
    }
    
    /**
     * Returns only a 200 response, still open, so the caller must read it and then disconnect it.
     * Any other status disconnects first and throws a NetworkException carrying the status message
     * and code; for example, a 404 becomes a NetworkException with code 404.
     */
    private static HttpResponse sendGetRequest(String url, HttpHeaders headers) throws IOException, AuthenticationException, NetworkException {
        HttpRequest request = HttpService.getFactory().buildGetRequest(new GenericUrl(url));
        if (headers != null) {
            request.setHeaders(headers);
        }
        Logger.logRequest(request);
        HttpResponse response = request.execute();
        if (response == null) {
            throw new NetworkException("response is null", NetworkException.SC_DATA_NULL);
        }
        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
             response.disconnect();
             throw new NetworkException(response.getStatusMessage(), response.getStatusCode());
        }
        return response;
    }
    
    /**
     * Asks for activities created within the last six months near the given point: the calendar is
     * moved back six months and its time in seconds becomes the created parameter.
     */
    public static String getEvent(double latitude, double longitude) throws IOException {
    	Calendar calendar = Calendar.getInstance();
    	calendar.add(Calendar.MONTH, -6);
        // Each value is turned into a string first, so MessageFormat inserts plain toString output
        // such as 48.8566. Otherwise it would apply a locale number format that can round to three
        // decimals or use a comma.
        URL url = new URL(MessageFormat.format(URL_EVENT, "" + latitude, "" + longitude, ""+(calendar.getTimeInMillis()/1000)));
        
        
        // Will contain the raw JSON response as a string.
        String JSONString ;
        
        HttpURLConnection http = null;
        try {
            if (url.getProtocol().toLowerCase(Locale.ENGLISH).equals("https")) {
                http = (HttpsURLConnection) url.openConnection();
            } else {
                http = (HttpURLConnection) url.openConnection();
            }
            // Format it and log it.
            Logger.d(http.getURL().getHost() + http.getURL().getPath());
            // HttpURLConnection.getInputStream throws an IOException on an error status, so no
            // explicit status check is made here.
            JSONString = HttpService.convertStreamToString(http.getInputStream());
            Logger.d(JSON_FACTORY.toPrettyString(JSONString));
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
        return JSONString;
    }
    
    /**
     * Same connection handling as getEvent, for the single equipment record selected by parkId.
     */
    public static String getEquipmentInfo(int parkId) throws IOException {
        // The id is concatenated to a string so it is not grouped; passed as an int, 12345 would
        // be formatted as 12,345.
        URL url = new URL(MessageFormat.format(URL_EQUIPEMENT, "" + parkId));
        
        // Will contain the raw JSON response as a string.
        String JSONString ;
        
        HttpURLConnection http = null;
        try {
            if (url.getProtocol().toLowerCase(Locale.ENGLISH).equals("https")) {
                http = (HttpsURLConnection) url.openConnection();
            } else {
                http = (HttpURLConnection) url.openConnection();
            }
            // Format it and log it.
            Logger.d(http.getURL().getHost() + http.getURL().getPath());
            JSONString = HttpService.convertStreamToString(http.getInputStream());
            Logger.d(JSON_FACTORY.toPrettyString(JSONString));
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
        return JSONString;
    }

    /**
     * Reads line by line and appends without separators, so line breaks are dropped: a body spread
     * over three lines comes back as one line. Decodes with the platform default charset and
     * closes the stream when done.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }
    
    /**
     * The coordinates are converted to strings first, but limit is passed as an int, so
     * MessageFormat formats it with locale grouping: 1500 becomes 1,500 in an English locale.
     */
    public static String getAutolibInfo(double latitude, double longitude, int limit)
            throws IOException, AuthenticationException, NetworkException {
        HttpResponse response = null;
        try {
            response = HttpService.sendGetRequest(MessageFormat.format(URL_AUTOLIB, ""+latitude, ""+longitude, limit), null);
            // parseAsString reads the whole body before the finally block disconnects the
            // response.
            return response.parseAsString();
        } finally {
            if (response != null) {
                response.disconnect();
            }
        }
    }
    
    /**
     * Uses the same equipment template as getEquipmentInfo, but through sendGetRequest, so an
     * error status raises a NetworkException rather than an IOException from the stream.
     */
    public static String getEquipment(String stationId)
            throws IOException, AuthenticationException, NetworkException {
        HttpResponse response = null;
        try {
        	 
            response = HttpService.sendGetRequest(MessageFormat.format(URL_EQUIPEMENT, "" + stationId), null);
            return response.parseAsString();
        } finally {
            if (response != null) {
                response.disconnect();
            }
        }
    }
    
    /**
     * stationId fills the path segment of the station URL; the contract and key are fixed in the
     * template.
     */
    public static String getVelibInfo(String stationId)
            throws IOException, AuthenticationException, NetworkException {
        HttpResponse response = null;
        try {
            response = HttpService.sendGetRequest(MessageFormat.format(URL_VELIB, ""+stationId), null);
            return response.parseAsString();
        } finally {
            if (response != null) {
                response.disconnect();
            }
        }
    }
    
    
    /**
     * Itinerary
     */
    private static final String PARAM_DESTINATION = "&destination=";
	private static final String PARAM_ORIGIN = "&origin=";
	/**
	 * Directions are requested in French, with origin and destination appended as
	 * latitude,longitude pairs.
	 */
	private static final String URL_GOOGLE_API_ITINERARY = "http://maps.googleapis.com/maps/api/directions/json?sensor=true&language=fr";
    
    public static String getItinerary(double originLatitude, double originLongitude, double destinationLatitude, double destinationLongitude)
            throws IOException, AuthenticationException, NetworkException {
        HttpResponse response = null;
        try {
            // Coordinates are joined with Double.toString; for example, 48.85, 2.35 and 48.86,
            // 2.29 give &origin=48.85,2.35&destination=48.86,2.29.
            response = HttpService.sendGetRequest(URL_GOOGLE_API_ITINERARY
                    + PARAM_ORIGIN + originLatitude + "," + originLongitude
                    + PARAM_DESTINATION + destinationLatitude + "," + destinationLongitude, null);
            return response.parseAsString();
        } finally {
            if (response != null) {
                response.disconnect();
            }
        }
    }

}
