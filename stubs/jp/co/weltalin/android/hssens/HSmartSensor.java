package jp.co.weltalin.android.hssens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the sensor logging SDK's beacon sender (it sends event beacons to an outside log
 * server). Nothing in this project starts a session with it, so it stays not started, with no app
 * space id and no login, and sends nothing: send keeps the event in {@link #getSentEvents()} and
 * answers false, as the SDK does before it is started.
 */
public final class HSmartSensor {
    private static final HSmartSensor INSTANCE = new HSmartSensor();

    private final List<String> sentEvents = Collections.synchronizedList(new ArrayList<>());

    private HSmartSensor() {
    }

    public static HSmartSensor getInstance() {
        return INSTANCE;
    }

    public boolean isStarted() {
        return false;
    }

    public String getAppSpaceId() {
        return "";
    }

    public boolean isLoggedIn() {
        return false;
    }

    /**
     * Sends one event beacon; true when it went out.
     */
    public boolean send(String eventName, HashMap<String, String> params) {
        sentEvents.add(eventName);
        return isStarted();
    }

    /** The names of the events handed to send, oldest first. */
    public List<String> getSentEvents() {
        return new ArrayList<>(sentEvents);
    }
}
