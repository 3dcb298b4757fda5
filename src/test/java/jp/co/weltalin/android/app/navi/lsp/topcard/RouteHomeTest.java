package jp.co.weltalin.android.app.navi.lsp.topcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.fragments.GenreListFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.StartAndGoalSettingFragment;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.DeviceLocation;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.HttpUrl;

/**
 * One-tap route home, by finger: the near-me row's home item searches the route from the device's fix to the registered home; a start changed there searches again.
 * The row's genre list: a genre's chip searches that genre and lists the places found.
 */
@RunWith(AppRunner.class)
public class RouteHomeTest {

    private static final String SUMMARY = "/maps/total-navi/v2/totalnavi/summary";
    private static LocalLspServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        base = System.getProperty(WebApi.LOCAL_SERVER_PROPERTY);
        server.answer("/cache/v4/appinfo", "{\"Result\":[{\"Category\":\"app_url\",\"Urls\":["
                + "{\"Type\":\"totalnavi_summary_v2\",\"Url\":\"" + base + SUMMARY + "\"}]}]}");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** App info naming this server, as a new process's start fetches it (the route search keeps the last one's URLs). */
    @Before
    public void startAppInfo() throws InterruptedException {
        AppInfoModel.setUpdating(false);
        AppInfoModel.update(null, null, null);
        LocalLspServer.await("no app info", () -> {
            String url = RouteSearchManager.getInstance().getSearchClient().getDetailUrl();
            return url != null && url.startsWith(base) ? true : null;
        });
    }

    /** The map of a fresh install with the location allowed, past the video guide (skipped) and the licence (closed) by finger. */
    private static MainActivity openMap() throws InterruptedException {
        MainActivity activity = DeviceLocation.openMapScreenAllowingLocation(35.6812, 139.7671).get();
        LocalLspServer.tap(activity, LocalLspServer.await("no video guide", () -> activity.findViewById(R.id.title_text)));
        LocalLspServer.tap(activity, LocalLspServer.await("no licence", () -> activity.findViewById(R.id.btn_close)));
        return activity;
    }

    @Test
    public void homeItemSearchesTheRouteFromTheCurrentPlace() throws Exception {
        MainActivity activity = openMap();
        RegisteredPlaceModel.savePlace(StorageKeys.Search.HOME,
                new Place.Builder().setName("Home").setLatLng(new Coordinates(35.7, 139.8)).build());

        View screen = activity.getWindow().getDecorView();
        View home = LocalLspServer.await("no home item", () -> LocalLspServer.shownText(screen, activity.getString(R.string.near_me_go_home)));
        LocalLspServer.tap(activity, (View) home.getParent());

        HttpUrl asked = server.take(SUMMARY).getRequestUrl();
        assertTrue(asked.queryParameter("from"), asked.queryParameter("from").startsWith("139.7671,35.6812"));
        assertTrue(asked.queryParameter("to"), asked.queryParameter("to").startsWith("139.8,35.7"));
    }

    /** The route screen's start changed on the start/goal screen (the registered work place): the new route is searched. */
    @Test
    public void changedStartSearchesTheNewRoute() throws Exception {
        MainActivity activity = openMap();
        RegisteredPlaceModel.savePlace(StorageKeys.Search.HOME,
                new Place.Builder().setName("Home").setLatLng(new Coordinates(35.7, 139.8)).build());
        RegisteredPlaceModel.savePlace(StorageKeys.Search.WORK,
                new Place.Builder().setName("Work").setLatLng(new Coordinates(35.65, 139.7)).build());
        View screen = activity.getWindow().getDecorView();
        View home = LocalLspServer.await("no home item", () -> LocalLspServer.shownText(screen, activity.getString(R.string.near_me_go_home)));
        LocalLspServer.tap(activity, (View) home.getParent());
        server.take(SUMMARY);

        LocalLspServer.tap(activity, LocalLspServer.onTop(activity, RouteFragment.class).getView().findViewById(R.id.route_start));
        LocalLspServer.tap(activity, LocalLspServer.onTop(activity, StartAndGoalSettingFragment.class).getView().findViewById(R.id.workplace));
        HttpUrl asked;
        do asked = server.take(SUMMARY).getRequestUrl(); while (!asked.queryParameter("from").startsWith("139.7,35.65"));
        assertTrue(asked.queryParameter("to"), asked.queryParameter("to").startsWith("139.8,35.7"));
    }

    @Test
    public void genreChipSearchesTheGenreAndListsThePlaces() throws Exception {
        String search = "/cache/lsp/v2/search";
        server.answer(search, "{\"results\":[{\"gid\":\"g1\",\"name\":\"Ramen One\",\"modules\":[]},{\"gid\":\"g2\",\"name\":\"Ramen Two\",\"modules\":[]}]}");
        MainActivity activity = openMap();
        View screen = activity.getWindow().getDecorView();
        View genres = LocalLspServer.await("no genre list item", () -> LocalLspServer.shownText(screen, activity.getString(R.string.near_me_query_genre)));
        LocalLspServer.tap(activity, (View) genres.getParent());
        View list = LocalLspServer.onTop(activity, GenreListFragment.class).requireView();
        String ramen = activity.getResources().getStringArray(R.array.genre_list_group_food)[0];
        LocalLspServer.tap(activity, LocalLspServer.await("no genre chip", () -> LocalLspServer.shownText(list, ramen)));

        assertEquals(ramen, server.take(search).getRequestUrl().queryParameter("query"));
        LocalLspServer.await("the places are not listed", () -> LocalLspServer.shownText(screen, "Ramen Two"));
    }
}
