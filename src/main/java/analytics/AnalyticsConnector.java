/*
 * Contract for logging events and user properties under an origin string, and for registering a
 * per-origin listener that receives triggered messages as an id plus extras.
 */
package analytics;

import android.os.Bundle;

public interface AnalyticsConnector {
    public interface AnalyticsConnectorHandle {
    }

    public interface AnalyticsConnectorListener {
        public abstract void onMessageTriggered(int id, Bundle extras);
    }

    AnalyticsConnectorHandle registerListener(String origin, AnalyticsConnectorListener listener);

    void logEvent(String origin, String name, Bundle params);

    void setUserProperty(String origin, String name, Object value);
}
