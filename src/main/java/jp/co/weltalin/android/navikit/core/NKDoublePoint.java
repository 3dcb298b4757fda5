/*
 * A mutable, serializable 2D point of doubles with Euclidean distance helpers. The point overloads
 * delegate to the coordinate versions, and equals and hashCode both use exact bit patterns, so
 * they agree when the point is a map key.
 */
package jp.co.weltalin.android.navikit.core;

import java.io.Serializable;

public class NKDoublePoint implements Serializable{
    public double x;
    public double y;

    public NKDoublePoint() {
        this.x = 0;
        this.y = 0;
    }

    public NKDoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double distance(double _x, double _y) {
        return Math.sqrt(Math.pow((this.x - _x), 2) + Math.pow((this.y - _y), 2));
    }

    /**
     * Skips the square root, which is enough for ranking distances; from (0,0) to (3,4) this gives
     * 25 where distance gives 5.
     */
    public double distanceSq(double _x, double _y) {
        return Math.pow((this.x - _x), 2) + Math.pow((this.y - _y), 2);
    }

    public double distance(NKDoublePoint point) {
        return distance(point.x, point.y);
    }

    public double distanceSq(NKDoublePoint point) {
        return distanceSq(point.x, point.y);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NKDoublePoint other = (NKDoublePoint) obj;
        // Comparing bit patterns makes NaN equal to NaN but 0.0 unequal to -0.0, matching what
        // hashCode hashes.
        if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
            return false;
        if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(x);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return String.format("[NKDoublePoint (x,y)=%f,%f]", x, y);
    }
}
