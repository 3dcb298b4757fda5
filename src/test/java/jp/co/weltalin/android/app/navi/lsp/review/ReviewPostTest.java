package jp.co.weltalin.android.app.navi.lsp.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import jp.co.weltalin.android.app.navi.lsp.activities.LockErrorDialogActivity;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewPostFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewPostEntity;
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewPostPresenter;
import jp.co.weltalin.android.app.navi.lsp.models.ReviewCommentModel;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.yconnect.sso.OneTapLoginViewActivity;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.HttpException;

/**
 * Posting a review: the post screen's presenter (as ReviewPostFragment drives it; the screen opens only for a
 * signed-in user) loads the place's review form, and the rating and text go through ReviewPostService to the review
 * API; a refused post reaches the listeners, a locked account opens the lock dialog.
 */
@RunWith(AppRunner.class)
public class ReviewPostTest {

    private static final String COMMENTS = "/lsp/v3/comments";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer(COMMENTS + "/prepare", "{\"poi\":{\"gid\":\"g42\",\"name\":\"Tower Cafe\",\"type\":\"gourmet\","
                + "\"keywordCategories\":[]},\"user\":{\"hasPostedComment\":false},\"guideline\":{}}");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void startAppInfo() {
        LocalLspServer.startAppInfo();
    }

    /** What the service tells the screens. */
    private static class Listener implements ReviewPostService.PostListener {
        final List<ReviewPostRequestEntity> posted = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();

        @Override public void onCommentPostCompleted(ReviewPostRequestEntity data) { posted.add(data); }
        @Override public void onError(Throwable exception) { errors.add(exception); }
        @Override public void onUploadCompleted() { }
        @Override public void onUploadProgressChanged() { }
    }

    /** As ReviewPostFragment does: loads the form for the place, then the user rates and writes and posts. */
    private static Intent post(String text) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ReviewPostPresenter presenter = new ReviewPostPresenter(app, new ReviewCommentModel(app),
                new TaggingPhotoViewModel(), new CampaignUrlPresenter());
        presenter.loadReviewPrepare("g42");
        LocalLspServer.await("no review form", presenter::getPrepareEntity);
        presenter.setRating(4f);
        presenter.setContent(text);
        presenter.startReviewPostService();
        Intent started; // the app's start may have started services of its own before
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!new ComponentName(app, ReviewPostService.class).equals(started.getComponent()));
        return started;
    }

    private static ReviewPostService start(Intent intent, Listener listener) {
        ReviewPostService service = Robolectric.buildService(ReviewPostService.class, intent).create().get();
        service.addListener(listener);
        service.onStartCommand(intent, 0, 1);
        return service;
    }

    @Test
    public void ratedReviewIsPostedToTheServer() throws Exception {
        server.answer(COMMENTS, "{\"kuchikomiId\":\"k1\"}");
        Listener listener = new Listener();
        start(post("Good noodles"), listener);

        ReviewPostRequestEntity posted = LocalLspServer.await("the post did not complete",
                () -> listener.posted.isEmpty() ? null : listener.posted.get(0));
        RecordedRequest request = server.take(COMMENTS);
        assertEquals("POST", request.getMethod());
        assertEquals("g42", request.getRequestUrl().queryParameter("gid"));
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("Good noodles", body.get("content").getAsString());
        assertEquals(4, body.get("rating").getAsInt());
        assertEquals("g42", posted.getGid());
        assertTrue(listener.errors.isEmpty());
    }

    @Test
    public void refusedPostReachesTheListenersAndLockedAccountOpensTheLockDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.answer(COMMENTS, "{}"); // accepted without a review id
        Listener listener = new Listener();
        Intent intent = post("Too short");
        ReviewPostService service = start(intent, listener);
        Throwable error = LocalLspServer.await("no error", () -> listener.errors.isEmpty() ? null : listener.errors.get(0));
        assertTrue(error instanceof PhotoUploadException);
        assertTrue(listener.posted.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        server.answer(COMMENTS, new MockResponse().setResponseCode(423));
        service.onStartCommand(intent, 0, 2);
        Throwable locked = LocalLspServer.await("no lock error", () -> listener.errors.size() < 2 ? null : listener.errors.get(1));
        assertEquals(423, ((HttpException) locked).code());
        assertEquals(LockErrorDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, service.getErrors().size());
    }

    /** Only a signed-in user gets the post screen (the sign-in stand-in signs nobody in). */
    @Test
    public void signedOutUserIsAskedToSignInInsteadOfGettingThePostScreen() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        ReviewPostFragment.open(activity, new ReviewPostEntity("g42", ReviewPostBundle.From.PLACE_DETAIL, null, 0f, ""));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OneTapLoginViewActivity.class.getName(), signIn.intent.getComponent().getClassName());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof ReviewPostFragment);
        }
    }
}
