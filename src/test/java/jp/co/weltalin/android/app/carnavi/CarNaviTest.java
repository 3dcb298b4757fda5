package jp.co.weltalin.android.app.carnavi;

import static jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import jp.co.weltalin.android.app.carnavi.engine.OnNaviService;
import jp.co.weltalin.android.app.carnavi.fragments.flutter.FlutterMainFragment;
import jp.co.weltalin.android.app.carnavi.fragments.route.BicycleNaviFragment;
import jp.co.weltalin.android.app.carnavi.fragments.route.CarnaviFragment;
import jp.co.weltalin.android.app.carnavi.model.BicycleSummaryData;
import jp.co.weltalin.android.app.carnavi.model.CarSummaryData;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.fragments.CarRouteDateTimeSettingDialogFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.TransitType;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.DeviceLocation;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.GuidanceRoadInfo;
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse.Result;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse.Result.Route;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Car navigation on the guidance engine: the route screen that the near-me row's home item opens lists on its car tab
 * the engine's route from the current location to the goal, "start navigation" opens the navigation screen, fixes
 * along the route give the screen its guidance, a fix off the route has the engine search again from there, going to
 * the background keeps the navigation in the service's notification and the notification's stop ends it. The
 * bicycle tab has the engine search its bicycle route, and its navigation screen guides along it.
 */
@RunWith(AppRunner.class)
public class CarNaviTest {

    /** Tokyo Station, where the device is, and the goal 6.1 km from it. */
    private static final double[] HERE = {35.6812, 139.7671};
    private static final double[] GOAL = {35.6900, 139.7000};

    private static LocalLspServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        // the route screen's summary search: a walk and a bicycle route, as the server lists them
        Route walk = new Route();
        walk.set(Route.ROUTING_QUERY_FIELD_NUMBER, "/v2/totalnavi/detail/walk?ws=2");
        walk.set(Route.CATEGORY_FIELD_NUMBER, 1);
        walk.set(Route.TRAFFIC_FLAG_FIELD_NUMBER, 512);
        walk.set(Route.TIME_FIELD_NUMBER, 80);
        walk.set(Route.DISTANCE_FIELD_NUMBER, 6300);
        Route bicycle = new Route();
        bicycle.set(Route.CATEGORY_FIELD_NUMBER, 4);
        bicycle.set(Route.TIME_FIELD_NUMBER, 25);
        bicycle.set(Route.DISTANCE_FIELD_NUMBER, 6300);
        Result result = new Result();
        result.add(Result.ROUTE_FIELD_NUMBER, walk);
        result.add(Result.ROUTE_FIELD_NUMBER, bicycle);
        server.answer("/maps/total-navi/v2/totalnavi/summary", new MockResponse().setBody(new Buffer().write(result.toByteArray())));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void setUp() {
        LocalLspServer.startAppInfo();
        app = RuntimeEnvironment.getApplication();
    }

