package jp.co.weltalin.projection.geometry;

/**
 * A point on an illustrated map (image pixels) that SightseeingProjector computed from a latitude
 * and longitude.
 */
public class ProjectedPoint {

    private final double x;
    private final double y;

    public ProjectedPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
