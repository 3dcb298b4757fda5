/*
 * Represents a 2D line in normal form: unit direction, a point on it, a normal perpendicular to
 * the direction, and the offset d = point·normal. getDistance returns the signed distance n·t − d.
 */
package jp.co.weltalin.android.maps.graphics;

import jp.co.weltalin.android.maps.DoublePoint;

public class GLine {
    public DoublePoint mDirection; //正規化された方向
    public DoublePoint mPoint; //線上に任意のポイント
    public DoublePoint mNormal;
    public double mDistance;
    
    
    public GLine(){
        mDirection = new DoublePoint();
        mPoint = new DoublePoint();
        mNormal = new DoublePoint();
        mDistance = 0;
    }
    
    /**
     * The normal comes from the normalized direction b − a, and d is taken at point a, so a itself
     * gives distance 0.
     */
    public void setFromPoints(DoublePoint a,DoublePoint b){
        mDirection =  b.minus(a,mDirection);
        mDirection.normalize();
        mNormal = mDirection.getPerpendicular(mNormal);
        mPoint.x = a.x;
        mPoint.y = a.y;
        mDistance = mPoint.dot(mNormal);
    }
    
    @Override
    public String toString(){
        return "法線:" + mNormal +" 距離:" + mDistance +"\n";
    }
    
    
    /**
     * Which side counts as positive depends on the orientation getPerpendicular gives the normal.
     */
    double getDistance(DoublePoint target){
        return -mDistance + mNormal.x * target.x + mNormal.y * target.y ;
    }
    
    /**
     * Exact double comparison with no tolerance.
     */
    public boolean makeSure(){
        double dist = mNormal.x * mPoint.x + mNormal.y * mPoint.y - mDistance;
        return dist == 0;
    }
    
    /**
     * Copies values into this line's own points, so the two lines share no DoublePoint objects.
     */
    public void cloneFrom(GLine src){
        mDirection.x = src.mDirection.x;
        mDirection.y = src.mDirection.y;

        mPoint.x = src.mPoint.x;
        mPoint.y = src.mPoint.y;

        mNormal.x = src.mNormal.x;
        mNormal.y = src.mNormal.y;

        mDistance = src.mDistance;
    }
    
    public static GVector3D temp = new GVector3D();
}
