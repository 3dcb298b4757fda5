package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RadioGroup;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle.FromType;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * The modules of a place's detail as the place API sends them: the function row (call, website, share), the photos
 * and their gallery, a line's service status with its button, the closed-place report, and a restaurant's in-app
 * web page (as a link to it opens) that intercepts its links.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "h1600dp")
public class PlaceDetailModulesTest {

    private static final String POI = "/lsp/v2/poi";
    private static final String IMAGE = "{\"image\":{\"thumbnail\":\"http://127.0.0.1:9/p.jpg\"}}";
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

    private static String place(String type, String modules) {
        return "{\"result\":{\"gid\":\"g42\",\"name\":\"Tower Cafe\",\"type\":\"" + type + "\","
                + "\"share\":{\"url\":\"http://127.0.0.1:9/s\"},\"supplements\":{\"poiStatus\":0},"
                + "\"modules\":[{\"type\":\"title001\",\"contents\":{\"title\":\"Tower Cafe\"}}," + modules + "]}}";
    }

    private static View open(String type, String modules) throws Exception {
        server.answer(POI, place(type, modules));
        MainActivity activity = LocalLspServer.openMapScreen();
        PlaceDetailFragment.open(activity, "g42", FromType.FROM_OTHER);
        View screen = activity.getWindow().getDecorView();
        LocalLspServer.await("no detail", () -> LocalLspServer.shownText(screen, "Tower Cafe"));
        return screen;
    }

    @Test
    public void functionRowPhotosAndTrainStatusShowWhatThePlaceHas() throws Exception {
        StringBuilder images = new StringBuilder(IMAGE);
        for (int i = 1; i < 8; i++) images.append(',').append(IMAGE);
        View screen = open("gourmet", "{\"type\":\"function001\",\"contents\":{\"functions\":["
                + "{\"mode\":\"tel\",\"value\":\"0312345678\"},{\"mode\":\"web\",\"value\":\"http://127.0.0.1:9/w\"}]}},"
                + "{\"type\":\"image001\",\"contents\":{\"images\":[" + images + "]}},"
                + "{\"type\":\"diainfo001\",\"contents\":{\"diainfo\":[{\"name\":\"Loop Line\",\"description\":\"Delayed\","
                + "\"uri\":\"transit://line/1\"}]}}");

        // call, website and share each get their label and a share of the row; reserve and ticket stay away
        for (int text : new int[] {R.string.phone, R.string.website, R.string.share_title}) {
            View button = (View) LocalLspServer.shownText(screen, screen.getContext().getString(text)).getParent();
            assertTrue(button.getWidth() > 0 && button.getWidth() < screen.getWidth() / 2);
        }
        assertFalse(screen.findViewById(R.id.reserve_layout).isShown());

        // the line's status with its own button, which opens the transit app (or its store page)
        assertNotNull(LocalLspServer.shownText(screen, "Loop Line"));
        screen.findViewById(R.id.place_diainfo_001_transit_button).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // six thumbnails, the rest counted on the last one, and the gallery holds every photo
        assertNotNull(LocalLspServer.shownText(screen, screen.getContext().getString(R.string.fragment_place_more_image, "3")));
        assertTrue(screen.findViewById(R.id.poi_image_parent6).isShown());
        LocalLspServer.shownText(screen, screen.getContext().getString(R.string.fragment_image_list)).performClick();
        assertEquals(8, LocalLspServer.await("no gallery", () -> {
            int shown = countClickableImages(screen);
            return shown > 0 ? shown : null;
        }).intValue());
    }

    private static int countClickableImages(View view) {
        if (view instanceof ImageView) return view.getId() == R.id.image && view.hasOnClickListeners() ? 1 : 0;
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += countClickableImages(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    public void closedPlaceReportTakesTheReasonBeforeItSends() throws Exception {
        View screen = open("gourmet", "{\"type\":\"feedback001\",\"contents\":{\"url\":\"http://127.0.0.1:9/f\"}}");
        assertFalse(screen.findViewById(R.id.ramenMapButton).isShown());

        screen.findViewById(R.id.btnFeedback).performClick();
        Dialog dialog = LocalLspServer.await("no report dialog", ShadowDialog::getLatestDialog);
        dialog.findViewById(R.id.closed_place_report_item).performClick();

        String title = screen.getContext().getString(R.string.fragment_closed_place_report_fragment_title);
        LocalLspServer.await("no report form", () -> LocalLspServer.shownText(screen, title));
        assertNotNull(LocalLspServer.shownText(screen, "Tower Cafe"));
        View send = screen.findViewById(R.id.send_report_button);
        assertFalse(send.isEnabled());
        RadioGroup reasons = screen.findViewById(R.id.report_reason_group);
        assertEquals(3, reasons.getChildCount());
        reasons.getChildAt(1).performClick();
        assertTrue(send.isEnabled());
    }

    @Test
    public void restaurantWebPageInterceptsLinksAndReloadsAfterAnError() throws Exception {
        server.answer("/images/map/townmap/config/config_android.json", "{\"os\":\"android\",\"functions\":["
                + "{\"type\":\"poiend\",\"enable\":true,\"version\":1,\"userPercent\":100}]}");
        AppInfoModel.updateConfig(null);
        LocalLspServer.await("no config", () -> ConfigModel.getInstance().getConfigEntity() != null
                && ConfigModel.getInstance().isAvailable(ConfigModel.getInstance().getConfigEntity(),
                        ConfigJsonType.POI_END_URL, new java.util.Date()) ? true : null);
        server.answer(POI, place("restaurant", "{\"type\":\"feedback001\",\"contents\":{\"url\":\"http://127.0.0.1:9/f\"}}"));
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> map = LocalLspServer.startMapScreen(
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // a link to the restaurant, as another app sends it to the running map
        map.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("yjmap://poi?gid=g42"))
                .setClassName(context, MainActivity.class.getName())).resume();
        MainActivity activity = map.get();

        View screen = activity.getWindow().getDecorView();
        WebView page = LocalLspServer.await("no web page", () -> screen.findViewById(R.id.poiWebView));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("g42"));
        WebViewClient client = shadowOf(page).getWebViewClient();

        // a phone link dials instead of loading
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:0312345678"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:0312345678", dial.getDataString());

        View error = screen.findViewById(R.id.errorView);
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", shadowOf(page).getLastLoadedUrl());
        assertTrue(error.isShown());
        error.findViewById(R.id.reload_button).performClick();
        assertFalse(error.isShown());
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }
}
