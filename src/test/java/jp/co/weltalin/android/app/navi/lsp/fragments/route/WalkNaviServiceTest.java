package jp.co.weltalin.android.app.navi.lsp.fragments.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.state.FlagState;
import app.state.NaviStateManager;
import jp.co.weltalin.android.apps.map.AppRunner;
import jp.co.weltalin.android.apps.map.R;

/**
 * Walk guidance in the background: the service keeps one notification with the guidance message and progress,
 * speaks the messages, and ends the guidance when the walker has not moved for two of its 15-minute checks.
 */
@RunWith(AppRunner.class)
public class WalkNaviServiceTest {

    private Application app;
    private ServiceController<WalkNaviService> service;
    private final List<Boolean> stopRequests = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NaviStateManager.Companion.getInstance().reset();
        service = Robolectric.buildService(WalkNaviService.class).create();
    }

    private void send(String what, int ratio, boolean noFirstGuide) {
        service.withIntent(new Intent(app, WalkNaviService.class).putExtra("send", what)
                .putExtra("progress_ratio", ratio).putExtra("no_first_guide", noFirstGuide)).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification shown() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(999);
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static Location at(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @Test
    public void guidanceGoesOnInTheNotificationUntilStopped() {
        send("start", 40, false);
        Notification started = shown();
        assertEquals(app.getString(R.string.navi_notify_go_background), text(started));
        assertEquals(40, started.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(started, shadowOf(service.get()).getLastForegroundNotification());

        NaviStateManager.Companion.getInstance().updateMessage("Turn right at the bank", 55, true);
        assertEquals("Turn right at the bank", text(shown()));
        assertEquals(55, shown().extras.getInt(Notification.EXTRA_PROGRESS));

        send("stop", 0, false);
        assertNull(shown());
        NaviStateManager.Companion.getInstance().updateMessage("Go straight", 60, true);
        assertNull(shown());
    }

    @Test
    public void standingStillForTwoChecksEndsTheGuidance() {
        NaviStateManager.Companion.getInstance().addFlagObserver((o, arg) -> stopRequests.add(((FlagState) o).getFlag()));
        send("start", 10, true);
        NaviStateManager.Companion.getInstance().updateLocation(at(35.6800, 139.7600), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        // 30 m from the position of the first check
        NaviStateManager.Companion.getInstance().updateLocation(at(35.6803, 139.7600), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));

        assertEquals(app.getString(R.string.navi_engine_fragment_bg_navi_stop), text(shown()));
        assertEquals(Boolean.TRUE, stopRequests.get(stopRequests.size() - 1));
        NaviStateManager.Companion.getInstance().updateMessage("Go straight", 60, true);
        assertEquals(app.getString(R.string.navi_engine_fragment_bg_navi_stop), text(shown()));
    }
}
