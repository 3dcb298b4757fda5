/*
 * Represents a view frustum as clip planes taken from a 4x4 matrix, and tests flat shapes on the
 * map ground (x, y at z = 0) against them. calcFloatCoordinate fills the six view planes and
 * calcFarPlaneForDistanceCulling fills a seventh, shorter far plane; call both before any hit
 * test. calcCircumscribedRect turns pairs of these planes into ground points and boxes, then
 * converts the boxes to world coordinates. Methods that touch the shared scratch points are
 * synchronized on the instance.
 */
package jp.co.weltalin.android.maps.graphics;

import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;

public class GFrustum extends GClip {
    /**
     * Indices into mPlane; the hit tests loop over indices 0 to 5 only, so SHORT_FAR is used only
     * by the distance methods.
     */
    public static final byte TOP = 0;
    public static final byte BOTTOM = 1;
    public static final byte LEFT = 2;
    public static final byte RIGHT = 3;
    public static final byte NEAR = 4;
    public static final byte FAR = 5;
    public static final byte SHORT_FAR = 6; //距離カリング用の遠平面
    /**
     * Size of mPlane: the six view planes plus SHORT_FAR.
     */
    public static final byte NUM_PLANE = 7;
    
    public static final boolean INSIDE = true;
    public static final boolean OUTSIDE = false;

    /**
     * Ground plane z = 0; intersecting two frustum planes with it gives a corner of the frustum's
     * footprint on the map.
     */
    public static final Plane MAP_PLANE = new Plane(new GVector3D(0,0,1),0);  //Z=0平面(マップ座標)
    /**
     * Stored by setMapCenter and copied by cloneFrom; calcCircumscribedRect takes its own center
     * arguments and does not read these.
     */
    public double mMapCenterX;
    public double mMapCenterY;

    public Plane[] mPlane = new Plane[NUM_PLANE];

    public GVector3D[] mPoints = new GVector3D[8];

    //メソッド共用テンポラリ
    private final GVector3D mTemp = new GVector3D();
    private final GVector3D mTemp2 = new GVector3D();
    /**
     * Scratch corners shared by all hit tests, so those methods must stay synchronized.
     */
    private DoublePoint mTempPositive = new DoublePoint();
    private DoublePoint mTempNegative = new DoublePoint();
    
    public GRectD getCircumscribedRectNear(){
        return mCircumscribedNearRect;
    }
    public GRectD getCircumscribedRectWorldNear(){
        return mCircumscribedNearRectWorld;
    }
    public void getCircumscribedRectWorldNear(GRectD rect ){
        mCircumscribedNearRectWorld.copyTo(rect);
    }
    public void getCircumscribedRectWorldFar(GRectD rect ){
        mCircumscribedFarRectWorld.copyTo(rect);
    }

    /**
     * Ground boxes filled by calcCircumscribedRect; the World versions are copies passed through
     * convertWorld.
     */
    private GRectD mCircumscribedNearRect = new GRectD(); 
    private GRectD mCircumscribedNearRectWorld = new GRectD(); 
    private GRectD mCircumscribedFarRect = new GRectD(); 
    private GRectD mCircumscribedFarRectWorld = new GRectD(); 
    /**
     * Far ground corners, written only when calcCircumscribedRect runs with distance culling and
     * hasFarPoint both true, and otherwise kept from an earlier call.
     */
    private FloatPoint mLeftFarIntersectPoint = new FloatPoint();
    private FloatPoint mRightFarIntersectPoint = new FloatPoint();
    private boolean mAcrossTheLine = false;
    
