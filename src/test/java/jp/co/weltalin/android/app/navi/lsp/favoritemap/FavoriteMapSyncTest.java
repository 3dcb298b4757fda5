package jp.co.weltalin.android.app.navi.lsp.favoritemap;

import static org.junit.Assert.assertEquals;

import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.model2.Item;
import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * The favourites on the map, below sign-in (the sign-in stand-in grants no session): given a session as the favourite
 * map's source gives it (the user's token and id), the favourite store syncs the user's favourites from the favourite
 * API and hands the map the nearest of them, as many as config allows, nearest first; a failed sync reaches the map as
 * an error, and the next sync runs.
 */
@RunWith(AppRunner.class)
public class FavoriteMapSyncTest {

    private static final String ITEMS = "/v4/keep/items";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
        server.answer("/images/map/townmap/config/config_android.json", "{\"os\":\"android\",\"functions\":[{\"type\":\"favoriteMap\","
                + "\"enable\":true,\"version\":1,\"userPercent\":100,\"extras\":{\"maxPoiCount\":2}}]}");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static String item(String name, double lat, double lng) {
        return "{\"itemId\":1,\"name\":\"" + name + "\",\"lat\":" + lat + ",\"lng\":" + lng + "}";
    }

    @Test
    public void sessionSyncsTheFavouritesAndTheMapGetsTheNearest() throws Exception {
        LocalLspServer.startAppInfo(); // app info and the config after it, as a new process's start fetches them
        AppInfoModel.updateConfig(null);
        LocalLspServer.await("config not applied", () -> StorageManager.read(StorageKeys.FavoriteMap.MAX_COUNT));
        server.answer(ITEMS, new MockResponse().setResponseCode(500));
        List<List<Item>> shown = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        FavoriteMapFacade map = new FavoriteMapFacade();
        map.subscribe(shown::add, errors::add);
        map.addFavorite("token-1", "user-1", Point.fromLngLat(139.70, 35.66));
        HttpUrl asked = server.take(ITEMS).getRequestUrl();
        assertEquals("token-1", asked.queryParameter("sid"));
        assertEquals("maps.android", asked.queryParameter("src"));
        assertEquals("1", asked.queryParameter("start"));
        LocalLspServer.await("no error", () -> errors.isEmpty() ? null : errors.get(0));

        server.answer(ITEMS, "{\"resultInfo\":{\"count\":3,\"start\":1,\"total\":3},\"revision\":{\"number\":7},\"items\":["
                + item("Far", 35.80, 139.90) + "," + item("Near", 35.661, 139.701) + "," + item("Middle", 35.70, 139.75) + "]}");
        map.addFavorite("token-1", "user-1", Point.fromLngLat(139.70, 35.66));
        List<Item> nearest = LocalLspServer.await("no favourites", () -> shown.isEmpty() ? null : shown.get(shown.size() - 1));
        assertEquals(2, nearest.size());
        assertEquals("Near", nearest.get(0).getName());
        assertEquals("Middle", nearest.get(1).getName());
    }
}