    /** The device is here (the guidance engine reads its GPS, the map its fused location). */
    private static void fix(double lat, double lon) {
        DeviceLocation.fix(lat, lon);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The route screen as the user opens it on a device here, with the goal registered as home: the first run (the
     * location allowed, the video guide skipped, the licence closed), the near-me row's home item (from the current
     * location), then this tab, once it lists its route.
     */
    private static ActivityController<MainActivity> openRoute(TransitType type) throws InterruptedException {
        ActivityController<MainActivity> screen = DeviceLocation.openMapScreenAllowingLocation(HERE[0], HERE[1]);
        MainActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.title_text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getSupportFragmentManager().findFragmentById(R.id.start_guide_container).requireView()
                .findViewById(R.id.btn_close).performClick();
        RegisteredPlaceModel.savePlace(StorageKeys.Search.HOME,
                new Place.Builder().setName("Goal").setLatLng(new Coordinates(GOAL[0], GOAL[1])).build());
        View map = activity.getWindow().getDecorView();
        View home = LocalLspServer.await("no home item", () -> LocalLspServer.shownText(map, activity.getString(R.string.near_me_go_home)));
        RouteSearchManager.SummaryInfo before = RouteSearchManager.getInstance().getSummaryInfo(); // an earlier test's
        ((View) home.getParent()).performClick();
        LocalLspServer.await("no route", () -> {
            RouteSearchManager.SummaryInfo listed = RouteSearchManager.getInstance().getSummaryInfo();
            return listed != null && listed != before && listed.size(type) > 0 ? true : null;
        });
        View tab = (View) LocalLspServer.onTop(activity, RouteFragment.class).requireView()
                .findViewById(type == TransitType.CAR ? R.id.tab_text_car : R.id.tab_text_bicycle).getParent();
        if (!tab.isSelected()) { // the screen opens on the quickest way's tab
            tab.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static <T extends Fragment> T current(MainActivity activity, Class<T> type) throws InterruptedException {
        return type.cast(LocalLspServer.await("no " + type.getSimpleName(), () -> {
            Fragment f = activity.getFragmentNavigator().getCurrentFragment();
            return type.isInstance(f) ? f : null;
        }));
    }

    /** The navigation screen's UI side (the Flutter one): its messenger. */
    private static BinaryMessenger ui(Fragment naviScreen) {
        for (Fragment f : naviScreen.requireActivity().getSupportFragmentManager().getFragments()) {
            if (f instanceof FlutterMainFragment) {
                return ((FlutterMainFragment) f).getFlutterEngine().getDartExecutor().getBinaryMessenger();
            }
        }
        throw new AssertionError("no navigation UI");
    }

    /** The distances to the goal that the navigation screen hands its UI. */
    private static List<Long> guidance(Fragment naviScreen) {
        List<Long> toGoal = new ArrayList<>();
        new BasicMessageChannel<>(ui(naviScreen), "dev.flutter.pigeon.FlutterNaviApi.setNaviInfo", new StandardMessageCodec())
                .setMessageHandler((message, reply) -> {
                    toGoal.add(((Number) ((Map<?, ?>) message).get("distance")).longValue());
                    reply.reply(null);
                });
        return toGoal;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen, which the date sheet fits
    public void carTabListsTheEnginesRouteFromHere() throws Exception {
        MainActivity activity = openRoute(TransitType.CAR).get();
        RouteSearchManager.SummaryInfo summary = RouteSearchManager.getInstance().getSummaryInfo();
        // straight to the goal (6139 m) at the engine's steady 36 km/h
        assertEquals(6139.0, summary.getTransitDistance(TransitType.CAR), 1.0);
        assertEquals(10.2, summary.getTransitTimeMinute(TransitType.CAR), 0.1);
        // the sheet shows the time in the window; a finger on 詳細 opens it up to the distance
        View screen = activity.getWindow().getDecorView();
        Rect window = new Rect(0, 0, screen.getWidth(), screen.getHeight());
        TextView time = activity.findViewById(R.id.car_route_total_time_text);
        LocalLspServer.await("time not shown", () -> "11分".contentEquals(time.getText()) ? true : null);
        assertTrue("time at " + at(time), !at(time).isEmpty() && window.contains(at(time)));
        tap(activity, activity.findViewById(R.id.car_route_open_close_button));
        Rect distance = at(LocalLspServer.await("route not shown", () -> LocalLspServer.shownText(screen, "6km")));
        assertTrue("distance at " + distance, !distance.isEmpty() && window.contains(distance));

        // a finger on 日時, then on 翌日 and 検索 in its sheet: the route is searched again for this time tomorrow
        tap(activity, activity.findViewById(R.id.car_route_time_change_button));
        Fragment route = LocalLspServer.onTop(activity, RouteFragment.class);
        Dialog sheet = LocalLspServer.await("no date sheet", () -> route.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CarRouteDateTimeSettingDialogFragment).map(f -> ((DialogFragment) f).getDialog()).findFirst().orElse(null));
        tap(sheet, sheet.findViewById(R.id.date_next_button));
        TimePicker picker = sheet.findViewById(R.id.time_picker);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, picker.getHour());
        tomorrow.set(Calendar.MINUTE, picker.getMinute());
        server.count("/maps/total-navi/v2/totalnavi/summary");
        tap(sheet, sheet.findViewById(R.id.submit_button));
        assertEquals(new SimpleDateFormat("yyyyMMddHHmm").format(tomorrow.getTime()),
                server.take("/maps/total-navi/v2/totalnavi/summary").getRequestUrl().queryParameter("date"));
    }

    /** A finger on the middle of the view, down and up through the window (the activity's or a dialog's), until the screen settles. */
    private static void tap(Window.Callback window, View view) {
        LocalLspServer.tap(window, view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * ナビ開始. When a minute turned between the search and its answer, the route counts as searched at another time
     * and the app asks first (dialog_car_navi_time_change_alert): the user confirms, as the app lets them.
     */
    private static void startCarNavigation(MainActivity activity) {
        activity.findViewById(R.id.car_route_start_navigation_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        if (alert != null && alert.isShowing() && alert.findViewById(R.id.buttonOk) != null) {
            tap(alert, alert.findViewById(R.id.buttonOk));
        }
    }

    @Test
    public void carNavigationGuidesAlongTheRouteInTheBackgroundUntilStopped() throws Exception {
        ActivityController<MainActivity> screen = openRoute(TransitType.CAR);
        MainActivity activity = screen.get();
        startCarNavigation(activity);
        CarnaviFragment navi = current(activity, CarnaviFragment.class);
        assertTrue(activity.getNaviFragmentManager().isNavigating());

        List<Long> toGoal = guidance(navi);
        fix((HERE[0] + GOAL[0]) / 2, (HERE[1] + GOAL[1]) / 2);
        LocalLspServer.await("no guidance", () -> toGoal.isEmpty() ? null : true);
        assertEquals(3070, toGoal.get(toGoal.size() - 1), 5);

        // to the background: the app hands the navigation to its service, which shows it
        ServiceController<OnNaviService> service = Robolectric.buildService(OnNaviService.class).create();
        screen.pause();
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(sent).startCommand(0, 1);
        }
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Goal", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // the notification's stop opens the app with it (MainActivity's "send" extra)
        Intent stop = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        screen.newIntent(stop).resume();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(sent).startCommand(0, 2);
        }
        assertFalse(activity.getNaviFragmentManager().isNavigating());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
    }

    @Test
    public void offTheRouteTheEngineSearchesAgainFromThere() throws Exception {
        MainActivity activity = openRoute(TransitType.CAR).get();
        startCarNavigation(activity);
        CarnaviFragment navi = current(activity, CarnaviFragment.class);
        List<Long> toGoal = guidance(navi);

        // 1 km north of the route's start: off it, so the route is searched again from here
        fix(HERE[0] + 0.009, HERE[1]);
        fix(HERE[0] + 0.009, HERE[1]);
        LocalLspServer.await("no guidance", () -> toGoal.isEmpty() ? null : true);
        assertEquals(6060, toGoal.get(toGoal.size() - 1), 5);
    }

    @Test
    public void bicycleNavigationGuidesAlongTheEnginesBicycleRoute() throws Exception {
        MainActivity activity = openRoute(TransitType.BICYCLE).get();
        // the tab has the engine search its bicycle route: 6139 m at 15 km/h
        NKSummaryData route = LocalLspServer.await("no bicycle route", () -> {
            List<NKSummaryData> routes = RouteSearchManager.getInstance().getSummaryInfo().getSummaries(TransitType.BICYCLE);
            return routes.get(0) instanceof BicycleSummaryData ? routes.get(0) : null;
        });
        assertEquals(24.6, route.getTotalTimeMinute(), 0.1);
        activity.findViewById(R.id.start_navi_button).performClick();
        List<Long> toGoal = guidance(current(activity, BicycleNaviFragment.class));
        fix((HERE[0] + GOAL[0]) / 2, (HERE[1] + GOAL[1]) / 2);
        LocalLspServer.await("no guidance", () -> toGoal.isEmpty() ? null : true);
        assertEquals(3070, toGoal.get(toGoal.size() - 1), 5);
    }

    /**
     * The voice: the speech library checks its use limit before it starts, and on this host, which has no use-limit
     * data, it refuses; the navigation then guides without a sound, start and goal ahead alike.
     */
    @Test
    public void carNavigationStaysSilentWhileTheSpeechLibraryRefusesItsUseLimit() throws Exception {
        List<byte[]> played = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, wave, format) -> played.add(wave);
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            MainActivity activity = openRoute(TransitType.CAR).get();
            startCarNavigation(activity);
            current(activity, CarnaviFragment.class);
            double[] near = {GOAL[0] - (GOAL[0] - HERE[0]) * 100 / 6139, GOAL[1] - (GOAL[1] - HERE[1]) * 100 / 6139};
            fix(near[0], near[1]);
            fix(near[0], near[1]);
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            assertTrue(played.isEmpty());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(speaker);
        }
    }

