package jp.co.weltalin.android.app.map.offline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * The offline hub as the top card's disaster function opens it: it lists a button per map style, and the style picked
 * opens the offline map, whose selector lists every style.
 */
@RunWith(AppRunner.class)
public class OfflineMapStyleListTest {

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

    /** The hub as the top card opens it, and the flood map picked on it. */
    private static View floodMap(MainActivity activity) throws InterruptedException {
        Intent intent = new Intent(activity, OfflineMapActivity.class)
                .putExtra("extras", new OfflineMapActivity.OfflineMapArguments(OfflineMapActivity.From.TOP));
        View hub = Robolectric.buildActivity(OfflineMapActivity.class, intent).setup().get().getWindow().getDecorView();

        String flood = activity.getString(R.string.offline_map_style_flood_title);
        View floodButton = LocalLspServer.await("no style buttons", () -> LocalLspServer.shownText(hub, flood));
        ((View) floodButton.getParent()).performClick();
        return hub;
    }

    @Test
    public void hubListsTheStylesAndTheMapOffersThemAll() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        View hub = floodMap(activity);

        RecyclerView styles = LocalLspServer.await("no style list", () -> {
            RecyclerView list = hub.findViewById(R.id.style_list);
            return list != null && list.getChildCount() == OfflineMapStyle.values().length ? list : null;
        });
        for (int title : new int[] {R.string.offline_map_style_selector_default_title, R.string.offline_map_style_selector_landslide_title,
                R.string.offline_map_style_selector_flood_title, R.string.offline_map_style_selector_tsunami_title,
                R.string.offline_map_style_selector_earthquake_title}) {
            assertNotNull(LocalLspServer.shownText(styles, activity.getString(title)));
        }
    }

    /** With home registered, the map's sheet offers the download of its area, and that button starts it. */
    @Test
    public void mapSheetDownloadButtonStartsTheDownload() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        Coordinates home = new Coordinates(35.68, 139.76);
        RegisteredPlaceModel.savePlace(StorageKeys.Search.HOME, new Place.Builder().setName("Home").setLatLng(home).build());
        View hub = floodMap(activity);

        View sheet = LocalLspServer.await("no download sheet", () -> hub.findViewById(R.id.download_state));
        String download = activity.getString(R.string.offline_map_introduction_dialog_positive_label);
        LocalLspServer.await("no download button", () -> LocalLspServer.shownText(sheet, download)).performClick();

        WorkManager work = WorkManager.getInstance(activity);
        assertFalse("no download started", work.getWorkInfosForUniqueWork(OfflineMapKeyFactory.INSTANCE.createKey(home)).get().isEmpty());
    }
}
