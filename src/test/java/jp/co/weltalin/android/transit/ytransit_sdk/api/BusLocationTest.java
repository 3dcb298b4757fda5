package jp.co.weltalin.android.transit.ytransit_sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTLocationBusData;
import jp.co.weltalin.android.transit.ytransit_sdk.exception.ApiFailException;
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTransitSDKManager;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Bus positions: the trips go out as one Base64 JSON list (three-digit times padded, at most 200), the answer tells each bus's state. */
@RunWith(AppRunner.class)
public class BusLocationTest {

    private final MockWebServer server = new MockWebServer();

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

    @Test
    public void tripsGoOutAndTheBusStateComesBack() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"location\":{\"header\":{\"updateFrequencySec\":30},"
                + "\"entities\":[{\"tripId\":\"t0\",\"tripStatus\":\"2\",\"tripPosition\":-1}]}}"));
        List<YTLocationBus.BusInfo> trips = new ArrayList<>();
        trips.add(new YTLocationBus.BusInfo("t0", "930", "1015", null, null));
        for (int i = 1; i <= 200; i++) trips.add(new YTLocationBus.BusInfo("t" + i, null, null, null, null));
        YTLocationBusData data = new YTLocationBus().get(new YTLocationBus.Param(trips)).execute().body();

        String form = server.takeRequest().getBody().readUtf8();
        String param = HttpUrl.get("http://localhost/?" + form).queryParameter("param");
        JSONArray sent = new JSONArray(new String(Base64.decode(param, Base64.DEFAULT), "UTF-8"));
        assertEquals(200, sent.length());
        assertEquals("0930", sent.getJSONObject(0).getString("from"));
        assertEquals("1015", sent.getJSONObject(0).getString("to"));
        assertEquals(YTLocationBusData.StatusPattern.C_2, data.location.entities.get(0).getStatusPattern());
    }

    /** A success status with a page that is no JSON (a proxy's page) fails the request as an API failure. */
    @Test
    public void aPageThatIsNoJsonFailsAsTheApi() {
        server.enqueue(new MockResponse().setBody("<html><body>Service unavailable</body></html>"));
        List<YTLocationBus.BusInfo> trips = new ArrayList<>();
        trips.add(new YTLocationBus.BusInfo("t0", "930", "1015", null, null));
        IOException e = assertThrows(IOException.class, () -> new YTLocationBus().get(new YTLocationBus.Param(trips)).execute());
        assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof ApiFailException);
    }
}
