// Stand-in for IndoorAtlas's IARegion (com.indooratlas.android.sdk), an indoor-positioning SDK that no
// registry here serves. Written from the project's callers.
package com.indooratlas.android.sdk;

import com.indooratlas.android.sdk.resources.IAFloorPlan;

/** A place the positioning service can tell the device is in: a floor plan (type 1) or a venue. */
public class IARegion {

    private final String id;
    private final int type;
    private final IAFloorPlan floorPlan;

    /** floorPlan is null for a region that is no floor plan. */
    public IARegion(String id, int type, IAFloorPlan floorPlan) {
        this.id = id;
        this.type = type;
        this.floorPlan = floorPlan;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public IAFloorPlan getFloorPlan() {
        return floorPlan;
    }

    @Override
    public String toString() {
        return "IARegion{id=" + id + ", type=" + type + "}";
    }

    public interface Listener {
        void onEnterRegion(IARegion region);

        void onExitRegion(IARegion region);
    }
}
