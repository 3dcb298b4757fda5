package jp.co.weltalin.android.maps.graphics;

import jp.co.weltalin.android.maps.DoublePoint;

/**
 * ax + by + cz + d = 0
 *
 */
public class Plane {
    /**
     * Shared scratch vectors: every static or instance method that uses them overwrites their
     * contents.
     */
    private static GVector3D temp = new GVector3D();
    private static GVector3D temp2 = new GVector3D();
    private static GVector3D temp3 = new GVector3D();
    
    public GVector3D mNormal = new GVector3D();
    public GVector3D mPoint = new GVector3D();
    public double mDistance;
    
    
    public Plane() {
    }
    
    /**
     * The normal is stored by reference and mPoint stays at the origin.
     */
    public Plane(GVector3D normal, double d) {
        mNormal = normal;
        mDistance = d;
    }

    public Plane(GVector3D p1, GVector3D p2, GVector3D p3) {
        set3Points(p1, p2, p3);
    }

    /**
     * Copies values into this plane's own vectors, so the two planes share no objects.
     */
    public void cloneFrom(Plane clone) {
        clone.mNormal.cloneTo(mNormal);
        clone.mPoint.cloneTo(mPoint);
        mDistance = clone.mDistance;
    }
    
    /**
     * ３点通る半平面を設定する
     * @param p1 点1
     * @param p2 点2
     * @param p3 点3
     */
    void set3Points(GVector3D p1, GVector3D p2, GVector3D p3) {
        // (point1 - point2) x (point3 - point2)
        temp = p1.minus(p2, temp);
        temp2 = p3.minus(p2, temp2);
        // The normal's direction follows (p1 - p2) x (p3 - p2); swapping p1 and p3 flips it.
        GVector3D.crossProduct(temp, temp2, mNormal);
        mNormal.normalize();
        // mPoint refers to p2 itself, so later changes to p2 move the stored point.
        mPoint = p2;
        mDistance = mNormal.innerProduct(mPoint);
        return;
    }
    
    public void setNormalAndPoint(double nx, double ny, double nz, double px, double py, double pz) {
        mNormal.set(nx, ny, nz);
        mNormal.normalize();
        mDistance = mNormal.innerProduct(px, py, pz);
    }

    /**
     * ベクトル(a,b,c,d)による平面を設定する
     * ベクトル(a,b,c)は正規化される
     * ax + by + cz + d = 0
     * 
     * @param a
     * @param b
     * @param c
     * @param d
     */
    void setCoefficients(double a, double b, double c, double d) {
        // ベクトルを正規化
        mNormal.set(a, b, c);
        // After this step mNormal has unit length and mDistance equals mNormal · mPoint. Example:
        // (0, 0, 2, -4) gives length 2, normal (0, 0, 1), mDistance 2 and mPoint (0, 0, 2).
        double length = mNormal.length();
        mNormal.set(a/length, b/length, c/length);
        
        // 距離を算出
        mDistance = -d/length;
        
        // 面上の任意の１点を算出
        mNormal.mult(mDistance, mPoint);
    }
    
    /**
     * 与えられた点までの符号付き距離を計算する.
     * 平面上に在る場合は、0
     * 
     * @param p
     *            距離を計算する相手の点
     * @return 符号付距離
     */
    double getDistance(DoublePoint p) {
        return -mDistance + mNormal.x * p.x + mNormal.y * p.y;
    }
    
    /**
     * 与えられた点までの符号付き距離を計算する.
     * 平面上に在る場合は、0
     * 
     * @param p
     *            距離を計算する相手の点
     * @return 符号付距離
     */
    double getDistance(GVector3D p) {
        return -mDistance + mNormal.x * p.x + mNormal.y * p.y + mNormal.z * p.z;
    }
    
    /**
     * 与えられた点までの符号付き距離を計算する.
     * 平面上に在る場合は、0
     * 
     * @param x
     *            距離を計算する相手の点のx座標
     * @param y
     *            距離を計算する相手の点のy座標
     * @return 符号付距離
     */
    double getDistance(double x, double y) {
        return -mDistance + mNormal.x * x + mNormal.y * y;
    }
    
    /**
     * ジャイロ地図のと平面の交わる線を求める
     * 
     * @param line
     *            交わる線の格納先
     * @return 常にtrue
     */
    public boolean getMapIntersectLine(GLine line) {
        // Only the x and y parts of the normal are copied, so the resulting line ignores the
        // normal's z component.
        line.mNormal.x = mNormal.x;
        line.mNormal.y = mNormal.y;
        line.mDistance = mDistance;
        return true;
    }
    
    /**
     * 3つの面の交点を求める
     * @param pl1 
     * @param pl2
     * @param pl3
     * @param p 3平面の交点
     * @return 3平面が交わっている場合は、true
     */
    public static boolean getIntersectPoint(Plane pl1, Plane pl2, Plane pl3, GVector3D p) {
        // x = (dA * n2 x n3 + dB * n3 x n1 + dC * n1 x n2) / (n3 * (n1 x n2))
        GVector3D.crossProduct(pl1.mNormal, pl2.mNormal, temp);
        // div is zero when the three normals are linearly dependent; then there is no single
        // intersection point.
        double div = temp.dot(pl3.mNormal);
        if( div == 0.0 ) {
            return false;
        }
        
        GVector3D.crossProduct(pl2.mNormal, pl3.mNormal, temp);
        // temp is reused here; the cross product used for div has already been consumed.
        temp.mult(pl1.mDistance);
        
        GVector3D.crossProduct(pl3.mNormal, pl1.mNormal, temp2);
        temp2.mult(pl2.mDistance);
        
        GVector3D.crossProduct(pl1.mNormal, pl2.mNormal, temp3);
        temp3.mult(pl3.mDistance);
        
        temp.plus(temp2, p);
        p.plus(temp3);
        p.mult(1.0/div);

        return true;
    }
    
    public static boolean getIntersectLine(Plane pl1, Plane pl2, GVector3D drawVect, GVector3D linePoint) {
        // 平面と平面の垂線を求める
        // 両平面の法線に垂直な直線の方向ベクトル

        // d = N1 x N2
        GVector3D.crossProduct(pl1.mNormal, pl2.mNormal, drawVect);
        drawVect.normalize();
        // Parallel normals give a zero cross product, so there is no single intersection line.
        if( drawVect.dot(drawVect) <= 0.0 ) {
            return false;
        }
        
        // 平面に垂線交わる位置
        // P = a * N1 + b * N2で表させる点P
        // a = ((N2 * N2) * D1 - (N1 * N2) * D2) / ((N1 * N1) * (N2 * N2) - (N1 * N2)(N1 * N2))
        // b = ((N1 * N1) * D2 - (N1 * N2) * D1) / ((N1 * N1) * (N2 * N2) - (N1 * N2)(N1 * N2))
        
        double N11 = pl1.mNormal.dot(pl1.mNormal);
        double N12 = pl1.mNormal.dot(pl2.mNormal);
        double N22 = pl2.mNormal.dot(pl2.mNormal);
        double div = (N11 * N22 - N12 * N12);
        
        double a = (N22 * (pl1.mDistance) - N12 * (pl2.mDistance)) / div;  
        double b = (N11 * (pl2.mDistance) - N12 * (pl1.mDistance)) / div; 

        //P = a * N1 + b * N2
        pl1.mNormal.mult(a, temp);
        pl2.mNormal.mult(b, temp2);
        temp.plus(temp2, linePoint);
        
        return true;
    }
    
    public String toString() {
        return "Plane: normal:" + mNormal.toString() + " distance:" + mDistance;
    }
}
