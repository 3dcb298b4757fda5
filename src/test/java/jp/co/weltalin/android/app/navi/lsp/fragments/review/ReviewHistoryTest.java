package jp.co.weltalin.android.app.navi.lsp.fragments.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import data.DataManager;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewDetailFragment;
import jp.co.weltalin.android.app.navi.lsp.review.PhotoUploadService;
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostService;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import oauth.Credential;

/**
 * Photo and review history as the review top opens them: a signed-out user sees each one's sign-in guide with its
 * button, in place of the history list; a signed-in user's review history, opened by finger, shows the total and a row
 * for each review the history API gives, and a finger on a row opens its review.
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

    @Test
    public void signedInReviewHistoryListsTheReviews() throws Exception {
        server.answer("/lsp/v1/mypage/top", "{\"results\":[{\"type\":\"reviewcounts\",\"reviewcounts\":[{\"type\":\"comment\",\"count\":2}]}]}");
        server.answer("/lsp/v3/comments/auth", "{\"total\":2,\"count\":2,\"start\":1,\"comments\":["
                + "{\"kuchikomiId\":\"k1\",\"gid\":\"g1\",\"poiName\":\"Tower Cafe\",\"body\":\"Good coffee\",\"rating\":4.0},"
                + "{\"kuchikomiId\":\"k2\",\"gid\":\"g2\",\"poiName\":\"Ramen Ya\",\"body\":\"Tasty\",\"rating\":3.0}]}");
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = LocalLspServer.startMapScreen(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        bindable(activity, ReviewPostService.class);
        signedIn(activity);
        LocalLspServer.tap(activity, activity.findViewById(R.id.tab_review));
        View comments = LocalLspServer.onTop(activity, ReviewTopFragment.class).requireView().findViewById(R.id.ll_history_comment);
        LocalLspServer.await("no count", () -> LocalLspServer.shownText(comments, "2"));
        LocalLspServer.tap(activity, comments);

        View history = LocalLspServer.onTop(activity, ReviewCommentHistoryFragment.class).requireView();
        assertEquals("Bearer token-1", server.take("/lsp/v3/comments/auth").getHeader("Authorization"));
        LocalLspServer.await("no first row", () -> LocalLspServer.shownText(history, "Tower Cafe"));
        assertNotNull(LocalLspServer.shownText(history, "Ramen Ya"));
        assertNotNull(LocalLspServer.shownText(history.findViewById(R.id.review_history_count_layout), "2"));
        // a finger on the middle of a row opens its review
        View row = LocalLspServer.await("no row view", () -> history.findViewById(R.id.review_history_list) == null ? null
                : ((RecyclerView) history.findViewById(R.id.review_history_list)).getChildAt(0));
        LocalLspServer.tap(activity, row);
        LocalLspServer.onTop(activity, ReviewDetailFragment.class);
    }

    /** The token store as a sign-in leaves it (the sign-in stand-in grants none): the account, its ID token and access token. */
    public static void signedIn(MainActivity activity) {
        long now = System.currentTimeMillis() / 1000;
        String claims = "{\"sub\":\"user-1\",\"exp\":" + (now + 3600) + ",\"iat\":" + now + "}";
        DataManager.getInstance().saveSecretKey(activity);
        DataManager.getInstance().saveYid(activity, "user-1");
        DataManager.getInstance().saveIdToken(activity, "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".sig");
        DataManager.getInstance().saveCredential(activity, "user-1", new Credential("token-1", now + 3600));
    }

    /** The app's own service, bound as Android binds it (Robolectric hands out no binder by itself). */
    private static void bindable(MainActivity activity, Class<? extends Service> type) {
        Intent intent = new Intent(activity, type);
        IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(activity, type), binder);
    }
}
