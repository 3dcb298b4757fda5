package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.yconnect.sso.OneTapLoginViewActivity;

/** Favourites from the top card's function, signed out: the login guide lies over the lists, and its ログイン starts the sign-in. */
@RunWith(AppRunner.class)
public class FavoritesTest {

    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer("/images/map/townmap/config/config_android.json", "{\"os\":\"android\",\"functions\":[{"
                + "\"type\":\"topCardFunctions\",\"enable\":true,\"version\":1,\"userPercent\":100,\"extras\":{\"functions\":["
                + "{\"id\":\"favorite\",\"version\":\"1\",\"title\":\"Favourites\"}]}}]}");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** App info and the config after it, as a new process's start fetches them (see TopCardFunctionsTest). */
    @Before
    public void startAppInfo() throws InterruptedException {
        LocalLspServer.startAppInfo();
        AppInfoModel.updateConfig(null);
        LocalLspServer.await("no function config", () -> ConfigModel.getInstance().getConfigEntity() != null && ConfigModel
                .findFunctionEntity(ConfigModel.getInstance().getConfigEntity(), ConfigJsonType.TOP_CARD_FUNCTIONS) != null ? true : null);
    }

    @Test
    public void signedOutGuidesLoginStartsTheSignIn() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        View function = LocalLspServer.await("no favourites function",
                () -> LocalLspServer.shownText(activity.getWindow().getDecorView(), "Favourites"));
        ((View) function.getParent()).performClick();

        View guide = LocalLspServer.onTop(activity, FavoriteFragment.class).requireView().findViewById(R.id.login_favorite_guild_view);
        LocalLspServer.await("no login guide", () -> LocalLspServer.shownText(guide, activity.getString(R.string.favorite_login_guide_message)));
        View login = LocalLspServer.shownText(guide, activity.getString(R.string.fragment_mypage_setting_text_login));
        assertTrue("the login guide takes no room on the screen", login.getGlobalVisibleRect(new Rect()));
        login.performClick();
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OneTapLoginViewActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(200, signIn.requestCode);
    }
}
