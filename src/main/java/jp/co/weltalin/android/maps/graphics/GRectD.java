/*
 * Keeps an axis-aligned rectangle as four double bounds plus a separate rotation angle in degrees,
 * and answers containment, overlap, area and segment-crossing questions about it. clear() seeds
 * the bounds with a huge minimum and a hugely negative maximum, so each later set(x, y) call can
 * only widen the box; the constructors, setVertex and add() are built on that growth step. The
 * angle is stored and returned, but none of the geometry methods read it, so every test works on
 * the unrotated bounds. The overlap checks differ in how they treat edges: hitCheck counts
 * touching edges as a hit, internalHitCheck does not.
 */
package jp.co.weltalin.android.maps.graphics;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.data.Point;

/**
 * 2D用 実数Rect
 */
public class GRectD extends GClip {
    /**
     * 最小X
     */
    double min_x;
    /**
     * 最小Y
     */
    double min_y;
    /**
     * 最大X
     */
    double max_x;
    /**
     * 最大Y
     */
    double max_y;
    /**
     * 回転角（度）
     */
    float rotate; 
    
    
    /**
     * Starts empty through clear(), so the first set(x, y) afterwards becomes both the minimum and
     * the maximum.
     */
    public GRectD() {
        clear();
    }

    /**
     * The corners may come in any order because each set(x, y) only widens the box, e.g. (5,1) and
     * (2,4) give min (2,1) and max (5,4).
     */
    public GRectD(double x1, double y1, double x2, double y2) {
        clear();
        set(x1, y1);
        set(x2, y2);
    }
    
    /**
     * The angle is only stored; the bounds are built from the two corners exactly as in the
     * unrotated constructor.
     */
    public GRectD(double x1, double y1, double x2, double y2, float rotate) {
        clear();
        set(x1, y1);
        set(x2, y2);
        this.setRotate(rotate);
    }

    /**
     * Copies the four bounds only; this rectangle's rotate value is left as it was.
     */
    public void set(GRectD rect) {
        this.min_x = rect.min_x;
        this.min_y = rect.min_y;
        this.max_x = rect.max_x;
        this.max_y = rect.max_y;
    }
    
    /**
     * Each bound is multiplied about the origin, not about the centre; a negative scale leaves min
     * above max, e.g. min_x 1 and max_x 3 with scale -1 become -1 and -3.
     */
    public void set(GRectD rect, double scale) {
        this.min_x = rect.min_x * scale;
        this.min_y = rect.min_y * scale;
        this.max_x = rect.max_x * scale;
        this.max_y = rect.max_y * scale;
    }

    /**
     * Assigned as given with no ordering, so the caller must pass min_x <= max_x and min_y <=
     * max_y.
     */
    public void set(double min_x, double min_y, double max_x, double max_y) {
        this.min_x = min_x;
        this.min_y = min_y;
        this.max_x = max_x;
        this.max_y = max_y;
    }
    
    /**
     * src holds four corners as x,y pairs, each shifted by (dx, dy); the bounds are not cleared
     * first, so the corners are merged into whatever box is already held.
     */
    public void setVertex(float[] src, double dx, double dy) {
        double x1 = src[0] + dx;
        double y1 = src[1] + dy;
        double x2 = src[2] + dx;
        double y2 = src[3] + dy;
        double x3 = src[4] + dx;
        double y3 = src[5] + dy;
        double x4 = src[6] + dx;
        double y4 = src[7] + dy;
        // The angle runs from the first corner to the third, the diagonal, e.g. corners
        // (0,0),(2,0),(2,2),(0,2) give atan2(2, 2), which is 45 degrees.
        float angle = (float)Math.atan2(y3-y1, x3-x1);
        float degree = (float)Math.toDegrees(angle);
        this.setRotate(degree);
        this.set(x1, y1); // 既存データとの互換性維持のために左上から順に登録
        this.set(x2, y2);
        this.set(x3, y3);
        this.set(x4, y4);
    }

