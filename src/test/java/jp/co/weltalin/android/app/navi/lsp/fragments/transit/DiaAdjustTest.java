package jp.co.weltalin.android.app.navi.lsp.fragments.transit;

import static jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.TransitSummaryListFragment;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse.Result;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse.Result.Route;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Dictionary;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.ResultInfo;
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Adjacent trains of a route's train (the detail's time label): the trains around it are listed, a tapped one goes to the
 * re-search; the route screen keeps its transit detail while screens opened over it come and go.
 */
@RunWith(AppRunner.class)
public class DiaAdjustTest {

    private static final String SUMMARY = "/maps/total-navi/v2/totalnavi/summary";
    private static final String TRAINS = "{\"resultInfo\":{\"status\":200,\"total\":3},\"result\":["
            + train("11", "Local", "930", "1005", false) + "," + train("12", "Rapid", "945", "1010", true) + ","
            + train("13", "Express", "1000", "1020", false) + "]}";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer("/v2/trainList", TRAINS);
        server.answer("/cache/v4/appinfo", "{\"Result\":[{\"Category\":\"app_url\",\"Urls\":[{\"Type\":\"totalnavi_summary_v2\",\"Url\":\""
                + System.getProperty(WebApi.LOCAL_SERVER_PROPERTY) + SUMMARY + "\"}]}]}");
        Route train = new Route();
        train.set(Route.ROUTING_QUERY_FIELD_NUMBER, "/v2/totalnavi/detail/transit?from=139.76,35.68,0");
        train.set(Route.CATEGORY_FIELD_NUMBER, 1);
        train.set(Route.TIME_FIELD_NUMBER, 25);
        Result result = new Result();
        result.add(Result.ROUTE_FIELD_NUMBER, train);
        server.answer(SUMMARY, new MockResponse().setBody(new Buffer().write(result.toByteArray())));
        // the train route: Yamanote from Tokyo at 9:30 to Shinjuku, then a walk to the goal
        server.answer("/v3/naviSearch", "{\"ResultInfo\":{\"Status\":200,\"Count\":\"1\",\"NaviParams\":\"np\"},\"Feature\":[{\"RouteInfo\":"
                + "{\"Property\":{\"TimeOnBoard\":\"20\",\"TimeOther\":\"0\",\"TimeWalk\":\"5\",\"SerializeData\":\"sd1\",\"OrgParams\":\"op1\",\"EsNaviParams\":\"\","
                + "\"ExhaustCO2\":\"120\",\"Sort\":{\"Fast\":\"1\",\"Easy\":\"1\",\"Cheap\":\"1\"}},\"Edge\":["
                + "{\"Property\":{\"EdgeId\":1,\"Traffic\":1,\"RailName\":\"Yamanote\",\"Color\":\"000255000\",\"DepartureDatetime\":\"202612170930\","
                + "\"LineService\":{\"info\":[{\"raw\":\"R1\"}]},"
                + "\"ArrivalDatetime\":\"202612170950\"},\"Vertex\":[{\"Property\":{\"Station\":{\"Target\":\"s1\"}}},{\"Property\":{\"Station\":{\"Target\":\"s2\"}}}]},"
                + "{\"Property\":{\"EdgeId\":2,\"Traffic\":16,\"DepartureDatetime\":\"202612170950\",\"ArrivalDatetime\":\"202612170955\"},"
                + "\"Vertex\":[{\"Property\":{\"Station\":{\"Target\":\"s2\"}}},{\"Property\":{\"Station\":{\"Target\":\"g\"}}}]}]}}],"
                + "\"Dictionary\":{\"Station\":[{\"Id\":\"s1\",\"Name\":\"Tokyo\"},{\"Id\":\"s2\",\"Name\":\"Shinjuku\"},{\"Id\":\"g\",\"Name\":\"Goal\"}]}}");
        // the train operation info of the route's rail, which the detour setting lists
        server.answer("/v4/diainfo/train", "{\"feature\":[{\"routeInfo\":{\"property\":{\"rawCode\":\"R1\",\"displayName\":\"Yamanote\"}}}]}");
    }

    private static String train(String id, String name, String dep, String arr, boolean current) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"departureTime\":\"" + dep + "\",\"lastDestinationTime\":\""
                + arr + "\",\"current\":" + current + ",\"requiredMinute\":30,\"changeCount\":0}";
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        LocalLspServer.startAppInfo();
    }

    /**
     * A train route link, a finger on the route list's row: the detail shows its train under the sheet's handle; the
     * handle dragged up, a finger on the train's departure time lists the trains around it, and a tapped one goes to
     * the re-search. On the way, the list's sort labels say what they sort by, and a finger on 安い順 searches by fare.
     */
    @Test
    public void adjacentTrainsAreListedAndATappedOneIsSearched() throws Exception {
        MainActivity activity = LocalLspServer.startMapScreen(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "yjmap://route?lat0=35.68&lon0=139.76&from=Start&lat1=35.69&lon1=139.77&to=Goal&trans=train"))).get();
        View screen = activity.getWindow().getDecorView();
        Rect window = new Rect(0, 0, screen.getWidth(), screen.getHeight());
        View row = LocalLspServer.await("no route row", () -> LocalLspServer.shownText(screen, "9:55"));
        for (String label : new String[] {"早い順", "楽な順", "安い順"}) {
            Rect at = at(LocalLspServer.shownText(screen, label));
            assertTrue(label + " " + at, !at.isEmpty() && window.contains(at));
        }
        server.count("/v3/naviSearch");
        touch(activity, LocalLspServer.shownText(screen, "安い順"), 0);
        assertEquals("1", server.take("/v3/naviSearch").getRequestUrl().queryParameter("s"));
        settle(); // the list of the answer
        row = LocalLspServer.await("no route row", () -> LocalLspServer.shownText(screen, "9:55"));

        while (!row.isClickable()) row = (View) row.getParent();
        touch(activity, row, 0);
        RouteFragment route = LocalLspServer.onTop(activity, RouteFragment.class);
        View handle = route.requireView().findViewById(R.id.handle);
        View detail = LocalLspServer.await("no detail", () -> { View d = route.requireView().findViewById(R.id.route_detail_view); return d != null && d.isShown() ? d : null; });
        Rect start = at(LocalLspServer.await("no departure", () -> LocalLspServer.shownText(detail, "9:30")));
        assertTrue("departure " + start, !start.isEmpty() && window.contains(start));
        assertTrue("the detail covers the handle", at(detail).top >= at(handle).bottom && window.contains(at(handle)));
        touch(activity, handle, -250);
        touch(activity, detail.findViewById(jp.co.weltalin.android.transit.ytransit_sdk.R.id.tap_area), 0);

        HttpUrl form = HttpUrl.get("http://localhost/?" + server.take("/v2/trainList").getBody().readUtf8());
        assertEquals("sd1", form.queryParameter("serialize"));
        assertEquals("1", form.queryParameter("routeIndex"));
        View trains = LocalLspServer.onTop(activity, DiaAdjustFragment.class).requireView();
        View local = LocalLspServer.await("no row for Local", () -> LocalLspServer.shownText(trains, "Local"));
        LocalLspServer.await("no row for Rapid", () -> LocalLspServer.shownText(trains, "Rapid"));

        while (!local.isClickable()) local = (View) local.getParent();
        touch(activity, local, 0);
        HttpUrl search = HttpUrl.get("http://localhost/?" + server.take("/v2/trainSearch").getBody().readUtf8());
        assertEquals("11", search.queryParameter("trainId"));
        assertEquals("1", search.queryParameter("routeIndex"));
    }

    /** The route's train is the only one of its list (total 1, id "0"): the list shows it and asks for no more. */
    @Test
    public void aLoneTrainAsksForNoMore() throws Exception {
        server.answer("/v2/trainList", "{\"resultInfo\":{\"status\":200,\"total\":1},\"result\":[" + train("0", "Last", "930", "1005", true) + "]}");
        try {
            MainActivity activity = LocalLspServer.startMapScreen(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "yjmap://route?lat0=35.68&lon0=139.76&from=Start&lat1=35.69&lon1=139.77&to=Goal&trans=train"))).get();
            View screen = activity.getWindow().getDecorView();
            View row = LocalLspServer.await("no route row", () -> LocalLspServer.shownText(screen, "9:55"));
            while (!row.isClickable()) row = (View) row.getParent();
            touch(activity, row, 0);
            RouteFragment route = LocalLspServer.onTop(activity, RouteFragment.class);
            View detail = LocalLspServer.await("no detail", () -> { View d = route.requireView().findViewById(R.id.route_detail_view); return d != null && d.isShown() ? d : null; });
            touch(activity, route.requireView().findViewById(R.id.handle), -250);
            touch(activity, detail.findViewById(jp.co.weltalin.android.transit.ytransit_sdk.R.id.tap_area), 0);
            server.take("/v2/trainList");
            View trains = LocalLspServer.onTop(activity, DiaAdjustFragment.class).requireView();
            LocalLspServer.await("no row for Last", () -> LocalLspServer.shownText(trains, "Last"));
            settle();
            assertEquals(0, server.count("/v2/trainList"));
        } finally {
            server.answer("/v2/trainList", TRAINS);
        }
    }

    /**
     * A train route link: the list's walk to the goal reads 5 分 on one line, with no empty hour or minute label; a
     * finger on the row opens the detail, whose expanded sheet goes down by its handle, and the detail scrolls by finger to
     * 迂回ルートを検索 under its last stop, where a finger lists the route's rail for a detour.
     */
    @Test
    public void detourSearchAtTheDetailsEndListsTheRouteRails() throws Exception {
        MainActivity activity = LocalLspServer.startMapScreen(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "yjmap://route?lat0=35.68&lon0=139.76&from=Start&lat1=35.69&lon1=139.77&to=Goal&trans=train"))).get();
        View screen = activity.getWindow().getDecorView();
        View row = LocalLspServer.await("no route row", () -> LocalLspServer.shownText(screen, "9:55"));
        while (!row.isClickable()) row = (View) row.getParent();
        View summary = row.findViewById(jp.co.weltalin.android.transit.ytransit_sdk.R.id.summary_layout);
        assertEquals(Arrays.asList("Shinjuku", "5", "分"), shownTexts(summary, new ArrayList<>()));
        Rect minutes = at(LocalLspServer.shownText(summary, "5")), unit = at(LocalLspServer.shownText(summary, "分"));
        assertTrue(minutes + " " + unit, minutes.top == unit.top && minutes.right <= unit.left);

        touch(activity, row, 0);
        RouteFragment route = LocalLspServer.onTop(activity, RouteFragment.class);
        View handle = route.requireView().findViewById(R.id.handle);
        View detail = LocalLspServer.await("no detail", () -> { View d = route.requireView().findViewById(R.id.route_detail_view); return d != null && d.isShown() ? d : null; });
        // a train's departure has no bus stop: no blank stripe for one in its row
        assertFalse(detail.findViewById(jp.co.weltalin.android.transit.ytransit_sdk.R.id.bus_stop_background).isShown());
        touch(activity, handle, -250);
        int expanded = at(handle).top;
        touch(activity, handle, 250);
        assertTrue("the sheet stays up: " + expanded + " " + at(handle), at(handle).top > expanded + 100);

        String search = activity.getString(jp.co.weltalin.android.transit.ytransit_sdk.R.string.yt_search_detour_route_button);
        View detour = LocalLspServer.shownText(detail, search);
        Rect window = new Rect(0, 0, screen.getWidth(), screen.getHeight());
        for (int i = 0; i < 10 && !window.contains(at(detour)); i++) touch(activity, detail, -300);
        assertTrue(search + " " + at(detour), window.contains(at(detour)) && detour.getHeight() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the scroll's fling ends
        touch(activity, detour, 0);
        View rails = LocalLspServer.onTop(activity, DetourSettingFragment.class).requireView();
        LocalLspServer.await("no row for Yamanote", () -> LocalLspServer.shownText(rails, "Yamanote"));
    }

    private static List<String> shownTexts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) shownTexts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /** A finger on the middle of the view's part on the screen, moved by dy (0: a tap), down and up through the activity's window. */
    private static void touch(MainActivity activity, View view, int dy) throws InterruptedException {
        Rect r = new Rect();
        assertTrue("not on the screen", view.getGlobalVisibleRect(r));
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        for (int i = 1; dy != 0 && i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, r.exactCenterX(), r.exactCenterY() + dy * i / 10f, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY() + dy, 0));
        settle();
    }

    /** The screen settles, its searches answered. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static YTRouteData route() {
        Gson gson = new Gson();
        return new YTRouteData(gson.fromJson("{\"RouteInfo\":{\"Property\":{\"SerializeData\":\"sd1\",\"OrgParams\":\"op1\","
                + "\"TimeOnBoard\":\"20\",\"TimeOther\":\"0\",\"TimeWalk\":\"5\",\"ExhaustCO2\":\"120\",\"EsNaviParams\":\"\"},\"Edge\":[]}}", Feature.class),
                gson.fromJson("{\"Station\":[]}", Dictionary.class), gson.fromJson("{}", ResultInfo.class), new YTRouteCondition(), null);
    }

    /** Back over the route's transit detail (from the disclaimer its notes link opens) keeps the detail. */
    @Test
    public void backOverTheDetailKeepsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = LocalLspServer.startMapScreen(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        RouteFragment.open(activity, RoutePlace.from("Goal", new Coordinates(35.69, 139.77)),
                RoutePlace.from("Start", new Coordinates(35.68, 139.76)), RouteSearchManager.TransitType.TOTAL, // not the tab an earlier route kept
                RouteResultBundle.FromType.FROM_OTHER, null, null);
        server.take(SUMMARY);
        RouteFragment screen = LocalLspServer.onTop(activity, RouteFragment.class);
        LocalLspServer.await("no transit list", () -> screen.getChildFragmentManager().findFragmentById(R.id.route_summary_layout_container)
                instanceof TransitSummaryListFragment ? true : null);
        screen.showTransitDetail(route(), false, true, false, 0, null, null); // where the list's row tap ends (DetailSearchCallback)
        Fragment detail = LocalLspServer.await("no detail", () -> screen.getChildFragmentManager().findFragmentByTag("RouteDetailFragment"));

        TransitDisclaimerFragment.open(activity);
        LocalLspServer.onTop(activity, TransitDisclaimerFragment.class);
        activity.onBackPressed();
        assertSame(screen, LocalLspServer.onTop(activity, RouteFragment.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(detail.getView().isShown());
        assertEquals(View.GONE, screen.getView().findViewById(R.id.tab_layout).getVisibility()); // the detail's bar, not the list's tabs
    }
}
