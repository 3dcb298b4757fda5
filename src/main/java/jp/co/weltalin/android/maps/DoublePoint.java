/*
 * Mutable two-dimensional point that also serves as a vector, with its double coordinates exposed
 * as public fields. translate, mult, normalize and the two rotations change this instance in
 * place. minus and getPerpendicular write into a result object that the caller supplies and then
 * return it.
 */
package jp.co.weltalin.android.maps;

import java.io.Serializable;

public class DoublePoint implements Serializable {
	public double x = 0;
	public double y = 0;

	public DoublePoint() {
	}

	public DoublePoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void translate(double dx, double dy) {
		this.x += dx;
		this.y += dy;
	}

	/**
	 * Euclidean distance: from (0,0) to (3,4) it is sqrt(9+16) = 5.
	 */
	public double distance(double x, double y) {
		double distance = Math.sqrt(Math.pow(this.x - x, 2)
				+ Math.pow(this.y - y, 2));
		return distance;
	}

	public double distance(DoublePoint point) {
		return distance(point.x, point.y);
	}

	/**
	 * Squared distance with no square root taken, so (0,0) to (3,4) gives 25; it orders distances
	 * the same way distance does.
	 */
	public double distanceSq(double x, double y) {
		double distance = Math.pow(this.x - x, 2) + Math.pow(this.y - y, 2);
		return distance;
	}

	public double distanceSq(DoublePoint point) {
		return distanceSq(point.x, point.y);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		// Hashing uses the same bit patterns that equals compares, so equal points hash alike;
		// each 64-bit pattern is folded to 32 bits by XOR of its two halves.
		temp = Double.doubleToLongBits(x);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(y);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DoublePoint other = (DoublePoint) obj;
		// Comparing bits rather than values makes NaN equal to NaN and makes 0.0 unequal to -0.0.
		if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
			return false;
		if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return String.format("[(x,y)=%f,%f]", x, y);
	}

	/**
	 * @param v the point to subtract
	 * @return result, set to this - v
	 */
	public DoublePoint minus(DoublePoint v, DoublePoint result) {
		// Example: (5,7) minus (2,3) stores (3,4) in result.
		result.x = x - v.x;
		result.y = y - v.y;
		return result;
	}

	public DoublePoint mult(double m) {
		this.x *= m;
		this.y *= m;
		return this;
	}

	public double length() {
		return Math.sqrt(x * x + y * y);
	}

	public void normalize() {
		double l = Math.sqrt(x * x + y * y);
		// A zero-length vector is left as (0,0) instead of being divided by zero.
		if (l != 0) {
			x /= l;
			y /= l;
		}
	}

	public void rotateMeAt(double angle, DoublePoint center) {
		this.x -= center.x;
		this.y -= center.y;
		// x is saved because it is overwritten before the new y is computed from the old x. The
		// point is rotated about center by angle in radians: (1,0) about (0,0) by pi/2 gives
		// (0,1), up to rounding.
		double xt = x;
		x = xt * Math.cos(angle) - y * Math.sin(angle);
		y = xt * Math.sin(angle) + y * Math.cos(angle);
		this.x += center.x;
		this.y += center.y;
	}

	public void rotate(double angle) {
		double xt = x;
		x = x * Math.cos(angle) - y * Math.sin(angle);
		y = xt * Math.sin(angle) + y * Math.cos(angle);
	}

	public DoublePoint getPerpendicular(DoublePoint result) {
		// Same result as rotate(pi/2): (3,4) becomes (-4,3).
		result.x = -y;
		result.y = x;
		return result;
	}

	public double dot(DoublePoint vt) {
		return x * vt.x + y * vt.y;
	}

	public double getMinX() {
		return x;
	}

	public double getMinY() {
		return y;
	}

	public void copyTo(DoublePoint p) {
		p.x = this.x;
		p.y = this.y;
	}
}