    public GFrustum(){
        for(int i=0;i<NUM_PLANE;i++){
            mPlane[i] = new Plane();
        }
        for(int i=0;i<8;i++){
            mPoints[i] = new GVector3D();
        }
    }
    /**
     * Copies planes, boxes, center and flags, but not mPoints or the far corner points; only this
     * instance is locked, not the source.
     */
    public synchronized void cloneFrom(GFrustum plane){
        for(int i=0;i<NUM_PLANE;i++){
            mPlane[i].cloneFrom(plane.mPlane[i]);
        }
        plane.mCircumscribedNearRect.copyTo(mCircumscribedNearRect); 
        plane.mCircumscribedNearRectWorld.copyTo(mCircumscribedNearRectWorld); 
        plane.mCircumscribedFarRectWorld.copyTo(mCircumscribedFarRectWorld); 
        plane.mCircumscribedFarRect.copyTo(mCircumscribedFarRect); 
        mMapCenterX = plane.mMapCenterX;//マップ座標中心座標
        mMapCenterY = plane.mMapCenterY;
        mAcrossTheLine = plane.mAcrossTheLine;
        mNearFar = plane.mNearFar;
    }
    /**
     * Each plane is the matrix's fourth row (indices 3, 7, 11, 15) plus or minus one of the first
     * three rows, read as column-major; for example LEFT is row 4 + row 1 and FAR is row 4 − row
     * 3.
     */
    public synchronized void calcFloatCoordinate(GMatrix mat){
        mPlane[LEFT].setCoefficients(mat.matrix[3] + mat.matrix[0], mat.matrix[7] +  mat.matrix[4], mat.matrix[11] + mat.matrix[8], mat.matrix[15] +  mat.matrix[12]);
        mPlane[RIGHT].setCoefficients( mat.matrix[3] - mat.matrix[0], mat.matrix[7] - mat.matrix[4], mat.matrix[11] - mat.matrix[8], mat.matrix[15] - mat.matrix[12]);
        mPlane[BOTTOM].setCoefficients(mat.matrix[3] + mat.matrix[1], mat.matrix[7] + mat.matrix[5], mat.matrix[11] + mat.matrix[9], mat.matrix[15] +  mat.matrix[13]);
        mPlane[TOP].setCoefficients(mat.matrix[3] - mat.matrix[1], mat.matrix[7] - mat.matrix[5], mat.matrix[11] - mat.matrix[9], mat.matrix[15] - mat.matrix[13]);
        mPlane[NEAR].setCoefficients( mat.matrix[3] + mat.matrix[2], mat.matrix[7] + mat.matrix[6], mat.matrix[11] + mat.matrix[10], mat.matrix[15] + mat.matrix[14]);
        mPlane[FAR].setCoefficients( mat.matrix[3] - mat.matrix[2], mat.matrix[7] - mat.matrix[6], mat.matrix[11] - mat.matrix[10], mat.matrix[15] - mat.matrix[14]);
    }
    
    /**
     * Same formula as FAR, applied to a second matrix so SHORT_FAR can sit closer than the real
     * far plane.
     */
    public synchronized void calcFarPlaneForDistanceCulling(GMatrix mat){
        mPlane[SHORT_FAR].setCoefficients( mat.matrix[3] - mat.matrix[2], mat.matrix[7] - mat.matrix[6], mat.matrix[11] - mat.matrix[10], mat.matrix[15] - mat.matrix[14]);
    }
    
    public synchronized void setMapCenter(double x,double y){
        mMapCenterX = x;
        mMapCenterY = y;
    }
    
    /**
     * Uses only x and y, treating the box as lying on z = 0. For each plane it takes the corner
     * farthest along the normal; if even that corner has a negative signed distance (n·p − d), the
     * box is outside.
     */
    @Override
    public synchronized boolean hitCheck(GRectD rect) {
        boolean isInside = true;
        // Example: normal (1,0), d = 5, box x in [0,3]: corner x = 3 gives 3 − 5 = −2, so the box
        // is outside.
        for (int i = 0; i < 6; i++) {
            // 法線方向のコーナーを見つける
            if (mPlane[i].mNormal.x > 0) {
                mTempPositive.x = rect.max_x;
            } else {
                mTempPositive.x = rect.min_x;
            }
            if (mPlane[i].mNormal.y > 0) {
                mTempPositive.y = rect.max_y;
            } else {
                mTempPositive.y = rect.min_y;
            }
            
            // ポイントかこのプレーンの裏にであるかどうか チェックします。
            if (-mPlane[i].mDistance + mPlane[i].mNormal.x * mTempPositive.x
                    + mPlane[i].mNormal.y * mTempPositive.y < 0) {
                isInside = false;
                break;
            }
        }
        return isInside;
    }
    
