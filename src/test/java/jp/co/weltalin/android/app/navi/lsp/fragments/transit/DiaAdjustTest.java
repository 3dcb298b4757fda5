package jp.co.weltalin.android.app.navi.lsp.fragments.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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
import route.viewmodel.DiaAdjustViewModel;

/**
 * Adjacent trains of a route's train (the detail's time label): the trains around it are listed, a tapped one goes to the
 * re-search; the route screen keeps its transit detail while screens opened over it come and go.
 */
@RunWith(AppRunner.class)
public class DiaAdjustTest {

    private static final String SUMMARY = "/maps/total-navi/v2/totalnavi/summary";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer("/v2/trainList", "{\"resultInfo\":{\"status\":200,\"total\":3},\"result\":["
                + train("11", "Local", "930", "1005", false) + "," + train("12", "Rapid", "945", "1010", true) + ","
                + train("13", "Express", "1000", "1020", false) + "]}");
        server.answer("/cache/v4/appinfo", "{\"Result\":[{\"Category\":\"app_url\",\"Urls\":[{\"Type\":\"totalnavi_summary_v2\",\"Url\":\""
                + System.getProperty(WebApi.LOCAL_SERVER_PROPERTY) + SUMMARY + "\"}]}]}");
        Route train = new Route();
        train.set(Route.ROUTING_QUERY_FIELD_NUMBER, "/v2/totalnavi/detail/transit?from=139.76,35.68,0");
        train.set(Route.CATEGORY_FIELD_NUMBER, 1);
        train.set(Route.TIME_FIELD_NUMBER, 25);
        Result result = new Result();
        result.add(Result.ROUTE_FIELD_NUMBER, train);
        server.answer(SUMMARY, new MockResponse().setBody(new Buffer().write(result.toByteArray())));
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

    @Test
    public void adjacentTrainsAreListedAndATappedOneIsSearched() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        DiaAdjustFragment.open(activity, route(), 2, 1);

        HttpUrl form = HttpUrl.get("http://localhost/?" + server.take("/v2/trainList").getBody().readUtf8());
        assertEquals("sd1", form.queryParameter("serialize"));
        assertEquals("2", form.queryParameter("routeIndex"));
        View screen = activity.getWindow().getDecorView();
        View local = LocalLspServer.await("no row for 9:30", () -> LocalLspServer.shownText(screen, "9:30"));
        LocalLspServer.await("no row for Rapid", () -> LocalLspServer.shownText(screen, "Rapid"));

        while (!local.isClickable()) local = (View) local.getParent();
        local.performClick();
        DiaAdjustViewModel adjusted = new ViewModelProvider(activity).get(DiaAdjustViewModel.class);
        DiaAdjustViewModel.DiaAdjustedData chosen = LocalLspServer.await("no train chosen", () -> adjusted.getDiaAdjustedData().getValue());
        assertEquals("11", chosen.getResult().id);
        assertEquals(2, chosen.getEdgeId());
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
