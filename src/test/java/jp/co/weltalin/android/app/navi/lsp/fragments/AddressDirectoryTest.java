package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * The address directory, from the search screen's address button: the prefecture (Osaka further down the list of
 * regions, Hokkaido at its top), then each level the address API lists, down to the last level, whose area opens its
 * card (the area's name, fetched once, staying open); a city's page opens the city's card from its map button (a city
 * has no aza code). The index bar beside the list takes it to a region, and on a prefecture's page to a letter. After a
 * server error, the page's reload lists the cities.
 */
@RunWith(AppRunner.class)
public class AddressDirectoryTest {

    private static final String ADDRESS = "/address/directory/V2/addressDirectory";
    private static final String POI = "/lsp/v2/poi";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void startAppInfo() {
        LocalLspServer.startAppInfo();
    }

    /** A level of the directory: its one area (a city's when it has no aza code) under the index label of its reading. */
    private static String level(String ac, String az, String name, String kana) {
        String label = kana.substring(0, 1);
        return "{\"Feature\":[{\"Property\":{\"AddressInitial\":[{\"Label\":\"" + label + "\"}],"
                + "\"AddressDirectory\":[{\"Label\":\"" + label + "\",\"AreaCode\":\"" + ac + "\","
                + (az == null ? "" : "\"AzaCode\":\"" + az + "\",")
                + "\"Name\":\"" + name + "\",\"Kana\":\"" + kana + "\",\"Next\":" + (az == null) + "}]}}]}";
    }

