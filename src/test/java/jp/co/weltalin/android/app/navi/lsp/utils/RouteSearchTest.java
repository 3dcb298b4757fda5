package jp.co.weltalin.android.app.navi.lsp.utils;

import static jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.geo2.RouteResultListener;
import app.navigation.route.RouteFlagsA;
import app.navigation.route.RouteFlagsB;
import app.navigation.route.RouteFlagsC;
import jp.co.weltalin.android.app.carnavi.engine.NaviEventHub;
import jp.co.weltalin.android.app.carnavi.model.CarSummaryData;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.fragments.EditViaFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.StartAndGoalSettingFragment;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel;
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.RouteSearchError;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.SummaryInfo;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.TransitType;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.RouteCalcResult;
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper;
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YN_ROUTECALC_STATUS;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse.Result;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse.Result.Route;
import jp.co.weltalin.android.navikit.route.detailsearch.NKDetailSearchResult;
import jp.co.weltalin.android.navikit.route.matching.NKRouteMatchResult;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Route search as the route screen runs it: the start and goal go to the summary API named by app.info, the walk
 * and transit routes come back from it, the car routes from the guidance engine, and both meet in the summary the
 * screen lists.
 */
@RunWith(AppRunner.class)
public class RouteSearchTest {

    private static final String WALK_QUERY = "/v2/totalnavi/detail/walk?from=139.76,35.68,0&to=139.77,35.69,0";

    private static MockWebServer server;
    private static volatile MockResponse routeAnswer;

