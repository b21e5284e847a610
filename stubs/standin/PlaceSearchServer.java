// Stand-in for the place-search server (it can't be had here): a JDK HttpServer on 127.0.0.1 that
// answers /v1/locationlab/map/search?lang=..&q=.. with a JSON array of {display_name, lat, lon}
// for the shipped places (places.csv) whose name contains q, ignoring case. It counts requests.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlaceSearchServer {
    public static final String PATH = "/v1/locationlab/map/search";
    public final HttpServer server;
    public final AtomicInteger requests = new AtomicInteger();
    public final ArrayList<String[]> places = new ArrayList<>();

    public PlaceSearchServer() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                PlaceSearchServer.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                places.add(line.split(","));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::answer);
        server.start();
    }

    /**
     * The address to set as the system property locationlab.placeSearchApi.
     */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String query = "";
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith("q=")) {
                query = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
            }
        }
        JSONArray found = new JSONArray();
        try {
            for (String[] place : places) {
                if (!query.isEmpty() && place[0].toLowerCase(Locale.ROOT).contains(query)) {
                    found.put(new JSONObject().put("display_name", place[0] + ", " + place[1])
                            .put("lat", place[2]).put("lon", place[3]));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = found.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
