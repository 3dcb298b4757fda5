/*
 * Plain holder pairing a start and an end DoublePoint as one line segment.
 */
package jp.co.weltalin.android.maps;

/**
 * 始点と終点からなる線分
 */

public class DoubleLine2D {

    public DoublePoint startPoint = null;
    public DoublePoint endPoint = null;

    public DoubleLine2D(DoublePoint start, DoublePoint end) {
        startPoint = start;
        endPoint = end;
    }
}
