/*
 * A DoublePoint that also carries a rotation value, 0 unless a constructor sets it; setRotate
 * replaces it and rotate adds to it.
 */
package jp.co.weltalin.android.maps.figure;

import jp.co.weltalin.android.maps.DoublePoint;

public class MarkerLogPoint extends DoublePoint {

    public float rotate = 0;

    public MarkerLogPoint(double px, double py, float r) {
    	super(px, py);
    	this.rotate = r;
    }

    public MarkerLogPoint(double px, double py) {
    	super(px, py);
    }

    public MarkerLogPoint(DoublePoint p) {
    	super(p.x, p.y);
    }

    public MarkerLogPoint(DoublePoint p, float r) {
    	super(p.x, p.y);
    	this.rotate = r;
    }

    public void setRotate(float r) {
    	rotate = r;
    }

    public float getRotate() {
    	return rotate;
    }

    /**
     * Adds rather than replaces: 30 followed by rotate(15) gives 45, with no wrapping.
     */
    public void rotate(float r) {
    	rotate += r;
    }
}