    private final List<Object> heard = new ArrayList<>();
    private RouteSearchManager manager;
    private final RouteSearchManager.RouteSearchListener screen = new RouteSearchManager.RouteSearchListener() {
        @Override public void onSuccessSummarySearch() { heard.add("summary"); }
        @Override public void onSuccessDetailSearch() { heard.add("detail"); }
        @Override public void onErrorSummarySearch(RouteSearchError error) { heard.add(error); }
        @Override public void onErrorDetailSearch(RouteSearchError error) { heard.add("detail " + error); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/cache/v4/appinfo")) {
                    String base = server.url("/").toString();
                    return new MockResponse().setBody("{\"Result\":[{\"Category\":\"app_url\",\"Urls\":["
                            + "{\"Type\":\"totalnavi_summary_v2\",\"Url\":\"" + base + "summary\"},"
                            + "{\"Type\":\"totalnavi_detail\",\"Url\":\"" + base + "navi\"}]}]}");
                }
                if (path.startsWith("/summary") || path.startsWith("/navi")) {
                    return routeAnswer;
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        String base = server.url("/").toString();
        System.setProperty(WebApi.LOCAL_SERVER_PROPERTY, base.substring(0, base.length() - 1));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        System.clearProperty(WebApi.LOCAL_SERVER_PROPERTY);
        server.shutdown();
    }

    @Before
    public void setUp() {
        // The guidance engine's event hub, which the map screen's start creates before any route search.
        NaviEventHub.NaviEventHubFactory.INSTANCE.getInstance();
        // An app.info update of an earlier test's start may never have come back to the main thread, which
        // Robolectric empties between tests; it would hold this refresh off.
        AppInfoModel.setUpdating(false);
        // The app info of the test before (this server's, the same) is dropped as a new process has none, so that this
        // one is handed on to the route search, which starts from its default URLs.
        AppInfoModel.getAppInfoData().setValue(null);
        AppInfoModel.update(null, null, null);
        manager = RouteSearchManager.getInstance();
        String detailUrl = server.url("/navi").toString();
        waitFor(() -> detailUrl.equals(manager.getSearchClient().getDetailUrl()));
        try {
            while (server.takeRequest(10, TimeUnit.MILLISECONDS) != null) {
                // requests of the start and of earlier tests
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        manager.clearSearchState();
        manager.addListener(screen);
    }

    @After
    public void tearDown() {
        manager.removeListener(screen);
    }

    /** What the route screen sets before it searches (RouteFragment.searchSummary). */
    private void searchFromTo(MockResponse answer) {
        RouteSearchManager.RouteSearchConditions c = manager.conditions;
        c.setFromPlace(RoutePlace.from("Start", new Coordinates(35.68, 139.76)));
        c.setToPlace(RoutePlace.from("Goal", new Coordinates(35.69, 139.77)));
        c.setDetailType(RouteFlagsB.value);
        c.setRfb(RouteFlagsC.value);
        c.setAlmode(RouteFlagsA.value);
        routeAnswer = answer;
        manager.searchSummaryRoute();
    }

    private static Route route(String query, int category, int trafficFlag, int minutes, int meters) {
        Route route = new Route();
        route.set(Route.ROUTING_QUERY_FIELD_NUMBER, query);
        route.set(Route.CATEGORY_FIELD_NUMBER, category);
        route.set(Route.TRAFFIC_FLAG_FIELD_NUMBER, trafficFlag);
        route.set(Route.TIME_FIELD_NUMBER, minutes);
        route.set(Route.DISTANCE_FIELD_NUMBER, meters);
        return route;
    }

    /**
     * "walk" answers a walk-only route of 12 minutes; "walk+transit" adds a train route of 25 minutes; "walk
     * without ends" is the walk route with a routing query that names neither end.
     */
    private static MockResponse reply(String kind) {
        Result result = new Result();
        String walk = kind.contains("without ends") ? "/v2/totalnavi/detail/walk?ws=2" : WALK_QUERY;
        result.add(Result.ROUTE_FIELD_NUMBER, route(walk, 1, 512, 12, 900));
        if (kind.contains("transit")) {
            result.add(Result.ROUTE_FIELD_NUMBER, route("/v2/totalnavi/detail/transit?from=139.76,35.68,0", 1, 1, 25, 3000));
        }
        return new MockResponse().setBody(new Buffer().write(result.toByteArray()));
    }

    /** The guidance engine reports its car routes to the hub, as it does once a calculation ends. */
    private static void engineCalculated(int seconds, int meters) {
        YNNaviWrapper.RouteSummary car = new YNNaviWrapper.RouteSummary();
        car.endX = seconds;
        car.endY = meters;
        car.code2 = "RECOMMEND";
        car.links = new ArrayList<>();
        car.matchStates = new ArrayList<>();
        RouteCalcResult result = new RouteCalcResult();
        result.status = YN_ROUTECALC_STATUS.OK;
        NaviEventHub.Companion.getInstance().onRouteCalculated(result, Arrays.asList(car), YNNaviWrapper.YNRouteCalcType.Calc_New);
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next request to the given path; the start's app.info and config fetches are passed over. */
    private static RecordedRequest takeRequest(String pathPrefix) {
        try {
            RecordedRequest request;
            do {
                request = server.takeRequest(5, TimeUnit.SECONDS);
                assertNotNull("no request to " + pathPrefix, request);
            } while (!request.getPath().startsWith(pathPrefix));
            return request;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void routeFromStartToGoalListsWalkTransitAndCarRoutes() {
        searchFromTo(reply("walk+transit"));

        RecordedRequest request = takeRequest("/summary?");
        assertTrue(request.getRequestUrl().queryParameter("from").startsWith("139.76,35.68"));
        assertTrue(request.getRequestUrl().queryParameter("to").startsWith("139.77,35.69"));
        waitFor(() -> manager.getSummaryInfo() != null);

        engineCalculated(1500, 8000);
        assertEquals(Arrays.asList("summary"), heard);

        SummaryInfo summary = manager.getSummaryInfo();
        assertEquals(12.0, summary.getTransitTimeMinute(TransitType.WALK), 0.0);
        assertEquals(25.0, summary.getTransitTimeMinute(TransitType.TOTAL), 0.0);
        assertTrue(summary.getFirstSummary(TransitType.CAR) instanceof CarSummaryData);
        assertEquals(25.0, summary.getTransitTimeMinute(TransitType.CAR), 0.0);
        assertEquals(8000.0, summary.getTransitDistance(TransitType.CAR), 0.0);
    }

    @Test
    public void serverRefusalsTellTheScreenWhetherNoRouteOrNoNetwork() {
        searchFromTo(new MockResponse().setResponseCode(400));
        waitFor(() -> heard.size() == 1);
        routeAnswer = new MockResponse().setResponseCode(503);
        manager.searchSummaryRoute();
        waitFor(() -> heard.size() == 2);
        assertEquals(Arrays.asList(RouteSearchError.ROUTE_NOT_FOUND, RouteSearchError.NETWORK_PROBLEM), heard);
    }

    @Test
    public void selectedWalkRouteIsFetchedInDetail() {
        searchFromTo(reply("walk"));
        waitFor(() -> manager.getSummaryInfo() != null);

        manager.selectSummary(manager.getSummaryInfo().getFirstSummary(TransitType.WALK));
        RecordedRequest request = takeRequest("/navi/v2/totalnavi/detail/walk?");
        assertEquals("139.77,35.69,0", request.getRequestUrl().queryParameter("to"));
        waitFor(() -> heard.contains("detail"));
        assertNotNull(manager.getDetailRouteData());
        assertEquals(35.69, manager.getDetailRouteData().getToLatlng().latitude, 0.0);
    }

    /**
     * The transit route in detail, a walk to Station, a train to Far and a walk to the goal, followed on foot: a walker
     * on the first walk who asks for a new route is sent on foot to Station, where the kept train starts.
     */
    @Test
    public void rerouteBeforeTheTrainWalksToItsStation() {
        searchFromTo(reply("walk+transit"));
        waitFor(() -> manager.getSummaryInfo() != null);
        Result result = new Result();
        double[][] points = {{35.68, 139.76}, {35.684, 139.764}, {35.688, 139.768}, {35.69, 139.77}};
        Route transit = route("/v2/totalnavi/detail/transit?from=139.76,35.68,0&to=139.77,35.69,0", 1, 1, 25, 3000);
        IntFunction<Result.Coordinate> at = i -> (Result.Coordinate) new Result.Coordinate()
                .set(Result.Coordinate.LAT_FIELD_NUMBER, points[i][0]).set(Result.Coordinate.LON_FIELD_NUMBER, points[i][1]);
        for (int i = 0; i < points.length; i++) {
            result.add(Result.LANDMARK_FIELD_NUMBER, new Result.Landmark().set(Result.Landmark.ID_FIELD_NUMBER, "L" + i)
                    .set(Result.Landmark.COORDINATE_FIELD_NUMBER, at.apply(i)));
            if (i > 0) {
                transit.add(Route.SECTION_FIELD_NUMBER, new Result.Section().set(Result.Section.ID_FIELD_NUMBER, "S" + i)
                        .set(Result.Section.LANDMARK_FIELD_NUMBER, new Result.LandmarkRef()
                                .set(Result.LandmarkRef.FROM_ID_FIELD_NUMBER, "L" + (i - 1)).set(Result.LandmarkRef.TO_ID_FIELD_NUMBER, "L" + i))
                        .add(Result.Section.COORDINATE_FIELD_NUMBER, at.apply(i - 1)).add(Result.Section.COORDINATE_FIELD_NUMBER, at.apply(i))
                        .set(Result.Section.TRAFFIC_FLAG_FIELD_NUMBER, i == 2 ? 1 : 512)
                        .set(Result.Section.DEPARTURE_DATETIME_FIELD_NUMBER, 202612170924L + 6 * i)
                        .set(Result.Section.ARRIVAL_DATETIME_FIELD_NUMBER, 202612170930L + 6 * i));
            }
        }
        result.add(Result.ROUTE_FIELD_NUMBER, transit);
        routeAnswer = new MockResponse().setBody(new Buffer().write(result.toByteArray()));
        manager.selectSummary(manager.getSummaryInfo().getFirstSummary(TransitType.TOTAL));
        waitFor(() -> heard.contains("detail"));

        List<NKRouteMatchResult> matched = new CopyOnWriteArrayList<>();
        RouteResultListener walker = new RouteResultListener() {
            @Override public void onRouteMatched(NKRouteMatchResult match) { matched.add(match); }
            @Override public void onSummaryMatched(NKSummaryData summary, NKDetailSearchResult detail) { }
        };
        manager.getSearchClient().setRouteListener(walker);
        Location here = new Location("gps");
        here.setLatitude(35.682);
        here.setLongitude(139.762);
        manager.getSearchClient().onLocation(here);
        waitFor(() -> !matched.isEmpty());
        routeAnswer = new MockResponse().setResponseCode(404);
        manager.getSearchClient().reroute(walker);
        String to = takeRequest("/navi/v2/totalnavi/detail/walk?").getRequestUrl().queryParameter("to");
        assertTrue(to, to.startsWith("139.764,35.684,"));
    }

    @Test
    public void detailWithoutEndsInItsQueryTakesThemFromTheSearch() {
        searchFromTo(reply("walk without ends"));
        waitFor(() -> manager.getSummaryInfo() != null);

        manager.selectSummary(manager.getSummaryInfo().getFirstSummary(TransitType.WALK));
        waitFor(() -> heard.contains("detail"));
        assertEquals(35.68, manager.getDetailRouteData().getFromLatlng().latitude, 0.0);
        assertEquals(35.69, manager.getDetailRouteData().getToLatlng().latitude, 0.0);
    }

    @Test
    public void detourRailsGoOutWithTheSearch() {
        // what the route screen sets from the detour setting's answer (RouteFragment.searchSummaryDetour)
        manager.conditions.setIrid(Arrays.asList("R2", "R1"));
        searchFromTo(reply("walk"));
        assertEquals("R2,R1", takeRequest("/summary?").getRequestUrl().queryParameter("irid"));
    }

    @Test
    public void carRoutesBeforeTheSummaryAreListedWhenItComes() {
        searchFromTo(reply("walk").setHeadersDelay(300, TimeUnit.MILLISECONDS));
        engineCalculated(600, 4000);
        assertEquals(0, heard.size());
        waitFor(() -> heard.size() == 1);

        assertEquals("summary", heard.get(0));
        assertEquals(10.0, manager.getSummaryInfo().getTransitTimeMinute(TransitType.CAR), 0.0);
        assertEquals(12.0, manager.getSummaryInfo().getTransitTimeMinute(TransitType.WALK), 0.0);
    }

    /** The screen of this class once it is shown. */
    private static <T> T shown(MainActivity activity, Class<T> screen) throws InterruptedException {
        return LocalLspServer.await(screen.getSimpleName() + " not shown", () -> activity.getSupportFragmentManager().getFragments()
                .stream().filter(f -> screen.isInstance(f) && f.isResumed() && !f.isHidden()).map(screen::cast).findFirst().orElse(null));
    }

    /**
     * A car route link, then the toolbar's via button, the via row, the registered work place and "search": the guidance engine
     * routes through the via point (1433 m straight to the goal, 2224 m + 1432 m through it), and the route input shows
     * start, via and goal on a line each.
     */
    @Test
    public void viaPointAddedOnTheCarTabIsSearchedThrough() throws Exception {
        routeAnswer = reply("walk");
        MainActivity activity = LocalLspServer.startMapScreen(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yjmap://route?lat0=35.68&lon0=139.76&from=Start&lat1=35.69&lon1=139.77&to=Goal&trans=car"))).get();
        waitFor(() -> manager.getSummaryInfo() != null && Double.valueOf(1433).equals(manager.getSummaryInfo().getTransitDistance(TransitType.CAR)));
        // registered once the app runs: a first launch drops the places that older versions kept
        RegisteredPlaceModel.savePlace(StorageKeys.Search.WORK,
                new Place.Builder().setName("Work").setLatLng(new Coordinates(35.70, 139.76)).build());

        View routeScreen = shown(activity, RouteFragment.class).getView();
        for (int id : new int[] {R.id.toolbar_up_button, R.id.toolbar_switch_start_goal, R.id.toolbar_add_via, R.id.toolbar_menu_button}) {
            ImageButton button = routeScreen.findViewById(id); // icon buttons the size of a finger
            assertNotNull(button.getDrawable());
            assertTrue(button.getWidth() >= 48 * activity.getResources().getDisplayMetrics().density && button.getHeight() == button.getWidth());
        }
        tap(activity, routeScreen.findViewById(R.id.toolbar_add_via));
        EditViaFragment via = shown(activity, EditViaFragment.class);
        RecyclerView list = via.getView().findViewById(R.id.via_recycler_list);
        View addRow = LocalLspServer.await("no via row", () -> list.findViewHolderForAdapterPosition(1)).itemView;
        // a finger on the line between the list and its buttons stays in the via editor, off the route screen under it
        MotionEvent onLine = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, via.getView().findViewById(R.id.divider_horizontal).getTop(), 0);
        assertTrue(via.getView().dispatchTouchEvent(onLine));
        onLine.setAction(MotionEvent.ACTION_CANCEL);
        via.getView().dispatchTouchEvent(onLine);
        onLine.recycle();
        tap(activity, addRow);
        View place = shown(activity, StartAndGoalSettingFragment.class).getView();
        LocalLspServer.await("work place not shown", () -> LocalLspServer.shownText(place, "Work"));
        place.findViewById(R.id.workplace).performClick();
        View edit = shown(activity, EditViaFragment.class).getView();
        String search = activity.getString(R.string.edit_via_search);
        tap(activity, LocalLspServer.await("no search button", () -> LocalLspServer.shownText(edit, search)));

        waitFor(() -> manager.getSummaryInfo() != null && Double.valueOf(3656).equals(manager.getSummaryInfo().getTransitDistance(TransitType.CAR)));
        assertEquals(35.70, manager.conditions.getViaPlaces().get(0).getCoordinates().latitude, 0.0);
        // start, via and goal each on one line of its own row, none over another
        View input = shown(activity, RouteFragment.class).getView();
        android.widget.TextView[] rows = {input.findViewById(R.id.input_route_start), input.findViewById(R.id.input_route_via), input.findViewById(R.id.input_route_goal)};
        LocalLspServer.await("start, via and goal overlap", () -> {
            for (int i = 0; i < rows.length; i++) {
                if (!rows[i].isShown() || rows[i].getLineCount() != 1 || i > 0 && LocalLspServer.at(rows[i - 1]).bottom > LocalLspServer.at(rows[i]).top) return null;
            }
            return true;
        });
    }

    /**
     * A walk route link on a phone's screen, the walk sheet dragged up by its handle (the start-navigation button
     * goes to the sheet's top), then a finger on the toolbar's swap: the route is searched again from the goal.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void swapOverTheExpandedWalkSheetSearchesFromTheGoal() throws Exception {
        routeAnswer = reply("walk");
        MainActivity activity = LocalLspServer.startMapScreen(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yjmap://route?lat0=35.68&lon0=139.76&from=Start&lat1=35.69&lon1=139.77&to=Goal&trans=walk"))).get();
        View route = shown(activity, RouteFragment.class).getView();
        View start = LocalLspServer.await("no start button", () -> route.findViewById(R.id.start_navi).isShown() ? route.findViewById(R.id.start_navi) : null);
        View handle = route.findViewById(R.id.handle);
        Rect at = LocalLspServer.at(handle);
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, at.exactCenterX(), at.exactCenterY() - 30 * i, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY() - 300, 0));
        LocalLspServer.await("the sheet is not up", () -> LocalLspServer.at(handle).top < at.top - 200 && LocalLspServer.at(start).top < at.top - 200 ? true : null);
        while (server.takeRequest(10, TimeUnit.MILLISECONDS) != null) {
            // the link's own search
        }

        tap(activity, route.findViewById(R.id.toolbar_switch_start_goal));
        assertTrue(takeRequest("/summary?").getRequestUrl().queryParameter("from").startsWith("139.77,35.69"));
    }
}
