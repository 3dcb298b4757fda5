package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.FunctionEntity;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.map.WorkDriver;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * The top card's information card shows the config's topInformation title and description; a tap opens its url. An
 * entry without a user percentage still lets the map screen open.
 */
@RunWith(AppRunner.class)
public class TopInformationCardTest {

    private static final String URL = "http://127.0.0.1:9/closures";
    private static final String CONFIG = "/images/map/townmap/config/config_android.json";
    private static final String INFORMATION = "{\"os\":\"android\",\"functions\":[{"
            + "\"type\":\"topInformation\",\"enable\":true,\"version\":1,\"userPercent\":100,\"extras\":{"
            + "\"title\":\"Road closures\",\"description\":\"Main street is closed tonight\",\"url\":\"" + URL + "\"}}]}";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer(CONFIG, INFORMATION);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** App info and the config after it, as a new process's start fetches them (an earlier test's may be kept till then). */
    @Before
    public void startAppInfo() throws InterruptedException {
        LocalLspServer.startAppInfo();
        AppInfoModel.updateConfig(null);
        LocalLspServer.await("no information config", () -> ConfigModel.getInstance().getConfigEntity() != null && ConfigModel
                .findFunctionEntity(ConfigModel.getInstance().getConfigEntity(), ConfigJsonType.TOP_INFORMATION) != null ? true : null);
    }

    @Test
    public void cardShowsTheInformationAndOpensItsPage() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        View card = activity.findViewById(R.id.top_info_layout);
        View title = LocalLspServer.await("no information title", () -> LocalLspServer.shownText(card, "Road closures"));
        assertNotNull(LocalLspServer.shownText(card, "Main street is closed tonight"));
        ((View) title.getParent()).performClick();
        BrowserFragment page = LocalLspServer.onTop(activity, BrowserFragment.class);
        assertEquals(URL, page.requireArguments().getString("URL"));
    }

    /** An entry that gives no user percentage: the map screen still opens (its top card reads the entry). */
    @Test
    public void entryWithoutUserPercentLetsTheMapScreenOpen() throws Exception {
        server.answer(CONFIG, "{\"os\":\"android\",\"functions\":[{\"type\":\"topInformation\",\"enable\":true,\"version\":1}]}");
        try {
            BooleanSupplier noPercentage = () -> {
                FunctionEntity entry = ConfigModel.findFunctionEntity(ConfigModel.getInstance().getConfigEntity(),
                        ConfigJsonType.TOP_INFORMATION);
                return entry != null && entry.getUserPercent() == null;
            };
            WorkDriver.loadConfig(noPercentage);
            assertTrue("no config without a percentage", noPercentage.getAsBoolean());
            MainActivity activity = LocalLspServer.openMapScreen();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_map).isResumed());
        } finally {
            server.answer(CONFIG, INFORMATION);
        }
    }
}
