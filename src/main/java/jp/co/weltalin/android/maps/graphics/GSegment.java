/*
 * Represents a 2D line segment in float coordinates, with cached values that are filled only on
 * request. calcLineVector stores end minus start in mLineVector, and intersectPoint refreshes that
 * on both segments before solving for their crossing point. calcAngle and calclength store their
 * results in mAzimuth and mLength, while mLineWidthDirection, a unit normal, is set only by the
 * two constructors that take endpoints. The set and copyFrom methods change the endpoints without
 * refreshing any of these cached values.
 */
package jp.co.weltalin.android.maps.graphics;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;

public class GSegment {
    public FloatPoint mStart;
    public FloatPoint mEnd;
    /**
     * Holds end minus start only after calcLineVector; set() and copyFrom() leave it stale.
     */
    public FloatPoint mLineVector;
    public double mAzimuth;
    public double mLength;
    
    /**
     * Null unless built by the two endpoint constructors, which store the unit direction turned 90
     * degrees anticlockwise.
     */
    public FloatPoint mLineWidthDirection;
    
    public GSegment() {
        mStart = new FloatPoint();
        mEnd = new FloatPoint();
        mLineVector = new FloatPoint();    
    }
    
    
    public GSegment(float sx, float sy, float ex, float ey) {
        mStart = new FloatPoint(sx, sy);
        mEnd = new FloatPoint(ex, ey);
        mLineVector = new FloatPoint();
    }
    
    /**
     * 始点と線分を初期化
     */
    public GSegment(FloatPoint start, FloatPoint end) {
        // start and end are kept by reference, so set() and copyFrom() change the caller's points.
        // mLineVector is created empty by this constructor.
        mStart = start;
        mEnd = end;
        mLineVector = new FloatPoint();
        double dx, dy;

        dx = end.x - start.x;
        dy = end.y - start.y;

        double di = Math.atan2(dy, dx);

        // (-sin, cos) is the direction turned a quarter turn, e.g. a segment along +x gives di = 0
        // and a normal of (0, 1).
        mLineWidthDirection = new FloatPoint((float)(-Math.sin(di)), (float)(Math.cos(di)));
    }
    
    public GSegment(DoublePoint start, DoublePoint end, DoublePoint worldCenter, int zoomLevel) {
        mStart = new FloatPoint();
        mEnd = new FloatPoint();
        mLineVector = new FloatPoint();

        // Endpoints are converted relative to worldCenter and zoomLevel, but the normal below is
        // taken from the unconverted map coordinates.
        CoordinateManager.mapPoint2FloatPoint(start.x, start.y, worldCenter.x, worldCenter.y, zoomLevel, mStart);
        CoordinateManager.mapPoint2FloatPoint(end.x, end.y, worldCenter.x, worldCenter.y, zoomLevel, mEnd);

        double dx, dy;

        dx = end.x - start.x;
        dy = end.y - start.y;

        double di = Math.atan2(dy, dx);

        mLineWidthDirection = new FloatPoint((float)(-Math.sin(di)), (float)(Math.cos(di)));
    }
    
    /**
     * 線分から角度を計算します。
     * 解説：上を０度にして計算します。
     */
    public double calcAngle() {
        // Zero points along +y and turning toward -x is positive, e.g. dx = -1, dy = 0 gives
        // atan2(1, 0), which is 90 degrees.
        mAzimuth = Math.toDegrees(Math.atan2(-(mEnd.x - mStart.x), mEnd.y - mStart.y));
        return mAzimuth;
    }

    
    /**
     * 始点と終点を指定して線を作成します。
     */
    public void set(FloatPoint sp,FloatPoint ep) {
        this.mStart.x = sp.x;
        this.mStart.y = sp.y;
        
        this.mEnd.x = ep.x;
        this.mEnd.y = ep.y;
    }
    
    /**
    * 始点と終点を指定して線を作成します。
    */
    public void set(float sx,float sy,float ex,float ey) {
        this.mStart.x = sx;
        this.mStart.y = sy;
        
        this.mEnd.x = ex;
        this.mEnd.y = ey;
    }
    
    /**
     * Values are narrowed to float, so large map coordinates lose precision.
     */
    public void set(double sx,double sy,double ex,double ey) {
        this.mStart.x = (float)sx;
        this.mStart.y = (float)sy;
        
        this.mEnd.x = (float)ex;
        this.mEnd.y = (float)ey;
    }
    
    /**
     * 線分の距離を求めます。
     * @return　線分の距離
     */
    
    public double calcSegmentLength() {
        // ２点から距離を求める
        return Math.hypot(this.mStart.x - this.mEnd.x, this.mStart.y - this.mEnd.y);
    }
    
    public void calcLineVector() {
        this.mLineVector.x = this.mEnd.x - this.mStart.x;
        this.mLineVector.y = this.mEnd.y - this.mStart.y;
    }
    
    /**
     * 自分に対して、指定したGSEGMENTの内容を複製します。
     * @param seg
     */
    public void copyFrom(GSegment seg) {
        this.mStart.x = seg.mStart.x;
        this.mStart.y = seg.mStart.y;

        this.mEnd.x = seg.mEnd.x;
        this.mEnd.y = seg.mEnd.y;
    }
    
    /**
     * Also overwrites seg's mLineVector; a zero cross product is treated as parallel and returns
     * false, and retpt is written only when both parameters fall in 0..1, endpoints included.
     */
    public boolean intersectPoint(GSegment seg,FloatPoint retpt) {
        boolean retdata = false;
        
        // 線分ベクトルの作成
        this.calcLineVector();
        seg.calcLineVector();
        
        // 外積の計算
        float bsv = this.mLineVector.cross(seg.mLineVector);
        
        if (bsv != 0.0f) {
            // 始点同士を結ぶベクトルを作成する
            float sse = seg.mStart.x - this.mStart.x;
            float sts = seg.mStart.y - this.mStart.y;
            
            // s,tの計算
            float ps = (seg.mLineVector.y * sse - seg.mLineVector.x * sts) / bsv;
            float pt = (sse * this.mLineVector.y - sts * this.mLineVector.x) / bsv;
            
            // パラメータのチェック
            if(ps > 1.0f || ps < 0.0f) return false;
            if(pt > 1.0f || pt < 0.0f) return false;

            // 交点の座標を計算する
            retpt.x = this.mStart.x + (this.mLineVector.x * ps);
            retpt.y = this.mStart.y + (this.mLineVector.y * ps);

            retdata = true;
        }
        
        return retdata;
    }

    public void calclength() {
        this.mLength = Math.hypot(this.mStart.x - this.mEnd.x, this.mStart.y - this.mEnd.y);
    }
    
    /**
     * Interpolates between the endpoints: s = 0 gives the start, 1 the end, 0.5 the midpoint, and
     * values outside 0..1 extend past the ends.
     */
    public void calcPointOnLine(float s,FloatPoint retpt) {
        retpt.x = this.mStart.x * (1.0f - s) + this.mEnd.x * s;
        retpt.y = this.mStart.y * (1.0f - s) + this.mEnd.y * s;
    }
    
    @Override
    public String toString() {
        return "start:" + mStart + " end:" + mEnd;
    }
}
