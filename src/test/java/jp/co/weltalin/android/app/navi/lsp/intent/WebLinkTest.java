package jp.co.weltalin.android.app.navi.lsp.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.util.Set;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.HttpUrl;

/**
 * Web links that another app hands the map: the travel guide's category page opens in the app's browser with the app's
 * own parameter, and a web route link (/route/walk?from=&to=) searches both places and opens the walking route.
 */
@RunWith(AppRunner.class)
public class WebLinkTest {

    private static final String SEARCH = "/cache/lsp/v2/search";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** A user who has been through the start guide (links wait until it is done). */
    @Before
    public void setUp() {
        StorageManager.write(StorageKeys.Guide.FINISH_START_GUIDE, true);
        StorageManager.write(StorageKeys.DeferredDeelplink.START_FIRST_TIME, false);
    }

    private static MainActivity open(String link) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    @Test
    public void travelGuideCategoryLinkOpensTheCategoryPage() throws Exception {
        MainActivity activity = open("http://localhost/guide/category/onsen");
        WebView page = LocalLspServer.await("no category page", () -> activity.findViewById(R.id.browser_webview));
        assertEquals("http://localhost/guide/category?from=app", LocalLspServer.await("nothing loaded", () -> shadowOf(page).getLastLoadedUrl()));
    }

    @Test
    public void webRouteLinkSearchesBothPlacesAndOpensTheWalkingRoute() throws Exception {
        server.answer(SEARCH, "{\"results\":[{\"gid\":\"g7\",\"name\":\"Ueno Park\",\"coordinates\":{\"lat\":\"35.71\",\"lon\":\"139.77\"},\"modules\":[]}]}");
        MainActivity activity = open("https://localhost/route/walk?from=Tokyo%20Station&to=Ueno%20Park");
        Set<String> searched = Set.of(server.take(SEARCH).getRequestUrl().queryParameter("query"),
                server.take(SEARCH).getRequestUrl().queryParameter("query"));
        assertEquals(Set.of("Tokyo Station", "Ueno Park"), searched);

        HttpUrl route = server.take("/maps/total-navi/v2/totalnavi/summary").getRequestUrl();
        assertEquals("139.77,35.71,0", route.queryParameter("to"));
        assertTrue(activity.getLastFragmentOfManager() instanceof RouteFragment);
        LocalLspServer.await("the route's answer not handled", ShadowDialog::getLatestDialog); // this server has no route
    }
}
