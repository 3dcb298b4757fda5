package jp.co.weltalin.android.app.navi.lsp.fragments.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.carnavi.engine.MainActivityHolder;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.OfflineMapIntroduction;
import jp.co.weltalin.android.app.navi.lsp.models.ReviewAppealDisplayModel.DisplayStatus;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * The rate-the-app appeal: armed when the start guide ends, it comes on the next ordinary launch, once; a user who
 * likes the app goes on to the store page, one who doesn't to the feedback form.
 */
@RunWith(AppRunner.class)
public class ReviewAppealTest {

    /** A user who went through the start guide and the telemetry licence on an earlier launch of this version. */
    @Before
    public void setUp() {
        StorageManager.write(StorageKeys.Guide.FINISH_START_GUIDE, true);
        StorageManager.write(StorageKeys.Telemetry.FINISH_TELEMETRY_LICENSE, true);
        StorageManager.write(OfflineMapIntroduction.NEED_SHOW_DIALOG, false);
        StorageManager.write(StorageKeys.ReviewAppeal.HAS_BEEN_DISPLAYED, DisplayStatus.BEFORE_DISPLAY);
        StorageManager.write(StorageKeys.Version.LAST_APP_STARTING_VERSION_CODE, 1147);
    }

    /** The appeal on the map screen, once it shows. */
    private static ReviewAppealLaunchedDialogFragment appeal(MainActivity activity) throws InterruptedException {
        return LocalLspServer.await("no appeal", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ReviewAppealLaunchedDialogFragment && f.getView() != null) return (ReviewAppealLaunchedDialogFragment) f;
            }
            return null;
        });
    }

    /** The appeal on the launched map screen, answered with the first page's button of this text. */
    private static View answerAppeal(MainActivity activity, int button) throws InterruptedException {
        View appeal = appeal(activity).requireView();
        assertEquals(DisplayStatus.NOT_DISPLAY, StorageManager.read(StorageKeys.ReviewAppeal.HAS_BEEN_DISPLAYED));
        LocalLspServer.await("no first page", () -> LocalLspServer.shownText(appeal, activity.getString(button))).performClick();
        return appeal;
    }

    @Test
    public void likingTheAppLeadsToTheStore() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        View appeal = answerAppeal(activity, R.string.review_appeal_first_button_positive);
        LocalLspServer.await("no store page", () -> LocalLspServer.shownText(appeal, activity.getString(R.string.review_appeal_store_title)));
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the launch started (the sign-in library's screens)
        }
        LocalLspServer.shownText(appeal, activity.getString(R.string.review_appeal_store_button_positive)).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=jp.co.weltalin.android.apps.map", store.getDataString());
        LocalLspServer.await("the appeal stays", () -> appeal.isShown() ? null : true);
    }

    @Test
    public void turningTheDeviceKeepsTheAppealOnOnePage() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        appeal(activity);
        MainActivity turned = turn(activity); // as turning the device does
        assertEquals(1, appeal(turned).getChildFragmentManager().getFragments().size());
    }

    @Test
    public void notLikingItLeadsToTheFeedbackForm() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        View appeal = answerAppeal(activity, R.string.review_appeal_first_button_negative);
        LocalLspServer.await("no feedback page", () -> LocalLspServer.shownText(appeal, activity.getString(R.string.review_appeal_ikendama_title)));
        LocalLspServer.shownText(appeal, activity.getString(R.string.review_appeal_ikendama_button_positive)).performClick();

        WebView form = LocalLspServer.await("no feedback form", () -> activity.findViewById(R.id.browser_webview));
        String url = LocalLspServer.await("nothing loaded", () -> shadowOf(form).getLastLoadedUrl());
        assertTrue(url, url.startsWith("https://support.example/voc/s/map-appandroid?id=review"));
        assertFalse(appeal.isShown());
    }

    /** Turns the device: the map screen is recreated; returns the new one once it is resumed. */
    public static MainActivity turn(MainActivity activity) throws Exception {
        activity.recreate();
        return LocalLspServer.await("the map screen is not recreated", () -> {
            MainActivity current = MainActivityHolder.INSTANCE.getMainActivity();
            return current != activity && current.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED ? current : null;
        });
    }
}