    /**
     * Reads xy[0],xy[1] and xy[3],xy[4] as two points and skips index 2, so the array needs at
     * least five entries.
     */
    public void set(float[] xy) {
        this.set(xy[0], xy[1]);
        this.set(xy[3], xy[4]);
    }
    
    public void setRotate(float rotate_zm) {
        this.rotate = rotate_zm;
    }
    
    public float getRotate() {
        return this.rotate; 
    }
    
    /**
     * Collapses the box onto the single point (x, y), giving width and height 0.
     */
    public void move(double x, double y) {
        this.min_x = x;
        this.min_y = y;
        this.max_x = x;
        this.max_y = y;
    }
    
    /**
     * Folds an angle into the range -180..180 by whole turns, e.g. 370 becomes 10 and -200 becomes
     * 160; values already inside are returned as they are.
     */
    private float adjustAngle(float degree) {
        if (degree < 0) {
            while (degree < -180) {
                degree += 360;
            }
        } else {
            while (degree > 180) {
                degree -= 360;
            }
        }
        
        return degree;
    }

    /**
     * 内部データを初期化します
     */
    public void clear() {
        // Minimum above maximum marks an empty box: the first set(x, y) replaces all four values,
        // and getWidth/getHeight report 0 until then.
        this.min_x = 99999999999D;
        this.min_y = 99999999999D;
        this.max_x = -99999999999D;
        this.max_y = -99999999999D;
        this.rotate = 0;
    }

    public double getMinX() {
        return min_x;
    }

    public double getMinY() {
        return min_y;
    }

    public double getMaxX() {
        return max_x;
    }

    public double getMaxY() {
        return max_y;
    }

    /**
     * For a cleared box the two halves cancel, so the centre reads as 0.
     */
    public double getCenterX() {
        return min_x * 0.5 + max_x * 0.5;
    }

    public double getCenterY() {
        return min_y * 0.5 + max_y * 0.5;
    }

    public void translate(double x, double y) {
        min_x += x;
        min_y += y;
        max_x += x;
        max_y += y;
    }
    /**
     * Scales about the origin, so a box not touching the origin also moves.
     */
    public void scale(double x, double y) {
        min_x *= x;
        max_x *= x;
        min_y *= y;
        max_y *= y;
    }
    /**
     * Pushes each side outward by the given amount; negative amounts shrink the box and can leave
     * min above max.
     */
    public void inflate(double x, double y) {
        min_x -= x;
        max_x += x;
        min_y -= y;
        max_y += y;
    }
    
    /**
     * Grows the box just enough to hold the point; a point already inside leaves all four bounds
     * unchanged.
     */
    public void set(double x, double y) {
        if (min_x > x ) {
            min_x = x;
        }
        if (max_x < x ) {
            max_x = x;
        }
        if (min_y > y ) {
            min_y = y;
        }
        if (max_y < y ) {
            max_y = y;
        }
    }
    
    /**
     * 
     * @param x ヒットチェック対象の点のx座標
     * @param y ヒットチェック対象の点のy座標
     * @return 点がこのGRectD内にあればtrue
     */
    public boolean hitCheck(double x, double y) {
        // Edges are inclusive: a point lying on a side counts as inside.
        if (min_x > x) return false;
        if (x > max_x) return false;
        if (min_y > y) return false;
        if (y > max_y) return false;
        
        return true;
    }
    
