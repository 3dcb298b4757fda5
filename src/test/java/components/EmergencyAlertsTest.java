package components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.emergency.EmgAlertSet;
import jp.co.weltalin.android.apps.map.AppRunner;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Emergency alerts loaded at start for the map's tooltip: each section of the answer stands on its own. */
@RunWith(AppRunner.class)
public class EmergencyAlertsTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(ComponentInitializer.EMG_URL_PROPERTY, server.url("/emg.json").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ComponentInitializer.EMG_URL_PROPERTY);
        server.shutdown();
    }

    @Test
    public void quakeAlertParsedAndBrokenSectionDropped() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"EMG\":{\"Result\":{"
                + "\"ObservationTime\":\"2026-12-16T09:30:00+09:00\",\"Category\":2,\"MaxSeismicIntensity\":\"5-\","
                + "\"EpicenterAreaName\":\"Chiba\",\"UrlSmartphone\":\"http://localhost/q\",\"Text\":\"quake\","
                + "\"Image\":[{\"Area\":\"1\",\"Url\":\"a\"},{\"Area\":\"99\",\"Url\":\"all\"}]}},"
                + "\"EMG3\":{\"Result\":{\"ProdRefTime\":\"not a number\",\"Title\":\"t\",\"Heading\":\"h\"}}}"));
        ComponentInitializer.instance.initialize(RuntimeEnvironment.getApplication());
        EmgAlertSet alerts = null;
        for (int i = 0; i < 200 && alerts == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            alerts = ComponentInitializer.instance.emgAlerts().getValue();
        }
        assertNotNull(alerts);
        assertEquals("5-", alerts.getEmg1().getMaxSeismicIntensity());
        assertEquals(1797381000000L, alerts.getEmg1().getDate());
        assertEquals("all", alerts.getEmg1().getImage().getUrl());
        assertNull(alerts.getEmg2());
        assertNull(alerts.getEmg3());
    }
}
