package jp.co.weltalin.android.apps.mic.maps;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.fragments.TopNearMeFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.UpdateDialogFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.transit.TransitDisclaimerFragment;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;

/** App info's update entry for versions above this one: the map screen offers the update once. */
@RunWith(AppRunner.class)
public class UpdateDialogTest {

    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer("/cache/v4/appinfo", "{\"Result\":[{\"Category\":\"event_info\",\"Info\":[{\"Id\":\"map_update_dialog\","
                + "\"RequiredVersion\":{\"Android\":1},\"Detail\":{\"menu\":{\"available\":true},\"updateDialog\":{\"id\":\"u1\","
                + "\"maxAppVersion\":{\"Android\":1148},\"title\":\"New version\",\"text\":\"Update now\"}}}]}]}");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /**
     * A user past the start guide and the telemetry licence, online: the map screen's resume fetches app info.
     */
    @Before
    public void setUp() {
        StorageManager.write(StorageKeys.Guide.FINISH_START_GUIDE, true);
        StorageManager.write(StorageKeys.Telemetry.FINISH_TELEMETRY_LICENSE, true);
        StorageManager.write(StorageKeys.DeferredDeelplink.START_FIRST_TIME, false);
        LocalLspServer.online();
    }

    private static int updateDialogs(MainActivity activity) {
        int n = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) n += f instanceof UpdateDialogFragment ? 1 : 0;
        return n;
    }

    /**
     * The dialog waits for the map top to be the current screen, as it is once the user is back on it from another
     * screen; it comes on the next resume, and not again for the same entry.
     */
    @Test
    public void updateEntryShowsTheDialogOnceBackOnTheMapTop() throws Exception {
        long start = System.currentTimeMillis();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // the map top's parts, made once the map has loaded, each make themselves the current screen
        LocalLspServer.await("the map top not set up", () -> activity.getFragmentNavigator().getCurrentFragment() instanceof TopNearMeFragment ? true : null);
        TransitDisclaimerFragment.open(activity);
        LocalLspServer.await("no screen opened", () -> activity.getFragmentNavigator().getCurrentFragment() instanceof TransitDisclaimerFragment ? true : null);
        activity.onBackPressed();
        LocalLspServer.await("the start's app info not handled",
                () -> AppInfoModel.getAppInfoData().getLastUpdated() >= start && !AppInfoModel.isUpdating() ? true : null);

        controller.pause().resume();
        UpdateDialogFragment dialog = LocalLspServer.await("no update dialog", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof UpdateDialogFragment && ((UpdateDialogFragment) f).getDialog() != null) return (UpdateDialogFragment) f;
            }
            return null;
        });
        assertEquals("New version", dialog.requireArguments().getString(UpdateDialogFragment.ArgumentsKey.TITLE.name()));
        assertEquals("u1", StorageManager.read(StorageKeys.UpdateDialog.MAP_UPDATE_DIALOG));

        long handled = AppInfoModel.getAppInfoData().getLastUpdated();
        controller.pause().resume();
        LocalLspServer.await("app info not fetched again",
                () -> AppInfoModel.getAppInfoData().getLastUpdated() > handled && !AppInfoModel.isUpdating() ? true : null);
        assertEquals(0, updateDialogs(activity));
    }
}
