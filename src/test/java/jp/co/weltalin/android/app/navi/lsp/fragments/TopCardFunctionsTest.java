package jp.co.weltalin.android.app.navi.lsp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * The top card's function rows list the config's functions meant for this app's version (the manifest's code), no newer;
 * a finger on one, the card at its peek, opens its screen.
 */
@RunWith(AppRunner.class)
public class TopCardFunctionsTest {

    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer("/images/map/townmap/config/config_android.json", "{\"os\":\"android\",\"functions\":[{"
                + "\"type\":\"topCardFunctions\",\"enable\":true,\"version\":1,\"userPercent\":100,\"extras\":{\"functions\":["
                + "{\"id\":\"genre\",\"version\":\"1\",\"title\":\"Genres\"},"
                + "{\"id\":\"rain\",\"version\":\"1147\",\"title\":\"Rain radar\"},"
                + "{\"id\":\"favorite\",\"version\":\"1\",\"title\":\"Saved\",\"balloonText\":\"New\"},{\"id\":\"review\",\"version\":\"1\",\"title\":\"Reviews\"},"
                + "{\"id\":\"congestion\",\"version\":\"1\",\"title\":\"Crowds\"},{\"id\":\"thememap\",\"version\":\"1\",\"title\":\"Themes\"},"
                + "{\"id\":\"crime\",\"version\":\"1148\",\"title\":\"Crime map\"}]}}]}");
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
        // the row is built from the first config the map top gets: this one, not an earlier test's
        LocalLspServer.await("no function config", () -> ConfigModel.getInstance().getConfigEntity() != null && ConfigModel
                .findFunctionEntity(ConfigModel.getInstance().getConfigEntity(), ConfigJsonType.TOP_CARD_FUNCTIONS) != null ? true : null);
    }

    @Test
    public void functionsUpToThisVersionAreListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = LocalLspServer.startMapScreen(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        View screen = activity.getWindow().getDecorView();
        View genres = LocalLspServer.await("genres not listed", () -> LocalLspServer.shownText(screen, "Genres"));
        LocalLspServer.await("rain radar not listed", () -> LocalLspServer.shownText(screen, "Rain radar"));
        assertNull(LocalLspServer.shownText(screen, "Crime map"));
        assertFalse(((View) genres.getParent()).findViewById(R.id.balloon_text).isShown()); // no balloon, no empty line

        LocalLspServer.tap(activity, genres); // a finger on the first function, the card at its peek
        LocalLspServer.onTop(activity, GenreListFragment.class);
    }

    /** A function's balloon lies on its tile, whole, the card at its peek and pulled up; the rows keep their heights. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aBalloonShowsWholeOnItsTile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = LocalLspServer.startMapScreen(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        View screen = activity.getWindow().getDecorView();
        View saved = (View) LocalLspServer.await("saved not listed", () -> LocalLspServer.shownText(screen, "Saved")).getParent();
        View genres = (View) LocalLspServer.shownText(screen, "Genres").getParent();
        ViewGroup upper = (ViewGroup) saved.getParent();
        ViewGroup lower = ((View) upper.getParent()).findViewById(R.id.functions_lower_row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int pulled = 0; pulled < 2; pulled++) {
            if (pulled == 1) { // a finger pulls the card up from its function rows
                LocalLspServer.drag(activity, LocalLspServer.at(upper).centerX(), LocalLspServer.at(upper).top + 10, LocalLspServer.at(upper).centerX(), 100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertEquals(LocalLspServer.at(upper).height(), LocalLspServer.at(lower).height());
            }
            TextView balloon = LocalLspServer.shownText(saved, "New");
            Rect seen = new Rect();
            assertTrue("balloon hidden", balloon.getGlobalVisibleRect(seen));
            assertEquals("balloon cut", LocalLspServer.at(balloon), seen);
            assertTrue(seen + " is off its tile", LocalLspServer.at(saved).contains(seen));
            assertTrue("balloon text cut", balloon.getLayout().getHeight() <= balloon.getHeight() - balloon.getTotalPaddingTop() - balloon.getTotalPaddingBottom()
                    && balloon.getLayout().getLineCount() == 1 && balloon.getLayout().getLineWidth(0) <= balloon.getWidth() - balloon.getTotalPaddingLeft() - balloon.getTotalPaddingRight());
            assertEquals(LocalLspServer.at(genres).height(), LocalLspServer.at(saved).height());
        }
        for (ViewGroup row : new ViewGroup[] {upper, lower}) {
            for (int i = 0; i < row.getChildCount(); i++) {
                assertEquals(row.getChildAt(i) == saved, row.getChildAt(i).findViewById(R.id.balloon_text).isShown());
            }
        }
        LocalLspServer.tap(activity, saved);
        LocalLspServer.onTop(activity, FavoriteFragment.class);
    }
}
