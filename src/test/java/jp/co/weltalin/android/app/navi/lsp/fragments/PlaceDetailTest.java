package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.concurrent.TimeUnit;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.co.weltalin.android.app.map.placedetail.PlaceDetailFragmentParam;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle.FromType;
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel;
import jp.co.weltalin.android.app.navi.lsp.views.FloatTooltip;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * Place detail: opening a place asks the place API for it and the screen shows its name; by finger, its favourite
 * button asks a signed-out user to sign in and its footer's route button opens the route. A place that takes PayPay
 * shows the PayPay help, and a finger on it opens its page; other places show none. Offline the screen shows the
 * connection error, and a finger on its reload asks the API by the place's id alone.
 */
@RunWith(AppRunner.class)
public class PlaceDetailTest {

    private static final String POI = "/lsp/v2/poi";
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
    public void openedPlaceLoadsItsDetailAndShowsTheName() throws Exception {
        server.answer(POI, "{\"result\":{\"gid\":\"g42\",\"name\":\"Tower Cafe\",\"type\":\"gourmet\","
                + "\"coordinates\":{\"lat\":35.69,\"lon\":139.77},"
                + "\"modules\":[{\"type\":\"title001\",\"contents\":{\"title\":\"Tower Cafe\"}}]}}");
        MainActivity activity = LocalLspServer.openMapScreen();
        PlaceDetailFragment.open(activity, "g42", FromType.FROM_OTHER);

        HttpUrl asked = server.take(POI).getRequestUrl();
        assertEquals("g42", asked.queryParameter("gid"));
        View screen = activity.getWindow().getDecorView();
        LocalLspServer.await("the name is not on the screen", () -> LocalLspServer.shownText(screen, "Tower Cafe"));

        // by finger: the favourite button asks a signed-out user to sign in; the footer's route button opens the route
        View detail = LocalLspServer.onTop(activity, PlaceDetailFragment.class).requireView();
        assertFalse(detail.findViewById(R.id.image_paypay_help).isShown()); // no PayPay here, no help
        LocalLspServer.tap(activity, LocalLspServer.find(detail, FloatingActionButton.class));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        LocalLspServer.tap(activity, detail.findViewById(R.id.route_train_layout));
        LocalLspServer.onTop(activity, RouteFragment.class);
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void placeTagsShowInItsInformation() throws Exception {
        server.answer(POI, "{\"result\":{\"gid\":\"g42\",\"name\":\"Tower Cafe\",\"type\":\"gourmet\","
                + "\"coordinates\":{\"lat\":35.69,\"lon\":139.77},\"modules\":[{\"type\":\"title001\",\"contents\":{\"title\":\"Tower Cafe\"}},"
                + "{\"type\":\"tag001\",\"contents\":{\"tags\":[{\"text\":\"Free Wi-Fi\"}]}},"
                + "{\"type\":\"info001\",\"contents\":{\"rows\":[{\"type\":\"address\",\"values\":[{\"text\":\"1-1 Chiyoda\"}]}]}}]}}");
        MainActivity activity = LocalLspServer.openMapScreen();
        PlaceDetailFragment.open(activity, "g42", FromType.FROM_OTHER);
        server.take(POI);
        View screen = activity.getWindow().getDecorView();
        LocalLspServer.await("the information is not shown", () -> LocalLspServer.shownText(screen, "1-1 Chiyoda"));
        assertNotNull(LocalLspServer.shownText(screen, "Free Wi-Fi"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void payPayPlaceShowsItsHelpAndAFingerOpensItsPage() throws Exception {
        server.answer(POI, "{\"result\":{\"gid\":\"g7\",\"name\":\"Pay Cafe\",\"type\":\"gourmet\","
                + "\"coordinates\":{\"lat\":35.69,\"lon\":139.77},\"supplements\":{\"paypayFlag\":true},"
                + "\"modules\":[{\"type\":\"title001\",\"contents\":{\"title\":\"Pay Cafe\"}}]}}");
        MainActivity activity = LocalLspServer.openMapScreen();
        PlaceDetailFragment.open(activity, "g7", FromType.FROM_OTHER);
        server.take(POI);

        View detail = LocalLspServer.onTop(activity, PlaceDetailFragment.class).requireView();
        View help = LocalLspServer.await("no PayPay help", () -> {
            View shown = detail.findViewById(R.id.image_paypay_help);
            return shown != null && shown.isShown() ? shown : null;
        });
        // the user drags the detail up until the help is all on the screen
        Rect seen = new Rect();
        for (int drags = 0; !(help.getGlobalVisibleRect(seen) && seen.height() == help.getHeight()) && drags < 5; drags++) {
            Rect list = LocalLspServer.at(detail.findViewById(R.id.recycler_view));
            LocalLspServer.drag(activity, list.centerX(), list.bottom - 20, list.centerX(), list.top + 20);
        }
        LocalLspServer.tap(activity, help);
        assertEquals("https://paypay.ne.jp/", LocalLspServer.onTop(activity, BrowserFragment.class).requireArguments().getString("URL"));
    }

    @Test
    public void offlineShowsTheConnectionErrorAndReloadAsksByIdAlone() throws Exception {
        server.answer(POI, new MockResponse().setResponseCode(500));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // as PlaceDetailFragment.open does for a pin link that names the place and its address codes
        PlaceDetailFragment fragment = new PlaceDetailFragment();
        fragment.setArguments(new PlaceDetailFragmentParam(new PlaceDetailModel.QueryBuilder().gid("g42").ac("13101").az("1"),
                null, null, FromType.FROM_OTHER).toBundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LocalLspServer.await("no start", () -> fragment.isResumed() ? fragment : null);

        View screen = fragment.requireView();
        TextView title = screen.findViewById(R.id.error_title_text);
        assertEquals(host.getString(R.string.common_internet_connection_error), title.getText().toString());

        LocalLspServer.online();
        LocalLspServer.tap(host, screen.findViewById(R.id.reload_button));
        HttpUrl asked = server.take(POI).getRequestUrl();
        assertEquals("g42", asked.queryParameter("gid"));
        assertNull(asked.queryParameter("ac"));
        assertFalse(asked.queryParameterNames().contains("az"));
        assertTrue(title.isShown()); // the server error keeps the error screen
    }

    /** The app sent to the background while the place loads: back in front, the place loads again and shows. */
    @Test
    public void placeLoadingWhenSentBackLoadsOnReturn() throws Exception {
        String place = "{\"result\":{\"gid\":\"g42\",\"name\":\"Tower Cafe\",\"type\":\"gourmet\","
                + "\"coordinates\":{\"lat\":35.69,\"lon\":139.77},"
                + "\"modules\":[{\"type\":\"title001\",\"contents\":{\"title\":\"Tower Cafe\"}}]}}";
        server.answer(POI, new MockResponse().setBody(place).setHeadersDelay(2, TimeUnit.SECONDS));
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup(); // as openMapScreen
        LocalLspServer.online();
        // as PlaceDetailFragment.open does once its first request has failed: the screen loads the place itself
        PlaceDetailFragment fragment = new PlaceDetailFragment();
        fragment.setArguments(new PlaceDetailFragmentParam(new PlaceDetailModel.QueryBuilder().gid("g42"), null, null, FromType.FROM_OTHER).toBundle());
        app.get().openOuterFragment(fragment);
        server.take(POI);
        app.pause().stop(); // home button

        server.answer(POI, place);
        app.restart().resume(); // back to the app (restart starts it too)
        server.take(POI);
        LocalLspServer.await("the place is not shown", () -> LocalLspServer.shownText(fragment.requireView(), "Tower Cafe"));
    }

    @Test
    public void tooltipMadeInCodeKeepsItsTextBelowTheArrow() {
        Context context = RuntimeEnvironment.getApplication();
        FloatTooltip tooltip = new FloatTooltip(context); // the default arrow: top, centred
        TextView text = new TextView(context);
        text.setText("Save this place");
        tooltip.addView(text);
        tooltip.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        tooltip.layout(0, 0, tooltip.getMeasuredWidth(), tooltip.getMeasuredHeight());

        assertEquals(ContextCompat.getDrawable(context, R.drawable.tooltip_arrow).getIntrinsicHeight(), text.getTop());
    }
}
