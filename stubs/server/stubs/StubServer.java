// Stand-in for the web services the app calls, which cannot be reached from here: Paris open data
// (events, equipment), Autolib, JCDecaux (Velib), the Foursquare API with its OAuth sign-in, and
// the Foursquare photo host. It answers on 127.0.0.1 under the code's own host names and ports
// (stubs/hosts, stubs/stubs.keystore), computing every answer from the request and the data files
// in stubs/data. Sign-in has no real accounts: each code it issues is exchanged once for a token.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    private static final String PHOTO_HOST = "https://irs0.4sqi.net/img/";
    private static final ZoneId ZONE = ZoneId.systemDefault();

    private static StubServer running;

    private final File mData;
    private final Set<String> mCodes = ConcurrentHashMap.newKeySet();
    private final Map<String, String[]> mTokens = new ConcurrentHashMap<String, String[]>();
    private final List<String[]> mTips = Collections.synchronizedList(new ArrayList<String[]>());

    public StubServer(File stubsDir) throws IOException {
        mData = new File(stubsDir, "data");
        mTips.addAll(rows("tips.tsv"));
    }

    /** Starts the stand-in once per JVM, on ports 443 and 3000 (HTTPS) and 80 (HTTP). */
    public static synchronized void startOnce() throws Exception {
        if (running != null) {
            return;
        }
        File stubs = new File(System.getProperty("stubs.dir", "stubs"));
        StubServer server = new StubServer(stubs);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(stubs, "stubs.keystore"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        for (int port : new int[] { 443, 3000 }) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.serve(https);
        }
        server.serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50));
        running = server;
        // One request through the JDK's own TLS before Robolectric adds its Conscrypt provider,
        // which the JDK's TLS classes cannot start with.
        ((java.net.HttpURLConnection) new java.net.URL("https://api.foursquare.com/v2/venues/none")
                .openConnection()).getResponseCode();
    }

    private void serve(HttpServer http) {
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", "stand-in error".getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> query = query(uri.getRawQuery());
        if (host.equals("api.paris.fr") && path.contains("/QueFaire/get_geo_activities")) {
            json(exchange, 200, events(query));
        } else if (host.equals("api.paris.fr") && path.contains("/Equipements/get_equipement")) {
            json(exchange, 200, equipment(query.get("id")));
        } else if (host.equals("open-api.madebymonsieur.com") && path.equals("/autolib/closest")) {
            json(exchange, 200, autolibs(query));
        } else if (host.equals("api.jcdecaux.com") && path.startsWith("/vls/v1/stations/")) {
            Map<String, Object> station = velib(path.substring("/vls/v1/stations/".length()));
            json(exchange, station == null ? 404 : 200, station == null ? map("error", "Station not found") : station);
        } else if (host.equals("api.foursquare.com") && path.startsWith("/v2/")) {
            foursquare(exchange, path.substring(4), query);
        } else if (host.equals("foursquare.com") && path.equals("/oauth2/authenticate")) {
            // Foursquare shows a sign-in and approval page at this path. This stub redirects at
            // once to the given redirect_uri with a new code, without checking client_id or
            // redirect_uri.
            String code = Long.toHexString(Double.doubleToLongBits(Math.random()));
            mCodes.add(code);
            String target = query.get("redirect_uri") + "?code=" + code;
            exchange.getResponseHeaders().set("Location", target);
            send(exchange, 302, "text/html", ("<a href=\"" + target + "\">Continuer</a>").getBytes(StandardCharsets.UTF_8));
        } else if (host.equals("foursquare.com") && path.equals("/oauth2/access_token")) {
            String code = query.get("code");
            // Only the code is checked here; Foursquare's token exchange also requires client_id,
            // client_secret, grant_type and redirect_uri.
            if (code != null && mCodes.remove(code)) {
                String token = "token" + code;
                mTokens.put(token, new String[] { "me" + mTokens.size(), "Visiteur", "Paris Jardin", "Paris, France" });
                json(exchange, 200, map("access_token", token));
            } else {
                json(exchange, 400, map("error", "invalid_grant"));
            }
        } else if (host.equals("irs0.4sqi.net") && path.startsWith("/img/") && path.endsWith(".png")) {
            // Every .png path under /img/ gets the same photo.png bytes, whatever photo or user
            // the path names.
            send(exchange, 200, "image/png", Files.readAllBytes(new File(mData, "photo.png").toPath()));
        } else {
            json(exchange, 404, map("error", "not found"));
        }
    }

    // ---------------------------------------------------------------- Paris open data

    private Map<String, Object> events(Map<String, String> q) throws IOException {
        double lat = Double.parseDouble(q.get("lat"));
        double lon = Double.parseDouble(q.get("lon"));
        double radius = Double.parseDouble(q.get("radius"));
        long created = Long.parseLong(q.get("created"));
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (String[] e : rows("events.tsv")) {
            double distance = distance(lat, lon, Double.parseDouble(e[5]), Double.parseDouble(e[6]));
            long eventCreated = now - Long.parseLong(e[9]) * 86400;
            if (distance > radius || eventCreated < created) {
                continue;
            }
            List<Object> occurrences = new ArrayList<Object>();
            for (String occurrence : e[11].split(";")) {
                String[] dayHours = occurrence.split(" ");
                String[] hours = dayHours[1].split("-");
                LocalDate day = LocalDate.now(ZONE).plusDays(Long.parseLong(dayHours[0]));
                occurrences.add(map("jour", day.atStartOfDay(ZONE).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
                        "hour_start", hours[0], "hour_end", hours[1]));
            }
            found.add(map("idactivites", Long.parseLong(e[0]), "nom", e[1], "lieu", e[2], "adresse", e[3],
                    "zipcode", e[4], "city", "Paris", "lat", Double.parseDouble(e[5]), "lon", Double.parseDouble(e[6]),
                    "accessType", e[7], "hasFee", Integer.parseInt(e[8]), "created", eventCreated,
                    "small_description", e[10], "distance", Math.round(distance), "occurences", occurrences));
        }
        found.sort(Comparator.comparingLong(e -> (Long) e.get("distance")));
        // The app's offset counts from 1: offset=1 is the first, nearest event.
        String offset = String.valueOf(Integer.parseInt(q.get("offset")) - 1);
        return map("status", "success", "data", page(found, offset, q.get("limit")));
    }

    private Map<String, Object> equipment(String id) throws IOException {
        List<Object> data = new ArrayList<Object>();
        for (String[] e : rows("equipments.tsv")) {
            if (e[0].equals(id)) {
                String[] hours = e[7].split("-");
                data.add(map("idequipements", Integer.parseInt(e[0]), "name", e[1], "status", "ouvert",
                        "address", e[2], "zipCode", Integer.parseInt(e[3]), "lat", Double.parseDouble(e[4]),
                        "lon", Double.parseDouble(e[5]),
                        "calendars", map(LocalDate.now(ZONE).toString(), list(map("start", hours[0], "end", hours[1]))),
                        "description", e[6].isEmpty() ? null : e[6]));
            }
        }
        return map("status", "success", "data", data);
    }

    // ---------------------------------------------------------------- Autolib and Velib

    private List<Object> autolibs(Map<String, String> q) throws IOException {
        final double lat = Double.parseDouble(q.get("lat"));
        final double lon = Double.parseDouble(q.get("lon"));
        List<String[]> stations = rows("autolib.tsv");
        stations.sort(Comparator.comparingDouble(
                s -> distance(lat, lon, Double.parseDouble(s[2]), Double.parseDouble(s[3]))));
        List<Object> answer = new ArrayList<Object>();
        for (String[] s : stations.subList(0, Math.min(stations.size(), Integer.parseInt(q.get("limit"))))) {
            answer.add(map("name", s[0], "address", s[1],
                    "loc", map("latitude", Double.parseDouble(s[2]), "longitude", Double.parseDouble(s[3])),
                    "state", map("cars", Integer.parseInt(s[4]), "parks", Integer.parseInt(s[5])),
                    "distance", Math.round(distance(lat, lon, Double.parseDouble(s[2]), Double.parseDouble(s[3])))));
        }
        return answer;
    }

    private Map<String, Object> velib(String number) throws IOException {
        for (String[] s : rows("velib.tsv")) {
            if (s[0].equals(number)) {
                int bikes = Integer.parseInt(s[4]);
                int stands = Integer.parseInt(s[5]);
                return map("number", Integer.parseInt(s[0]), "name", s[1], "contract_name", "Paris",
                        "position", map("lat", Double.parseDouble(s[2]), "lng", Double.parseDouble(s[3])),
                        "bike_stands", bikes + stands, "available_bikes", bikes, "available_bike_stands", stands,
                        "status", "OPEN");
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- Foursquare

    private void foursquare(HttpExchange exchange, String path, Map<String, String> q) throws IOException {
        String[] parts = path.split("/");
        // Foursquare takes tips/add as a POST. Here any method is accepted and text, venueId and
        // oauth_token are read from the query string only, so a form body is ignored.
        if (path.equals("tips/add")) {
            String[] user = q.get("oauth_token") == null ? null : mTokens.get(q.get("oauth_token"));
            if (user == null) {
                foursquareError(exchange, q, 401, "invalid_auth", "OAuth token invalid or revoked.");
                return;
            }
            if (venue(q.get("venueId")) == null) {
                foursquareError(exchange, q, 400, "param_error", "Value is invalid for venue id");
                return;
            }
            String[] tip = { q.get("venueId"), "new" + mTips.size(), "0", user[0], user[1], user[2], user[3],
                    q.get("text"), "", String.valueOf(System.currentTimeMillis() / 1000) };
            mTips.add(tip);
            foursquareResponse(exchange, q, map("tip", tip(tip)));
            return;
        }
        // Venue and tips reads need no credentials here, while Foursquare's API rejects calls that
        // lack an oauth_token or a client_id and client_secret.
        String[] venue = parts.length >= 2 && parts[0].equals("venues") ? venue(parts[1]) : null;
        if (venue == null) {
            foursquareError(exchange, q, 404, "not_found", "Not found");
        } else if (parts.length == 2) {
            foursquareResponse(exchange, q, map("venue", completeVenue(venue)));
        } else if (parts.length == 3 && parts[2].equals("tips")) {
            List<Map<String, Object>> tips = tips(venue[0]);
            foursquareResponse(exchange, q, map("tips", map("count", tips.size(),
                    "items", page(tips, q.get("offset"), q.get("limit")))));
        } else {
            foursquareError(exchange, q, 404, "not_found", "Not found");
        }
    }

    private Map<String, Object> completeVenue(String[] venue) throws IOException {
        List<Object> photos = new ArrayList<Object>();
        for (String[] p : rows("photos.tsv")) {
            if (p[0].equals(venue[0])) {
                // Every photo is reported as 320 by 240, while Foursquare gives each photo its own
                // size.
                Map<String, Object> photo = map("id", p[1], "createdAt", ago(p[2]), "prefix", PHOTO_HOST + "general/",
                        "suffix", "/" + p[1] + ".png", "width", 320, "height", 240, "visibility", "public");
                // A photo or tip without a user id comes without a user.
                if (!p[3].isEmpty()) {
                    photo.put("user", user(p[3], p[4], p[5], p[6]));
                }
                photos.add(photo);
            }
        }
        List<Map<String, Object>> tips = tips(venue[0]);
        return map("id", venue[0], "name", venue[1],
                "location", map("lat", Double.parseDouble(venue[2]), "lng", Double.parseDouble(venue[3]),
                        "city", "Paris", "country", "France"),
                "photos", map("count", photos.size(), "groups", list(map("type", "venue", "name", "Photos",
                        "count", photos.size(), "items", photos))),
                "tips", map("count", tips.size(), "groups", list(map("type", "others", "name", "Astuces",
                        "count", tips.size(), "items", tips))));
    }

    /** The venue's tips, newest first. */
    private List<Map<String, Object>> tips(String venueId) {
        List<String[]> rows = new ArrayList<String[]>();
        synchronized (mTips) {
            for (String[] t : mTips) {
                if (t[0].equals(venueId)) {
                    rows.add(t);
                }
            }
        }
        rows.sort(Comparator.comparingLong((String[] t) -> createdAt(t)).reversed());
        List<Map<String, Object>> tips = new ArrayList<Map<String, Object>>();
        for (String[] t : rows) {
            tips.add(tip(t));
        }
        return tips;
    }

    private Map<String, Object> tip(String[] t) {
        Map<String, Object> tip = map("id", t[1], "createdAt", createdAt(t), "text", t[7]);
        if (!t[3].isEmpty()) {
            tip.put("user", user(t[3], t[4], t[5], t[6]));
        }
        if (t.length > 8 && !t[8].isEmpty()) {
            tip.put("photourl", PHOTO_HOST + "general/original/" + t[8] + ".png");
        }
        return tip;
    }

    /** A tip added here carries its creation time in seconds; a tip from the data, its age in days. */
    private static long createdAt(String[] tip) {
        return tip.length > 9 ? Long.parseLong(tip[9]) : ago(tip[2]);
    }

    private static Map<String, Object> user(String id, String firstName, String lastName, String city) {
        return map("id", id, "firstName", firstName, "lastName", lastName, "homeCity", city,
                "photo", PHOTO_HOST + "user/" + id + ".png");
    }

    private String[] venue(String id) throws IOException {
        for (String[] v : rows("venues.tsv")) {
            if (v[0].equals(id)) {
                return v;
            }
        }
        return null;
    }

    private void foursquareResponse(HttpExchange exchange, Map<String, String> q, Map<String, Object> response)
            throws IOException {
        foursquareJson(exchange, q, 200, map("meta", map("code", 200), "response", response));
    }

    private void foursquareError(HttpExchange exchange, Map<String, String> q, int code, String type, String detail)
            throws IOException {
        foursquareJson(exchange, q, code, map("meta", map("code", code, "errorType", type, "errorDetail", detail),
                "response", map()));
    }

    /** With a callback the answer is JSONP, always with HTTP 200 and the code in its meta. */
    private void foursquareJson(HttpExchange exchange, Map<String, String> q, int code, Object body)
            throws IOException {
        String callback = q.get("callback");
        if (callback == null) {
            json(exchange, code, body);
            return;
        }
        StringBuilder out = new StringBuilder(callback).append('(');
        write(out, body);
        out.append(");");
        send(exchange, 200, "application/javascript; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    private List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(mData, file).toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private static <T> List<T> page(List<T> items, String offset, String limit) {
        int from = Math.min(items.size(), offset == null ? 0 : Integer.parseInt(offset));
        int to = limit == null ? items.size() : Math.min(items.size(), from + Integer.parseInt(limit));
        return new ArrayList<T>(items.subList(from, to));
    }

    private static long ago(String days) {
        return System.currentTimeMillis() / 1000 - Long.parseLong(days) * 86400;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<Object>(java.util.Arrays.asList(items));
    }

    private static void json(HttpExchange exchange, int code, Object body) throws IOException {
        StringBuilder out = new StringBuilder();
        write(out, body);
        send(exchange, code, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void write(StringBuilder out, Object value) {
        if (value instanceof Map) {
            out.append('{');
            String separator = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(separator);
                write(out, entry.getKey());
                out.append(':');
                write(out, entry.getValue());
                separator = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String separator = "";
            for (Object item : (List<?>) value) {
                out.append(separator);
                write(out, item);
                separator = ",";
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else if (value == null) {
            out.append("null");
        } else {
            out.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
