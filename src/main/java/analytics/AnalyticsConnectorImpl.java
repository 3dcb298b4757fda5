/*
 * Provides one process-wide analytics connector that passes events, user properties and listener
 * registrations to a MeasurementSdk after checking them. getInstance builds the single instance
 * lazily with double-checked locking. For the default app it also subscribes to data-collection
 * changes, so later toggles reach the same SDK. logEvent and setUserProperty return silently when
 * a b_2 check returns false, rather than throwing. registerListener refuses an origin that already
 * has a handler and stores new handlers in a concurrent map.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.v2_2;
import com.google.firebase.analytics.connector.internal.b_2;
import com.google.firebase.analytics.connector.internal.d_2;
import com.google.firebase.analytics.connector.internal.f_2;

import common.Preconditions;

import core.DataCollectionChange;
import core.MapInitializer;

import events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import measurement.MeasurementSdk;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    /**
     * volatile so that the unlocked first null check in getInstance sees a fully built instance.
     */
    private static volatile AnalyticsConnector instance;
    final MeasurementSdk measurement;
    /**
     * Keyed by origin; each value is the d_2 or f_2 handler created in registerListener.
     */
    final Map listeners;

    AnalyticsConnectorImpl(MeasurementSdk measurementSdk) {
        super();
        Preconditions.checkNotNull(measurementSdk);
        this.measurement = measurementSdk;
        this.listeners = new ConcurrentHashMap();
    }

    public static AnalyticsConnector getInstance(MapInitializer mapInitializer, Context context, Subscriber subscriber) {
        Preconditions.checkNotNull(mapInitializer);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from both creating one.
        if(AnalyticsConnectorImpl.instance == null) {
            synchronized(AnalyticsConnectorImpl.class) {
                if(AnalyticsConnectorImpl.instance == null) {
                    Bundle bundle = new Bundle(1);
                    // Only the default app puts the data-collection flag in the bundle and
                    // subscribes to changes; for any other app the bundle stays empty.
                    if(mapInitializer.isDefaultApp()) {
                        // Later changes of the data collection default are passed on to the measurement SDK
                        subscriber.subscribe(DataCollectionChange.class, Runnable::run, event -> {
                            boolean enabled = ((DataCollectionChange) event.getPayload()).enabled;
                            // Taking the class lock makes a handler that runs on another thread
                            // while getInstance is still building wait until instance has been
                            // assigned.
                            synchronized(AnalyticsConnectorImpl.class) {
                                ((AnalyticsConnectorImpl) Preconditions.checkNotNull(AnalyticsConnectorImpl.instance)).measurement.setMeasurementEnabled(enabled);
                            }
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", mapInitializer.isDataCollectionDefaultEnabled());
                    }

                    // The bundle built above is the only non-null option passed along with the
                    // context.
                    AnalyticsConnectorImpl.instance = new AnalyticsConnectorImpl(v2_2.t(context, null, null, null, bundle).q());
                }
            }
        }

        return AnalyticsConnectorImpl.instance;
    }

    private final boolean hasListener(String origin) {
        // An origin counts as taken only if it is non-empty and maps to a non-null handler.
        return !origin.isEmpty() && (this.listeners.containsKey(origin)) && this.listeners.get(origin) != null;
    }

    @Override
    public void logEvent(String origin, String name, Bundle extras) {
        // A null bundle is replaced, so the checks and the SDK always receive a Bundle.
        if(extras == null) {
            extras = new Bundle();
        }

        // Each of the three checks returns on failure without any signal, so the caller cannot
        // tell that the event was dropped.
        if(!b_2.f(origin)) {
            return;
        }

        if(!b_2.d(name, extras)) {
            return;
        }

        if(!b_2.c(origin, name, extras)) {
            return;
        }

        // b_2.b gets the same bundle right before logging, and only after all three checks have
        // passed.
        b_2.b(origin, name, extras);
        this.measurement.logEvent(origin, name, extras);
    }

    @Override
    public AnalyticsConnectorHandle registerListener(String origin, AnalyticsConnectorListener listener) {
        Preconditions.checkNotNull(listener);
        if(!b_2.f(origin)) {
            return null;
        }

        // A second registration for the same origin returns null and keeps the existing handler.
        if(this.hasListener(origin)) {
            return null;
        }

        Object handler = null;
        MeasurementSdk measurementSdk = this.measurement;
        // Only these three origins get a handler; any other origin that passes the check yields
        // null, and nothing is stored.
        if("fiam".equals(origin)) {
            handler = new d_2(measurementSdk, listener);
        }
        else if("crash".equals(origin) || "clx".equals(origin)) {
            handler = new f_2(measurementSdk, listener);
        }

        if(handler == null) {
            return null;
        }

        this.listeners.put(origin, handler);
        // The returned handle is an empty marker with no methods, so it offers no way to
        // unregister.
        return new AnalyticsConnectorHandle() {
        };
    }

    @Override
    public void setUserProperty(String origin, String name, Object value) {
        if(!b_2.f(origin)) {
            return;
        }

        // User properties pass the same origin check plus a name check on the origin before they
        // reach the SDK.
        if(!b_2.g(origin, name)) {
            return;
        }

        this.measurement.setUserProperty(origin, name, value);
    }
}
