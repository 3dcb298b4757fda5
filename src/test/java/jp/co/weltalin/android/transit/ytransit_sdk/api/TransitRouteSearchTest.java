package jp.co.weltalin.android.transit.ytransit_sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.databinding.RouteBinding;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteOptionDialogFragment;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.TicketType;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.TransitType;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse.Result;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse.Result.Route;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.YTNaviData;
import jp.co.weltalin.android.transit.ytransit_sdk.api.listener.YTNaviSearchListener;
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTransitSDKManager;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Transit route search: the condition goes out as the query, the answer or its error status comes back; the route
 * screen's options go with its next search.
 */
@RunWith(AppRunner.class)
public class TransitRouteSearchTest {

    private final MockWebServer server = new MockWebServer();
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(ApiConstant.API_HOST_PROPERTY, server.url("/").toString());
        YTransitSDKManager.initialize("test-app", false, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiConstant.API_HOST_PROPERTY);
        server.shutdown();
    }

    private void search(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        YTRouteCondition condition = new YTRouteCondition();
        condition.getStart().setName("Tokyo");
        condition.getGoal().setName("Osaka");
        new YTNaviSearch().getNaviSearch(condition, new YTNaviSearchListener() {
            @Override public void onSuccess(YTNaviData data) { results.add(data); }
            @Override public void onError(ErrorCause cause) { results.add(cause); }
        });
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void routeFound() throws Exception {
        search("{\"ResultInfo\":{\"Status\":200,\"Count\":\"1\"},\"Feature\":[{}]}");
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertTrue(request.getPath(), request.getPath().startsWith("/v3/naviSearch?"));
        assertEquals("Tokyo", request.getRequestUrl().queryParameter("from"));
        assertEquals("Osaka", request.getRequestUrl().queryParameter("to"));
        YTNaviData data = (YTNaviData) results.get(0);
        assertNotNull(data.resultInfo);
        assertEquals(1, data.features.size());
    }

    @Test
    public void errorStatusInTheAnswerNamesTheCause() throws Exception {
        search("{\"ResultInfo\":{\"Status\":3900004,\"Message\":\"no route\"}}");
        assertEquals(YTNaviSearchListener.ErrorCause.ROUTE_NOT_FOUND, results.get(0));
    }
    /**
     * A train route link, then by finger the options button, 詳細設定, "cash", a drag of the rows up to the slowest
     * walk below the first screen, and the finish button: the next transit search asks for the cash fare (the first
     * asked for the IC one) at the slowest walk.
     */
    @Test
    public void changedTicketOptionGoesWithTheNextTransitSearch() throws Exception {
        LocalLspServer lsp = new LocalLspServer().start();
        try {
            Route train = new Route();
            train.set(Route.ROUTING_QUERY_FIELD_NUMBER, "/v2/totalnavi/detail/transit?from=139.76,35.68,0");
            train.set(Route.CATEGORY_FIELD_NUMBER, 1);
            train.set(Route.TIME_FIELD_NUMBER, 25);
            Result summary = new Result();
            summary.add(Result.ROUTE_FIELD_NUMBER, train);
            lsp.answer("/maps/total-navi/v2/totalnavi/summary", new MockResponse().setBody(new Buffer().write(summary.toByteArray())));
            lsp.answer("/v3/naviSearch", "{\"ResultInfo\":{\"Status\":200,\"Count\":\"1\"},\"Feature\":[{\"RouteInfo\":"
                    + "{\"Property\":{\"TimeOnBoard\":\"20\",\"TimeOther\":\"0\",\"TimeWalk\":\"5\"},\"Edge\":["
                    + "{\"Property\":{\"EdgeId\":1,\"Traffic\":1,\"RailName\":\"Yamanote\",\"Color\":\"000255000\",\"DepartureDatetime\":\"202612170930\","
                    + "\"ArrivalDatetime\":\"202612170950\"},\"Vertex\":[{\"Property\":{\"Station\":{\"Target\":\"s1\"}}},{\"Property\":{\"Station\":{\"Target\":\"s2\"}}}]},"
                    + "{\"Property\":{\"EdgeId\":2,\"Traffic\":16,\"DepartureDatetime\":\"202612170950\",\"ArrivalDatetime\":\"202612170955\"},"
                    + "\"Vertex\":[{\"Property\":{\"Station\":{\"Target\":\"s2\"}}},{\"Property\":{\"Station\":{\"Target\":\"g\"}}}]}]}}],"
                    + "\"Dictionary\":{\"Station\":[{\"Id\":\"s1\",\"Name\":\"Tokyo\"},{\"Id\":\"s2\",\"Name\":\"Shinjuku\"},{\"Id\":\"g\",\"Name\":\"Goal\"}]}}");
            LocalLspServer.startAppInfo();
            MainActivity activity = LocalLspServer.startMapScreen(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("yjmap://route?lat0=35.68&lon0=139.76&from=Start&lat1=35.69&lon1=139.77&to=Goal&trans=train"))).get();
            assertEquals("ic", lsp.take("/v3/naviSearch").getRequestUrl().queryParameter("ticket"));

            RouteFragment route = LocalLspServer.onTop(activity, RouteFragment.class);
            LocalLspServer.tap(activity, ((RouteBinding) DataBindingUtil.getBinding(route.getView())).routeOptionButton);
            Dialog options = LocalLspServer.await("no options", () -> route.getParentFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof RouteOptionDialogFragment).map(f -> ((RouteOptionDialogFragment) f).getDialog()).findFirst().orElse(null));
            LocalLspServer.tap(options, options.findViewById(R.id.detail_button));
            LocalLspServer.tap(options, options.findViewById(R.id.option_ticket_cash));
            View slowest = options.findViewById(R.id.option_walk_speed_more_slower);
            int height = options.getWindow().getDecorView().getHeight();
            assertTrue(LocalLspServer.at(slowest).top >= height);
            float x = LocalLspServer.at(slowest).exactCenterX();
            long down = SystemClock.uptimeMillis();
            options.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, height * 0.85f, 0));
            for (int i = 1; i <= 10; i++) {
                options.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, MotionEvent.ACTION_MOVE, x, height * (0.85f - 0.08f * i), 0));
            }
            options.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, x, height * 0.05f, 0));
            LocalLspServer.tap(options, slowest);
            LocalLspServer.tap(options, options.findViewById(R.id.finish_button));

            assertEquals(TicketType.CASH, RouteSearchManager.getInstance().conditions.getTicketType());
            RecordedRequest next = lsp.take("/v3/naviSearch");
            assertEquals("normal", next.getRequestUrl().queryParameter("ticket"));
            assertEquals("4", next.getRequestUrl().queryParameter("ws"));

            // once the list is in, a finger on the car tab above it: the car route
            LocalLspServer.await("no list", () -> activity.findViewById(R.id.progress_bar_container) == null ? true : null);
            View car = route.getView().findViewById(R.id.tab_text_car);
            int[] at = new int[2];
            car.getLocationInWindow(at);
            long now = SystemClock.uptimeMillis();
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + car.getWidth() / 2f, at[1] + car.getHeight() / 2f, 0));
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + car.getWidth() / 2f, at[1] + car.getHeight() / 2f, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(TransitType.CAR, route.getSelectedTransitType());
        } finally {
            lsp.stop();
        }
    }
}
