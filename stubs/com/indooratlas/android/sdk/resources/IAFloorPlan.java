// Stand-in for IndoorAtlas's IAFloorPlan (com.indooratlas.android.sdk.resources), an indoor-positioning
// SDK that no registry here serves. Written from the project's callers: a floor plan image placed on the
// map by three of its corners.
package com.indooratlas.android.sdk.resources;

import android.graphics.PointF;

public class IAFloorPlan {

    private static final double METERS_PER_DEGREE = 111_320.0;

    private final String id;
    private final IALatLng topLeft;
    private final IALatLng topRight;
    private final IALatLng bottomLeft;
    private final int bitmapWidth;
    private final int bitmapHeight;

    /**
     * The plan's image is bitmapWidth x bitmapHeight pixels; its top-left, top-right and bottom-left
     * corners lie at the given coordinates (so the plan may be turned and stretched on the map).
     */
    public IAFloorPlan(String id, IALatLng topLeft, IALatLng topRight, IALatLng bottomLeft,
            int bitmapWidth, int bitmapHeight) {
        this.id = id;
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
    }

    public String getId() {
        return id;
    }

    /**
     * The pixel of the plan's image at a coordinate (outside the image for a coordinate off the
     * plan). Uses a flat projection around the top-left corner, which holds over a building.
     */
    public PointF coordinateToPoint(IALatLng coordinate) {
        double cosLat = Math.cos(Math.toRadians(topLeft.latitude));
        // Edges of the plan and the point, in meters east (x) and north (y) of the top-left corner.
        double ux = (topRight.longitude - topLeft.longitude) * cosLat * METERS_PER_DEGREE;
        double uy = (topRight.latitude - topLeft.latitude) * METERS_PER_DEGREE;
        double vx = (bottomLeft.longitude - topLeft.longitude) * cosLat * METERS_PER_DEGREE;
        double vy = (bottomLeft.latitude - topLeft.latitude) * METERS_PER_DEGREE;
        double px = (coordinate.longitude - topLeft.longitude) * cosLat * METERS_PER_DEGREE;
        double py = (coordinate.latitude - topLeft.latitude) * METERS_PER_DEGREE;
        double det = ux * vy - uy * vx;
        if (det == 0) {
            throw new IllegalStateException("Floor plan " + id + " has no area");
        }
        // p = s * u + t * v, with s and t the fractions of the image's width and height.
        double s = (px * vy - py * vx) / det;
        double t = (ux * py - uy * px) / det;
        return new PointF((float) (s * bitmapWidth), (float) (t * bitmapHeight));
    }
}
