package jp.co.weltalin.projection.core;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.projection.geometry.ProjectedPoint;

/**
 * Projects a latitude/longitude onto an illustrated (not to scale) map. The position is matched to
 * the nearest part of the dual polylines (ProjectionData) and carried over to the same place of the
 * polyline's image-pixel twin. MATCHING_SEGMENT (the default) takes the nearest point of a segment
 * and interpolates along it; MATCHING_VERTEX snaps to the nearest vertex. getAngle gives the
 * direction of north on the image (degrees clockwise from image up) at the last matched segment.
 */
public class SightseeingProjector {

    public static final int MATCHING_SEGMENT = 0;
    public static final int MATCHING_VERTEX = 1;

    private List<ProjectionData> projections = new ArrayList<ProjectionData>();
    private int matchingType = MATCHING_SEGMENT;
    private Double angle = null;

    public synchronized void setProjections(List<ProjectionData> projections) {
        this.projections = new ArrayList<ProjectionData>(projections);
        angle = null;
    }

    public void setMatchingType(int matchingType) {
        this.matchingType = matchingType;
    }

    public Double getAngle() {
        return angle;
    }

    /** The image point for (lat, lon), or null while no dual polyline is set. */
    public synchronized ProjectedPoint project(double lat, double lon) {
        double cos = Math.cos(Math.toRadians(lat));
        double best = Double.MAX_VALUE;
        double[] a = null;
        double[] b = null;
        double t = 0;
        for (ProjectionData data : projections) {
            List<double[]> v = data.vertices;
            for (int i = 0; i < v.size(); i++) {
                double[] p = v.get(i);
                if (matchingType == MATCHING_VERTEX || v.size() == 1) {
                    double d = dist2(lat, lon, p[0], p[1], cos);
                    if (d < best) {
                        best = d;
                        a = p;
                        b = i + 1 < v.size() ? v.get(i + 1) : (i > 0 ? v.get(i - 1) : p);
                        t = 0;
                    }
                    continue;
                }
                if (i + 1 >= v.size()) {
                    break;
                }
                double[] q = v.get(i + 1);
                double dx = (q[1] - p[1]) * cos;
                double dy = q[0] - p[0];
                double len2 = dx * dx + dy * dy;
                double s = len2 == 0 ? 0 : (((lon - p[1]) * cos) * dx + (lat - p[0]) * dy) / len2;
                s = Math.max(0, Math.min(1, s));
                double d = dist2(lat, lon, p[0] + (q[0] - p[0]) * s, p[1] + (q[1] - p[1]) * s, cos);
                if (d < best) {
                    best = d;
                    a = p;
                    b = q;
                    t = s;
                }
            }
        }
        if (a == null) {
            return null;
        }
        angle = northAngle(a, b, cos);
        return new ProjectedPoint(a[2] + (b[2] - a[2]) * t, a[3] + (b[3] - a[3]) * t);
    }

    private static double dist2(double lat1, double lon1, double lat2, double lon2, double cos) {
        double dx = (lon2 - lon1) * cos;
        double dy = lat2 - lat1;
        return dx * dx + dy * dy;
    }

    /**
     * The segment's bearing on the ground less its direction on the image (y grows downwards) is
     * where north points on the image.
     */
    private static Double northAngle(double[] a, double[] b, double cos) {
        double gx = (b[1] - a[1]) * cos;
        double gy = b[0] - a[0];
        double ix = b[2] - a[2];
        double iy = a[3] - b[3];
        if ((gx == 0 && gy == 0) || (ix == 0 && iy == 0)) {
            return null;
        }
        double ground = Math.toDegrees(Math.atan2(gx, gy));
        double image = Math.toDegrees(Math.atan2(ix, iy));
        double deg = (image - ground) % 360;
        return deg < 0 ? deg + 360 : deg;
    }
}
