package jp.co.weltalin.android.app.map.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.mapbox.maps.MapView;

import java.time.Duration;
import java.util.UUID;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.map.WorkDriver;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * The offline hub as the top card's disaster function opens it: it lists a button per map style, and the style picked
 * opens the offline map, whose selector lists every style; its home page downloads, updates and deletes home's area.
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

    /** The hub as the top card opens it. */
    private static OfflineMapActivity hub(MainActivity activity) {
        Intent intent = new Intent(activity, OfflineMapActivity.class)
                .putExtra("extras", new OfflineMapActivity.OfflineMapArguments(OfflineMapActivity.From.TOP));
        return Robolectric.buildActivity(OfflineMapActivity.class, intent).setup().get();
    }

    /** The hub as the top card opens it, and a finger on the flood map. */
    private static OfflineMapActivity floodMap(MainActivity activity) throws InterruptedException {
        OfflineMapActivity hub = hub(activity);
        String flood = activity.getString(R.string.offline_map_style_flood_title);
        View floodButton = LocalLspServer.await("no style buttons", () -> LocalLspServer.shownText(hub.getWindow().getDecorView(), flood));
        LocalLspServer.tap(hub, (View) floodButton.getParent());
        return hub;
    }

    /** A finger on the one button labelled so on the hub's page. */
    private static void tapLabelled(OfflineMapActivity hub, String label) throws InterruptedException {
        LocalLspServer.tap(hub, LocalLspServer.await("no " + label, () -> LocalLspServer.shownText(hub.getWindow().getDecorView(), label)));
    }

    @Test
    public void hubListsTheStylesAndTheMapOffersThemAll() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        View hub = floodMap(activity).getWindow().getDecorView();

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

    /**
     * With home registered, the map opens on home's area: once the not-downloaded notice is closed, a finger drags the
     * map away and 表示範囲を戻す brings it back to home; the sheet offers the download of the area, and a finger on it
     * starts it.
     */
    @Test
    public void mapSheetDownloadButtonStartsTheDownload() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        Coordinates home = new Coordinates(35.68, 139.76);
        RegisteredPlaceModel.savePlace(StorageKeys.Search.HOME, new Place.Builder().setName("Home").setLatLng(home).build());
        OfflineMapActivity hub = floodMap(activity);

        View sheet = LocalLspServer.await("no download sheet", () -> hub.findViewById(R.id.download_state));
        String download = activity.getString(R.string.offline_map_introduction_dialog_positive_label);
        View downloadButton = LocalLspServer.await("no download button", () -> LocalLspServer.shownText(sheet, download));
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        LocalLspServer.tap(notice, notice.getButton(DialogInterface.BUTTON_POSITIVE));

        MapView map = hub.findViewById(R.id.map_view);
        Rect at = LocalLspServer.at(map);
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 6; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            hub.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.exactCenterX() - 10 * step, at.exactCenterY(), 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertNotEquals(home.longitude, map.getMapboxMap().getCameraState().getCenter().longitude(), 1e-6);
        LocalLspServer.tap(hub, LocalLspServer.shownText(hub.getWindow().getDecorView(), activity.getString(R.string.offline_map_reset_camera)));
        assertEquals(home.longitude, map.getMapboxMap().getCameraState().getCenter().longitude(), 1e-6);

        LocalLspServer.tap(hub, downloadButton);

        WorkManager work = WorkManager.getInstance(activity);
        assertFalse("no download started", work.getWorkInfosForUniqueWork(OfflineMapKeyFactory.INSTANCE.createKey(home)).get().isEmpty());
    }

    /**
     * With home registered, the hub's home page: a finger on ダウンロード downloads its area; once downloaded, 更新
     * downloads it again and 削除 asks whether to delete it.
     */
    @Test
    public void hubDownloadsUpdatesAndDeletesHome() throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        Coordinates home = new Coordinates(35.70, 139.70); // not the other test's, whose download the store may keep
        RegisteredPlaceModel.savePlace(StorageKeys.Search.HOME, new Place.Builder().setName("Home").setLatLng(home).build());
        OfflineMapActivity hub = hub(activity);
        String name = OfflineMapKeyFactory.INSTANCE.createKey(home);

        tapLabelled(hub, activity.getString(R.string.offline_map_introduction_dialog_positive_label));
        WorkDriver.await(() -> !WorkDriver.infos(name).isEmpty() && WorkDriver.infos(name).get(0).getState().isFinished());
        UUID first = WorkDriver.infos(name).get(0).getId();

        tapLabelled(hub, activity.getString(R.string.offline_map_update));
        assertNotEquals("no new download", first, WorkDriver.infos(name).get(0).getId());
        WorkDriver.await(() -> WorkDriver.infos(name).get(0).getState().isFinished());

        tapLabelled(hub, activity.getString(R.string.offline_map_remove_dialog_positive_label));
        TextView ask = LocalLspServer.await("no delete dialog", () -> ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
        assertEquals(activity.getString(R.string.offline_map_remove_dialog_message), ask.getText().toString());
    }
}
