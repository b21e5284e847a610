/*
 * Robolectric tests of MainActivity's place search and favourites, and of
 * MapGeoHelper.searchPlaces with a shadowed Geocoder. Before each test, host() calls StartApp.host
 * with the built APK, starts a fresh PlaceSearchServer and points locationlab.placeSearchApi at
 * it, so that test's searches reach it. search() types a query, clicks search and waits until the
 * status leaves the searching text, so later assertions see the finished result.
 */
package com.codex.locationlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.location.Geocoder;

import app.gartevia.MapGeoHelper;
import app.gartevia.PlaceResult;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.PlaceSearchServer;

/**
 * Place search through the stand-in server, and favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * A device geocoder that knows one place, or none while empty is set.
     */
    @Implements(Geocoder.class)
    public static class OnePlaceGeocoder {
        /**
         * Static and never reset by host(), so a test that needs the one place sets it to false
         * first.
         */
        static boolean empty;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Any query gets the same Tower at 1.5, 2.5 unless empty is set.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            if (empty) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.ROOT);
            address.setFeatureName("Tower");
            address.setLatitude(1.5);
            address.setLongitude(2.5);
            return Collections.singletonList(address);
        }
    }

    /**
     * New for each test, so requests counts only that test's calls.
     */
    PlaceSearchServer server;

    @Before
    public void host() throws Exception {
        StartApp.host(new File("target/locationlab-2.apk"));
        server = new PlaceSearchServer();
        System.setProperty("locationlab.placeSearchApi", server.address());
    }

    static void search(MainActivity activity, String query) {
        activity.searchQuery.setText(query);
        activity.findViewById(R.id.button_search).performClick();
        // The wait also ends at once when a query never reaches the searching status, as with a
        // blank one.
        Screen.await(() -> !Screen.status(activity).equals(activity.getString(R.string.status_searching)));
    }

    @Test
    public void aFoundPlaceFillsTheCoordinatesAndTheSameQueryComesFromTheCache() {
        MainActivity activity = Screen.open();
        search(activity, "tower");
        assertEquals(activity.getString(R.string.status_search_done, 4), Screen.status(activity));
        PlaceResult canton = activity.resultsAdapter.getItem(0);
        // The expected title is display_name up to the first ", ", and the address is the whole
        // string.
        assertEquals("广州塔 Canton Tower", canton.title);
        assertEquals("广州塔 Canton Tower, 中国 China", canton.address);
        Screen.tap(activity, R.id.search_results, 0);
        // Coordinates are shown with six decimals, e.g. 23.1066 becomes 23.106600.
        assertEquals("23.106600", activity.latitudeInput.getText().toString());
        assertEquals("113.324500", activity.longitudeInput.getText().toString());
        // A capital T and a trailing space still hit the cache: four results come back, yet the
        // request count stays 1.
        search(activity, "Tower ");
        assertEquals(4, activity.resultsAdapter.getCount());
        assertEquals(1, server.requests.get());
    }

    @Test
    public void aBlankQueryOrAFailingServerIsAnError() throws IOException {
        MainActivity activity = Screen.open();
        search(activity, "  ");
        assertEquals(activity.getString(R.string.map_search_hint), Screen.status(activity));
        // Port 0 picks a free port; every path gets 500 and, through length -1, no body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // The next search of the same activity follows the switched property to this server.
        System.setProperty("locationlab.placeSearchApi", "http://127.0.0.1:" + failing.getAddress().getPort() + "/search");
        search(activity, "Paris");
        assertEquals(activity.getString(R.string.map_search_http_error, 500), Screen.status(activity));
        failing.stop(0);
    }

    @Test
    @Config(shadows = OnePlaceGeocoder.class)
    public void geocoderResultsComeFirstAndHideANetworkError() throws Exception {
        OnePlaceGeocoder.empty = false;
        // The geocoder's Tower comes first, then the server's one match, giving two.
        ArrayList<PlaceResult> results = MapGeoHelper.searchPlaces(RuntimeEnvironment.getApplication(), "Eiffel Tower", true);
        assertEquals(2, results.size());
        assertEquals("Tower", results.get(0).title);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.place_source_android), results.get(0).source);
        assertEquals("Eiffel Tower", results.get(1).title);
        server.stop();
        // With the server stopped, the geocoder's result still comes back instead of the network
        // error.
        assertEquals(1, MapGeoHelper.searchPlaces(RuntimeEnvironment.getApplication(), "Paris", true).size());
        OnePlaceGeocoder.empty = true;
        // With no geocoder result either, the IOException reaches the caller; the AssertionError
        // isn't caught below, so reaching it fails the test.
        try {
            MapGeoHelper.searchPlaces(RuntimeEnvironment.getApplication(), "Paris", true);
            throw new AssertionError("no network error");
        } catch (IOException expected) {
        }
    }

    @Test
    public void savedFavouritesAreFilteredKeptAndPicked() {
        MainActivity activity = Screen.open();
        search(activity, "paris");
        Screen.tap(activity, R.id.search_results, 0);
        activity.saveButton.performClick();
        // A favourite saved from typed coordinates is named after them, with six decimals.
        Screen.type(activity, "39.9087", "116.3975");
        activity.saveButton.performClick();
        assertEquals(2, activity.favoritesAdapter.getCount());
        activity.favoriteFilter.setText("PAR");
        // The count changes only once the filter has run, so the test waits.
        Screen.await(() -> activity.favoritesAdapter.getCount() == 1);
        assertEquals("Paris", activity.favoritesAdapter.getItem(0).optString("name"));

        // A new activity loads both favourites from storage, in saved order and without the
        // earlier filter.
        MainActivity restarted = Screen.open();
        assertEquals(2, restarted.favoritesAdapter.getCount());
        assertEquals("39.908700, 116.397500", restarted.favoritesAdapter.getItem(1).optString("name"));
        Screen.tap(restarted, R.id.favorites, 0);
        assertEquals("48.856600", restarted.latitudeInput.getText().toString());
        assertEquals("2.352200", restarted.longitudeInput.getText().toString());
    }
}
