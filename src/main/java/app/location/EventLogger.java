/*
 * Receives named events with string parameters; the positioning controller reports its start event
 * through it.
 */
package app.location;

import java.util.HashMap;

/**
 * イベントを記録するロガー
 */
public interface EventLogger {
    void logEvent3(String string, HashMap<String, String> params);
}
