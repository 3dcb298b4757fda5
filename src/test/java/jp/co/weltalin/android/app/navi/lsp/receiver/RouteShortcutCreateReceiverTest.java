package jp.co.weltalin.android.app.navi.lsp.receiver;

import static jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer.at;
import static jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.databinding.AbstractRouteShortcutBinding;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.AddShortcutDialog;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.OfflineMapIntroduction;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.RouteShortcutIncremental;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.TopCardIntroduction;
import jp.co.weltalin.android.app.navi.lsp.shortcut.RouteShortcutFragment;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.DeviceLocation;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse.Result;
import jp.co.weltalin.android.navikit.proto.TotalNaviResponse.Result.Route;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Route shortcut: pinned, the launcher's result intent stores the number the shortcut's id used; opened, it searches
 * its route.
 */
@RunWith(AppRunner.class)
public class RouteShortcutCreateReceiverTest {

    private static LocalLspServer server;
    private Application application;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        StorageManager.initialize(application);
    }

    private void pinned(Long number) {
        Intent result = new Intent().setClass(application, RouteShortcutCreateReceiver.class);
        if (number != null) result.putExtra(RouteShortcutCreateReceiver.KEY_SHORTCUT_NUMBER, number);
        application.sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pinnedShortcutNumberIsKept() {
        pinned(5L);
        assertEquals(5L, ((Number) StorageManager.readValue(RouteShortcutIncremental.KEY)).longValue());
    }

    @Test
    public void resultWithoutNumberKeepsTheCount() {
        pinned(4L);
        pinned(null);
        assertEquals(4L, ((Number) StorageManager.readValue(RouteShortcutIncremental.KEY)).longValue());
    }

    /** A shortcut from the current location, opened on a later launch with no launch prompt due: its route is searched from the device's fix. */
    @Test
    public void openedShortcutFromHereSearchesItsRoute() throws Exception {
        LocalLspServer.startAppInfo();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        StorageManager.write(OfflineMapIntroduction.NEED_SHOW_DIALOG, false);
        StorageManager.write(TopCardIntroduction.NEED_SHOW_DIALOG, false);
        StorageManager.write(AddShortcutDialog.SHOWN, true);
        // as the route list pins it, from=現在地 (the current location)
        Intent shortcut = new Intent(application.getString(R.string.intent_action_show_route_search))
                .putExtra("uri", "yjmap://condition?from=%E7%8F%BE%E5%9C%A8%E5%9C%B0&to=Kichijoji%20home%2C35.703%2C139.5797&type=0")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).setClass(application, MainActivity.class);
        LocalLspServer.startMapScreen(shortcut);
        DeviceLocation.fix(35.6812, 139.7671); // where the device is

        HttpUrl asked = server.take("/maps/total-navi/v2/totalnavi/summary").getRequestUrl();
        assertTrue(asked.queryParameter("from"), asked.queryParameter("from").startsWith("139.7671,35.6812"));
        assertTrue(asked.queryParameter("to"), asked.queryParameter("to").startsWith("139.5797,35.703"));
    }

    /**
     * A train route link, then the route list's shortcut button: the shortcut screen shows the toolbar, start, goal,
     * the name field and the create button, none over another; a finger on the create button pins the shortcut. On a
     * phone's height: Robolectric's default 470 dp is shorter than the form.
     */
    @Test
    @Config(qualifiers = "h640dp")
    public void shortcutScreenFromTheRouteListPinsItsRoute() throws Exception {
        LocalLspServer.startAppInfo();
        StorageManager.write(OfflineMapIntroduction.NEED_SHOW_DIALOG, false);
        StorageManager.write(TopCardIntroduction.NEED_SHOW_DIALOG, false);
        StorageManager.write(AddShortcutDialog.SHOWN, true);
        Route train = new Route();
        train.set(Route.ROUTING_QUERY_FIELD_NUMBER, "/v2/totalnavi/detail/transit?from=139.76,35.68,0");
        train.set(Route.CATEGORY_FIELD_NUMBER, 1);
        Result summary = new Result();
        summary.add(Result.ROUTE_FIELD_NUMBER, train);
        server.answer("/maps/total-navi/v2/totalnavi/summary", new MockResponse().setBody(new Buffer().write(summary.toByteArray())));
        server.answer("/v3/naviSearch", "{\"ResultInfo\":{\"Status\":200,\"Count\":\"1\"},\"Feature\":[{\"RouteInfo\":{\"Property\":{\"TimeOnBoard\":\"20\",\"TimeOther\":\"0\",\"TimeWalk\":\"5\"},"
                + "\"Edge\":[{\"Property\":{\"EdgeId\":\"1\",\"DepartureDatetime\":\"202612170900\",\"ArrivalDatetime\":\"202612170920\"},\"Vertex\":["
                + "{\"Property\":{\"Station\":{\"Target\":\"1\"}}},{\"Property\":{\"Station\":{\"Target\":\"2\"}}}]}]}}],"
                + "\"Dictionary\":{\"Station\":[{\"Id\":\"1\",\"Name\":\"A\"},{\"Id\":\"2\",\"Name\":\"B\"}]}}"); // a train from A to B
        MainActivity activity = LocalLspServer.startMapScreen(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yjmap://route?lat0=35.68&lon0=139.76&from=Start&lat1=35.69&lon1=139.77&to=Goal&trans=train"))).get();
        View listButton = LocalLspServer.await("no shortcut button", () -> {
            View b = activity.findViewById(R.id.shortcut_button);
            return b != null && b.isShown() && activity.findViewById(R.id.progress_bar_container) == null ? b : null; // the list is in
        });
        tap(activity, listButton);
        RouteShortcutFragment screen = LocalLspServer.onTop(activity, RouteShortcutFragment.class);
        AbstractRouteShortcutBinding b = DataBindingUtil.getBinding(screen.getView());

        Rect window = at(activity.getWindow().getDecorView());
        View[] shown = {b.headerBinding.getRoot(), b.textDeparture, b.textName, b.editRouteName, b.textDuration};
        for (int i = 0; i < shown.length; i++) {
            Rect r = at(shown[i]);
            assertTrue(i + " " + r, shown[i].isShown() && !r.isEmpty() && window.contains(r));
            for (int j = 0; j < i; j++) assertFalse(j + " under " + i, Rect.intersects(at(shown[j]), r));
        }
        assertEquals("出発：Start", b.textDeparture.getText().toString());

        tap(activity, b.textDuration);
        List<ShortcutInfo> pinned = application.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Start〜Goal", pinned.get(0).getShortLabel().toString());
    }
}
