/*
 * Mutable holder for one world-space line vertex with its width, angle and dx/dy, all as public
 * fields. mLineLength is set only by the seven-argument constructor and otherwise stays 0.
 * toString shows only the world position.
 */
package jp.co.weltalin.android.maps.graphics;

public class DoubleLinePoint {
	public double mWorldX;
	public double mWorldY;
	public double mWidth;
	public double mAngle;
	public double mDx;
	public double mDy;
    public double mLineLength;;

	public DoubleLinePoint() {
		mWorldX = 0;
		mWorldY = 0;
		mWidth = 0;
		mAngle = 0;
		mDx = 0;
		mDy = 0;
	}

	public DoubleLinePoint(double worldX, double worldY, double width, double angle, double dx, double dy) {
		mWorldX = worldX;
		mWorldY = worldY;
		mWidth = width;
		mAngle = angle;
		mDx = dx;
        mDy = dy;
    }


    public DoubleLinePoint(double worldX, double worldY, double width, double angle, double dx, double dy, double lineLength) {
        mWorldX = worldX;
        mWorldY = worldY;
        mWidth = width;
        mAngle = angle;
        mDx = dx;
        mDy = dy;
        mLineLength = lineLength;
    }

	@Override
	public String toString() {
		return String.format("MapPoint[%f,%f]", mWorldX, mWorldY);
	}

}
