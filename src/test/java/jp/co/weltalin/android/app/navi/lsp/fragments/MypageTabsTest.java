package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewTopFragment;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * The map screen's tabs: settings opens and its notification row opens the notification settings; the review tab
 * shows the review and photo history boxes with the counts the review API gives.
 */
@RunWith(AppRunner.class)
public class MypageTabsTest {

    private static final String REVIEW_TOP = "/lsp/v1/mypage/top";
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

    private static <T extends Fragment> T shown(MainActivity activity, Class<T> type) throws InterruptedException {
        return LocalLspServer.await(type.getSimpleName() + " is not shown", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed()) return type.cast(f);
            }
            return null;
        });
    }

    @Test
    public void settingsTabOpensSettingsAndTheNotificationRow() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        activity.findViewById(R.id.tab_setting).performClick();
        View settings = shown(activity, MypageSettingFragment.class).requireView();

        settings.findViewById(R.id.twoColMenuItemNotificationSettingValue).performClick();
        shown(activity, NotificationSettingFragment.class);
    }

    @Test
    public void reviewTabShowsEachHistoryBoxWithItsCount() throws Exception {
        server.answer(REVIEW_TOP, "{\"results\":[{\"type\":\"reviewcounts\","
                + "\"reviewcounts\":[{\"type\":\"comment\",\"count\":12},{\"type\":\"photo\",\"count\":3}]}]}");
        MainActivity activity = LocalLspServer.openMapScreen();
        activity.findViewById(R.id.tab_review).performClick();
        View top = shown(activity, ReviewTopFragment.class).requireView();
        server.take(REVIEW_TOP);

        View comments = top.findViewById(R.id.ll_history_comment);
        View photos = top.findViewById(R.id.ll_history_photo);
        LocalLspServer.await("no counts", () -> LocalLspServer.shownText(comments, "12"));
        assertEquals("3", ((TextView) photos.findViewById(R.id.tv_history_count)).getText().toString());
        assertEquals(activity.getString(R.string.string_review_top_comment_history),
                ((TextView) comments.findViewById(R.id.tv_history_title)).getText().toString());
        assertEquals(activity.getString(R.string.string_review_top_photo_history),
                ((TextView) photos.findViewById(R.id.tv_history_title)).getText().toString());
    }
}