    /** The row of the list, on screen now, that opens this name (a region's header is no such row), or null. */
    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.hasOnClickListeners() && LocalLspServer.shownText(row, name) != null) return row;
        }
        return null;
    }

    /** The user's finger drags the list up by half its height, slowly, and lets go. */
    private static void dragUp(View list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f, from = at[1] + list.getHeight() * 3 / 4f, to = at[1] + list.getHeight() / 4f;
        View window = list.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's finger taps the middle of this view on the screen, where whatever lies on top gets the touch. */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void placeIs(String name, String address, String lat, String lon) {
        server.answer(POI, "{\"result\":{\"name\":\"" + name + "\",\"type\":\"address\",\"address\":\"" + address + "\","
                + "\"coordinates\":{\"lat\":" + lat + ",\"lon\":" + lon + "},\"modules\":[{\"type\":\"title001\",\"contents\":{}}]}}");
    }

    /** Search screen, address button: the list of the regions and their prefectures, on screen. */
    private static ViewGroup addressList(MainActivity activity) throws Exception {
        SearchFragment.open(activity, ""); // the map screen's search bar, as SearchLauncher opens it
        shadowOf(Looper.getMainLooper()).idle();
        LocalLspServer.tap(activity, activity.findViewById(R.id.layoutAddress));
        ViewGroup list = LocalLspServer.onTop(activity, AddressAreaSearchFragment.class).requireView().findViewById(R.id.list);
        return LocalLspServer.await("no list", () -> list.getChildCount() > 0 ? list : null);
    }

    /**
     * Search screen, address button, the prefecture (the user drags the list up until its row is on screen): the
     * prefecture's page lists the city of cityLevel.
     */
    private static MainActivity openPrefecture(String prefecture, String ac, String cityLevel) throws Exception {
        server.answer(ADDRESS, cityLevel);
        MainActivity activity = LocalLspServer.openMapScreen();
        ViewGroup list = addressList(activity);
        View row;
        for (int drags = 0; (row = row(list, prefecture)) == null && drags < 20; drags++) dragUp(list);
        assertNotNull(prefecture + " is not listed", row);
        LocalLspServer.tap(activity, row);
        assertEquals(ac, server.take(ADDRESS).getRequestUrl().queryParameter("ac"));
        return activity;
    }

    /** On the prefecture's page, the city: the city's page lists the area of areaLevel. */
    private static void openCity(MainActivity activity, String city, String ac, String areaLevel, String area) throws Exception {
        View screen = activity.getWindow().getDecorView();
        View row = LocalLspServer.await("no city", () -> LocalLspServer.shownText(screen, city));
        server.answer(ADDRESS, areaLevel);
        LocalLspServer.tap(activity, row);
        assertEquals(ac, server.take(ADDRESS).getRequestUrl().queryParameter("ac"));
        LocalLspServer.await("no area", () -> LocalLspServer.shownText(screen, area));
    }

    /** The card on top asked for the area once, shows its name and stays open as it animates. */
    private static void cardShows(MainActivity activity, String name, String ac, String azaCode) throws Exception {
        PoiCardFragment card = LocalLspServer.onTop(activity, PoiCardFragment.class);
        HttpUrl asked = server.take(POI).getRequestUrl();
        assertEquals(ac, asked.queryParameter("ac"));
        assertEquals(azaCode, asked.queryParameter("az"));
        LocalLspServer.await("the card does not show " + name,
                () -> LocalLspServer.shownText(card.requireView().findViewById(R.id.cardPager), name));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the card's height animates
        assertSame(card, activity.getLastFragmentOfManager());
        assertEquals(0, server.count(POI));
    }

    @Test
    public void indexBarTakesTheListToTheRegion() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        ViewGroup list = addressList(activity);
        assertNull(row(list, "滋賀県"));
        View bar = activity.findViewById(R.id.address_index_list);
        touch(LocalLspServer.await("the index bar does not show 近畿", () -> LocalLspServer.shownText(bar, "近畿")));
        LocalLspServer.await("the list does not show 滋賀県", () -> row(list, "滋賀県"));
    }

    @Test
    public void prefecturesIndexBarTakesTheListToTheLetter() throws Exception {
        StringBuilder cities = new StringBuilder("{\"Label\":\"か\",\"AreaCode\":\"01206\",\"Name\":\"釧路市\",\"Kana\":\"くしろし\",\"Next\":true}");
        for (int i = 10; i < 22; i++) {
            cities.append(",{\"Label\":\"あ\",\"AreaCode\":\"012").append(i).append("\",\"Name\":\"旭").append(i).append("\",\"Kana\":\"あさひ").append(i).append("\",\"Next\":true}");
        }
        MainActivity activity = openPrefecture("北海道", "01", "{\"Feature\":[{\"Property\":{\"AddressInitial\":[{\"Label\":\"すべて\"},"
                + "{\"Label\":\"あ\"},{\"Label\":\"か\"}],\"AddressDirectory\":[" + cities + "]}}]}");
        View page = LocalLspServer.onTop(activity, AddressDirectoryFragment.class).requireView();
        ViewGroup list = page.findViewById(R.id.list);
        LocalLspServer.await("no city", () -> row(list, "旭10"));
        assertNull(row(list, "釧路市"));
        View bar = page.findViewById(R.id.address_index_list);
        touch(LocalLspServer.await("the index bar does not show か", () -> LocalLspServer.shownText(bar, "か")));
        LocalLspServer.await("the list does not show 釧路市", () -> row(list, "釧路市"));
    }

    @Test
    public void lastLevelOpensItsAreaCard() throws Exception {
        placeIs("梅田", "大阪府大阪市北区梅田", "34.702", "135.497");
        MainActivity activity = openPrefecture("大阪府", "27", level("27127", null, "大阪市北区", "おおさかしきたく"));
        openCity(activity, "大阪市北区", "27127", level("27127", "008", "梅田", "うめだ"), "梅田");
        LocalLspServer.tap(activity, LocalLspServer.shownText(activity.getWindow().getDecorView(), "梅田"));
        cardShows(activity, "梅田", "27127", "008");
    }

    @Test
    public void citysMapButtonOpensTheCityCard() throws Exception {
        placeIs("札幌市中央区", "北海道札幌市中央区", "43.055", "141.341");
        MainActivity activity = openPrefecture("北海道", "01", level("01101", null, "札幌市中央区", "さっぽろしちゅうおうく"));
        openCity(activity, "札幌市中央区", "01101", level("01101", "003", "大通西", "おおどおりにし"), "大通西");
        LocalLspServer.tap(activity, LocalLspServer.onTop(activity, AddressDirectoryFragment.class).requireView().findViewById(R.id.address_select_button));
        cardShows(activity, "札幌市中央区", "01101", null);
    }

    @Test
    public void reloadAfterAServerErrorListsTheCities() throws Exception {
        server.answer(ADDRESS, new MockResponse().setResponseCode(500));
        MainActivity activity = LocalLspServer.openMapScreen();
        LocalLspServer.tap(activity, row(addressList(activity), "北海道"));
        View page = LocalLspServer.onTop(activity, AddressDirectoryFragment.class).requireView();
        server.take(ADDRESS);
        View reload = LocalLspServer.await("no reload button", () -> page.findViewById(R.id.reload_button));
        server.answer(ADDRESS, level("01101", null, "札幌市中央区", "さっぽろしちゅうおうく"));
        LocalLspServer.tap(activity, reload); // it lay below the list, under the window's bottom
        assertEquals("01", server.take(ADDRESS).getRequestUrl().queryParameter("ac"));
        LocalLspServer.await("no city", () -> LocalLspServer.shownText(page, "札幌市中央区"));
        assertEquals("the breadcrumb", 1, ((ViewGroup) page.findViewById(R.id.address_breadcrumb_container)).getChildCount());
    }
}
