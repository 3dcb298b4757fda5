/*
 * Mutable 2D float vector with copying, translation, rotation, length, normalization, angle and
 * cross product.
 */
package jp.co.weltalin.android.maps;

public class FloatPoint implements Cloneable {
	public float x;
	public float y;

	public FloatPoint() {}

	@Override
	public FloatPoint clone() {
		FloatPoint point = new FloatPoint();
		point.x = this.x;
		point.y = this.y;
		return point;
	}
	public FloatPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}
	public float getX() {
		return x;
	}
	public float getY() {
		return y;
	}
	public void translate(float deltaX, float deltaY) {
		x += deltaX;
		y += deltaY;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// floatToIntBits makes NaN equal NaN and keeps 0.0 and -0.0 apart, matching equals.
		result = prime * result + Float.floatToIntBits(x);
		result = prime * result + Float.floatToIntBits(y);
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
		FloatPoint other = (FloatPoint) obj;
		if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x))
			return false;
		if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return String.format("FloatPoint[(x,y)=%f,%f]", x, y);
	}

	public void rotate(double azimuth) {
		// Old x is saved because x is overwritten before y is computed; the rotation is by azimuth
		// radians, counter-clockwise with y up: (1,0) turned by pi/2 becomes about (0,1).
		float wx = x;
		x = x * (float) Math.cos( azimuth ) - y * (float) Math.sin( azimuth );
		y = wx * (float) Math.sin( azimuth ) + y * (float) Math.cos( azimuth );
	}
	/**
	 * Writes the rotated vector into point and leaves this one unchanged.
	 */
	public void rotate(double azimuth, FloatPoint point) {
		point.x = x * (float) Math.cos( azimuth ) - y * (float) Math.sin( azimuth );
		point.y = x * (float) Math.sin( azimuth ) + y * (float) Math.cos( azimuth );
	}
	public double distance(float paramX, float paramY) {
		return Math.sqrt(Math.pow(x - paramX, 2.0) + Math.pow(y - paramY, 2.0));
	}

	/**
	 * 自身の正規化を行います
	 */
	public void normalize() {
		float norm = (float)Math.sqrt(x*x + y*y);
		// A zero vector is left as it is rather than divided by zero.
		if (norm != 0.0f) {
			x /= norm;
			y /= norm;
		}
	}
	/**
	 * 自身の長さを求めます
	 * @return 自身の長さ
	 */
	public float length() {
		return (float)Math.hypot(x, y);
	}
	/**
	 * 自身の角度を求めます
	 * @return 自身の角度
	 */
	public double azimuth() {
		// Result is in radians from -pi to pi, measured from the positive x axis.
		return Math.atan2(y, x);
	}
	/**
	 * 自身と指定したべクトルの外積です
	 * @param point
	 * @return
	 */
	public float cross(FloatPoint point) {
		// Z part of the 3D cross product, positive when point lies counter-clockwise of this
		// vector: (1,0) cross (0,1) is 1.
		return x * point.y - y * point.x;
	}
}
