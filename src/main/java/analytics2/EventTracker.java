/*
 * Defines the callback for reporting a named action with string attributes.
 */
package analytics2;

import java.util.HashMap;

public interface EventTracker {
    void onEvent(String action, HashMap<String, String> attrs);
}