    /**
     * Point is inside only if its signed distance is non-negative for all six view planes.
     */
    public synchronized boolean hitCheck(FloatPoint point) {
        boolean isInside = true;
        for (int i = 0; i < 6; i++) {
            // ポイントかこのプレーンの裏にであるかどうか チェックします。
            if (-mPlane[i].mDistance + mPlane[i].mNormal.x * point.x
                    + mPlane[i].mNormal.y * point.y < 0) {
                isInside = false;
                break;
            }
        }
        return isInside;
    }
    
    /**
     * Rejects only when both ends lie behind the same plane, so a segment that crosses the frustum
     * corners can still be reported inside.
     */
    public synchronized boolean hitCheck(double x1,double y1,double x2,double y2) {
        boolean isInside = true;
        for (int i = 0; i < 6; i++) {
            // ポイントかこのプレーンの裏にであるかどうか チェックします。
            if (mPlane[i].getDistance(x1,y1) < 0 && mPlane[i].getDistance(x2,y2) < 0 ) {
                isInside = false;
                break;
            }
        }
        return isInside;
    }
    
    /**
     * Same rule as the four-coordinate overload, using the segment's start and end points.
     */
    public synchronized boolean hitCheck(GSegment line) {
        boolean isInside = true;
        for (int i = 0; i < 6; i++) {
            // ポイントかこのプレーンの裏にであるかどうか チェックします。
            if (mPlane[i].getDistance(line.mStart.x,line.mStart.y) < 0 && mPlane[i].getDistance(line.mEnd.x,line.mEnd.y) < 0 ) {
                isInside = false;
                break;
            }
        }
        return isInside;
    }
    
    /**
     * True only when both the farthest and nearest corners along the SHORT_FAR normal are in front
     * of that plane, meaning the whole box is on the near side.
     */
    public synchronized boolean isNear(GRectD rect) {
        boolean isInside = true;
        if(mPlane[SHORT_FAR].mNormal.x > 0){
            mTempPositive.x = rect.max_x;
        }else{
            mTempPositive.x = rect.min_x;
        }
        if(mPlane[SHORT_FAR].mNormal.y > 0){
            mTempPositive.y = rect.max_y;
        }else{
            mTempPositive.y = rect.min_y;
        }
        if (-mPlane[SHORT_FAR].mDistance + mPlane[SHORT_FAR].mNormal.x * mTempPositive.x
                + mPlane[SHORT_FAR].mNormal.y * mTempPositive.y < 0){
            return false;
        }
        if(mPlane[SHORT_FAR].mNormal.x < 0){
            mTempNegative.x = rect.max_x;
        }else{
            mTempNegative.x = rect.min_x;
        }
        if(mPlane[SHORT_FAR].mNormal.y < 0){
            mTempNegative.y = rect.max_y;
        }else{
            mTempNegative.y = rect.min_y;
        }
        if (-mPlane[SHORT_FAR].mDistance + mPlane[SHORT_FAR].mNormal.x * mTempNegative.x
                + mPlane[SHORT_FAR].mNormal.y * mTempNegative.y < 0){
            return false;
        }
        return isInside;
    }
    
    /**
     * True when even the corner farthest along the normal lies behind SHORT_FAR, so the whole box
     * is beyond the distance limit.
     */
    public synchronized boolean isFar(GRectD rect) {
        if(mPlane[SHORT_FAR].mNormal.x > 0){
            mTempPositive.x = rect.max_x;
        }else{
            mTempPositive.x = rect.min_x;
        }
        if(mPlane[SHORT_FAR].mNormal.y > 0){
            mTempPositive.y = rect.max_y;
        }else{
            mTempPositive.y = rect.min_y;
        }
        return (-mPlane[SHORT_FAR].mDistance + mPlane[SHORT_FAR].mNormal.x * mTempPositive.x
                + mPlane[SHORT_FAR].mNormal.y * mTempPositive.y) < 0; 
    }
    /**
     * The point version of isFar, checked against SHORT_FAR alone.
     */
    public synchronized boolean isFar(FloatPoint point) {
        return (-mPlane[SHORT_FAR].mDistance + mPlane[SHORT_FAR].mNormal.x * point.x
                + mPlane[SHORT_FAR].mNormal.y * point.y) < 0;
    }
    
