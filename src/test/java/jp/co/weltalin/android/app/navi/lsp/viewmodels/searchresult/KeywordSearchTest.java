package jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CoordinateBounds;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.selectedmarker.SelectedMarker;
import jalronex.MarkerViewModel;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.LastSelectedSearchResultStyle;
import jp.co.weltalin.android.app.navi.lsp.exceptions.ResponseErrorException;
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchResultFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchResultGridFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMapFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMassMapFragment;
import jp.co.weltalin.android.app.navi.lsp.search.MapViewport;
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchMode;
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult;
import jp.co.weltalin.android.app.navi.lsp.utils.DateUtils2;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Keyword search: the word typed in the search screen's bar goes to the search API with the map's visible area, and
 * the places come back to the activity's PoiSearcherViewModel and the result grid, which the next search shows again; a
 * failed search can be retried; a place with no hours tomorrow is listed as closed.
 * The result list shows the theme maps related to the words and, above ramen shops, the ramen map's button; each
 * opens its map.
 * The places found are drawn on the map, whose camera moves to hold them; the one place of a one-match search becomes
 * the selected marker, which the camera centres.
 * A search that finds nothing shows the grid's zero view: its web search opens the words, and it goes back to the
 * search screen.
 */
@RunWith(AppRunner.class)
public class KeywordSearchTest {

    private static final String SEARCH = "/cache/lsp/v2/search";
    private static final String THEME_MAPS = "/cache/lsp/v1/thememaps";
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

