package jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.mapbox.geojson.Point;
import com.mapbox.maps.CoordinateBounds;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import jp.co.weltalin.android.app.navi.lsp.consts.LocalLspServer;
import jp.co.weltalin.android.app.navi.lsp.exceptions.ResponseErrorException;
import jp.co.weltalin.android.app.navi.lsp.search.MapViewport;
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchMode;
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult;
import jp.co.weltalin.android.apps.map.AppRunner;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Keyword search: the word typed in the search bar goes, as SearchResultFragment.open hands it to the activity's
 * PoiSearcherViewModel, to the search API once the map gives the visible area, and the places come back as the
 * result the list shows.
 */
@RunWith(AppRunner.class)
public class KeywordSearchTest {

    private static final String SEARCH = "/cache/lsp/v2/search";
    private static LocalLspServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalLspServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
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
        PoiSearcherViewModel searcher = searcher();
        search(searcher, "ramen");
        searcher.setSearchLocation(tokyo()); // the map's first position, as SearchResultListPresenter sets it

        SearchResult result = LocalLspServer.await("no search result", () -> searcher.getResultState().getValue());
        RecordedRequest request = server.take(SEARCH);
        assertEquals("ramen", request.getRequestUrl().queryParameter("query"));
        assertEquals("139.7,35.6,139.8,35.7", request.getRequestUrl().queryParameter("bbox"));
        assertNull(result.getError());
        assertEquals(2, result.getPoiResults().size());
        assertEquals("Ramen Two", result.getPoiResults().get(1).getName());
        assertEquals(Boolean.FALSE, searcher.getLoadingState().getValue());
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
}
