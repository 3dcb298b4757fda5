// Stand-in for the Mapbox Maps SDK (plain, draws nothing): the attribution button of a view and its delegate, which
// hands out the telemetry switch.
package com.mapbox.maps.plugin.attribution;

import com.mapbox.maps.module.MapTelemetry;

public class AttributionPlugin {

    public interface MapAttributionDelegate {
        MapTelemetry telemetry();
    }

    private boolean enabled = true;
    private final MapAttributionDelegate delegate = MapTelemetry::new;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public MapAttributionDelegate getMapAttributionDelegate() {
        return delegate;
    }
}
