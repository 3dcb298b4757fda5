package jp.co.weltalin.android.app.navi.lsp.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.AddShortcutDialog;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.OfflineMapIntroduction;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.RouteShortcutIncremental;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.TopCardIntroduction;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.DeviceLocation;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.HttpUrl;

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
    public void setUp() {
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
}
