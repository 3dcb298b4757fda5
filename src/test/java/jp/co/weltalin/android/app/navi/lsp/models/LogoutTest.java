package jp.co.weltalin.android.app.navi.lsp.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.model2.Response;
import data.DataManager;
import io.realm.Realm;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.yconnect.sso.logout.LogoutInvisibleActivity;

/** Log out from the settings' account dialog: the favourites on the device are cleared and the logged-out state is stored. */
@RunWith(AppRunner.class)
public class LogoutTest {

    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void startAppInfo() {
        LocalLspServer.startAppInfo();
    }

    @Test
    public void logoutClearsTheFavourites() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        DataManager.getInstance().saveYid(activity, "user-1"); // the account signed in on the device
        Realm favourites = Realm.getDefaultInstance();
        favourites.beginTransaction();
        favourites.copyToRealm(new Response());
        favourites.commitTransaction();
        assertFalse(YConnectModel.getInstance().hasBeenLoggedOut());

        YConnectModel.getInstance().launchSsoLogin(activity); // what the account dialog's log out does
        Intent logout = shadowOf(activity).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(LogoutInvisibleActivity.class, logout).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(Realm.getDefaultInstance().where(Response.class).findFirst());
        assertTrue(YConnectModel.getInstance().hasBeenLoggedOut());
    }
}
