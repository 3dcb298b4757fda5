package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.carnavi.engine.MainActivityHolder;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/** The dark-theme setting: choosing dark destroys the map screen and recreates it in the dark theme. */
@RunWith(AppRunner.class)
public class DarkThemeTest {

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
    public void darkRecreatesTheMapScreenInTheDarkTheme() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        DarkThemeSettingFragment.open(activity);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.dark_theme_dark).performClick();
        MainActivity recreated = LocalLspServer.await("the map screen is not recreated", () -> {
            MainActivity current = MainActivityHolder.INSTANCE.getMainActivity();
            return current != activity && current.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED ? current : null;
        });
        assertTrue(activity.isDestroyed());
        assertTrue(ThemeUtils.isDarkMode(recreated.getResources()));
    }
}
