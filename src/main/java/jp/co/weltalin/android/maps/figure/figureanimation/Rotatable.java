/*
 * Angle access that FigureRotateAnimation uses; it passes false for notify.
 */
package jp.co.weltalin.android.maps.figure.figureanimation;

public interface Rotatable {
    public float getRotate();
    public void setRotate(float angle, boolean notify);
}
