package jp.co.weltalin.android.app.navi.lsp.fragments.transit;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Dictionary;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.ResultInfo;
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData;
import okhttp3.HttpUrl;
import route.viewmodel.DiaAdjustViewModel;

/** Adjacent trains of a route's train (the detail's time label): the trains around it are listed, a tapped one goes to the re-search. */
@RunWith(AppRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class DiaAdjustTest {

    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer("/v2/trainList", "{\"resultInfo\":{\"status\":200,\"total\":3},\"result\":["
                + train("11", "Local", "930", "1005", false) + "," + train("12", "Rapid", "945", "1010", true) + ","
                + train("13", "Express", "1000", "1020", false) + "]}");
    }

    private static String train(String id, String name, String dep, String arr, boolean current) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"departureTime\":\"" + dep + "\",\"lastDestinationTime\":\""
                + arr + "\",\"current\":" + current + ",\"requiredMinute\":30,\"changeCount\":0}";
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** Retrofit answers on the main thread, as it does on a device (see DetourListTest). */
    @Before
    public void setUp() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, DiaAdjustTest.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        LocalLspServer.startAppInfo();
    }

    @Test
    public void adjacentTrainsAreListedAndATappedOneIsSearched() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        Gson gson = new Gson();
        YTRouteData route = new YTRouteData(
                gson.fromJson("{\"RouteInfo\":{\"Property\":{\"SerializeData\":\"sd1\",\"OrgParams\":\"op1\"},\"Edge\":[]}}", Feature.class),
                gson.fromJson("{\"Station\":[]}", Dictionary.class), gson.fromJson("{}", ResultInfo.class), new YTRouteCondition(), null);
        DiaAdjustFragment.open(activity, route, 2, 1);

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
}
