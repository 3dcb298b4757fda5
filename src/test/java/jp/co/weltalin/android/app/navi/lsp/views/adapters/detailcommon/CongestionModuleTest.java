package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle.FromType;
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailFragment;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.HttpUrl;

/**
 * The congestion module of a place's detail: the congestion page for the place, shown once loaded at the height the
 * page reports, its links opened in the app's browser; a page that fails to load takes the module away.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "h1600dp")
public class CongestionModuleTest {

    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer("/lsp/v2/poi", "{\"result\":{\"gid\":\"g42\",\"name\":\"Tower Cafe\",\"type\":\"gourmet\",\"modules\":["
                + "{\"type\":\"title001\",\"contents\":{\"title\":\"Tower Cafe\"}},{\"type\":\"jam003\",\"contents\":{}}]}}");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static WebView openCongestion(MainActivity activity) throws InterruptedException {
        PlaceDetailFragment.open(activity, "g42", FromType.FROM_OTHER);
        WebView page = LocalLspServer.await("no congestion page", () -> {
            WebView view = activity.findViewById(R.id.congestionWebView);
            return view != null && shadowOf(view).getLastLoadedUrl() != null ? view : null;
        });
        HttpUrl url = HttpUrl.get(shadowOf(page).getLastLoadedUrl());
        assertEquals("/module/v1/congestion", url.encodedPath());
        assertEquals("g42", url.queryParameter("gid"));
        shadowOf(page).getWebViewClient().onPageStarted(page, url.toString(), null);
        assertFalse(page.isShown());
        return page;
    }

    @Test
    public void loadedPageShowsAtItsHeightAndOpensLinksInTheBrowser() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        WebView page = openCongestion(activity);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.isShown());
        assertTrue(activity.findViewById(R.id.placeDetailCongestionText).isShown());

        ((CongestionBinder.CongestionJsInterface) shadowOf(page).getJavascriptInterface("nativeInterface"))
                .postMessage("{\"module\":{\"height\":180.7}}");
        LocalLspServer.await("not resized", () -> page.getLayoutParams().height == ScreenUtils.dpToPxTruncated(180) ? true : null);

        assertTrue(client.shouldOverrideUrlLoading(page, "http://127.0.0.1:9/busy-hours"));
        WebView browser = LocalLspServer.await("no browser", () -> activity.findViewById(R.id.browser_webview));
        assertEquals("http://127.0.0.1:9/busy-hours", LocalLspServer.await("nothing loaded", () -> shadowOf(browser).getLastLoadedUrl()));
    }

    @Test
    public void failedPageTakesTheModuleAway() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        WebView page = openCongestion(activity);
        View module = (View) page.getParent();
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, module.getVisibility());
    }
}