    /**
     * True only when the box straddles SHORT_FAR: its positive corner is in front of the plane and
     * its negative corner is behind it.
     */
    public synchronized boolean distanceIntersect(GRectD rect) {
        boolean isIntersected = false;
        rect.getPositiveVertex(mPlane[SHORT_FAR].mNormal, mTempPositive );
        if(mPlane[SHORT_FAR].getDistance(mTempPositive) < 0){
            return false;
        }
        rect.getNegativeVertex(mPlane[SHORT_FAR].mNormal, mTempNegative);
        if(mPlane[SHORT_FAR].getDistance(mTempNegative) < 0){
            isIntersected = true;
        }
        return isIntersected;
    }
    
    
    /**
     * Walks planes in index order and stops at the first one the box does not fully pass: fully
     * behind returns false, straddling returns true; passing all six also returns false.
     */
    @Override
    public synchronized boolean intersect(GRectD rect) {
        boolean isIntersected = false;
        for (int i = 0; i < 6; i++) {
            rect.getPositiveVertex(mPlane[i].mNormal, mTempPositive );
            if(mPlane[i].getDistance(mTempPositive) < 0){
                break;
            }
            rect.getNegativeVertex(mPlane[i].mNormal, mTempNegative);
            if(mPlane[i].getDistance(mTempNegative) < 0){
                isIntersected = true;
                break;
            }
        }
        return isIntersected;
    }
    
    // 0:外側 1:交差 2:内側
    public synchronized int hitPattern(GRectD rect) {
        // Starts as inside (2); the first plane that rejects the box sets 0 and the first it
        // straddles sets 1, with the same early exit as intersect.
        int pattern = 2;
        for (int i = 0; i < 6; i++) {
            rect.getPositiveVertex(mPlane[i].mNormal, mTempPositive );
            if(mPlane[i].getDistance(mTempPositive) < 0){
                pattern = 0;
                break;
            }
            rect.getNegativeVertex(mPlane[i].mNormal, mTempNegative);
            if(mPlane[i].getDistance(mTempNegative) < 0){
                pattern = 1;
                break;
            }
        }
        return pattern;
    }
    
    
    /**
     * Checks the real FAR plane, not SHORT_FAR, and is not synchronized.
     */
    public boolean isPointBeyondFar(float x , float y){
        return mPlane[FAR].getDistance(x, y) < 0;
    }
    
    
    /**
     * 地平面上の外接矩形を計算します。
     * 
     */
    public synchronized boolean calcCircumscribedRect(boolean hasFarPoint , boolean isDistanceCulling,double mapCenterX , double mapCenterY ) 
    {
        // The near box uses the left and right planes cut with BOTTOM and with either SHORT_FAR or
        // TOP. The far box covers the band from SHORT_FAR out to FAR or TOP.
        boolean isAcrossCenter = false; 
        mCircumscribedNearRect.clear();
        if(isDistanceCulling){
            Plane.getIntersectPoint(mPlane[LEFT], mPlane[SHORT_FAR], MAP_PLANE, mTemp);
        }else{
            Plane.getIntersectPoint(mPlane[LEFT], mPlane[TOP], MAP_PLANE, mTemp);
        }
        mCircumscribedNearRect.set(mTemp.x,mTemp.y);

        if(isDistanceCulling){
            Plane.getIntersectPoint(mPlane[RIGHT], mPlane[SHORT_FAR], MAP_PLANE, mTemp);
        }else{
            Plane.getIntersectPoint(mPlane[RIGHT], mPlane[TOP], MAP_PLANE, mTemp);
        }
        mCircumscribedNearRect.set(mTemp.x,mTemp.y);
        
        Plane.getIntersectPoint(mPlane[LEFT], mPlane[BOTTOM], MAP_PLANE, mTemp);
        mCircumscribedNearRect.set(mTemp.x,mTemp.y);
        Plane.getIntersectPoint(mPlane[RIGHT], mPlane[BOTTOM], MAP_PLANE, mTemp);
        mCircumscribedNearRect.set(mTemp.x,mTemp.y );
        
        // The map-local box is kept; only the copy is converted with the given center.
        mCircumscribedNearRect.copyTo(mCircumscribedNearRectWorld);
        mCircumscribedNearRectWorld.convertWorld(mapCenterX,mapCenterY ); 
        
        if(isDistanceCulling){
            mCircumscribedFarRect.clear();
            // Only this branch updates the far corner points used by the horizon methods.
            if(hasFarPoint ){
                Plane.getIntersectPoint(mPlane[LEFT], mPlane[FAR], MAP_PLANE, mTemp);
                mLeftFarIntersectPoint.x = (float)mTemp.x;
                mLeftFarIntersectPoint.y = (float)mTemp.y;
            }else{
                Plane.getIntersectPoint(mPlane[LEFT], mPlane[TOP], MAP_PLANE, mTemp);
            }
            mCircumscribedFarRect.set(mTemp.x,mTemp.y);
            if(hasFarPoint ){
                Plane.getIntersectPoint(mPlane[RIGHT], mPlane[FAR], MAP_PLANE, mTemp);
                mRightFarIntersectPoint.x = (float)mTemp.x;
                mRightFarIntersectPoint.y = (float)mTemp.y;
            }else{
                Plane.getIntersectPoint(mPlane[RIGHT], mPlane[TOP], MAP_PLANE, mTemp);
            }
            mCircumscribedFarRect.set(mTemp.x,mTemp.y);
            
            Plane.getIntersectPoint(mPlane[LEFT], mPlane[SHORT_FAR], MAP_PLANE, mTemp);
            mCircumscribedFarRect.set(mTemp.x,mTemp.y);
            Plane.getIntersectPoint(mPlane[RIGHT], mPlane[SHORT_FAR], MAP_PLANE, mTemp);
            mCircumscribedFarRect.set(mTemp.x,mTemp.y );
            
            mCircumscribedFarRect.copyTo(mCircumscribedFarRectWorld);
            mCircumscribedFarRectWorld.convertWorld(mapCenterX,mapCenterY ); 
            
            // The result can be true only with distance culling on; it reports that the far world
            // box reaches below x = 0.
            if(mCircumscribedFarRectWorld.min_x < 0){
                isAcrossCenter = true;
            }
        }
        return isAcrossCenter;
    }
    
