package jp.co.weltalin.android.app.navi.lsp.fragments.review;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.review.PhotoUploadService;
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostService;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * Photo and review history as the review top opens them: a signed-out user sees each one's sign-in guide with its
 * button, in place of the history list.
 */
@RunWith(AppRunner.class)
public class ReviewHistoryTest {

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
    public void signedOutHistoriesShowTheirSignInGuide() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        bindable(activity, PhotoUploadService.class);
        bindable(activity, ReviewPostService.class);
        View screen = activity.getWindow().getDecorView();
        String signIn = activity.getString(R.string.string_review_top_login_guide_button);

        ReviewHistoryFragment.open(activity);
        LocalLspServer.await("no photo history guide", () -> LocalLspServer.shownText(screen,
                activity.getString(R.string.review_history_login_guide_message)));
        assertNotNull(LocalLspServer.shownText(screen, signIn));
        assertFalse(screen.findViewById(R.id.layout_history_container).isShown());

        ReviewCommentHistoryFragment.open(activity);
        LocalLspServer.await("no review history guide", () -> LocalLspServer.shownText(screen,
                activity.getString(R.string.review_comment_history_login_guide_message)));
        assertNotNull(LocalLspServer.shownText(screen, activity.getString(R.string.review_comment_history_text)));
    }

    /** The app's own service, bound as Android binds it (Robolectric hands out no binder by itself). */
    private static void bindable(MainActivity activity, Class<? extends Service> type) {
        Intent intent = new Intent(activity, type);
        IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(activity, type), binder);
    }
}
