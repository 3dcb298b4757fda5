package jp.co.weltalin.android.app.navi.lsp.intent;

import static jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer.onTop;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.LastSelectedSearchResultStyle;
import jp.co.weltalin.android.app.navi.lsp.fragments.MapAntiCrimeLayerFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.PoiCardFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchResultFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.RealtyMapFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMapFragment;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel;
import jp.co.weltalin.android.app.navi.lsp.utils.SecuredStorage;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.DeviceLocation;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.HttpUrl;

/**
 * Links: another app opens a link (ACTION_VIEW to the launcher activity), cold or on the running map screen through
 * onNewIntent, and the screen the link names opens with the link's parameters; place links open the place card, and a
 * link with current=on waits for the device's fix and takes it for the link's place.
 */
@RunWith(AppRunner.class)
public class SchemeLinkTest {

    private static final String SEARCH = "/cache/lsp/v2/search";
    private static final String POI = "/lsp/v2/poi";
    private static final String PLACES = "{\"results\":[{\"gid\":\"g1\",\"name\":\"Ramen One\",\"coordinates\":{\"lat\":35.68,"
            + "\"lon\":139.76},\"modules\":[]},{\"gid\":\"g2\",\"name\":\"Ramen Two\",\"coordinates\":{\"lat\":35.681,"
            + "\"lon\":139.761},\"modules\":[]}]}";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        // the config enables the coupon and real-estate theme maps
        server.answer("/images/map/townmap/config/config_android.json", "{\"os\":\"android\",\"functions\":[{\"type\":"
                + "\"pickupTheme\",\"enable\":true,\"version\":1,\"userPercent\":100,\"extras\":{\"theme\":["
                + "{\"id\":\"coupon\",\"version\":\"0\",\"suggest\":[]},{\"id\":\"mansion\",\"version\":\"0\",\"suggest\":[]}]}}]}");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void startAppInfo() throws InterruptedException {
        LocalLspServer.startAppInfo();
        // the config, as a new process fetches it with app info (this JVM keeps both from earlier tests)
        AppInfoModel.updateConfig(null);
        LocalLspServer.await("no theme config", () -> ConfigModel.getInstance().getConfigEntity() != null
                && ConfigModel.findFunctionEntity(ConfigModel.getInstance().getConfigEntity(), ConfigJsonType.THEME_PICK_UP) != null ? true : null);
        StorageManager.write(LastSelectedSearchResultStyle.STYLE, LastSelectedSearchResultStyle.LIST);
    }

    @After
    public void clearStore() {
        // the app's store outlives a test here
        new SecuredStorage(RuntimeEnvironment.getApplication()).clear();
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClassName(RuntimeEnvironment.getApplication(),
                MainActivity.class.getName());
    }

    /** The running screen gets the link as Android delivers it: paused, onNewIntent, resumed. */
    private static void open(ActivityController<MainActivity> screen, String uri) {
        screen.pause().newIntent(link(uri)).resume();
    }

    /** The next search for this query (an earlier screen's own searches are passed over). */
    private static HttpUrl searched(String query) throws InterruptedException {
        while (true) {
            HttpUrl asked = server.take(SEARCH).getRequestUrl();
            if (query.equals(asked.queryParameter("query"))) return asked;
        }
    }

    /** The searched area is around the place (its bbox: west, south, east, north). */
    private static void assertAround(HttpUrl asked, double lat, double lon) {
        String[] bbox = asked.queryParameter("bbox").split(",");
        assertEquals(lon, (Double.parseDouble(bbox[0]) + Double.parseDouble(bbox[2])) / 2, 0.01);
        assertEquals(lat, (Double.parseDouble(bbox[1]) + Double.parseDouble(bbox[3])) / 2, 0.01);
    }

    /** The place detail API answers this place. */
    private static void place(String gid, String name) {
        server.answer(POI, "{\"result\":{\"gid\":\"" + gid + "\",\"name\":\"" + name + "\",\"type\":\"gourmet\","
                + "\"coordinates\":{\"lat\":35.69,\"lon\":139.7},\"modules\":[{\"type\":\"title001\",\"contents\":{}}]}}");
    }

    /** The next place fetch with this parameter (the open card's own fetches are passed over). */
    private static HttpUrl fetched(String key, String value) throws InterruptedException {
        while (true) {
            HttpUrl asked = server.take(POI).getRequestUrl();
            if (value.equals(asked.queryParameter(key))) return asked;
        }
    }

    /** The search's answer has reached the screen (else it lands in the next test's app). */
    private static void settled(ActivityController<MainActivity> screen) throws InterruptedException {
        PoiSearcherViewModel searcher = new ViewModelProvider(screen.get()).get(PoiSearcherViewModel.class);
        LocalLspServer.await("the search does not settle", () -> Boolean.FALSE.equals(searcher.getLoadingState().getValue()) ? true : null);
    }

