package jp.co.weltalin.android.apps.mic.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication;
import jp.co.weltalin.android.app.navi.lsp.fragments.ContainerFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.MapViewFragment;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;

/** The start: the manifest's application and launcher activity open the map screen. */
@RunWith(AppRunner.class)
public class MainActivityStartTest {

    @Test
    public void launcherOpensTheMapScreen() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MainApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment map = fragments.findFragmentById(R.id.fragment_map);
        assertTrue(map instanceof MapViewFragment);
        assertTrue(map.isResumed());
        boolean container = false;
        for (Fragment fragment : fragments.getFragments()) container |= fragment instanceof ContainerFragment;
        assertTrue("ContainerFragment is on screen", container);
    }
}
