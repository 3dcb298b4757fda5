package app.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Rain layer: the observation list is fetched and the time slider's offsets count from the observed time. */
public class RainRadarTest {

    private static final String SERIES = "{\"observation\":\"1000\",\"dataList\":["
            + "{\"time\":\"0950\",\"tileset\":\"a\",\"layer\":\"l\"},{\"time\":\"1000\",\"tileset\":\"b\",\"layer\":\"l\"},"
            + "{\"time\":\"1010\",\"tileset\":\"c\",\"layer\":\"l\"},{\"time\":\"1020\",\"tileset\":\"d\",\"layer\":\"l\"}]}";

    private final MockWebServer server = new MockWebServer();
    private final List<Object> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private ObservationFetcher fetcher() {
        ObservationFetcher fetcher = new ObservationFetcher(server.url("/rain.json").toString());
        fetcher.addListener(new ObservationFetcher.FetchCallback() {
            @Override public void onLoaded(ObservationSeries series) { results.add(series); }
            @Override public void onError(Throwable error) { results.add(error); }
        });
        return fetcher;
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) Thread.sleep(10);
    }

    @Test
    public void seriesCountsOffsetsFromTheObservation() throws Exception {
        server.enqueue(new MockResponse().setBody(SERIES));
        fetcher().fetch();
        await(1);
        ObservationSeries series = (ObservationSeries) results.get(0);
        assertTrue(series.isValid());
        assertEquals(-1, series.getMinIndexLimit());
        assertEquals(2, series.getMaxIndexLimit());
        assertEquals("1020", series.getTimeAt(2));
        assertEquals(0, series.indexFromOffset(-1));
        assertEquals(-1, series.indexFromOffset(3));
    }

    @Test
    public void observationMissingFromTheListIsNoSeries() throws Exception {
        ObservationSeries series = new ObservationSeries(new JSONObject(SERIES.replace("\"1000\",\"dataList", "\"0900\",\"dataList")));
        assertFalse(series.isValid());
        assertFalse(series.isInRange(0));
    }

    @Test
    public void fetchesDuringARequestMakeOneMore() throws Exception {
        server.enqueue(new MockResponse().setBody(SERIES).setBodyDelay(200, java.util.concurrent.TimeUnit.MILLISECONDS));
        server.enqueue(new MockResponse().setResponseCode(500));
        ObservationFetcher fetcher = fetcher();
        fetcher.fetch();
        fetcher.fetch();
        fetcher.fetch();
        await(2);
        Thread.sleep(100);
        assertEquals(2, server.getRequestCount());
        assertTrue(results.get(1) instanceof RuntimeException);
    }
}