    /** A car route whose last link is an ordinary road (link type 1): the route screen gets its sections. */
    @Test
    public void carRouteEndingOnAnOrdinaryRoadHasItsSections() {
        YNNaviWrapper.RouteSummary route = new YNNaviWrapper.RouteSummary();
        YNNaviWrapper.MatchState goal = new YNNaviWrapper.MatchState();
        goal.position.latitude = GOAL[0];
        goal.position.longitude = GOAL[1];
        route.matchStates = Collections.singletonList(goal);
        GuidanceRoadInfo road = new GuidanceRoadInfo();
        road.index = 0;
        road.crossType = 1;
        road.latitude = GOAL[0];
        road.longitude = GOAL[1];
        road.distance = 6139;
        route.links = Collections.singletonList(road);
        CarSummaryData summary = new CarSummaryData(route);
        summary.formatCarSummaryData();
        assertEquals(1, summary.getCarRouteData().getCarSectionDatas().size());
    }

    /** A bicycle route of two 10-minute links: the second section arrives 20 minutes after the departure. */
    @Test
    public void bicycleRouteSectionsArriveAlongTheRoute() throws Exception {
        YNNaviWrapper.RouteSummary route = new YNNaviWrapper.RouteSummary();
        route.matchStates = Collections.singletonList(new YNNaviWrapper.MatchState());
        route.links = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            GuidanceRoadInfo road = new GuidanceRoadInfo();
            road.index = i;
            road.time = 600;
            route.links.add(road);
        }
        BicycleSummaryData summary = new BicycleSummaryData();
        summary.mYnRouteInfo = route;
        summary.formatBicycleSummaryData();
        SimpleDateFormat minutes = new SimpleDateFormat("yyyyMMddHHmm");
        long arrival = summary.getRouteData().getSectionDatas().get(1).getArrivalDatetime();
        assertEquals(Duration.ofMinutes(20).toMillis(), minutes.parse(String.valueOf(arrival)).getTime()
                - minutes.parse(String.valueOf(summary.getDepartureDatetime())).getTime());
    }
}
