/*
 * Holds a platform Location and, when built from an IndoorAtlas IALocation in a floor-plan region,
 * also its floor level, floor certainty, floor-plan id and an indoor point passed in by the
 * caller. Only the constructors set the fields, and hasIndoorInfo tells whether the floor data
 * exists.
 */
package jp.co.weltalin.android.app.navi.lsp.indooratlas;

import android.graphics.PointF;
import android.location.Location;

import com.indooratlas.android.sdk.IALocation;

import java.io.Serializable;

public class IndoorLocation implements Serializable {

    private Location location;

    private Float floorCertainty;

    private Integer floorLevel;

    private String floorPlanId;

    private PointF indoorPoint;

    public IndoorLocation(final Location location) {
        this(location, null);
    }

    private IndoorLocation(final Location location, final Integer floorLevel) {
        this.location = location;
        this.floorLevel = floorLevel;
    }

    public IndoorLocation(final IALocation location, final PointF indoorPoint) {
        this.location = location.toLocation();
        // With no region, or with another region type, only location is kept and all four indoor
        // fields stay null.
        if(location.getRegion() != null) {
            // region type 1: floor plan
            if (location.getRegion().getType() == 1) {
                this.floorLevel = location.getFloorLevel();
                this.floorCertainty = location.getFloorCertainty();
                this.floorPlanId = location.getRegion().getId();
                this.indoorPoint = indoorPoint;
            }
        }
    }

    public Location getLocation() {
        return location;
    }

    public Integer getFloorLevel() {
        return floorLevel;
    }

    public String getFloorPlanId() {
        return floorPlanId;
    }

    /**
     * floorLevel is set only by the IALocation constructor for floor-plan regions, so a plain
     * Location always gives false here.
     */
    public boolean hasIndoorInfo() {
        return floorLevel != null;
    }

    public PointF getIndoorPoint() {
        return indoorPoint;
    }

    public Float getFloorCertainty() {
        return floorCertainty;
    }
}
