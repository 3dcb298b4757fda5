package jp.co.weltalin.android.maps.data;

import jp.co.weltalin.android.maps.DoublePoint;

/**
 * A point of the map data (x, y), as DoublePoint.
 */
public class Point extends DoublePoint {
	public Point() {
	}

	public Point(double x, double y) {
		super(x, y);
	}

	public void cloneFrom(Point src) {
		this.x = src.x;
		this.y = src.y;
	}
}
