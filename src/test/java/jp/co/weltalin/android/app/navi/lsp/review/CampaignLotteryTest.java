package jp.co.weltalin.android.app.navi.lsp.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewEditCompleteFragment;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.mockwebserver.MockResponse;

/**
 * The campaign lottery after a post: the thank-you screen's campaign dialog enters the post's lottery counts at once;
 * an entry the server takes lets the user on to the campaign page that config names, a refused one says it can't be
 * entered.
 */
@RunWith(AppRunner.class)
public class CampaignLotteryTest {

    private static final String LOTTERY = "/lsp/v3/comments/lottery";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer("/images/map/townmap/config/config_android.json", "{\"os\":\"android\",\"functions\":[{\"type\":\"categoryCampaign\","
                + "\"enable\":true,\"version\":1,\"extras\":{\"linkURL\":\"http://127.0.0.1:9/campaign\"}}]}");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** App info and the config after it, as a new process's start fetches them (an earlier test's may be kept). */
    @Before
    public void startAppInfo() {
        LocalLspServer.startAppInfo();
        AppInfoModel.updateConfig(null);
    }

    /** The thank-you screen as the post screen opens it for a post that earned 3 entries in the category campaign. */
    private static Fragment enter(MainActivity activity, MockResponse answer) throws InterruptedException {
        server.answer(LOTTERY, answer);
        LocalLspServer.await("no campaign in config",
                () -> ConfigModel.findFunctionEntity(ConfigModel.getInstance().getConfigEntity(), ConfigJsonType.CATEGORY_CAMPAIGN));
        ReviewEditCompleteFragment.open(activity, "Tower Cafe", false, true, 3, CampaignUrlPresenter.CampaignType.CATEGORY);
        JsonObject entry = JsonParser.parseString(server.take(LOTTERY).getBody().readUtf8()).getAsJsonObject();
        assertEquals("review202301", entry.get("campaignPath").getAsString());
        assertEquals(3, entry.get("count").getAsInt());
        return LocalLspServer.await("no campaign dialog",
                () -> activity.getSupportFragmentManager().findFragmentByTag("ReviewPostCampaignDialogFragment"));
    }

    @Test
    public void takenEntryLeadsToTheCampaignPage() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        Fragment dialog = enter(activity, new MockResponse().setBody("{}"));
        View lottery = (View) LocalLspServer.shownText(dialog.requireView(), activity.getString(R.string.review_post_campaign_lottery)).getParent();
        LocalLspServer.await("the lottery stays closed", () -> lottery.isEnabled() ? true : null);
        assertFalse(dialog.requireView().findViewById(R.id.errorMessageText).isShown());

        lottery.performClick();
        WebView page = LocalLspServer.await("no campaign page", () -> activity.findViewById(R.id.browser_webview));
        assertEquals("http://127.0.0.1:9/campaign", LocalLspServer.await("nothing loaded", () -> shadowOf(page).getLastLoadedUrl()));
        LocalLspServer.await("the dialog stays", () -> dialog.isAdded() ? null : true);
    }

    @Test
    public void refusedEntrySaysItCannotBeEntered() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        Fragment dialog = enter(activity, new MockResponse().setResponseCode(409));
        View refused = dialog.requireView().findViewById(R.id.errorMessageText);
        LocalLspServer.await("no refusal", () -> refused.isShown() ? true : null);
        View lottery = (View) LocalLspServer.shownText(dialog.requireView(), activity.getString(R.string.review_post_campaign_lottery)).getParent();
        assertFalse(lottery.isEnabled());
    }
}
