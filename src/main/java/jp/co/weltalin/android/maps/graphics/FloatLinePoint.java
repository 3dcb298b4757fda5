/*
 * Float holder for a line vertex: world position, angle and dx/dy as public fields. It has no
 * width, and toString shows only the position.
 */
package jp.co.weltalin.android.maps.graphics;

public class FloatLinePoint {
	public float mWorldX;
	public float mWorldY;
	public float mAngle;
	public float mDx;
	public float mDy;

	public FloatLinePoint() {
		mWorldX = 0;
		mWorldY = 0;
		mAngle = 0;
		mDx = 0;
		mDy = 0;
	}

	public FloatLinePoint(float worldX, float worldY, float angle, float dx, float dy) {
		mWorldX = worldX;
		mWorldY = worldY;
		mAngle = angle;
		mDx = dx;
		mDy = dy;
	}

	@Override
	public String toString() {
		return String.format("MapPoint[%f,%f]", mWorldX, mWorldY);
	}

}