    /**
     * Returns the live field, so later calcCircumscribedRect calls change what the caller holds.
     */
    public  FloatPoint getLeftUpperPoint(){
        return mLeftFarIntersectPoint;
    }
    
    public  FloatPoint getRightUpperPoint(){
        return mRightFarIntersectPoint;
    }
    
    /**
     * Linear blend of the far corners: left (0,10), right (100,10), ratio 0.25 gives (25,10);
     * ratio 0 is the left point and 1 is the right point.
     */
    public  void calcHorizonPoint(float ratio, FloatPoint dst){
        dst.x = mLeftFarIntersectPoint.x * (1-ratio) + mRightFarIntersectPoint.x * ratio;
        dst.y = mLeftFarIntersectPoint.y * (1-ratio) + mRightFarIntersectPoint.y *  ratio;
     }
    
    public  void calcHorizonPoint(float ratio, DoublePoint dst){
        dst.x = mLeftFarIntersectPoint.x * (1-ratio) + mRightFarIntersectPoint.x * ratio;
        dst.y = mLeftFarIntersectPoint.y * (1-ratio) + mRightFarIntersectPoint.y *  ratio;
    }
    
    /**
     * Always returns false, whatever box is passed.
     */
    @Override
    public boolean internalHitCheck(GRectD targetRect) {
        return false;
    }
    
    @Override
    public String toString(){
        return "Frustum:" + mCircumscribedNearRect.toString();
    }
    /**
     * Read from the near world box only.
     */
    public double getWorldMinX(){
        return mCircumscribedNearRectWorld.min_x;
    }
    public double getWorldMaxX(){
        return mCircumscribedNearRectWorld.max_x;
    }
    /**
     * Flag is only stored here and copied in cloneFrom.
     */
    public void setAcrossTheLine(boolean a){
        mAcrossTheLine = a;
    }
    public boolean getAcrossTheLine(){
        return mAcrossTheLine;
    }
    public void setNearFar(float f){
        mNearFar = f;
    }
    public float getNearFar(){
        return mNearFar;
    }
    private float mNearFar;
}
