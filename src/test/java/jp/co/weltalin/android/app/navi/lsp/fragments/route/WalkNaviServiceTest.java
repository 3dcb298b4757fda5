package jp.co.weltalin.android.app.navi.lsp.fragments.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import app.state.FlagState;
import app.state.NaviStateManager;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteDetailFragment;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse.Result;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse.Result.Route;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Walk guidance in the background: the service keeps one notification with the guidance message and progress,
 * speaks the messages, and ends the guidance when the walker has not moved for two of its 15-minute checks. The
 * guidance's overview, as the user opens it from a walk route, shows the route's detail and progress.
 */
@RunWith(AppRunner.class)
public class WalkNaviServiceTest {

    private Application app;
    private ServiceController<WalkNaviService> service;
    private final List<Boolean> stopRequests = new ArrayList<>();
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        // a walk route of 900 m in two sections of 450 m, from Start through a corner to Goal, as the summary and the
        // detail search answer it
        Route walk = new Route();
        walk.set(Route.ROUTING_QUERY_FIELD_NUMBER, "/v2/totalnavi/detail/walk?from=139.76,35.68,0&to=139.77,35.69,0");
        walk.set(Route.CATEGORY_FIELD_NUMBER, 1);
        walk.set(Route.TRAFFIC_FLAG_FIELD_NUMBER, 512);
        walk.set(Route.TIME_FIELD_NUMBER, 12);
        walk.set(Route.DISTANCE_FIELD_NUMBER, 900);
        walk.set(Route.DEPARTURE_DATETIME_FIELD_NUMBER, 202612170930L);
        walk.set(Route.ARRIVAL_DATETIME_FIELD_NUMBER, 202612170942L);
        Result result = new Result();
        double[][] points = {{35.68, 139.76}, {35.685, 139.765}, {35.69, 139.77}};
        for (int i = 0; i < points.length; i++) {
            result.add(Result.LANDMARK_FIELD_NUMBER, new Result.Landmark().set(Result.Landmark.ID_FIELD_NUMBER, "L" + i)
                    .set(Result.Landmark.COORDINATE_FIELD_NUMBER, coordinate(points[i])));
            if (i > 0) {
                walk.add(Route.SECTION_FIELD_NUMBER, new Result.Section().set(Result.Section.ID_FIELD_NUMBER, "S" + i)
                        .set(Result.Section.LANDMARK_FIELD_NUMBER, new Result.LandmarkRef()
                                .set(Result.LandmarkRef.FROM_ID_FIELD_NUMBER, "L" + (i - 1)).set(Result.LandmarkRef.TO_ID_FIELD_NUMBER, "L" + i))
                        .add(Result.Section.COORDINATE_FIELD_NUMBER, coordinate(points[i - 1]))
                        .add(Result.Section.COORDINATE_FIELD_NUMBER, coordinate(points[i]))
                        .set(Result.Section.DISTANCE_FIELD_NUMBER, 450f).set(Result.Section.TIME_FIELD_NUMBER, 6)
                        .set(Result.Section.TRAFFIC_FLAG_FIELD_NUMBER, 512).set(Result.Section.TRAFFIC_FIELD_NUMBER, 16)
                        .set(Result.Section.DEPARTURE_DATETIME_FIELD_NUMBER, 202612170924L + 6 * i)
                        .set(Result.Section.ARRIVAL_DATETIME_FIELD_NUMBER, 202612170930L + 6 * i));
            }
        }
        result.add(Result.ROUTE_FIELD_NUMBER, walk);
        server.answer("/maps/total-navi/v2/totalnavi/summary", new MockResponse().setBody(new Buffer().write(result.toByteArray())));
        server.answer("/maps/total-navi/v2/totalnavi/detail/walk", new MockResponse().setBody(new Buffer().write(result.toByteArray())));
    }

    private static Result.Coordinate coordinate(double[] latLon) {
        return (Result.Coordinate) new Result.Coordinate().set(Result.Coordinate.LAT_FIELD_NUMBER, latLon[0])
                .set(Result.Coordinate.LON_FIELD_NUMBER, latLon[1]);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NaviStateManager.Companion.getInstance().reset();
        service = Robolectric.buildService(WalkNaviService.class).create();
    }

    private void send(String what, int ratio, boolean noFirstGuide) {
        service.withIntent(new Intent(app, WalkNaviService.class).putExtra("send", what)
                .putExtra("progress_ratio", ratio).putExtra("no_first_guide", noFirstGuide)).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification shown() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(999);
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static Location at(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @Test
    public void guidanceGoesOnInTheNotificationUntilStopped() {
        send("start", 40, false);
        Notification started = shown();
        assertEquals(app.getString(R.string.navi_notify_go_background), text(started));
        assertEquals(40, started.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(started, shadowOf(service.get()).getLastForegroundNotification());

        NaviStateManager.Companion.getInstance().updateMessage("Turn right at the bank", 55, true);
        assertEquals("Turn right at the bank", text(shown()));
        assertEquals(55, shown().extras.getInt(Notification.EXTRA_PROGRESS));

        send("stop", 0, false);
        assertNull(shown());
        NaviStateManager.Companion.getInstance().updateMessage("Go straight", 60, true);
        assertNull(shown());
    }

    @Test
    public void standingStillForTwoChecksEndsTheGuidance() {
        NaviStateManager.Companion.getInstance().addFlagObserver((o, arg) -> stopRequests.add(((FlagState) o).getFlag()));
        send("start", 10, true);
        NaviStateManager.Companion.getInstance().updateLocation(at(35.6800, 139.7600), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        // 30 m from the position of the first check
        NaviStateManager.Companion.getInstance().updateLocation(at(35.6803, 139.7600), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));

        assertEquals(app.getString(R.string.navi_engine_fragment_bg_navi_stop), text(shown()));
        assertEquals(Boolean.TRUE, stopRequests.get(stopRequests.size() - 1));
        NaviStateManager.Companion.getInstance().updateMessage("Go straight", 60, true);
        assertEquals(app.getString(R.string.navi_engine_fragment_bg_navi_stop), text(shown()));
    }

    /**
     * A walk route link, "start navigation", then the navigation screen's overview button: the overview shows the
     * route's detail under the progress bar and the distance left.
     */
    @Test
    public void overviewOfTheWalkShowsTheRouteDetailAndProgress() throws Exception {
        // app info naming this server, as a new process's start fetches it (the route search keeps the last one's URLs)
        AppInfoModel.setUpdating(false);
        AppInfoModel.update(null, null, null);
        String base = System.getProperty(WebApi.LOCAL_SERVER_PROPERTY);
        LocalLspServer.await("no app info", () -> {
            String url = RouteSearchManager.getInstance().getSearchClient().getDetailUrl();
            return url != null && url.startsWith(base) ? true : null;
        });
        ActivityController<MainActivity> screen = LocalLspServer.startMapScreen(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yjmap://route?lat0=35.68&lon0=139.76&from=Start&lat1=35.69&lon1=139.77&to=Goal&trans=walk")));
        MainActivity activity = screen.get();
        LocalLspServer.await("no start button", () -> {
            View start = activity.findViewById(R.id.start_navi);
            return start != null && start.isShown() ? start : null;
        }).performClick();
        LocalLspServer.onTop(activity, NaviFragment.class).requireView()
                .findViewById(jp.co.weltalin.android.app.navi.lsp.R.id.G4).performClick();

        NaviWholeRouteFragment overview = LocalLspServer.onTop(activity, NaviWholeRouteFragment.class);
        LocalLspServer.await("no route detail", () -> {
            RouteDetailFragment detail = (RouteDetailFragment) overview.getChildFragmentManager()
                    .findFragmentById(R.id.routeDetailLayoutContainer);
            return detail != null && detail.isResumed() && detail.requireView().isShown() && detail.requireView().getHeight() > 0
                    ? detail : null;
        });
        // at the start: 0 % of the bar, the whole 900 m left
        LocalLspServer.await("no progress", () -> LocalLspServer.shownText(overview.requireView(), "0"));
        LocalLspServer.await("no distance left", () -> LocalLspServer.shownText(overview.requireView(), "残り900m"));
        // the guidance follows the app's location while its screen lives; a later test's process has none
        screen.pause().stop().destroy();
    }
}