    private static PoiSearcherViewModel searcher() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        return new ViewModelProvider(activity).get(PoiSearcherViewModel.class);
    }

    private static MapViewport tokyo() {
        return new MapViewport(14.0, new CoordinateBounds(Point.fromLngLat(139.7, 35.6), Point.fromLngLat(139.8, 35.7)));
    }

    /** As SearchResultFragment.open(activity, query, "srchbox") starts it. */
    private static void search(PoiSearcherViewModel searcher, String query) {
        searcher.searchByQuery(query, "srchbox", null, null, null, SearchMode.DEFAULT, true, null, null, null);
    }

    @Test
    public void typedKeywordIsSearchedAndPlacesReachTheList() throws Exception {
        server.answer(SEARCH, "{\"@attributes\":{\"onematch\":false},\"results\":["
                + "{\"gid\":\"g1\",\"name\":\"Ramen One\",\"modules\":[]},{\"gid\":\"g2\",\"name\":\"Ramen Two\",\"modules\":[]}]}");
        MainActivity activity = LocalLspServer.openMapScreen();
        SearchFragment.open(activity, ""); // the map screen's search bar, as SearchLauncher opens it
        shadowOf(Looper.getMainLooper()).idle();
        server.answer("/V1/localsuggest", "{\"ResultSet\":{\"Results\":{\"Result\":[{\"title\":\"ramen\",\"type\":\"query\"}]}}}");
        EditText input = activity.findViewById(R.id.search_input);
        LocalLspServer.tap(activity, input); // a finger on the field; the keyboard types into it
        input.onCreateInputConnection(new EditorInfo()).commitText("ram", 1);
        assertEquals("ram", server.take("/V1/localsuggest").getRequestUrl().queryParameter("query"));
        View suggestion = LocalLspServer.await("no suggestion", () -> LocalLspServer.shownText(activity.getWindow().getDecorView(), "ramen"));
        // the field stays, the suggestions below it (the field's block was hidden with them, the list drawn over it)
        assertTrue("the field is hidden", input.isShown());
        assertTrue("the suggestion is not below the field", LocalLspServer.at(suggestion).top >= LocalLspServer.at(input).bottom);
        LocalLspServer.tap(activity, suggestion);

        RecordedRequest request = server.take(SEARCH);
        assertEquals("ramen", request.getRequestUrl().queryParameter("query"));
        assertNotNull(request.getRequestUrl().queryParameter("bbox")); // the map's visible area
        View screen = activity.getWindow().getDecorView();
        LocalLspServer.await("the places are not listed", () -> LocalLspServer.shownText(screen, "Ramen Two"));
        assertNotNull(LocalLspServer.shownText(screen, "Ramen One"));
        PoiSearcherViewModel searcher = new ViewModelProvider(activity).get(PoiSearcherViewModel.class);
        SearchResult result = searcher.getResultState().getValue();
        assertNull(result.getError());
        assertEquals(2, result.getPoiResults().size());

        // the grid they are shown in stays the style: the next search shows its places in the grid again
        assertTrue(activity.getLastFragmentOfManager() instanceof SearchResultGridFragment);
        SearchResultFragment.open(activity, "ramen", "srchbox");
        LocalLspServer.await("the next search shows no grid", () -> searcher.getResultState().getValue() != result
                && searcher.getResultState().getValue() != null
                && activity.getLastFragmentOfManager() instanceof SearchResultGridFragment ? searcher : null);
    }

    @Test
    public void failedSearchShowsTheErrorAndRefreshSearchesAgain() throws Exception {
        server.answer(SEARCH, new MockResponse().setResponseCode(500));
        PoiSearcherViewModel searcher = searcher();
        searcher.setSearchLocation(tokyo());
        search(searcher, "soba");
        SearchResult failed = LocalLspServer.await("no failed result", () -> searcher.getResultState().getValue());
        assertTrue(failed.getError() instanceof ResponseErrorException);
        assertTrue(failed.isShowEmpty());

        // the same filters are searched again only because the shown result is the empty (error) one
        server.answer(SEARCH, "{\"results\":[{\"gid\":\"g9\",\"name\":\"Soba Ya\",\"modules\":[]}]}");
        searcher.refresh();
        SearchResult retried = LocalLspServer.await("no retried result",
                () -> searcher.getResultState().getValue() != failed ? searcher.getResultState().getValue() : null);
        server.take(SEARCH); // the failed one
        assertEquals("soba", server.take(SEARCH).getRequestUrl().queryParameter("query"));
        assertEquals("Soba Ya", retried.getPoiResults().get(0).getName());
        // one place without the API's onematch flag opens its card at once
        assertTrue(retried.getForceShowPoiCard());
    }

    @Test
    public void placeNamedWithParenthesesIsFoundWhole() throws Exception {
        server.answer(SEARCH, "{\"results\":[{\"gid\":\"g8\",\"name\":\"Soba Ya (Main)\",\"modules\":[]}]}");
        PoiSearcherViewModel searcher = searcher();
        searcher.setSearchLocation(tokyo());
        search(searcher, "soba");
        SearchResult result = LocalLspServer.await("no result", () -> searcher.getResultState().getValue());
        server.take(SEARCH);
        assertNull(result.getError());
        assertEquals("Soba Ya (Main)", result.getPoiResults().get(0).getName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone: the sheet, at half the screen, holds both rows
    public void resultListOpensTheRelatedThemeMapAndTheRamenMap() throws Exception {
        server.answer(SEARCH, "{\"results\":[{\"gid\":\"g1\",\"name\":\"Ramen One\",\"genre\":[{\"code\":\"0106001\",\"name\":\"Ramen\"}],"
                + "\"modules\":[]},{\"gid\":\"g2\",\"name\":\"Ramen Two\",\"modules\":[]}]}");
        server.answer(THEME_MAPS, "{\"themeMaps\":[{\"themeMapId\":\"t5\",\"name\":\"Noodle Streets\"}]}");
        StorageManager.write(LastSelectedSearchResultStyle.STYLE, LastSelectedSearchResultStyle.LIST); // the list chosen last
        String ramenMap = RuntimeEnvironment.getApplication().getString(R.string.suggest_theme_map_row_ramen_main);
        Map<String, Class<?>> opens = Map.of("Noodle Streets", ThemeMassMapFragment.class, ramenMap, ThemeMapFragment.class);
        for (Map.Entry<String, Class<?>> row : opens.entrySet()) { // each from a new start
            MainActivity activity = LocalLspServer.openMapScreen();
            SearchResultFragment.open(activity, "ramen", "srchbox");
            RecordedRequest related; // maps related to the words (the other tests' searches ask for theirs too)
            do related = server.take(THEME_MAPS); while (!"ramen".equals(related.getRequestUrl().queryParameter("query")));
            View shown = LocalLspServer.await(row.getKey() + " is not listed",
                    () -> LocalLspServer.shownText(activity.getWindow().getDecorView(), row.getKey()));
            LocalLspServer.tap(activity, (View) shown.getParent());
            LocalLspServer.await(row.getKey() + " opens no map",
                    () -> row.getValue().isInstance(activity.getLastFragmentOfManager()) ? row : null);
        }
    }

    private static String place(String gid, String name, double lat, double lon) {
        return "{\"gid\":\"" + gid + "\",\"name\":\"" + name + "\",\"coordinates\":{\"lat\":" + lat + ",\"lon\":" + lon + "},\"modules\":[]}";
    }

    /** The map screen's search bar, the words typed and searched. */
    private static MainActivity typeSearch(String words) throws Exception {
        MainActivity activity = LocalLspServer.openMapScreen();
        SearchFragment.open(activity, "");
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = activity.findViewById(R.id.search_input);
        input.setText(words);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.take(SEARCH);
        return activity;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone: the sheet, at half the screen, holds the rows
    public void placeWithNoHoursTomorrowIsListedAsClosed() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        server.answer(SEARCH, "{\"results\":[{\"gid\":\"g1\",\"name\":\"Ramen One\",\"coordinates\":{\"lat\":35.68,\"lon\":139.76},"
                + "\"businessHour\":{\"" + DateUtils2.formatter.formatDate(tomorrow.getTime()) + "\":{\"time\":[]}},\"modules\":[]},"
                + place("g2", "Ramen Two", 35.69, 139.77) + "]}");
        StorageManager.write(LastSelectedSearchResultStyle.STYLE, LastSelectedSearchResultStyle.LIST); // the list chosen last
        MainActivity activity = typeSearch("ramen");
        View screen = activity.getWindow().getDecorView();
        LocalLspServer.await("the place is not listed", () -> LocalLspServer.shownText(screen, "Ramen One"));
        assertNotNull(LocalLspServer.shownText(screen, activity.getString(R.string.tag_closed)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone: the zero view's hints lie in the window
    public void gridZeroResultsSearchTheWebWithTheKeywordAndGoBackToTheSearchScreen() throws Exception {
        server.answer(SEARCH, "{\"results\":[]}");
        MainActivity activity = typeSearch("ramen shop");
        LocalLspServer.onTop(activity, SearchResultGridFragment.class);
        View screen = activity.getWindow().getDecorView();
        View web = LocalLspServer.await("the grid shows no zero view",
                () -> LocalLspServer.shownText(screen, activity.getString(R.string.zero_matching_hint_web_search)));
        assertTrue("the web search hint is below the window", LocalLspServer.at(web).bottom <= screen.getHeight());
        LocalLspServer.tap(activity, web);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(activity.getString(R.string.zero_matching_web_search, "ramen%20shop"), started.getDataString());

        LocalLspServer.tap(activity, LocalLspServer.shownText(screen, activity.getString(R.string.zero_matching_hint_go_back)));
        LocalLspServer.onTop(activity, SearchFragment.class);
    }

    private static MapboxMap map(View view) {
        if (view instanceof MapView) return ((MapView) view).getMapboxMap();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MapboxMap found = map(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void placesFoundAreDrawnOnTheMapAndTheCameraHoldsThem() throws Exception {
        Point[] kyoto = {Point.fromLngLat(135.7292, 35.0394), Point.fromLngLat(135.7850, 34.9949), Point.fromLngLat(135.7727, 34.9671)};
        server.answer(SEARCH, "{\"@attributes\":{\"onematch\":false},\"results\":[" + place("g1", "Golden Pavilion", 35.0394, 135.7292)
                + "," + place("g2", "Pure Water Temple", 34.9949, 135.7850) + "," + place("g3", "Thousand Gates", 34.9671, 135.7727) + "]}");
        MainActivity activity = typeSearch("temples");
        MapboxMap map = map(activity.getWindow().getDecorView());

        GeoJsonSource markers = LocalLspServer.await("no result markers on the map", () -> {
            Style style = map.getStyle();
            GeoJsonSource source = style == null ? null : (GeoJsonSource) SourceUtils.getSource(style, "app-poi-source");
            return source != null && source.getFeatures().size() == 3 ? source : null;
        });
        assertEquals(List.of("g1", "g2", "g3"), markers.getFeatures().stream().map(Feature::id).collect(Collectors.toList()));
        LocalLspServer.await("the camera does not hold the places", () -> {
            for (Point p : kyoto) {
                ScreenCoordinate at = map.pixelForCoordinate(p);
                if (at.getX() < 0 || at.getY() < 0 || at.getX() > map.getSize().getWidth() || at.getY() > map.getSize().getHeight()) return null;
            }
            return map.getCameraState().getZoom() > 9 ? map : null; // close enough to tell them apart
        });
    }

    @Test
    public void oneMatchBecomesTheSelectedMarkerAndTheCameraCentresIt() throws Exception {
        server.answer(SEARCH, "{\"@attributes\":{\"onematch\":true},\"results\":[" + place("g7", "To-ji Pagoda", 34.9806, 135.7478) + "]}");
        server.answer("/lsp/v2/poi", "{\"result\":{\"gid\":\"g7\",\"name\":\"To-ji Pagoda\",\"coordinates\":{\"lat\":34.9806,\"lon\":135.7478},"
                + "\"modules\":[{\"type\":\"title001\",\"contents\":{}}]}}"); // the card's detail
        MainActivity activity = typeSearch("To-ji Pagoda");
        MapboxMap map = map(activity.getWindow().getDecorView());
        MarkerViewModel markers = new ViewModelProvider(activity).get(MarkerViewModel.class);

        SelectedMarker selected = LocalLspServer.await("the place's marker is not selected", () -> markers.getData().getValue());
        assertEquals("g7", selected.getId());
        LocalLspServer.await("the camera does not centre the place", () -> {
            Point center = map.getCameraState().getCenter();
            return Math.abs(center.latitude() - 34.9806) < 1e-6 && Math.abs(center.longitude() - 135.7478) < 1e-6 ? center : null;
        });
    }
}
