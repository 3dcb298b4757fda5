package jp.co.weltalin.android.app.navi.lsp.fragments.thememap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.fragments.MassThemeMapListFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewAppealTest;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * The theme catalogue and a creator's theme map: offline the catalogue shows the connection error, its retry loads
 * the list once the device is online, and a map of the list opens under its name, with its info and its spot list
 * button on the screen, and no area-cut banner (the map has no area cut); its filter sheet stays open when the device
 * turns. Taps are a finger's.
 */
@RunWith(AppRunner.class)
public class CreatorThemeMapTest {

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
    public void catalogueRetriesOnlineAndOpensACreatorMap() throws Exception {
        server.answer("/cache/lsp/v1/thememaps", "{\"resultInfo\":{\"total\":1},\"themeMaps\":[{\"themeMapId\":\"t5\","
                + "\"name\":\"Harbor Walk\",\"description\":\"Piers and cafes\",\"creatorName\":\"Kai\",\"poiCount\":3}]}");
        MainActivity activity = LocalLspServer.openMapScreen();
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        MassThemeMapListFragment.open(activity, MassThemeMapListFragment.From.OTHER, false);

        View screen = activity.getWindow().getDecorView();
        View error = LocalLspServer.await("no offline view", () -> {
            View view = screen.findViewById(R.id.network_error_view);
            return view != null && view.isShown() ? view : null;
        });
        View retry = error.findViewById(R.id.retry_button);
        LocalLspServer.tap(activity, retry);
        assertTrue(error.isShown()); // still offline

        LocalLspServer.online();
        LocalLspServer.tap(activity, retry);
        assertFalse(error.isShown());
        TextView item = LocalLspServer.await("no theme map listed", () -> LocalLspServer.shownText(screen, "Harbor Walk"));

        LocalLspServer.tap(activity, (View) item.getParent().getParent());
        Toolbar toolbar = LocalLspServer.await("no theme map under its name", () -> toolbarTitled(screen, "Harbor Walk"));
        assertNotNull(toolbar.getMenu().findItem(R.id.menuShare));

        // its info: a theme with no update time shows the creator and no date
        toolbar.getMenu().performIdentifierAction(R.id.menuInfo, 0);
        View info = LocalLspServer.await("no info", () -> ShadowDialog.getLatestDialog() == null ? null
                : LocalLspServer.shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Kaiのコメント"));
        TextView date = info.getRootView().findViewById(R.id.tvUpdateDate);
        assertEquals(info.getContext().getString(R.string.string_theme_mass_update_date, ""), date.getText().toString());

        // the map's spot list button lies on the screen, under the toolbar
        View list = screen.findViewById(R.id.showList);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        assertTrue(list.isShown() && list.getHeight() > 0 && at[1] >= toolbar.getHeight() && at[1] + list.getHeight() <= screen.getHeight());
        // a map without an area cut shows no area-cut banner; its button back to the whole map shows an image
        assertNull(LocalLspServer.shownText(screen, activity.getString(R.string.theme_mass_remove_areacut)));
        assertNotNull(((ImageView) screen.findViewById(R.id.btnReset)).getDrawable());
    }

    @Test
    public void spotListOfLabelsThatTheQueryCannotReadShowsNoSpots() throws Exception {
        server.answer("/cache/lsp/v1/thememaps", "{\"resultInfo\":{\"total\":1},\"themeMaps\":[{\"themeMapId\":\"t5\","
                + "\"name\":\"Harbor Walk\",\"creatorName\":\"Kai\",\"poiCount\":3}]}");
        MainActivity activity = LocalLspServer.openMapScreen();
        LocalLspServer.online();
        MassThemeMapListFragment.open(activity, MassThemeMapListFragment.From.OTHER, false);
        View screen = activity.getWindow().getDecorView();
        TextView item = LocalLspServer.await("no theme map listed", () -> LocalLspServer.shownText(screen, "Harbor Walk"));
        LocalLspServer.tap(activity, (View) item.getParent().getParent());
        LocalLspServer.await("no theme map under its name", () -> toolbarTitled(screen, "Harbor Walk"));
        // the creator labels on a source whose features the query answers with an error
        LayerUtils.addLayer(activity.getMapViewFragment().getMapStyleLoader().getMapboxMap().getStyle(),
                new SymbolLayer("creator-labels-app", "composite"));

        LocalLspServer.tap(activity, screen.findViewById(R.id.showList));
        LocalLspServer.await("the spot list is still loading", () -> {
            View loading = screen.findViewById(R.id.loadingContainer);
            return loading != null && loading.getVisibility() == View.GONE ? loading : null;
        });
    }

    @Test
    public void turningTheDeviceKeepsTheFilterSheet() throws Exception {
        server.answer("/cache/lsp/v1/thememaps", "{\"resultInfo\":{\"total\":1},\"themeMaps\":[{\"themeMapId\":\"t8\",\"name\":\"Harbor Walk\","
                + "\"creatorName\":\"Kai\",\"poiCount\":3,\"filterFlag\":true,\"filterName\":\"Opening hours\",\"filterItem\":[\"Open now\"]}]}");
        MainActivity activity = LocalLspServer.openMapScreen();
        MassThemeMapListFragment.open(activity, MassThemeMapListFragment.From.OTHER, false);
        View screen = activity.getWindow().getDecorView();
        TextView item = LocalLspServer.await("no theme map listed", () -> LocalLspServer.shownText(screen, "Harbor Walk"));
        LocalLspServer.tap(activity, (View) item.getParent().getParent());
        LocalLspServer.await("no theme map under its name", () -> toolbarTitled(screen, "Harbor Walk"));
        Dialog info = LocalLspServer.await("no info", ShadowDialog::getLatestDialog); // a new map's info shows first
        LocalLspServer.tap(info, info.findViewById(R.id.tvClose));
        LocalLspServer.tap(activity, screen.findViewById(R.id.btnFilter));
        Dialog shown = LocalLspServer.await("no filter sheet", () -> { // a sheet that lists the filter's choice
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && LocalLspServer.shownText(latest.getWindow().getDecorView(), "Open now") != null ? latest : null;
        });

        ReviewAppealTest.turn(activity); // as turning the device does
        LocalLspServer.await("the filter sheet is gone", () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != shown && latest.isShowing() ? LocalLspServer.shownText(latest.getWindow().getDecorView(), "Open now") : null;
        });
    }

    private static Toolbar toolbarTitled(View view, String title) {
        if (view instanceof Toolbar && view.isShown() && title.contentEquals(((Toolbar) view).getTitle())) return (Toolbar) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar found = toolbarTitled(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }
}
