package jp.co.weltalin.android.apps.mic.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.fragments.ContainerFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.MapViewFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.OfflineMapIntroductionFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.TelemetryLicenseFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.TopCardIntroductionFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.VideoGuideFragment;
import jp.co.weltalin.android.app.navi.lsp.shortcut.AddShortcutDialogFragment;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import launch.LaunchTask;

/**
 * The start: the manifest's application and launcher activity open the map screen; a first run goes through the start
 * guide, the video guide and the telemetry licence to it; the launches after it introduce the offline map, the home
 * shortcut and the top card, one a launch, each once.
 */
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

    @Test
    public void firstRunGoesThroughTheGuidesToTheMapScreen() {
        MainActivity activity = LocalLspServer.openMapScreen();
        FragmentManager fragments = activity.getSupportFragmentManager();
        assertTrue(activity.isShowingStartGuide());
        View guide = fragments.findFragmentById(R.id.start_guide_container).requireView();
        assertEquals(activity.findViewById(R.id.start_guide_container).getHeight(), guide.getHeight()); // over the map

        // the start guide asks for the location, and ends when Android answers
        activity.findViewById(R.id.start_guide_agree).performClick();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.findFragmentById(R.id.start_guide_container) instanceof VideoGuideFragment);

        // the video guide's skip, then the licence after its delay
        activity.findViewById(R.id.title_text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment licence = fragments.findFragmentById(R.id.start_guide_container);
        assertTrue(licence instanceof TelemetryLicenseFragment);
        assertTrue(licence.isResumed());

        licence.requireView().findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, StorageManager.read(StorageKeys.Telemetry.FINISH_TELEMETRY_LICENSE));
        assertEquals(null, fragments.findFragmentById(R.id.start_guide_container));
        assertTrue(fragments.findFragmentById(R.id.fragment_map).isResumed());
    }

    /** A launch after an update from a storage layout below 2 drops the web API responses that the app cached. */
    @Test
    public void launchAfterAnUpdateDropsTheCachedResponses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalLspServer.await("the start's migration did not end",
                () -> ((Number) StorageManager.read(StorageKeys.Version.STORAGE_VERSION)).intValue() == 2 ? true : null);
        File cached = new File(app.getCacheDir(), "map_api_caches/API_RESPONSE_CACHE/journal");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "libcore.io.DiskLruCache\n".getBytes());
        StorageManager.write(StorageKeys.Version.STORAGE_VERSION, 1);
        new LaunchTask(app).execute(); // as MainApplication's start runs it
        LocalLspServer.await("the cached responses are still there", () -> cached.exists() ? null : true);
    }

    /** The dialog that a launch by the launcher shows over the map screen, past the first run; the screen closes. */
    private static Class<?> launchShows() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> screen = LocalLspServer.startMapScreen(
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> shown = null;
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            if (dialog != null && dialog.isShowing()) shown = f.getClass();
        }
        screen.pause().stop().destroy();
        return shown;
    }

    @Test
    public void laterLaunchesIntroduceTheFeaturesOnce() {
        assertEquals(OfflineMapIntroductionFragment.class, launchShows());
        assertEquals(AddShortcutDialogFragment.class, launchShows());
        assertEquals(TopCardIntroductionFragment.class, launchShows());
        assertEquals(null, launchShows());
    }
}
