package jp.co.weltalin.android.transit.ytransit_sdk.detour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.transit.ytransit_sdk.api.ApiConstant;
import jp.co.weltalin.android.transit.ytransit_sdk.detour.data.YTDetourData;
import jp.co.weltalin.android.transit.ytransit_sdk.detour.listener.YTDetourListOnLoadListener;
import jp.co.weltalin.android.transit.ytransit_sdk.detour.listener.YTOnClickSearchButtonListener;
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTransitSDKManager;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The detour setting list: the rails of the route are looked up in the train operation info, listed ticked, and
 * the search hands on those still ticked.
 */
@RunWith(AppRunner.class)
public class DetourListTest {

    private final MockWebServer server = new MockWebServer();
    private final List<Object> heard = new ArrayList<>();
    private YTDetourListView list;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(ApiConstant.API_HOST_PROPERTY, server.url("/").toString());
        YTransitSDKManager.initialize("test-app", false, RuntimeEnvironment.getApplication());
        list = new YTDetourListView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ApiConstant.API_HOST_PROPERTY);
        server.shutdown();
    }

    private static String rail(String rawCode, String name) {
        return "{\"routeInfo\":{\"property\":{\"rawCode\":\"" + rawCode + "\",\"displayName\":\"" + name + "\"}}}";
    }

    /** As DetourSettingFragment opens it for the rails of a route. */
    private void open(List<String> railsOfRoute) {
        list.onInit(railsOfRoute, null, false, false, true, false,
                new YTOnClickSearchButtonListener() {
                    @Override public void onClick(List<YTDetourData> rails) { heard.add(new ArrayList<>(rails)); }
                },
                new YTDetourListOnLoadListener() {
                    @Override public void onSuccess(boolean reload) { heard.add("loaded"); }
                    @Override public void onError(boolean reload, Throwable t) { heard.add(t); }
                });
        for (int i = 0; i < 250 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void railsOfTheRouteAreListedAndTheTickedOnesSearched() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"feature\":[" + rail("R1", "Line One") + ","
                + rail("R9", "Other Line") + "," + rail("R2", "Line Two") + "]}"));
        open(Arrays.asList("R2", "R1"));

        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertTrue(request.getPath(), request.getPath().startsWith("/v4/diainfo/train?"));
        assertEquals("full", request.getRequestUrl().queryParameter("detail"));
        assertEquals("loaded", heard.get(0));

        LinearLayout rows = list.getBinding().ytAvoidRouteItems;
        assertEquals(2, rows.getChildCount());
        assertEquals("Line Two", ((TextView) rows.getChildAt(0).findViewById(R.id.rail_name)).getText().toString());
        assertEquals("Line One", ((TextView) rows.getChildAt(1).findViewById(R.id.rail_name)).getText().toString());
        CheckBox lineOne = rows.getChildAt(1).findViewById(R.id.checkbox);
        assertTrue(lineOne.isChecked());

        lineOne.performClick();
        list.getBinding().executePendingBindings();
        list.getBinding().ytSearchButtonBottom.performClick();
        assertEquals(Arrays.asList(new YTDetourData("Line Two", "R2")), heard.get(1));
    }

    @Test
    public void secondSearchHandsOnTheSameTickedRails() {
        server.enqueue(new MockResponse().setBody("{\"feature\":[" + rail("R1", "Line One") + "," + rail("R2", "Line Two") + "]}"));
        open(Arrays.asList("R1", "R2"));
        ((CheckBox) list.getBinding().ytAvoidRouteItems.getChildAt(1).findViewById(R.id.checkbox)).performClick();
        list.getBinding().executePendingBindings();
        list.getBinding().ytSearchButtonBottom.performClick();
        list.getBinding().ytSearchButtonBottom.performClick(); // back from the results, the user searches again
        assertEquals(Arrays.asList(new YTDetourData("Line One", "R1")), heard.get(2));
    }

    @Test
    public void unreachableOperationInfoHidesTheList() {
        server.enqueue(new MockResponse().setResponseCode(500));
        open(Arrays.asList("R1"));
        assertTrue(String.valueOf(heard), heard.get(0) instanceof Throwable);
        assertEquals(View.GONE, list.getVisibility());
    }
}