    @Override
    public boolean hitCheck(GRectD rect) {
        // Inclusive as well, so boxes that only share an edge or a corner still count as hitting.
        if (this.min_x > rect.max_x) return false;
        if (this.max_x < rect.min_x) return false;
        if (this.min_y > rect.max_y) return false;
        if (this.max_y < rect.min_y) return false;
        
        return true;
    }
    
    
    /**
     * Only the x range goes through CoordinateManager.dataWorldX; if the converted minimum equals
     * min_x the stored max_x is kept, otherwise the same width is laid from the new start, and y
     * is tested unchanged.
     */
    public boolean hitCheckWithDataValue(GRectD rect, int dataValue) {
        double map_x1,map_x2;

        // データ座標系からワールド座標系に変換する
        map_x1 = CoordinateManager.dataWorldX(this.min_x, dataValue);
        if( map_x1 == this.min_x ) {
            map_x2 = this.max_x;
        } else {
            map_x2 = map_x1 + getWidth();
        }
        if (map_x1 > rect.max_x) return false;
        if (map_x2 < rect.min_x) return false;
        if (this.min_y > rect.max_y) return false;
        if (this.max_y < rect.min_y) return false;
        return true;
    }
    
    /** 重なっているかの判断に変更 */
    @Override
    public boolean internalHitCheck(GRectD rect) {
        // Strict comparisons, so [0,1] and [1,2] on x do not overlap here although hitCheck
        // reports them as a hit.
        if (this.min_x < rect.max_x && this.max_x > rect.min_x &&
            this.min_y < rect.max_y && this.max_y > rect.min_y) {
            return true;
        }
        return false;
    }
    
    /**
     * 自分が指定した矩形とヒットしている面積を得る。
     * @param rect 判定対象の矩形
     * @return 自分が指定した矩形とヒットしている面積
     */
    public double getHitMeasure(GRectD rect) {
        // Area is the product of the overlap on each axis, e.g. (0,0)-(4,4) against (2,1)-(6,3)
        // gives 2 on x times 2 on y, which is 4.
        double m = getHitLength(this.min_x, this.max_x, rect.min_x, rect.max_x);
        m *= getHitLength(this.min_y, this.max_y, rect.min_y, rect.max_y);
        
        return m;
    }
    
    private double getHitLength(double start1, double end1, double start2, double end2) {
        // Ranges that only touch pass this test, and end minus start then yields 0.
        if (end1 < start2 || end2 < start1) {
            // 判定範囲が重なっていない。
            return 0;
        }

        double start = Math.max(start1, start2); // 大きい方の始点を抽出
        double end = Math.min(end1, end2); // 小さい方の終点を抽出

        return (end - start); // 重なった辺の長さを返す。
    }
    
    /**
     * 自分が指定した線分とヒットした場合は１、ヒットしない場合は０を返す。
     * @param sx 線分の始点X
     * @param sy 線分の始点Y
     * @param ex 線分の終点X
     * @param ey 線分の終点Y
     * @return 自分が指定した線分とヒットした場合は１、ヒットしない場合は０を返す。
     */
    public double getHitLine(double sx, double sy, double ex, double ey) {
        /* 1. 始点or終点が矩形内に含まれている */
        /* 2. 各線分が、矩形の各線分とクロスしている */
        // 自分の中心を求める
        double cx = (max_x + min_x) / 2;
        double cy = (max_y + min_y) / 2;

        sx -= cx;
        sy -= cy;

        ex -= cx;
        ey -= cy;

        double min_x = this.min_x - cx;
        double min_y = this.min_y - cy;

        double max_x = this.max_x - cx;
        double max_y = this.max_y - cy;

        /* 1. 始点or終点が矩形内に含まれている */
        if ((min_x <= sx && sx <= max_x) && (min_y <= sy && sy <= max_y)) {
            return 1;
        } else if ((min_x <= ex && ex <= max_x) && (min_y <= ey && ey <= max_y)) {
            return 1;
        }
        /* 矩形の上下左右の線分を作る */
        double[][] onLine = new double[][] { 
                /* 左 */{ min_x, min_y, min_x, max_y },
                /* 右 */{ max_x, min_y, max_x, max_y },
                /* 上 */{ min_x, max_y, max_x, max_y },
                /* 下 */{ min_x, min_y, max_x, min_y } };

        /* 2. 各線分が、矩形の各線分とクロスしている */
        /* 各線分との交点を調べる */
        for (int list = 0; list < 4; list++) {
            double ax = onLine[list][0];
            double ay = onLine[list][1];
            double bx = onLine[list][2];
            double by = onLine[list][3];

            // When the segment is parallel to a side, denom is 0 and the ratios become infinite or
            // NaN, so the range test below fails and that side is skipped.
            double denom = (bx - ax) * (ey - sy) - (by - ay) * (ex - sx);

            // 矩形の辺上での交点の位置
            double edgeRatio = ((ey - sy) * (sx - ax) - (ex - sx) * (sy - ay)) / denom;
            // 線分上での交点の位置
            double lineRatio = ((by - ay) * (sx - ax) - (bx - ax) * (sy - ay)) / denom;

            // 交点が範囲内だったら発見
            if (0 < edgeRatio && edgeRatio <= 1 && 0 < lineRatio && lineRatio <= 1) {
                return 1;
            }
        }
        /* どこにも引っかかってない */
        return 0;
    }

