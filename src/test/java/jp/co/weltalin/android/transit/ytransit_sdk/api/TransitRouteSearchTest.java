package jp.co.weltalin.android.transit.ytransit_sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.YTNaviData;
import jp.co.weltalin.android.transit.ytransit_sdk.api.listener.YTNaviSearchListener;
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTransitSDKManager;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Transit route search: the condition goes out as the query, the answer or its error status comes back. */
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
}
