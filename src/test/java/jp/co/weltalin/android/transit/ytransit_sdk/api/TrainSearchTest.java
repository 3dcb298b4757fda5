package jp.co.weltalin.android.transit.ytransit_sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTTrainListData;
import jp.co.weltalin.android.transit.ytransit_sdk.api.listener.YTTrainSearchListener;
import jp.co.weltalin.android.transit.ytransit_sdk.exception.ApiFailException;
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData;
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTransitSDKManager;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Search with a chosen train: the train goes out as the form, with guidance by that train when the train allows it; no route back is an error. */
@RunWith(AppRunner.class)
public class TrainSearchTest {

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

    @Test
    public void chosenTrainWithoutRouteIsAnError() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ResultInfo\":{\"Status\":200},\"Feature\":[]}"));
        YTTrainListData.Result train = new Gson().fromJson(
                "{\"id\":\"train-7\",\"name\":\"Rapid\",\"availAssignInstruction\":3}", YTTrainListData.Result.class);
        new YTTrainSearch().getTrainSearch("s1", "org", "", train, 2, new YTRouteCondition(), new YTTrainSearchListener() {
            @Override public void onSuccess(YTRouteData data) { results.add(data); }
            @Override public void onError(Throwable throwable) { results.add(throwable); }
        });
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecordedRequest request = server.takeRequest();
        assertEquals("/v2/trainSearch", request.getPath());
        HttpUrl form = HttpUrl.get("http://localhost/?" + request.getBody().readUtf8());
        assertEquals("train-7", form.queryParameter("trainId"));
        assertEquals("2", form.queryParameter("assignInst"));
        assertEquals("2", form.queryParameter("routeIndex"));
        assertEquals(null, form.queryParameter("naviParams"));
        assertTrue(String.valueOf(results), results.get(0) instanceof ApiFailException);
        assertEquals(5001, ((ApiFailException) results.get(0)).getCode());
    }
}