    /**
     * 2D用 実数Rect同士の交差を判定します
     * 
     * 1. 2つの境界線がずれている→交差しない
     * 2. 2つの境界線が重なっている→交差する
     */
    @Override
    public boolean intersect(GRectD rect) {
        // サイズを計測
        double widthRect = this.getMaxX() - this.getMinX(); //自分
        double heightRect = this.getMaxY() - this.getMinY(); //自分

        double widthTargetRect = rect.getMaxX() - rect.getMinX(); //渡されたrect
        double heightTargetRect = rect.getMaxY() - rect.getMinY(); //渡されたrect

        // RectA
        double a_x1 = this.getMinX();
        double a_y1 = this.getMinY();
        double a_x2 = a_x1 + widthRect;
        double a_y2 = a_y1 + heightRect;

        // RectB
        double b_x1 = rect.getMinX();
        double b_y1 = rect.getMinY();
        double b_x2 = b_x1 + widthTargetRect;
        double b_y2 = b_y1 + heightTargetRect;

        // 2つの境界線がずれている場合は交差しない
        if ((b_x2 > b_x1 && b_x2 < a_x1) || (b_y2 > b_y1 && b_y2 < a_y1)) {
            return false;
        }
        if ((a_x2 > a_x1 && a_x2 < b_x1) || (a_y2 > a_y1 && a_y2 < b_y1)) {
            return false;
        }

        return true;
    }

    @Override
    public GRectD clone() {
        // Rebuilds through the ordering constructor, so rotate in the copy is 0.
        return new GRectD(this.min_x, this.min_y, this.max_x, this.max_y);
    }
    
    /**
     * Widens this box to the union of both boxes.
     */
    public void add(GRectD rect) {
        this.set(rect.min_x, rect.min_y);
        this.set(rect.max_x, rect.max_y);
    }
    
    public void copyTo(GRectD rect) {
        rect.set(this);
    }
    
    /**
     * Clamps to 0 for an empty box, unlike width(), which returns the raw difference.
     */
    public double getWidth() {
        return max_x > min_x ? max_x - min_x : 0;
    }
    
    public double getHeight() {
        return max_y > min_y ? max_y - min_y : 0;
    }

    public Point getCenter() {
        return new Point((this.min_x + this.max_x) / 2, (this.min_y + this.max_y) / 2);
    }
    
    /**
     * center must have at least two slots; x goes in index 0 and y in index 1.
     */
    public void getCenter(double[] center) {
        center[0] = (this.min_x + this.max_x) / 2;
        center[1] = (this.min_y + this.max_y) / 2;
    }

