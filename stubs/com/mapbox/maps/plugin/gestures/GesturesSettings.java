// Stand-in for the Mapbox Maps SDK (plain, draws nothing): which gestures the map follows.
package com.mapbox.maps.plugin.gestures;

public class GesturesSettings {
    private boolean pitchEnabled = true;
    private boolean rotateEnabled = true;

    public boolean getPitchEnabled() {
        return pitchEnabled;
    }

    public void setPitchEnabled(boolean pitchEnabled) {
        this.pitchEnabled = pitchEnabled;
    }

    public boolean getRotateEnabled() {
        return rotateEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }
}
