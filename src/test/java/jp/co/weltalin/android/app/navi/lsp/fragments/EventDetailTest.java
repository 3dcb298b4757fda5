package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.DeviceLocation;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse.Result;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse.Result.Route;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Event detail, as an event link opens it: the event API is asked by its id and the event shown; for an event with
 * coordinates, on a device whose user allowed the location, the route from here is searched, and once it is found
 * the footer shows the venue button beside the route button, which opens the route screen; the venue button opens the
 * event's web page (the web entry of its function row) in the app. Each is tapped by finger, as are the toolbar's share
 * (a chooser with the event's link) and back.
 */
@RunWith(AppRunner.class)
public class EventDetailTest {

    private static final String EVENT = "/cache/lsp/v2/eventpoi";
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

    @Test
    public void eventWithCoordinatesShowsItsVenueAndRouteButtons() throws Exception {
        server.answer(EVENT, "{\"result\":{\"uid\":\"e7\",\"name\":\"Harbor Fireworks\",\"type\":\"event\","
                + "\"coordinates\":{\"lat\":35.69,\"lon\":139.77},\"share\":{\"url\":\"http://127.0.0.1:9/e7\"},"
                + "\"modules\":[{\"type\":\"title001\",\"contents\":{\"title\":\"Harbor Fireworks\"}},"
                + "{\"type\":\"function001\",\"contents\":{\"functions\":[{\"mode\":\"web\",\"value\":\"http://127.0.0.1:9/site\"}]}}]}}");
        Route walk = new Route();
        walk.set(Route.ROUTING_QUERY_FIELD_NUMBER, "/v2/totalnavi/detail/walk?from=139.76,35.68,0&to=139.77,35.69,0");
        walk.set(Route.CATEGORY_FIELD_NUMBER, 1);
        walk.set(Route.TIME_FIELD_NUMBER, 12);
        Result routes = new Result();
        routes.add(Result.ROUTE_FIELD_NUMBER, walk);
        server.answer(SUMMARY, new MockResponse().setBody(new Buffer().write(routes.toByteArray())));
        // the user allowed the app the location earlier; the device has a fix
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DeviceLocation.fix(35.68, 139.76);
        MainActivity activity = LocalLspServer.startMapScreen(new Intent(Intent.ACTION_VIEW, Uri.parse("yjmap://event?id=e7"))
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName())).get();

        assertEquals("e7", server.take(EVENT).getRequestUrl().queryParameter("uid"));
        View screen = LocalLspServer.onTop(activity, EventDetailFragment.class).requireView();
        LocalLspServer.await("the name is not on the screen", () -> LocalLspServer.shownText(screen, "Harbor Fireworks"));
        assertTrue(server.take(SUMMARY).getRequestUrl().queryParameter("to").startsWith("139.77,35.69"));
        TextView venue = LocalLspServer.await("no venue button", () ->
                LocalLspServer.shownText(screen, activity.getString(R.string.search_poi_card_event_site_text)));
        assertTrue(venue.getHeight() > 0);

        LocalLspServer.tap(activity, (View) venue.getParent());
        assertEquals("http://127.0.0.1:9/site", LocalLspServer.onTop(activity, BrowserFragment.class).requireArguments().getString("URL"));
        activity.onBackPressed();
        LocalLspServer.onTop(activity, EventDetailFragment.class);

        // by finger: share hands the event's link to a chooser; the route button opens the route, and back leaves it
        LocalLspServer.tap(activity, screen.findViewById(R.id.menu_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        LocalLspServer.tap(activity, (View) LocalLspServer.shownText(screen, activity.getString(R.string.poi_card_route_search)).getParent());
        LocalLspServer.onTop(activity, RouteFragment.class);
        activity.onBackPressed();
        LocalLspServer.onTop(activity, EventDetailFragment.class);
        Toolbar toolbar = screen.findViewById(R.id.toolbar_layout);
        View back = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) if (toolbar.getChildAt(i) instanceof ImageButton) back = toolbar.getChildAt(i);
        LocalLspServer.tap(activity, back);
        LocalLspServer.await("back leaves the event open", () -> activity.getLastFragmentOfManager() instanceof EventDetailFragment ? null : true);
    }

    @Test
    public void eventStillLoadingWhenTheUserLeavesIsShownOnReturn() throws Exception {
        server.answer(EVENT, new MockResponse().setBodyDelay(1, TimeUnit.SECONDS).setBody("{\"result\":{\"uid\":\"e8\","
                + "\"name\":\"Night Market\",\"type\":\"event\",\"modules\":[{\"type\":\"title001\",\"contents\":{\"title\":\"Night Market\"}}]}}"));
        ActivityController<MainActivity> controller = LocalLspServer.startMapScreen(new Intent(Intent.ACTION_VIEW, Uri.parse("yjmap://event?id=e8"))
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));
        MainActivity activity = controller.get();
        assertEquals("e8", server.take(EVENT).getRequestUrl().queryParameter("uid"));
        View screen = LocalLspServer.onTop(activity, EventDetailFragment.class).requireView();

        controller.pause().stop(); // the user leaves the app while the event loads, and comes back
        controller.restart().resume();
        LocalLspServer.await("the event is not shown", () -> LocalLspServer.shownText(screen, "Night Market"));
    }
}