    /**
     * Hashes the same four bounds that equals compares; rotate is left out of both, so boxes
     * differing only in angle are equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(max_x);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(max_y);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(min_x);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(min_y);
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
        GRectD other = (GRectD)obj;
        // Comparing bit patterns makes NaN equal to NaN but 0.0 different from -0.0.
        if (Double.doubleToLongBits(max_x) != Double.doubleToLongBits(other.max_x))
            return false;
        if (Double.doubleToLongBits(max_y) != Double.doubleToLongBits(other.max_y))
            return false;
        if (Double.doubleToLongBits(min_x) != Double.doubleToLongBits(other.min_x))
            return false;
        if (Double.doubleToLongBits(min_y) != Double.doubleToLongBits(other.min_y))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return String.format("GRectD [min_x=%f, min_y=%f, max_x=%f, max_y=%f]", min_x, min_y,
                max_x, max_y);
    }

    /**
     * Picks the corner lying furthest against the direction, e.g. direction (-1, 2) gives (max_x,
     * min_y); getPositiveVertex picks the opposite corner.
     */
    public void getNegativeVertex(GVector3D direction, DoublePoint point) {
        if (direction.x < 0) {
            point.x = max_x;
        } else {
            point.x = min_x;
        }
        if (direction.y < 0) {
            point.y = max_y;
        } else {
            point.y = min_y;
        }
    }


    public void getPositiveVertex(GVector3D direction, DoublePoint point) {
        if (direction.x > 0) {
            point.x = max_x;
        } else {
            point.x = min_x;
        }
        if (direction.y > 0) {
            point.y = max_y;
        } else {
            point.y = min_y;
        }
    }
    
    /**
     * 指定値分座標を減算して平行移動します。
     * @param viewx
     * @param viewy
     */
    public void convertFloat(double viewx, double viewy) {
    	// Undoes convertWorld with the same offsets, and the reverse.
    	this.max_x -=  viewx;
    	this.min_x -=  viewx;

    	this.max_y -=  viewy;
    	this.min_y -=  viewy;
    }
    
    /**
     * 指定値分座標を加算して平行移動します。
     * @param viewx
     * @param viewy
     */
    public void convertWorld(double viewx, double viewy) {
    	this.max_x +=  viewx;
    	this.min_x +=  viewx;

    	this.max_y +=  viewy;
    	this.min_y +=  viewy;
    }
    
    /**
     * 自分が指定した線分とヒットしたかを返却します。
     * @param start   判定対象の線分の始点
     * @param end     　判定対象の線分の終点
     * @return true = ヒットしたこと false = ヒットしなかった
     */

    public boolean isHitSelfToLine(DoublePoint start,DoublePoint end) {

      /* 1. 始点or終点が矩形内に含まれている */
      /* 2. 各線分が、矩形の各線分とクロスしている */
      // 自分の中心を求める
      double cx = (double) (max_x + min_x) / 2;
      double cy = (double) (max_y + min_y) / 2;

      double sx = start.x - cx;
      double sy = start.y - cy;

      double ex = end.x - cx;
      double ey = end.y - cy;

      double min_x = this.min_x - cx;
      double min_y = this.min_y - cy;

      double max_x = this.max_x - cx;
      double max_y = this.max_y - cy;

      /* 1. 始点or終点が矩形内に含まれている */
      if ((min_x <= sx && sx <= max_x) && (min_y <= sy && sy <= max_y)) {
        return true;
      } else if ((min_x <= ex && ex <= max_x) && (min_y <= ey && ey <= max_y)) {
        return true;
      }
      /* 矩形の上下左右の線分を作る */
      double[][] onLine = new double[][] { { /* 左 */min_x, min_y, min_x, max_y }, { /* 右 */max_x, min_y, max_x, max_y },
          { /* 上 */min_x, max_y, max_x, max_y }, { /* 下 */min_x, min_y, max_x, min_y } };

      /* 2. 各線分が、矩形の各線分とクロスしている */
      /* 各線分との交点を調べる */
      for (int list = 0; list < 4; list++) {
        double ax = onLine[list][0];
        double ay = onLine[list][1];
        double bx = onLine[list][2];
        double by = onLine[list][3];

        double denom = (bx - ax) * (ey - sy) - (by - ay) * (ex - sx);

        // 矩形の辺上での交点の位置
        double edgeRatio = ((ey - sy) * (sx - ax) - (ex - sx) * (sy - ay)) / denom;
        // 線分上での交点の位置
        double lineRatio = ((by - ay) * (sx - ax) - (bx - ax) * (sy - ay)) / denom;

        // 交点が範囲内だったら発見
        if (0 < edgeRatio && edgeRatio <= 1 && 0 < lineRatio && lineRatio <= 1) {
          return true;
        }
      }
      /* どこにも引っかかってない */
      return false;
    }
    
