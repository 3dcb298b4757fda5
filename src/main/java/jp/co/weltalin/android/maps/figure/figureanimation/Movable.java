/*
 * World-position access that FigureMoveAnimation casts its figure to.
 */
package jp.co.weltalin.android.maps.figure.figureanimation;

import jp.co.weltalin.android.maps.DoublePoint;

public interface Movable {
    public DoublePoint getWorldPoint();
    public void setWorldPoint(double x, double y);
}
