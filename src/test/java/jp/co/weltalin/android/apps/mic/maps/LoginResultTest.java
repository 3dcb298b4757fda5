package jp.co.weltalin.android.apps.mic.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import app.databinding.PlaceDetailBinding;
import app.result.LoginResult;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle.FromType;
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewHistoryTest;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.StateEventViewModel;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.yconnect.sso.IssueCookieActivity;

/**
 * Sign-in from the screens that need it, for a signed-out user: the star of a place asks to sign in, and the in-app
 * browser hands a login page to the sign-in screens; each sign-in screen (the sign-in library's, here its stand-in, or
 * the cookie issuer) ends without a session, and its result comes back through the map screen to the screens that
 * listen for it.
 */
@RunWith(AppRunner.class)
public class LoginResultTest {

    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer("/lsp/v2/poi", "{\"result\":{\"gid\":\"g42\",\"name\":\"Tower Cafe\",\"type\":\"gourmet\","
                + "\"coordinates\":{\"lat\":\"35.68\",\"lon\":\"139.76\"},\"modules\":[{\"type\":\"title001\",\"contents\":{\"title\":\"Tower Cafe\"}}]}}");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** The sign-in screen that the map screen started runs, and Android hands its result back to the map screen. */
    @SuppressWarnings("unchecked")
    private static LoginResult signIn(MainActivity activity, int requestCode) throws Exception {
        IntentForResult started = LocalLspServer.await("no sign-in screen", () -> shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(requestCode, started.requestCode);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, started.intent).setup().get();
        LocalLspServer.await("the sign-in screen stays", () -> screen.isFinishing() ? true : null);
        List<LoginResult> heard = new ArrayList<>(); // what the screens hear
        new ViewModelProvider(activity).get(StateEventViewModel.class).getStateEvents().observeForever(r -> {
            if (r != null) heard.add(r);
        });
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(1, heard.size());
        return heard.get(0);
    }

    /** A signed-out user taps the star of a place: the favourites' sign-in prompt. */
    private static AlertDialog starAsksToSignIn(MainActivity activity) throws InterruptedException {
        PlaceDetailFragment.open(activity, "g42", FromType.FROM_OTHER);
        View star = LocalLspServer.await("no star", () -> {
            View page = activity.getLastFragmentOfManager() instanceof PlaceDetailFragment ? activity.getLastFragmentOfManager().getView() : null;
            View fab = page == null ? null : ((PlaceDetailBinding) DataBindingUtil.getBinding(page)).includeTooltip.favoriteButton;
            return fab != null && fab.isClickable() ? fab : null;
        });
        star.performClick();
        AlertDialog prompt = (AlertDialog) LocalLspServer.await("no sign-in prompt", ShadowDialog::getLatestDialog);
        assertEquals(activity.getString(R.string.favorite_login_dialog_message),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        return prompt;
    }

    @Test
    public void starsSignInEndsCancelledAndItsResultReachesTheScreens() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        starAsksToSignIn(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginResult result = signIn(activity, 500);
        assertEquals(500, result.getRequestCode());
        assertFalse(result.isLogin());
    }

    @Test
    public void newAccountRunsTheCookieLoginWhichFindsNoSession() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        starAsksToSignIn(activity).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        LoginResult result = signIn(activity, 503);
        assertEquals(503, result.getRequestCode());
        assertFalse(result.isLogin());
    }

    /** A user who has a session by now (the account just made): the cookie screen issues the cookie and ends OK. */
    @Test
    public void cookieLoginOfAUserWithASessionEndsOk() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        starAsksToSignIn(activity).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ReviewHistoryTest.signedIn(activity); // the account that the user has just made
        IntentForResult started = LocalLspServer.await("no sign-in screen", () -> shadowOf(activity).getNextStartedActivityForResult());
        Activity screen = Robolectric.buildActivity(IssueCookieActivity.class, started.intent).setup().get();
        LocalLspServer.await("the cookie screen stays", () -> screen.isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void browsersLoginPageGoesToTheSignInAndTheCancelLeavesThePage() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        BrowserFragment.open(activity, "http://127.0.0.1:9/guide");
        WebView page = LocalLspServer.await("no browser", () -> activity.findViewById(R.id.browser_webview));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://login.provider.example/config/login?.done=http%3A%2F%2F127.0.0.1%3A9%2Fmine");
        LoginResult result = signIn(activity, 200);
        assertFalse(result.isLogin());
        assertEquals("http://127.0.0.1:9/guide", shadowOf(page).getLastLoadedUrl());
    }
}