    /**
    * 自分が指定した線分とヒットした場合は１、ヒットしない場合は０を返す。
    * @param sx 線分の始点X
    * @param sy 線分の始点Y
    * @param ex 線分の終点X
    * @param ey 線分の終点Y
    * @return 自分が指定した線分とヒットした場合は１、ヒットしない場合は０を返す。
    */
    public double isHitSelfToLine(double sx, double sy, double ex, double ey) {
       /* 1. 始点or終点が矩形内に含まれている */
       /* 2. 各線分が、矩形の各線分とクロスしている */
       // 自分の中心を求める
       double cx = (double) (max_x + min_x) / 2;
       double cy = (double) (max_y + min_y) / 2;

       sx -= cx;
       sy -= cy;

       ex -= cx;
       ey -= cy;

       double min_x = this.min_x - cx;
       double min_y = this.min_y - cy;

       double max_x = this.max_x - cx;
       double max_y = this.max_y - cy;

       /* 1. 始点or終点が矩形内に含まれている */
       if ((min_x <= sx && sx <= max_x) && (min_y <= sy && sy <= max_y)) {
         return 1;
       } else if ((min_x <= ex && ex <= max_x) && (min_y <= ey && ey <= max_y)) {
         return 1;
       }
       /* 矩形の上下左右の線分を作る */
       double[][] onLine = new double[][] { { /* 左 */min_x, min_y, min_x, max_y }, { /* 右 */max_x, min_y, max_x, max_y },
           { /* 上 */min_x, max_y, max_x, max_y }, { /* 下 */min_x, min_y, max_x, min_y } };

       /* 2. 各線分が、矩形の各線分とクロスしている */
       /* 各線分との交点を調べる */
       for (int list = 0; list < 4; list++) {
         double ax = onLine[list][0];
         double ay = onLine[list][1];
         double bx = onLine[list][2];
         double by = onLine[list][3];

         double denom = (bx - ax) * (ey - sy) - (by - ay) * (ex - sx);

         // 矩形の辺上での交点の位置
         double edgeRatio = ((ey - sy) * (sx - ax) - (ex - sx) * (sy - ay)) / denom;
         // 線分上での交点の位置
         double lineRatio = ((by - ay) * (sx - ax) - (bx - ax) * (sy - ay)) / denom;

         // 交点が範囲内だったら発見
         if (0 < edgeRatio && edgeRatio <= 1 && 0 < lineRatio && lineRatio <= 1) {
           return 1;
         }
       }
       /* どこにも引っかかってない */
       return 0;
    }

    /**
     * Uses raw differences with no clamping, unlike getWidth and getHeight.
     */
    public double size() {
        return (this.max_x - this.min_x) * (this.max_y - this.min_y);
    }

    public double width() {
        return this.max_x - this.min_x;
    }
   
    public double height() {
        return this.max_y - this.min_y;
    }
    
    /**
     * Fills four existing segments, which must be non-null, tracing the border (min_x,min_y) to
     * (max_x,min_y) to (max_x,max_y) to (min_x,max_y) and back to the start.
     */
    public void convertToSegments(GSegment[] line) {
        line[0].set(this.min_x, this.min_y, this.max_x, this.min_y);
        line[1].set(this.max_x, this.min_y, this.max_x, this.max_y);
        line[2].set(this.max_x, this.max_y, this.min_x, this.max_y);
        line[3].set(this.min_x, this.max_y, this.min_x, this.min_y);
    }

}
