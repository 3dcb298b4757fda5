package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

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

/**
 * The address directory, from the search screen's address button: the prefecture, then each level the address API
 * lists, down to the last level, whose area opens its card (the area's name, fetched once, staying open); a city's
 * page opens the city's card from its map button (a city has no aza code).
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

    /** A level of the directory: its one index label and its one area. */
    private static String level(String label, String area) {
        return "{\"Feature\":[{\"Property\":{\"AddressInitial\":[{\"Label\":\"" + label + "\"}],"
                + "\"AddressDirectory\":[{\"Label\":\"" + label + "\"," + area + "}]}}]}";
    }

    private static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static void placeIs(String name, String address) {
        server.answer(POI, "{\"result\":{\"name\":\"" + name + "\",\"type\":\"address\",\"address\":\"" + address + "\","
                + "\"coordinates\":{\"lat\":35.681,\"lon\":139.766},\"modules\":[{\"type\":\"title001\",\"contents\":{}}]}}");
    }

    /** Search screen, address button, Tokyo, Chiyoda: Chiyoda's page lists its areas. */
    private static MainActivity openChiyoda() throws Exception {
        server.answer(ADDRESS, level("ち", "\"AreaCode\":\"13101\",\"Name\":\"千代田区\",\"Kana\":\"ちよだく\",\"Next\":true"));
        MainActivity activity = LocalLspServer.openMapScreen();
        SearchFragment.open(activity, ""); // the map screen's search bar, as SearchLauncher opens it
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.layoutAddress).performClick();
        View screen = activity.getWindow().getDecorView();
        tap(LocalLspServer.await("no prefecture", () -> LocalLspServer.shownText(screen, "東京都")));
        assertEquals("13", server.take(ADDRESS).getRequestUrl().queryParameter("ac"));
        View city = LocalLspServer.await("no city", () -> LocalLspServer.shownText(screen, "千代田区"));
        server.answer(ADDRESS, level("ま", "\"AreaCode\":\"13101\",\"AzaCode\":\"034\",\"Name\":\"丸の内\",\"Kana\":\"まるのうち\",\"Next\":false"));
        tap(city);
        assertEquals("13101", server.take(ADDRESS).getRequestUrl().queryParameter("ac"));
        LocalLspServer.await("no area", () -> LocalLspServer.shownText(screen, "丸の内"));
        return activity;
    }

    /** The card on top asked for the area once, shows its name and stays open as it animates. */
    private static void cardShows(MainActivity activity, String name, String azaCode) throws Exception {
        PoiCardFragment card = LocalLspServer.onTop(activity, PoiCardFragment.class);
        HttpUrl asked = server.take(POI).getRequestUrl();
        assertEquals("13101", asked.queryParameter("ac"));
        assertEquals(azaCode, asked.queryParameter("az"));
        LocalLspServer.await("the card does not show " + name,
                () -> LocalLspServer.shownText(card.requireView().findViewById(R.id.cardPager), name));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the card's height animates
        assertSame(card, activity.getLastFragmentOfManager());
        assertEquals(0, server.count(POI));
    }

    @Test
    public void lastLevelOpensItsAreaCard() throws Exception {
        placeIs("丸の内", "東京都千代田区丸の内");
        MainActivity activity = openChiyoda();
        tap(LocalLspServer.shownText(activity.getWindow().getDecorView(), "丸の内"));
        cardShows(activity, "丸の内", "034");
    }

    @Test
    public void citysMapButtonOpensTheCityCard() throws Exception {
        placeIs("千代田区", "東京都千代田区");
        MainActivity activity = openChiyoda();
        LocalLspServer.onTop(activity, AddressDirectoryFragment.class).requireView().findViewById(R.id.address_select_button).performClick();
        cardShows(activity, "千代田区", null);
    }
}
