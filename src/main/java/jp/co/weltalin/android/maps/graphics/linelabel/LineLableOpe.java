package jp.co.weltalin.android.maps.graphics.linelabel;

import android.graphics.Point;

import jp.co.weltalin.android.maps.DoublePoint;

public class LineLableOpe {
    // Static function

    // Lift up the edge by selecting
    // "Edge which is as straight with a selected edge"
    // (sgn > 0: plus side, sgn < 0: minus side, sgn == 0: both sides)
    //
    public static void extendSegment(
            DoublePoint[] poly, int start /* startId */, int end /* endId */, int sgn /* direction */,Point point) {
        // Grows [start, end] while GeomOpe.isStraight holds for the widened range, stopping at 0
        // and poly.length-1, and returns (min, max) in point. The minus side is tested against the
        // already grown max, so with sgn 0 the plus side grows first.
        int idxMin = start;
        int idxMax = end;

        if (sgn >= 0) {
            for (idxMax = end; idxMax < poly.length - 1; idxMax++) {
                if (!GeomOpe.isStraight(poly, idxMin, idxMax + 1)) {
                    break;
                }
            }
        }
        if (sgn <= 0) {
            for (idxMin = start; idxMin > 0; idxMin--) {
                if (!GeomOpe.isStraight(poly, idxMin - 1, idxMax)) {
                    break;
                }
            }
        }
        point.set(idxMin,idxMax);
    }

    // getting cross point (x==fix || y==fix) for edge (x1,y1)-(x2,y2)
    public static DoublePoint getCrossPoint(double x1, double y1,
            double x2, double y2, double fix, boolean isVertical) {
        // Where the segment meets x = fix (isVertical) or y = fix, ends included. Returns null if
        // the segment is parallel or misses. E.g. (0,0)-(10,20) with x = 5 gives (5,10).
        DoublePoint pt = null;
        if (isVertical) {
            if (x2 != x1) {
                double alpha = (fix - x1) / (x2 - x1);
                if (!(alpha < 0) && !(alpha > 1)) {
                    pt = new DoublePoint(fix, y1 + alpha * (y2 - y1));
                }
            }
        } else {
            if (y2 != y1) {
                double alpha = (fix - y1) / (y2 - y1);
                if (!(alpha < 0) && !(alpha > 1)) {
                    pt = new DoublePoint(x1 + alpha * (x2 - x1), fix);
                }
            }
        }

        return pt;
    }
}
