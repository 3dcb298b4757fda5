package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle.FromType;
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostService;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.HttpUrl;

/**
 * A place's reviews: its detail shows the first ones and lists them all from the review API; a review of the map's own
 * service opens on its own page, whose report item opens the report page for that review.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "h1600dp")
public class PlaceReviewsTest {

    private static final String OWN = "{\"kuchikomiId\":\"k1\",\"author\":\"Aki\",\"body\":\"Great coffee\",\"rating\":4,"
            + "\"createdate\":\"2026-12-01\",\"copyright\":{\"name\":\"weltalinロコ\"}}";
    private static final String GUIDE = "{\"kuchikomiId\":\"k2\",\"author\":\"Ben\",\"body\":\"Nice view\","
            + "\"url\":\"http://127.0.0.1:9/r2\",\"copyright\":{\"name\":\"Guide\"}}";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer("/lsp/v2/poi", "{\"result\":{\"gid\":\"g42\",\"name\":\"Tower Cafe\",\"type\":\"gourmet\",\"modules\":["
                + "{\"type\":\"title001\",\"contents\":{\"title\":\"Tower Cafe\"}},"
                + "{\"type\":\"review001\",\"contents\":{\"comments\":[" + OWN + "," + GUIDE + "]}}]}}");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static View openPlace(MainActivity activity) throws InterruptedException {
        PlaceDetailFragment.open(activity, "g42", FromType.FROM_OTHER);
        View screen = activity.getWindow().getDecorView();
        LocalLspServer.await("no reviews on the detail", () -> LocalLspServer.shownText(screen, "Nice view"));
        return screen;
    }

    @Test
    public void detailListsAllThePlacesReviews() throws Exception {
        server.answer("/lsp/v3/comments", "{\"total\":3,\"count\":3,\"start\":1,\"comments\":[" + OWN + "," + GUIDE
                + ",{\"kuchikomiId\":\"k3\",\"author\":\"Cy\",\"body\":\"Quiet corner\",\"copyright\":{\"name\":\"weltalinロコ\"}}]}");
        MainActivity activity = LocalLspServer.openMapScreen();
        View screen = openPlace(activity);
        screen.findViewById(R.id.poiReviewFooterLayout).performClick();

        HttpUrl asked = server.take("/lsp/v3/comments").getRequestUrl();
        assertEquals("g42", asked.queryParameter("gid"));
        assertEquals("1", asked.queryParameter("start"));
        LocalLspServer.await("the list lacks a review", () -> LocalLspServer.shownText(screen, "Quiet corner"));
        assertTrue(activity.getLastFragmentOfManager() instanceof PlaceDetailReviewCommentsFragment);
    }

    @Test
    public void ownServiceReviewOpensOnItsPageWhichReportsIt() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        View screen = openPlace(activity);
        Intent bind = new Intent(activity, ReviewPostService.class); // the page binds it, as Android binds the app's service
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(activity, ReviewPostService.class), Robolectric.buildService(ReviewPostService.class, bind).create().get().onBind(bind));
        ((View) LocalLspServer.shownText(screen, "Great coffee").getParent()).performClick();
        View page = LocalLspServer.await("no review page", () -> activity.getLastFragmentOfManager() instanceof ReviewDetailFragment
                ? activity.getLastFragmentOfManager().getView() : null);
        assertNotNull(LocalLspServer.shownText(page, "Great coffee"));

        shadowOf(activity).clickMenuItem(R.id.review_report);
        WebView report = LocalLspServer.await("no report page", () -> activity.findViewById(R.id.browser_webview));
        assertEquals("http://localhost/review/report?id=k1&gid=g42&kuchikomi=k1",
                LocalLspServer.await("nothing loaded", () -> shadowOf(report).getLastLoadedUrl()));
    }
}
