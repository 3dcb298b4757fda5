package jp.co.weltalin.android.app.navi.lsp.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.databinding.SettingsBindingBase;

import app.model2.Response;
import data.DataManager;
import io.realm.Realm;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.fragments.MypageSettingFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewAppealTest;
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewHistoryTest;
import jp.co.weltalin.android.app.navi.lsp.review.YconnectLogoutDialogFragment;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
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

    @Test
    public void turningTheDeviceKeepsTheAccountDialog() throws Exception {
        Context context = RuntimeEnvironment.getApplication(); // by finger, past the first run
        MainActivity activity = LocalLspServer.startMapScreen(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        ReviewHistoryTest.signedIn(activity);
        LocalLspServer.tap(activity, activity.findViewById(R.id.tab_setting));
        SettingsBindingBase binding = LocalLspServer.await("no settings", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof MypageSettingFragment && f.isResumed()) return DataBindingUtil.findBinding(f.requireView());
            }
            return null;
        });
        LocalLspServer.tap(activity, binding.loginLogoutButton);
        String tag = YconnectLogoutDialogFragment.class.getSimpleName();
        LocalLspServer.await("no account dialog", () -> activity.getSupportFragmentManager().findFragmentByTag(tag));

        MainActivity turned = ReviewAppealTest.turn(activity); // as turning the device does
        Fragment dialog = turned.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(((YconnectLogoutDialogFragment) dialog).requireDialog().isShowing());
    }
}