    private static void cardShows(MainActivity activity, String name) throws InterruptedException {
        LocalLspServer.await("no place card shows " + name, () -> activity.getLastFragmentOfManager() instanceof PoiCardFragment
                ? LocalLspServer.shownText(activity.getLastFragmentOfManager().requireView(), name) : null);
    }

    @Test
    public void currentLinkWaitsForTheDeviceFixAndSearchesThere() throws Exception {
        server.answer(SEARCH, "{\"results\":[]}");
        // the user allowed the app the location earlier; the device has a fix
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DeviceLocation.fix(35.6, 139.6);
        ActivityController<MainActivity> screen = LocalLspServer.startMapScreen(link("yjmap://nearme?query=soba"));
        searched("soba"); // the result screen stops the map following the device
        open(screen, "yjmap://maps?lat=35.0&lon=135.0");
        open(screen, "yjmap://nearme?query=cafe&current=on&lat=35.1&lon=135.1");
        DeviceLocation.fix(35.6, 139.6); // the device's next fix
        assertAround(searched("cafe"), 35.6, 139.6);
        settled(screen);
    }

    @Test
    public void linkPositionsReachTheSearchWithTheLocationAllowed() throws Exception {
        server.answer(SEARCH, "{\"results\":[]}");
        // the user allowed the app the location earlier; the device has a fix, and the map starts following it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DeviceLocation.fix(35.6, 139.6);
        ActivityController<MainActivity> screen =
                LocalLspServer.startMapScreen(link("yjmap://search?query=Ramen&lat=35.1&lon=135.1"));
        assertAround(searched("Ramen"), 35.1, 135.1);
        open(screen, "geo:35.69,139.70?q=Udon");
        assertAround(searched("Udon"), 35.69, 139.70);
        settled(screen);
    }

    @Test
    public void placeLinksOpenThePlaceCard() throws Exception {
        place("g1", "Ramen One");
        ActivityController<MainActivity> screen = LocalLspServer.startMapScreen(link("yjmap://pin?gid=g1&lat=35.68&lon=139.76"));
        MainActivity activity = screen.get();
        assertEquals("35.68", fetched("gid", "g1").queryParameter("lat"));
        cardShows(activity, "Ramen One");

        place("g2", "Ramen Two"); // httpmap
        open(screen, "https://localhost/place?lat=35.66&lon=139.66&gid=g2");
        assertEquals("35.66", fetched("gid", "g2").queryParameter("lat"));
        cardShows(activity, "Ramen Two");

        place("g3", "Ramen Three"); // bare geo: the place at those coordinates
        open(screen, "geo:35.71,139.72");
        assertEquals("139.72", fetched("lat", "35.71").queryParameter("lon"));
        cardShows(activity, "Ramen Three");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, server.count(POI)); // the card fetches its place once
    }

    @Test
    public void linksOpenTheScreensTheyNameWithTheirParameters() throws Exception {
        server.answer(SEARCH, PLACES);
        ActivityController<MainActivity> screen =
                LocalLspServer.startMapScreen(link("yjmap://search?query=Ramen&lat=35.68&lon=139.76&zoom=15"));
        MainActivity activity = screen.get();
        assertAround(searched("Ramen"), 35.68, 139.76);
        onTop(activity, SearchResultFragment.class);
        LocalLspServer.await("the places are not listed",
                () -> LocalLspServer.shownText(activity.getWindow().getDecorView(), "Ramen Two"));

        // yjmap hosts
        open(screen, "yjmap://nearme?query=cafe");
        assertEquals("pickupquery", searched("cafe").queryParameter("mode"));
        onTop(activity, SearchResultFragment.class);
        open(screen, "yjmap://theme?type=mansion");
        onTop(activity, RealtyMapFragment.class);
        server.answer(SEARCH, "{\"results\":[]}");
        open(screen, "yjmap://mode?modetype=crime");
        assertEquals("crime", server.take(SEARCH).getRequestUrl().queryParameter("mode"));
        onTop(activity, MapAntiCrimeLayerFragment.class);

        // http forms and geo
        server.answer(SEARCH, PLACES);
        open(screen, "https://localhost/search?p=Ramen");
        searched("Ramen");
        onTop(activity, SearchResultFragment.class);
        open(screen, "geo:35.69,139.70?q=Ramen");
        assertAround(searched("Ramen"), 35.69, 139.70);
        onTop(activity, SearchResultFragment.class);
        open(screen, "yjmap://theme?type=coupon");
        onTop(activity, ThemeMapFragment.class);
    }
}
