/*
 * Converts positions between latitude/longitude and the map's layered coordinate spaces, and
 * supplies the zoom, scale and wrap helpers the drawing code needs around them. Latitude and
 * longitude go through latLon2Log or latLon2LogYinvert, which the latLng2… helpers here call with
 * mode 3 at zoom 19, and the result is then doubled into absolute or map points. Tables indexed by
 * a scale value turn those points into world (space) points. Offsets against an origin or a
 * 1,000,000-unit block then turn world points into float drawing points. The device methods close
 * the chain by unprojecting screen pixels through a matrix onto the z = 0 plane, and float2Device
 * projects back; transverse Mercator, ellipsoidal Mercator and a Bessel/WGS84 datum shift sit
 * beside that path as alternative modes. The shared state is mScale, used by the one instance
 * conversion, and the static scratch vectors reused by the matrix methods.
 */
package jp.co.weltalin.android.maps;

import jp.co.weltalin.android.app.carnavi.map.LatLng;
import java.util.Hashtable;

import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.graphics.GVector3;
import jp.co.weltalin.android.maps.graphics.GVector3D;
import jp.co.weltalin.android.maps.graphics.GVector4;

/**
 * Besides mScale and its accessors, only worldPoint2LatLng(x, y) needs an instance; every other
 * member is static.
 */
public class CoordinateManager {

    // ベッセル楕円体の赤道半径 (m)
    private static final double A = 6.377397155E06;
    // ベッセル楕円体の離心率の二乗
    private static final double E = 0.006674372231315;
    /**
     * Tolerance used both to keep Mercator latitudes strictly inside ±π/2 and as the convergence
     * bound of the Newton loop in InvMercator.
     */
    private static final double EPS = 1e-10;
    public static final int MAX_CLIP_PRECISION = 100000;
    /**
     * Size of the blocks that world coordinates are cut into, so that the remainder fits a float
     * with sub-unit precision; below about 1,048,576 a float keeps steps of 0.0625 or finer.
     * Because the casts truncate toward zero, block 0 spans both sides of zero.
     */
    public static final int MAX_SINGLE_PRECISION = 1000000;

    /**
     * Scale index used only by the instance worldPoint2LatLng. It indexes scaleFactorArray, so it
     * must stay within 0..9, and index 0 gives a factor of 0.
     */
    private int mScale = 1;

    /**
     * Degrees-to-radians factor used by the mode 3 Mercator pair, which take degrees rather than
     * radians.
     */
    private static double RAD_PER_DEG = Math.PI / 180;

    public CoordinateManager() {
    }

    public void setScale(int scale) {
        // No range check is made here; a value outside 0..9 only fails later, as an
        // ArrayIndexOutOfBoundsException in worldPoint2LatLng.
        mScale = scale;
    }

    public int getScale() {
        return mScale;
    }

	/**
	 * 指定された数以上で最小の２のべき乗を返します。
	 * @param x 対象の数
	 * @return ２のべき乗
	 */
	public final static int roundup2(int x) {
		// Decrementing first keeps exact powers of two unchanged. The shifts then copy the highest
		// set bit into every lower bit, and the final +1 carries into the next power. Example: 5 →
		// 4 (100b) → 111b → 8, and 8 → 7 → 111b → 8. Input 0 returns 0, as do negative inputs
		// other than Integer.MIN_VALUE, and inputs above 2^30 wrap to Integer.MIN_VALUE.
		x--;
		x |= x >> 1;
		x |= x >> 2;
		x |= x >> 4;
		x |= x >> 8;
		x |= x >> 16;
		return (x + 1);
	}

    /**
     * スケール値からレイヤーのズームレベルを算出します。
     * @param scale  スケール値
     * @param height Viewの高さ(pixel)
     * @param size   画像のサイズ(pixel)
     * @param enchance スケール値をLevel20以上にも拡張する
     * @return ズームレベル
     */
	public static int scale2Zlevel(int scale, float height, int size, boolean enchance) {
        // Takes the logarithm of height × scaleFactorArrayInvert[scale] in base Conf.SCALE_RATE,
        // doubles it and rounds up, so each step of the scale table counts as two zoom levels.
        // That count and size are then subtracted from 21. Results above 20 are capped at 20, or
        // at 21 when enchance is set; low results are not clamped. scale must be 0..9 to index the
        // table.
        int zlevel = (21 - ((int)(Math.ceil(Math.log(height * scaleFactorArrayInvert[scale])/Math.log(Conf.SCALE_RATE) * 2))) - size);
        if (zlevel > 20) {
            if (enchance) {
                zlevel = 21;
            }else {
                zlevel = 20;
            }
        }
        return zlevel;
    }

    /**
     * スケール値からレイヤーのズームレベルを算出します
     * @param scale  スケール値
     * @param height Viewの高さ(pixel)
     * @param size   画像のサイズ(pixel)
     * @param enchance スケール値をLevel20以上にも拡張する
     * @return ズームレベル
     */
    public static int scale2ZlevelForRaster(int scale, float height, int size, boolean enchance) {
    	// Same as scale2Zlevel except that the doubled logarithm L goes through floor(L + 1)
    	// instead of ceil(L). Both agree when L has a fractional part, but when L is a whole
    	// number the raster result is one level lower: L = 4 gives 21 - 5 - size here and 21 - 4 -
    	// size there.
    	int zlevel = (21 - ((int) (Math.floor(Math.log(height * scaleFactorArrayInvert[scale])/Math.log(Conf.SCALE_RATE) * 2 + 1))) - size );
    	if (zlevel > 20) {
            if (enchance) {
                zlevel = 21;
            }else {
                zlevel = 20;
            }
        }
        return zlevel;
    }

    /**
     * ワールド座標の一単位当たりの解像度(mapPoint2WorldPoint)からズームレベルを算出します。
     * @param worldUnit ワールド座標の一単位当たりの解像度
     * @param size      画像のサイズ(pixel)
     * @return ズームレベル
     */
    public static int worldZoom2Zlevel(double worldUnit, int size) {
        // worldUnit is treated as a power-of-two resolution: -log2(worldUnit) + 1 is floored and
        // subtracted, together with size, from 21. Example: worldUnit 0.25 gives floor(2 + 1) = 3,
        // so the zlevel is 18 - size; worldUnit 1 gives 20 - size. Only the upper end is capped,
        // at 20.
        int zlevel = 21 - ((int) (Math.floor(-(Math.log(worldUnit)/Math.log(2)) + 1))) - size;
        if (zlevel > 20) {
            zlevel = 20;
        }
        return zlevel;
    }

    /**
     * スケール値からズームレベルに変換します。
     * @param scale スケール値
     * @return ズームレベル
     */
    public static int scale2Level(double scale) {
        // Inverse of level2Scale: takes log2 of the constant divided by scale, rounds it and
        // subtracts 7. Example: scale 3,124,996,875 gives log2(128) = 7, so level 0. Rounding
        // snaps scales between two table values to the level nearer in log terms.
        return (int)(Math.round(Math.log(3.999996E11 / scale)/Math.log(2)) - 7);
    }

    /**
     * ズームレベルからスケール値に変換します。
     * @param level ズームレベル
     * @return スケール値
     */
    public static double level2Scale(int level) {
        // Divides the same constant by 2^(7 + level) and rounds. Example: level 0 divides by 128
        // and returns 3,124,996,875, and each level up halves the scale. level must stay below 24
        // so that 1 << (7 + level) fits in an int.
        return Math.round(3.999996E11 / (1 << (7 + level)));
    }

    /**
     * 旧ズームレベルから新ズームレベルへ変換します。
     * @param level 旧ズームレベル
     * @return 新ズームレベル
     */
    public static double oldZoomLevelToNewZoomLevel(int level) {
        // Returns 0.5^(21 - level): level 21 gives 1, 20 gives 0.5 and 19 gives 0.25; levels above
        // 21 give values above 1.
        return 1 * Math.pow(.5, 21 - level);
    }

    /**
     * 新ズームレベルから旧ズームレベルへ変換します。
     * @param level 新ズームレベル
     * @return 旧ズームレベル
     */
    public static int newZoomLevelToOldZoomLevel(double level) {
    	// Inverse of oldZoomLevelToNewZoomLevel: the log base 0.5 of level is subtracted from 21
    	// and then truncated toward zero rather than rounded. Example: 0.25 → 21 - 2 = 19.
    	return (int) (21 - Math.log(level)/Math.log(.5));
    }

    /**
     * 絶対座標に変換します。
     * @param  latlng 経緯度座標
     * @return        絶対座標
     */
    public static DoublePoint latLng2AbsoluteMapPoint(LatLng latlng) {
        // Unpacks the LatLng. The result's y grows southward, unlike latLng2MapPoint.
        return latLng2AbsoluteMapPoint(latlng.latitude, latlng.longitude);
    }

    /**
     * 経緯度座標を内部進法の座標に変換します。
     * @param  latlng 経緯度座標
     * @return        内部進法での座標
     */
    public static DoublePoint latLng2MapPoint(LatLng latlng) {
        return latLng2MapPoint(latlng.latitude, latlng.longitude);
    }

    /**
     * 経緯度座標をViewに描画してあるマップ上の内部進法の座標に変換します。
     * @param latlng 経緯度座標
     * @param point  結果を格納するDoublePoint
     * @return       内部進法での座標
     */
    public static DoublePoint latLng2MapPoint(LatLng latlng, DoublePoint point) {
        // Writes into the caller's point and returns it, which avoids an allocation per call.
        return latLng2MapPoint(latlng.latitude, latlng.longitude, point);
    }

    /**
     * 経緯度座標をViewに描画してあるマップ上の内部進法の座標に変換します。
     * @param lat 緯度
     * @param lng 経度
     * @return    内部進法での座標
     */
    public static DoublePoint latLng2MapPoint(double lat, double lng) {
        DoublePoint pt = new DoublePoint();
        // Mode 3 at zoom 19 projects in degrees and ignores unit, origin and scale rate.
        // latLon2LogYinvert stores the northward coordinate negated, so after doubling, the extra
        // negation below makes the map point's y grow northward. Doubling makes the full 360°
        // longitude range span 2 × 2^27 = 268,435,456 units, the value of MAP_MAX; for example,
        // longitude 0 lands at x = 134,217,728.
        if (latLon2LogYinvert(pt, lat, lng, 0, 3, 0.00, 0.00, 0.00, 19)){
            pt.x=(pt.x-0.00)*2.0;
            pt.y=(pt.y-0.00)*2.0;
            pt.y = pt.y * -1; 
            return pt;
        }else{
            return null;
        }
    }

    /**
     * 経緯度座標をViewに描画してあるマップ上の内部進法の座標に変換します。
     * @param lat 緯度
     * @param lng 経度
     * @param pt  結果を格納するDoublePoint
     * @return    内部進法での座標
     */
    public static DoublePoint latLng2MapPoint(double lat, double lng, DoublePoint pt) {
    	// Same conversion as the two-argument form, written into pt; on failure null is returned
    	// instead of pt.
    	if (latLon2LogYinvert(pt, lat, lng, 0, 3, 0.00, 0.00, 0.00, 19)){
            pt.x=(pt.x-0.00)*2.0;
            pt.y=(pt.y-0.00)*2.0;
            pt.y = pt.y * -1; 
        }else{
            pt = null;
        }
    	return pt;
    }

    /**
     * 経緯度を絶対座標に変換します。
     * @param  lat 緯度
     * @param  lng 経度
     * @return     絶対座標
     */
    public static DoublePoint latLng2AbsoluteMapPoint(double lat, double lng) {
        // Same projection without the final negation, so the absolute point's y grows southward. x
        // runs from 0 at longitude -180 to MAP_MAX at +180.
        DoublePoint pt = new DoublePoint();
        if (latLon2LogYinvert(pt, lat, lng, 0, 3, 0.00, 0.00, 0.00, 19)){
            pt.x=(pt.x-0.00)*2.0;
        	pt.y=(pt.y-0.00)*2.0;
            return pt;
        }else{
            return null;
        }
    }

    /**
     * 経緯度を絶対座標に変換します。
     * @param  lat 緯度
     * @param  lng 経度
     * @param  pt Doublepoint to keep result
     * @return     true if successful to calculate correct point
     */
    public static boolean latLng2AbsoluteMapPoint(double lat, double lng, DoublePoint pt) {
    	// Boolean form of latLng2AbsoluteMapPoint: the point goes into pt, and the return value
    	// reports whether the projection succeeded.
    	boolean success = true;
        if (latLon2LogYinvert(pt, lat, lng, 0, 3, 0.00, 0.00, 0.00, 19)){
            pt.x=(pt.x-0.00)*2.0;
        	pt.y=(pt.y-0.00)*2.0;
            return success;
        }else{
        	success = false;
            return success;
        }
    }

    /**
     * 経緯度をスペース座標に変換します。
     * @param  lat      緯度
     * @param  lng      経度
     * @param  spaceUnit 単位
     * @return スペース座標
     */
    public static DoublePoint latlng2SpacePoint(double lat, double lng, double spaceUnit) {
        // A failed projection is reported as the point (-1, -1) rather than null. Otherwise both
        // absolute coordinates are multiplied by spaceUnit, which spaceCoord2MapCoord divides back
        // out.
        DoublePoint dptm = latLng2AbsoluteMapPoint(lat, lng);
        if (dptm == null) {
            return new DoublePoint(-1, -1);
        }else {
            double wldx = dptm.x * spaceUnit;
            double wldy = dptm.y * spaceUnit;
            return new DoublePoint(wldx, wldy);
        }
    }

    /**
     * 内部進法の座標から経緯度座標に変換します。
     * @param pt 内部進法の座標
     * @return   経緯度座標
     */
    public static LatLng mapPoint2LatLng(DoublePoint pt) {
        // Halves the point back to projection units and lets log2LatLon negate y and run the mode
        // 3 inverse at zoom 19. The origin LatLng and the scale rate have no effect in that mode.
        return log2LatLon((pt.x / 2) + 0.00, (pt.y/ 2) + 0.00, 0, 3, new LatLng(0, 0), 0.00, 19);
    }

    /**
     * 絶対座標から経緯度座標に変換します。
     * @param x 絶対座標（x成分）
     * @param y 絶対座標（y成分）
     * @return  経緯度座標
     */
    public static LatLng absolueMapPoint2LatLng(double x, double y) {
        // Inverse of latLng2AbsoluteMapPoint. Halving undoes the doubling, and log2LatLon's y
        // negation turns the south-positive absolute y back into the north-positive value the
        // inverse projection expects. Example: x = 134,217,728 halves to 67,108,864, which maps
        // back to longitude 0.
        return log2LatLon((x / 2) + 0.00, (y/ 2) + 0.00, 0, 3, new LatLng(0, 0), 0.00, 19);
    }

    /**
     * 絶対座標から経緯度座標に変換します。（経緯度を格納するLatLngを入力して結果を得る）
     * @param x      絶対座標（x成分）
     * @param y      絶対座標（y成分）
     * @param latLng 結果を格納
     * @return       計算できた場合はtrue
     */
    public static boolean absolueMapPoint2LatLng(double x, double y, LatLng latLng) {
        // Writes the result into latLng and returns false if it is null; the freshly built
        // LatLng(0, 0) serves only as the projection origin.
        return log2LatLon((x / 2) + 0.00, (y/ 2) + 0.00, 0, 3, new LatLng(0, 0), 0.00, 19, latLng);
    }

    /**
     * スペース座標から経緯度座標に変換します。
     * @param x スペース座標（x成分）
     * @param y スペース座標（y成分）
     * @return  経緯度座標
     */
    public LatLng worldPoint2LatLng(double x, double y) {
        // Uses the instance's mScale: world to absolute multiplies by scaleFactorArray, and y is
        // negated before the absolute-to-LatLng step.
        double wx = (x * scaleFactorArray[mScale]);
        double wy = (-y * scaleFactorArray[mScale]);
        return absolueMapPoint2LatLng(wx, wy);
    }

    /**
     * スペース座標から経緯度座標に変換します。
     * @param x スペース座標（x成分）
     * @param y スペース座標（y成分）
     * @return  経緯度座標
     */
    public static LatLng worldPoint2LatLng(double x, double y, int scale) {
        // Static variant that takes the scale index and inlines the halving and log2LatLon call of
        // absolueMapPoint2LatLng.
        double wx = (x * scaleFactorArray[scale]);
        double wy = (-y * scaleFactorArray[scale]);
        return log2LatLon((wx / 2 + 0.00), (wy / 2 + 0.00), 0, 3, new LatLng(0, 0), 0.00, 19);
    }

    /**
     * スペース座標を内部進法の座標に変換します。
     * @param x     スペース座標（x成分）
     * @param y     スペース座標（y成分）
     * @param scale スケール値
     * @param ptOUT 内部進法の座標
     */
    public static void worldPoint2MapPoint(double x, double y, int scale, DoublePoint ptOUT) {

        // Multiplies by scaleFactorArray[scale] and flips y. This is the reverse direction of
        // mapPoint2WorldPoint, which uses scaleFactorArrayInvert.
        ptOUT.x = (x * scaleFactorArray[scale]);
        ptOUT.y = (y * scaleFactorArray[scale]);
        ptOUT.y = ptOUT.y * -1;
    }

    /**
     * スペース座標から絶対座標へ変換
     * @param x     スペース座標（x成分）
     * @param scale スケール
     * @return      内部進法の座標
     */
    public static double worldPoint2MapPoint(double x, int scale){
        // Single-axis form with no sign change, for x values.
        return (x * scaleFactorArray[scale]);
    }

    /**
     * 内部進法の座標をスペース座標に変換します。
     * @param x     内部進法の座標（x成分）
     * @param y     内部進法の座標（y成分）
     * @param scale スケール値
     * @return      スペース座標
     */
    public static DoublePoint mapPoint2WorldPoint(double x, double y, int scale) {
        DoublePoint pt = new DoublePoint();

        // Multiplies by scaleFactorArrayInvert[scale]: index 0 yields 0 and index 1 leaves the
        // value unchanged. y is negated, so map y and world y point in opposite directions.
        pt.x = (x * scaleFactorArrayInvert[scale]);
        pt.y = (y * scaleFactorArrayInvert[scale]);
        pt.y = pt.y * -1;
        return pt;
    }

    /**
     * Single-axis form with no negation; dataMapX2DrawMapX uses it to measure x distances in world
     * units.
     */
    public static double mapPoint2WorldPoint(double x, int scale){
        return (x * scaleFactorArrayInvert[scale]);
    }

    /**
     * スペース座標をFloatPointに変換します。
     * @param x       スペース座標（x成分）
     * @param y       スペース座標（y成分）
     * @param originx スペース座標原点（x成分）
     * @param originy スペース座標原点（y成分）
     * @param fpOUT   FloatPoint
     */
    public static void worldPoint2FloatPoint(double x, double y,
                                             double originx, double originy,
                                             FloatPoint fpOUT) {
        // Subtracting the origin in double before the float cast keeps the small difference
        // precise even when both inputs are large.
        fpOUT.x = (float) (x - originx);
        fpOUT.y = (float) (y - originy);
    }

    /**
     * スペース座標系でのRectを描画用Rectに変換します。
     * @param wldRectIN  スペース座標系でのRect
     * @param originModelx スペース座標原点（x成分）
     * @param originModely スペース座標原点（y成分）
     * @param fRectOUT     FloatRect
     */
    public static void worldRect2FloatRect(GRectD wldRectIN, double originModelx, double originModely, GRectD fRectOUT) {
        // Shifts both corners by the model origin. Unlike mapRect2FloatRect there is no scaling,
        // because the input is already in world units.
        fRectOUT.clear();
        fRectOUT.set(wldRectIN.getMinX() - originModelx, wldRectIN.getMinY() - originModely);
        fRectOUT.set(wldRectIN.getMaxX() - originModelx, wldRectIN.getMaxY() - originModely);
    }

    /**
     * 絶対座標系でのRectを描画用Rectに変換
     * @param mapRectIN    絶対座標系でのRect
     * @param scale        スケール値
     * @param originModelx スペース座標原点（x成分）
     * @param originModely スペース座標原点（y成分）
     * @param fRectOUT     描画用Rect
     */
    public static void mapRect2FloatRect(GRectD mapRectIN,
                                         int scale,
                                         double originModelx,
                                         double originModely,
                                         GRectD fRectOUT) {
        // Scales each corner by scaleFactorArrayInvert[scale] and then subtracts the origin. y is
        // not negated here, unlike in mapPoint2WorldPoint(x, y, scale).
        fRectOUT.clear();
        fRectOUT.set(mapRectIN.getMinX() * scaleFactorArrayInvert[scale] - originModelx,
                mapRectIN.getMinY() * scaleFactorArrayInvert[scale] - originModely);
        fRectOUT.set(mapRectIN.getMaxX() * scaleFactorArrayInvert[scale] - originModelx,
        		mapRectIN.getMaxY() * scaleFactorArrayInvert[scale] - originModely);
    }

    /**
     * スペース座標上の点を描画用座標に変換します
     * @param x スペース座標（x成分）
     * @param y スペース座標（y成分）
     * @param scale スケール値
     * @param pt 結果を格納するFloatPoint
     */
    public static void worldPoint2FloatPoint(double x, double y, int scale, FloatPoint pt) {
        // A negative scale leaves pt untouched. Otherwise the point is divided by
        // scaleFactorArray[scale] and reduced to its offset inside its 1,000,000-unit block. For
        // example, wx = 2,345,678.5 keeps 345,678.5, and because the cast truncates toward zero,
        // wx = -2,345,678.5 keeps -345,678.5. The block origin itself is dropped and has to be
        // applied separately, as worldPoint2FloatOrg computes it.
        if (scale >= 0){
        	 double wx = (x  / scaleFactorArray[scale]);
             double wy = (y / scaleFactorArray[scale]);
        	 pt.x = (float)( wx - (((int)(wx/MAX_SINGLE_PRECISION) ) * MAX_SINGLE_PRECISION));
             pt.y = (float)( wy - (((int)(wy/MAX_SINGLE_PRECISION) ) * MAX_SINGLE_PRECISION));
        }
    }

    /**
     * 絶対座標上の点を描画用座標に変換します(x軸だけ)
     * @param x スペース座標（x成分）
     * @return 結果を戻り値とする
     */
    public static float worldPoint2FloatPoint(double x) {
        // Offset of x inside its 1,000,000 block; added to worldPoint2FloatOrg(x), it gives back
        // x.
        return (float)( x - (((int)(x/MAX_SINGLE_PRECISION) ) * MAX_SINGLE_PRECISION));
    }

    /**
     * 描画用座標の原点を求めます(x軸だけ)
     * @param x スペース座標（x成分）
     * @return 結果を戻り値とする
     */
    public static double worldPoint2FloatOrg(double x) {
        // Block origin of x: truncates x / 1,000,000 toward zero and scales back up, so 2,345,678
        // → 2,000,000 and -1,500 → 0.
        return  (((int)(x/MAX_SINGLE_PRECISION) ) * MAX_SINGLE_PRECISION);
    }


    /**
     * 絶対座標での方位角を画面上の方位角に変換
     * @param angle 絶対座標での方位角
     * @return      画面上の方位角
     */
    public static float compassDegree2worldDegree(float angle) {
        // Builds a second point one degree along the compass heading from a fixed reference at
        // 35°N 135°E, using cos for the latitude step and sin for the longitude step. It projects
        // both points and measures the angle between them on the map, so the result follows the
        // projection's distortion at that reference.
        LatLng pt0 = new LatLng(35, 135);
        LatLng pt1 = new LatLng();
        pt1.latitude  = pt0.latitude  + Math.cos(Math.toRadians(angle));
        pt1.longitude = pt0.longitude + Math.sin(Math.toRadians(angle));

        DoublePoint dp0 = latLng2AbsoluteMapPoint(pt0.latitude, pt0.longitude);
        // Absolute y grows southward; negating both points makes north positive, so atan2(dx, dy)
        // measures clockwise from north. Example: angle 90 moves the point to 136°E with dy about
        // 0, giving about 90°. Angle 270 gives -90° from atan2, which is normalised to 270 below.
        dp0.y = dp0.y * -1;
        DoublePoint dp1 = latLng2AbsoluteMapPoint(pt1.latitude, pt1.longitude);
        dp1.y = dp1.y * -1;

        double worldRad = Math.atan2(dp1.x - dp0.x, dp1.y - dp0.y);
        double worldDeg = Math.toDegrees(worldRad);
        //0〜360度に正規化
        if(worldDeg < 0) {
            worldDeg = worldDeg + 360;
        }
        return (float) worldDeg;
    }

    /**
     * 絶対座標系での点を描画用座標に変換
     * @param x         絶対座標系での点（x成分）
     * @param y         絶対座標系での点（y成分）
     * @param boundPtIN 描画用座標の原点を決める点
     * @param scale     スケール値
     * @param fpOUT     結果を格納するFloatPoint
     */
    public static void mapPoint2FloatPoint(double x, double y, DoublePoint boundPtIN,
            int scale, FloatPoint fpOUT) {

        // Converts both the point and the bounding point to world units. The point is then
        // measured from the 1,000,000 block that contains the bound, so points near the bound stay
        // small in float even when they fall in a neighbouring block.
        DoublePoint ptw = mapPoint2WorldPoint(x, y, scale);

        DoublePoint bound = mapPoint2WorldPoint(boundPtIN.x, boundPtIN.y, scale);

        double org_wx = worldPoint2FloatOrg(bound.x);
        double org_wy = worldPoint2FloatOrg(bound.y);

        fpOUT.x = (float) (ptw.x - org_wx);
        fpOUT.y = (float) (ptw.y - org_wy);
    }

    /**
     * 絶対座標系での点を描画用座標に変換
     * @param ptIN         絶対座標系での点
     * @param originModelx スペース座標原点（x成分）
     * @param originModely スペース座標原点（y成分）
     * @param scale        スケール値
     * @param fpOUT        結果を格納するFloatPoint
     */
    public static void mapPoint2FloatPoint(DoublePoint ptIN,
                                            double originModelx,
                                            double originModely,
                                            int scale,
                                            FloatPoint fpOUT) {
        // The origin is given directly in world units, so no block rounding is applied; the
        // difference is taken in double before the float cast.
        double wx = (ptIN.x * scaleFactorArrayInvert[scale]);
        double wy = (ptIN.y * scaleFactorArrayInvert[scale]);
        fpOUT.x = (float)( wx - originModelx);
        fpOUT.y = (float)( wy - originModely);
    }
    public static void mapPoint2FloatPoint(double x, double y,
    									   double originModelx,
    							           double originModely,
    							           int scale,
    							           FloatPoint fpOUT) {
        fpOUT.x = (float)( x * scaleFactorArrayInvert[scale] - originModelx);
        fpOUT.y = (float)( y * scaleFactorArrayInvert[scale] - originModely);
    }

    /**
     * Returns a double, but the value is rounded through float first, so it carries only float
     * precision.
     */
    public static double mapPoint2FloatPoint(double x, double originX, int scale){
        return (float)( x * scaleFactorArrayInvert[scale] - originX);
    }

    /**
     * Allocating variant that returns a new FloatPoint, using the same arithmetic as the overload
     * above.
     */
    public static FloatPoint mapPoint2FloatPoint(double x, double y,
			   								     double originModelx,
			   								     double originModely,
			   								     int scale) {
    	return new FloatPoint((float)( x * scaleFactorArrayInvert[scale] - originModelx),(float)( y * scaleFactorArrayInvert[scale] - originModely));
    }
    /**
     * スペース座標系での点を描画用座標に変換（線、円、ポリゴン用）
     * @param x          スペース座標系での点（x成分）
     * @param y          スペース座標系での点（y成分）
     * @param scale      スケール値
     * @param fltPtOUT   結果を格納するFloatPoint
     * @param scaledPtIN 描画用座標の原点を決める点
     * @return           同じ区画内にあればtrue
     */
    public static boolean worldPoint2FloatPointforlinePoly(double x, double y,
                                                    int scale, FloatPoint fltPtOUT,
                                                    DoublePoint scaledPtIN) {
    	// Succeeds only when the point and the reference fall in the same 1,000,000-unit world
    	// block on both axes, and only then writes fltPtOUT as the offset from that block's
    	// origin. Because the cast truncates toward zero, block 0 covers the open range from
    	// -1,000,000 to 1,000,000, so points on either side of zero count as one block.
    	double wx = (x  * scaleFactorArrayInvert[scale]);
        double wy = (y * scaleFactorArrayInvert[scale]);
        double twx = (scaledPtIN.x * scaleFactorArrayInvert[scale]);
        double twy = (scaledPtIN.y * scaleFactorArrayInvert[scale]);
        int xp =  (int) (twx/MAX_SINGLE_PRECISION);
        int yp =  (int) (twy/MAX_SINGLE_PRECISION);
        boolean ret_flg = (xp == ( (int) (wx/MAX_SINGLE_PRECISION))  &&  yp == ( (int) (wy/MAX_SINGLE_PRECISION)) );
        if(ret_flg){
        	fltPtOUT.x = (float)(wx - (xp * MAX_SINGLE_PRECISION));
            fltPtOUT.y = (float)(wy - (yp * MAX_SINGLE_PRECISION));
        }
        return ret_flg;
    }

    /**
     * 2点がスケールに応じた同じ区画内にあるか判定します（線、円、ポリゴン用）
     * @param x          スペース座標系での点（x成分）
     * @param y          スペース座標系での点（y成分）
     * @param scale      スケール値
     * @param scaledPtIN 比較する点
     * @return           同じ区画内にあればtrue
     */
    public static boolean clippngPoint2FloatPointforlinePoly(double x, double y,
                                                    int scale, DoublePoint scaledPtIN) {
    	// Same-block test as worldPoint2FloatPointforlinePoly, but with a block size that shrinks
    	// as scale grows, and with no output point.
    	double wx = (x  * scaleFactorArrayInvert[scale]);
        double wy = (y * scaleFactorArrayInvert[scale]);

        double twx = (scaledPtIN.x * scaleFactorArrayInvert[scale]);
        double twy = (scaledPtIN.y * scaleFactorArrayInvert[scale]);

        // Block size per scale: 1,000,000 for 0 and 1, 500,000 for 2, 200,000 for 3, 80,000 for 4
        // and 50,000 for 5 and above. Example at scale 3: world x values of 450,000 and 390,000
        // fall in blocks 2 and 1, so the test fails.
        int div = MAX_SINGLE_PRECISION;
        if(scale == 2 ){
        	div = 500000;
        }
        if(scale == 3 ){
        	div = 200000;
        }
        if(scale == 4 ){
        	div = 80000;
        }
        if(scale >= 5){
        	div = 50000;
        }
        int xp =  (int) (twx/div);
        int yp =  (int) (twy/div);
        int s_xp =  (int) (wx/div);
        int s_yp =  (int) (wy/div);
        boolean ret_flg =  xp == s_xp  && yp == ( s_yp) ;
        
        return ret_flg;
    }
    
    public static boolean clippngPoint2FloatPointforlinePoly(double x, double y,
            int scale,int offset,double s_bx,double s_by) {
		// Looser neighbourhood test: each axis is cut into blocks of a scale-dependent size
		// reduced by offset. The result is true when the two points' blocks differ by at most one
		// on both axes. xp and yp hold the y blocks of the point and of (s_bx, s_by), and s_xp and
		// s_yp hold their x blocks.
		double wx = (x * scaleFactorArrayInvert[scale]);
		double wy = (y * scaleFactorArrayInvert[scale]);
		double swx = (s_bx * scaleFactorArrayInvert[scale]);
		double swy = (s_by * scaleFactorArrayInvert[scale]);

		// Base sizes are 1,000,000 for scales 0 and 1, with offset not applied, then 100,000,
		// 40,000, 16,000 and 10,000 minus offset. offset must stay below the base so the divisor
		// remains positive. Example at scale 3 with offset 0: y values of 85,000 and 45,000 fall
		// in blocks 2 and 1, a difference of 1, which still passes.
		int div = MAX_SINGLE_PRECISION;
		if (scale == 2) {
			div = 100000 - offset;
		}
		if (scale == 3) {
			div = 40000 - offset;
		}
		if (scale == 4) {
			div = (int) (16000 - offset);
		}
		if (scale >= 5) {
			div = (int) (10000 - offset);
		}

		int xp = (int) (wy / div);
		int yp = (int) (swy / div);
		int s_xp = (int) (wx / div);
		int s_yp = (int) (swx / div);
		
		 int xa = Math.abs(xp - yp);
	     int ya = Math.abs(s_xp - s_yp);
	     boolean ret_flg = false;
	     if(xa < 2  && ya < 2 ){
	    	 ret_flg = true;
	     }
		return ret_flg;
	}

    public static boolean check4LineClipcircleOldCenterpoint(DoublePoint scaledPtIN,
                                                    int scale, DoublePoint xyIN) {
    	// A negative scale returns false before any table lookup.
    	if(scale < 0){
    		return false;
    	}
    	double wx = (scaledPtIN.x * scaleFactorArrayInvert[scale]);
        double wy = (scaledPtIN.y * scaleFactorArrayInvert[scale]);

        double twx = (xyIN.x * scaleFactorArrayInvert[scale]);
        double twy = (xyIN.y * scaleFactorArrayInvert[scale]);

        // Uses the same block sizes as the offset variant above, but requires identical blocks
        // (differences below 1) on both axes.
        int div = 1000000;
        if(scale == 2 ){
        	div = 100000;
        }
        if(scale == 3 ){
        	div = 40000;
        }
        if(scale == 4 ){
        	div = 16000;
        }
        
        if(scale >= 5){
        	div = 10000;
        }
        
        int xp =  (int) (wx/div);
        int yp =  (int) (wy/div);
        int s_xp =  (int) (twx/div);
        int s_yp =  (int) (twy/div);
        
        int xa = Math.abs(xp - s_xp);
        int ya = Math.abs(yp - s_yp);
        boolean ret_flg = false;
        if(xa < 1  && ya < 1 ){
        	 ret_flg = true;
        }
        return ret_flg;
    }
    public static boolean worldPoint2FloatPoint4distanceline(double x, double y,
            int scale, FloatPoint fltPtOUT,
            DoublePoint scaledPtIN) {

    	// Like worldPoint2FloatPointforlinePoly, but writes the offset from the reference point's
    	// block origin without checking that the point lies in that block, and returns true in
    	// every case.
    	double wx = (x * scaleFactorArrayInvert[scale]);
    	double wy = (y  * scaleFactorArrayInvert[scale]);

		double wtpx = (scaledPtIN.x * scaleFactorArrayInvert[scale]);
		double wtpy = (scaledPtIN.y * scaleFactorArrayInvert[scale]);

		fltPtOUT.x = (float) (wx - (( (int) (wtpx / MAX_SINGLE_PRECISION)) * MAX_SINGLE_PRECISION));
		fltPtOUT.y = (float) (wy - (( (int) (wtpy / MAX_SINGLE_PRECISION)) * MAX_SINGLE_PRECISION));

	return true;
}

    /**
     * 描画用座標を現在の原点を基準にスペース座標へ戻します
     * @param fx    描画用座標（x成分）
     * @param fy    描画用座標（y成分）
     * @param curPtx 原点（x成分）
     * @param curPty 原点（y成分）
     * @param scale スケール値
     * @param ptOUT 結果を格納するDoublePoint
     */
    public static void floatPoint2WorldPoint(float fx, float fy,
            double curPtx, double curPty, int scale, DoublePoint ptOUT) {
        // Reverse of the float conversion: scales the drawing offset up by scaleFactorArray[scale]
        // and adds the origin, all in double.
        double draw_x = fx * scaleFactorArray[scale];
        double draw_y = fy * scaleFactorArray[scale];
        ptOUT.x = draw_x + curPtx;
        ptOUT.y = draw_y + curPty;
    }

    /**
     * スペース座標を単精度で扱えるよう上位桁と下位桁に分割します
     * wx,wy -> wxHi,wxLo
     * @param wx
     * @param wy
     * @param wxHi
     * @param wxLo
     */
    public static void worldPoint2SinglePrecision(double wx, double wy,
                                           DoublePoint wxHi, DoublePoint wxLo) {
        // Splits each coordinate into a multiple of 1,000,000, truncated toward zero, and the
        // remainder, so hi + lo restores the input. Example: 3,250,000.75 → hi 3,000,000 and lo
        // 250,000.75; -3,250,000.75 → hi -3,000,000 and lo -250,000.75. wxHi and wxLo each hold
        // both axes.
        wxHi.x = ((int)(wx / MAX_SINGLE_PRECISION)) * MAX_SINGLE_PRECISION;
        wxHi.y = ((int)(wy / MAX_SINGLE_PRECISION)) * MAX_SINGLE_PRECISION;
        wxLo.x = wx - wxHi.x;
        wxLo.y = wy - wxHi.y;
    }

    /**
     * Computes the remainder against a high part supplied by the caller, which need not be a
     * multiple of 1,000,000.
     */
    public static void worldPoint2SinglePrecision(double wx, double wy, int wHiX, int wHiY, DoublePoint wLo) {
        wLo.x = wx - wHiX;
        wLo.y = wy - wHiY;
    }

    /**
     * 分割した座標を合成してスペース座標に戻します
     * @param wxHi
     * @param wxLo
     * @return スペース座標
     */
    public static DoublePoint singlePrecision2WorldPoint(double wxHi, double wxLo,
                                          double wxOrgx, double wxOrgy) {

        // The first argument is combined with wxOrgx to form x and the second with wxOrgy to form
        // y, so here wxHi and wxLo act as the x and y offsets, not as high and low parts.
        DoublePoint wpt = new DoublePoint();

        wpt.x =  wxHi + wxOrgx;
        wpt.y = wxOrgy + wxLo;
        return wpt;
    }

    /**
     * Writes the same sums into pt instead of allocating.
     */
    public static void singlePrecision2WorldPoint(double wxHi, double wxLo,
            double wxOrgx, double wxOrgy, DoublePoint pt) {

		pt.x =  wxHi + wxOrgx;
		pt.y = wxOrgy + wxLo;
    }

    /**
     * スペース座標をマップ座標に変換
     * @param pt
     * @param spaceUnit
     * @return Double Pointを戻り値とする
     */
    public static DoublePoint spaceCoord2MapCoord(DoublePoint pt, double spaceUnit){
        // Divides by spaceUnit, undoing the multiplication in latlng2SpacePoint; a zero spaceUnit
        // yields infinite or NaN coordinates.
        return new DoublePoint(pt.x / spaceUnit, pt.y / spaceUnit);
    }

    /**
     * 地図の中心位置を原点にした直交座標系で　原点からdx(m)、dy(m)だけ
     * 離れた点の経緯度座標を求める
     * @param dx(m)
     * @param dy(m)
     * @param LatLng
     * @param LatLng
     * @return new LatLng
     */
    public static LatLng detachedLatLng(double dx, double dy, LatLng srcLatLng, LatLng latLngOUT) {
    	// Spherical approximation: a northward dy adds dy / r radians of latitude, and an eastward
    	// dx adds dx / (r cos lat) radians of longitude, each converted to degrees with deg. Only
    	// positive offsets move the point; a zero or negative dx or dy leaves that coordinate at
    	// the source value. Example: dy = 111,120 m adds about 1°, and at latitude 60° a given dx
    	// adds twice the longitude it would at the equator. The result is written into latLngOUT,
    	// which is also returned.
    	double r=6366707.0;//地球の半径 (m)
    	double deg=57.29577951308232;// 180/π
    	double pi=3.141592653589793;
    	double lat,lng;
    	double radF,outdx,outdy;

        lat = srcLatLng.latitude;
    	lng = srcLatLng.longitude;

    	//出力値初期化
    	outdx=lng;
    	outdy=lat;

    	if(dx>0){
        	radF=(dx/(Math.cos(pi*lat/180)*r))*deg;
        	outdx=lng+radF;
        }
    	if (dy>0) {
    		outdy=lat + dy/r*deg;
        }
        //新しい経緯度を設定
        latLngOUT.latitude =outdy;
        latLngOUT.longitude = outdx;
        return latLngOUT;
    }
 /**
  * 子午線弧長を求める
  * @param lat1 座標原点緯度（ラジアン）
  * @param lat2 計算点緯度（ラジアン）
  * @return 子午線弧長（メートル）
  */
 private static  double Meridian(double lat1, double lat2){
   double X1,X2;
   double M;

   // Evaluates the series in differences of sin(2k·lat) term by term into X1. The result is the
   // signed arc length along the meridian from lat1 to lat2: zero when they are equal and negative
   // when lat2 < lat1.
   X1 = 1.005037306049 * ( lat2 - lat1 );
   X2 = -0.0050478492403 * ( Math.sin( 2.0 * lat2 ) - Math.sin( 2.0 * lat1 ) ) / 2.0;
   X1 += X2;
   X2 = 0.000010563786800 * ( Math.sin( 4.0 * lat2 ) - Math.sin( 4.0 * lat1 ) ) / 4.0;
   X1 += X2;
   X2 = -0.000000020633320 * ( Math.sin( 6.0 * lat2 ) - Math.sin( 6.0 * lat1 ) ) / 6.0;
   X1 += X2;
   X2 = 0.000000000038853 * ( Math.sin( 8.0 * lat2 ) - Math.sin( 8.0 * lat1 ) ) / 8.0;
   X1 += X2;
   // M = X1 * A * ( 1 - e^2 )
   M = X1 * 6.3348320325206015E06;
   return M;
 }

 /**
  * 経緯度座標系から直交平面座標系を求める（横メルカトル）
  * @param latRad：緯度（ラジアン）
  * @param lngRad：経度（ラジアン）
  * @param latOrgRad：座標原点緯度（ラジアン）
  * @param lngOrgRad：座標原点経度（ラジアン）
  * @param mgrsRate：縮尺係数
  * @return X,Y：直交平面座標
  */

 static double[] TMProjection(double latRad,double lngRad,double latOrgRad,double lngOrgRad,double mgrsRate)
 {
   // Series expansion of the transverse Mercator projection about the origin meridian. dblox is
   // the eastward distance, which grows with the longitude difference, and Yo is the northward
   // distance, built from the meridian arc between the origin and point latitudes plus correction
   // terms. Both are multiplied by mgrsRate, so a rate of zero collapses every point to (0, 0).
   // Returns {east, north} in metres.
   double Dlon = lngRad - lngOrgRad;
   double Sn = Math.sin( latRad );
   double Cn = Math.cos( latRad );
   double Cs1 = Cn * Cn;

   double t = Math.tan( latRad );
   double Ta = t * t;
   double Ta1 = Ta * Ta;

   // 第二離心率の二乗 × cos^2
   double et2 = E * Cs1 / 0.993325627768685;

   // 卯酉線曲率半径
   double N = A / Math.sqrt( 1.0 - E * Sn * Sn );

   double Dl2 = Dlon * Dlon;
   double Cs2 = Cs1 * Dl2;
   double Cs3 = Cs2 * Cs2;

   double dblox = Dlon * (Cn * (mgrsRate * N)) * (1.0 + Cs2 * (1.0 - Ta + et2) / 6.0
           + (Ta1 + (5.0 - 18.0 * Ta) + 14.0 * et2 - Ta * (et2 * 58.0)) * Cs3 / 120.0);
   double Yo = (Sn * N * Cn * Dl2 * (0.5 + (et2 * et2 * 4.0 + (5.0 - Ta + 9.0 * et2)) * Cs2 / 24.0
           + (61.0 - 58.0 * Ta + Ta1 + 270.0 * et2 - 330.0 * et2 * Ta) * Cs3 / 720.0)
           + Meridian( latOrgRad , latRad )) * mgrsRate;

  double[] res =  new double[] { dblox, Yo};

  return res;
 }

 /**
  * 直交平面座標系から経緯度座標系を求める（横メルカトル）
  * @param x：直交平面座標（x成分）
  * @param y：直交平面座標（y成分）
  * @param og_lat：座標原点緯度（ラジアン）
  * @param og_lng：座標原点経度（ラジアン）
  * @param lkdo：縮尺係数
  * @return Lat(ラジアン),Lon(ラジアン)
  */

 static double[] InvTMProjection(double x,double y,double og_lat,double og_lng,double lkdo)
 {
   // Inverse of TMProjection. m0 is the meridian arc from the equator to the point, recovered by
   // adding the origin's own arc to the scaled y. The loop then refines the footpoint latitude
   // latF, whose arc from the equator equals m0, until a step changes it by 1e-14 radians or less.
   double m0 = y / lkdo + Meridian(0, og_lat);
   double xs = x / lkdo;

   // 底点緯度を反復計算で求める
   double sn = Math.sin(0.6283185307179586);
   double normca = 1.0;
   double latF = 0.6283185307179586;
   while ( normca > 1e-14){
       double M = Meridian(0, latF);
       sn = Math.sin(latF);
       double funB = latF + (m0 - M) * Math.pow(1.0 - E * sn * sn, 1.5) * 1.5785738198998536e-07;
       normca = funB - latF;
       if (normca < 0.0) {
           normca *= -1.0;
       }
       latF = funB;
    }

   // Series terms around the footpoint latitude: OUTY subtracts the latitude correction for the
   // eastward distance xs, and OUTX converts xs to a longitude offset and adds the origin
   // longitude. Returns {lat, lng} in radians, the reverse order of TMProjection's {east, north}.
   double cn = Math.cos(latF);
   double ps2 = Math.sqrt(1.0 - sn * (E * sn));
   double et2 = cn * cn * E / 0.993325627768685;
   double t = Math.tan(latF);
   double Ta = t * t;
   double Ta1 = Ta * Ta;

   double Ta2 = ps2 / A * xs;
   double X2 = Ta2 * Ta2;
   double X3 = X2 * X2;

   double OUTY = latF - ps2 * (ps2 * ps2) * 1.5785738198998536e-07 * (xs * 0.5 * Ta2) * t * (1.0
           + -0.08333333333333333 * X2 * (5.0 + 3.0 * Ta + et2 - 9.0 * Ta * et2)
           + 0.002777777777777777 * X3 * (61.0 + 90.0 * Ta + 45.0 * Ta1));
   double OUTX = Ta2 / cn * (-0.1666666666666666 * X2 * (et2 + (1.0 + 2.0 * Ta)) + 1.0
           + 0.008333333333333333 * X3 * (5.0 + 28.0 * Ta + 24.0 * Ta1)) + og_lng;

   double[] result =  new double[] { OUTY,OUTX};
	
   return result;
  }

  /**
   * Fills tbl with the semi-major axis a, the semi-minor axis b and the squared eccentricity e2
   * for the chosen model. Mode 0 is a sphere (e2 = 0) and mode 1 is the Bessel ellipsoid, with e2
   * = (a² - b²) / a². Any other mode throws RuntimeException; otherwise the method returns 0.
   */
  private static int GetAtom( int mode, Hashtable<String,Double> tbl){
    double a, b, e2;
    //投影パラメータ
    if(mode == 0){
    // 概算（球体）
    	a = 6370300.000000000;
    	b = 6370300.000000000;
    	e2 = 0.000000000000000; }
    else if(mode == 1){
          //ベッセル楕円体
    	a = 6377397.155000000000;
    	b = 6356078.963250000000;
    	e2 = (a*a-b*b)/(a*a); }
    else{
    	throw new RuntimeException("RdjLayer#GetAtom(): 変な投影"); }
    // 保存
    tbl.put("a", a);
    tbl.put("b", b);
    tbl.put("e2", e2);
    	return( 0);
  }

  //********************************************************************/
  //* 経緯度座標系から「メルカトル図法座標」を求める
  //* 引数：mode：0=概算、1=ベッセル楕円体
  //*   lat：緯度（ラジアン）
  //*   lon：経度（ラジアン）
  //*   lat_ori：座標原点緯度（ラジアン）
  //*   lon_ori：座標原点経度（ラジアン）
  //* 戻値：X,Y：直交平面座標
  //********************************************************************/
  static double[] Mercator(double latRad,double lngRad,double latOrgRad,double lngOrgRad,int datum_no)
  {
   // Mercator on a sphere or on the Bessel ellipsoid, selected by datum_no through GetAtom.
   // Latitude must lie strictly within ±(π/2 - EPS), since 2·atan(1) is π/2; otherwise
   // RuntimeException is thrown. rlat, the radius of the parallel at the origin latitude, scales
   // both axes. Xds is the spherical isometric-latitude difference, and Xdm adds the ellipsoid
   // correction, which is zero for the sphere because e = 0. The returned array holds {east,
   // north}.
   Hashtable<String,Double> tbl = new  Hashtable<String,Double>();
 	 
   double[] _pos =  null;
   if(GetAtom(datum_no, tbl)<0 ) { return _pos; }
   if( -2.0 * Math.atan(1.0) + EPS < latRad && latRad < 2.0 * Math.atan(1.0) - EPS ){
   }else{
     throw new RuntimeException("RdjLayer#Mercator(): 範囲外");
   }
   double a = tbl.get("a");
   double e2 = tbl.get("e2");
   double e = Math.sqrt(e2);
   double etmp = e * Math.sin(latOrgRad);
   double rlat = a * Math.cos(latOrgRad) / Math.sqrt(1 - e2 * Math.sin(latOrgRad) * Math.sin(latOrgRad));
   double Xds = Math.log(Math.tan(Math.atan(1.0) + (latRad / 2)) / Math.tan(Math.atan(1.0) + (latOrgRad / 2)));
   double Xdm = (Math.log((1 - Math.sin(latRad) * e) / (1 - etmp)))
                - (Math.log((1 + Math.sin(latRad) * e) / (1 + etmp)));
   double X = rlat * ((e / 2) * Xdm + Xds);
   double Y = rlat * (lngRad - lngOrgRad);
   _pos =  new double[]{Y,X};
 return _pos;
 }

 //********************************************************************/
 //* 直交座標系から「緯度経度値」を求める
 //* 引数：mode：0=概算、1=ベッセル楕円体
 //*  x：直交平面（東向き座標）
 //*  y：直交平面（北向き座標）
 //*  lat_ori：座標原点緯度（ラジアン）
 //*  lon_ori：座標原点経度（ラジアン）
 //* 戻値：Lat,Lon
 //********************************************************************/
 static double[] InvMercator(double x,double  y,double  m_dbl_og_y,double  m_dbl_og_x,int datum_no)
 {
 	// Inverse of Mercator: longitude is linear in x, and the spherical closed form gives the
 	// starting latitude. For the ellipsoid, Newton steps use RdjKeisan2 as the residual and
 	// RdjKeisan3 as the slope until the residual is within ±EPS; more than 100 steps throw
 	// RuntimeException. Returns {lat, lng} in radians.
 	Hashtable<String,Double> tbl = new  Hashtable<String,Double>();
   double[] _pos  = null;
   if(GetAtom(datum_no, tbl)<0 ) { return _pos; }
   double a = tbl.get("a");
   double e2 = tbl.get("e2");
   double e = Math.sqrt(e2);
   double rlat = Math.cos(m_dbl_og_y) * a / Math.sqrt(1 - Math.sin(m_dbl_og_y) * e2 * Math.sin(m_dbl_og_y));
   double dblLng = x / rlat + m_dbl_og_x;
   double dblLat = 2 * (Math.atan(Math.exp(y / rlat) * Math.tan(Math.atan(1.0) + (m_dbl_og_y / 2))) - Math.atan(1.0));
   if (datum_no != 0) {
     // 楕円体の場合はニュートン法で緯度を収束させる
     int nLoop = 0;
     double sw = RdjKeisan2(dblLat, y, m_dbl_og_y, rlat, e);
     while (sw <= -EPS || EPS <= sw) {
       dblLat = dblLat - sw / RdjKeisan3(dblLat,e2);
       sw = RdjKeisan2(dblLat, y, m_dbl_og_y, rlat, e);
       nLoop++;
       if (nLoop > 100) {
         throw new RuntimeException("RdjLayer#InvMercator(): 収束しない");
       }
     }
   }
   
   _pos = new double[]{dblLat,dblLng};
   
 	return _pos;
 }



 /**
  * Residual for InvMercator's Newton loop: the north coordinate Mercator would give for latitude
  * yobi_n_er, divided by rlat, minus y / rlat, so it is zero at the wanted latitude. r receives
  * the eccentricity e, not e².
  */
 private static double RdjKeisan2(double yobi_n_er,double  y,double  m_dbl_og_y,double  rlat,double  r) {
   double sitan = Math.sin(m_dbl_og_y) * r;
   double p1 = Math.log(Math.tan(Math.atan(1.0) + yobi_n_er / 2) / Math.tan(Math.atan(1.0) + m_dbl_og_y / 2));

   return Math.log((1 - Math.sin(yobi_n_er) * r) * (1 + sitan) / (1 - sitan) / (1 + Math.sin(yobi_n_er) * r)) * (r / 2)
           + p1 - y / rlat;
 }

 /**
  * Slope used by the Newton step in InvMercator; it is called with e² as r.
  */
 private static double RdjKeisan3( double yobi_n_er,double  r){
       return (1 - r) / (Math.cos(yobi_n_er) * (1 - Math.sin(yobi_n_er) * r));
     }

     /**
      * Hyperbolic sine computed as (eˣ - e⁻ˣ) / 2.
      */
     private static double sinh( double value) {
       double exp = Math.exp(value);
       return (exp - 1 / exp) / 2;
     }

     /**
      * Spherical Mercator in degrees on a square world of 2^(zoom + 8) units. x runs linearly from
      * 0 at longitude -180 to the full width at +180, and y is ln(tan φ + sec φ) scaled so that π
      * maps to half the width, positive northward. Example at zoom 19: the width is 2^27 =
      * 134,217,728, so longitude 0 gives x = 67,108,864, and the equator gives y = 0. Latitudes of
      * ±90 or beyond return (0, 0). zoom must stay below 23 for the int shift.
      */
     static double[] YUSMercator(double lat, double lng, int zoom) {
       double worldSize = 1 << (zoom + 8);
       double deg2pix = worldSize / 360;
       double absLat = Math.abs(lat);
       double x = 180 + lng;

       DoublePoint pt = new DoublePoint(0, 0);

       if (absLat >= 90) {
         return new double[]{pt.x, pt.y};
       }
       double y = absLat * RAD_PER_DEG;

       pt.x = deg2pix * x;
       pt.y = worldSize * (Math.log(Math.tan(y) + 1 / Math.cos(y)) / Math.PI) / 2;
       if (lat < 0) {
         pt.y = -pt.y;
       }

       pt.x = pt.x * 1;
       pt.y = pt.y * 1;

        return new double[]{pt.x, pt.y};
     }

     /**
      * Inverse of YUSMercator: x is divided by the units per degree, and y goes through
      * atan(sinh(y·π / (width/2))), which undoes the forward ordinate. Example at zoom 19: x =
      * 67,108,864 gives 180, which is shifted to longitude 0 below.
      */
     static double[] InvYUSMercator(double wx, double wy, int zoom) {
       double worldSize = 1 << (zoom + 8);

       double lng = wx / 1.0 / (worldSize / 360);
       double lat = Math.atan(sinh(wy / 1.0 / (worldSize / 2) * Math.PI)) / RAD_PER_DEG;

       // The value is in degrees east of -180 at this point, so an x slightly below 0 or beyond
       // the world width is brought back by one turn; for example, 370 becomes 10 and then -170.
       // Values more than a full width away are shifted only once.
       if (lng < 0){
         lng = lng + 360;
       }

       if (lng > 360) {
         lng = lng-360;
       }

       lng = lng - 180;

       // An exact ±90 latitude, which atan reaches only for very large |y|, is reported as 0.
       if ( lat <= -90 || lat >= 90 ) {
         return new double[] { 0, lng };
       }
       else {
         return new double[] { lat, lng };
       }
     }

    /**
     * 経緯度座標を投影座標に変換します（Y軸反転）。
     * @param pt        結果を格納するDoublePoint
     * @param lat       緯度
     * @param lng       経度
     * @param unit      座標単位（mode 3以外で使用）
     * @param mode      投影法 0:TM 1:メルカトル(球体) 2:メルカトル(ベッセル) 3:YUSメルカトル
     * @param latOrg    座標原点緯度
     * @param lngOrg    座標原点経度
     * @param scaleRate 縮尺係数（TMで使用）
     * @param zoom      ズームレベル（mode 3で使用）
     * @return 変換できた場合true
     */
    public static boolean latLon2LogYinvert(DoublePoint pt, double lat, double lng, long unit, int mode,
            double latOrg, double lngOrg, double scaleRate, int zoom) {
        // Modes 0 to 2 work in radians. Before conversion, longitudes below -30° are moved up by
        // 360°, so -170° becomes 190° and western longitudes continue past 180°; log2LatLon undoes
        // this for results above 180°. Mode 3 takes degrees directly and ignores unit, origin and
        // scaleRate.
        if (mode != 3) {
            lat = Math.toRadians(lat);
            lng = Math.toRadians(lng < -30 ? lng + 360 : lng);
            latOrg = Math.toRadians(latOrg);
            lngOrg = Math.toRadians(lngOrg);
        }
        double[] pos;
        switch (mode) {
            case 0:
                pos = TMProjection(lat, lng, latOrg, lngOrg, scaleRate);
                break;
            case 1:
                pos = Mercator(lat, lng, latOrg, lngOrg, 0);
                break;
            case 2:
                pos = Mercator(lat, lng, latOrg, lngOrg, 1);
                break;
            // Mode 3 returns at once with the raw YUSMercator units, y negated, and always reports
            // success. The unit scaling below applies only to modes 0 to 2.
            case 3: {
                double[] yus = YUSMercator(lat, lng, zoom);
                pt.x = yus[0];
                pt.y = -yus[1];
                return true;
            }
            // An unknown mode yields false and leaves pt unchanged.
            default:
                pos = null;
                break;
        }
        if (pos == null) {
            return false;
        }
        // Projection metres are multiplied by 10,000 and divided by unit, so one coordinate step
        // equals unit tenths of a millimetre. Example: 25 m with unit 10 gives 25,000. A unit of 0
        // gives infinite coordinates.
        pt.x = pos[0] * 1000.0 * 10.0 / unit;
        pt.y = -pos[1] * 1000.0 * 10.0 / unit;
        return true;
    }

    /**
     * 経緯度座標を投影座標に変換します。
     * @param pt        結果を格納するDoublePoint
     * @param lat       緯度
     * @param lng       経度
     * @param unit      座標単位（mode 3以外で使用）
     * @param mode      投影法 0:TM 1:メルカトル(球体) 2:メルカトル(ベッセル) 3:YUSメルカトル
     * @param latOrg    座標原点緯度
     * @param lngOrg    座標原点経度
     * @param scaleRate 縮尺係数（TMで使用）
     * @param zoom      ズームレベル（mode 3で使用）
     * @return 変換できた場合true
     */
    public static boolean latLon2Log(DoublePoint pt, double lat, double lng, long unit, int mode,
            double latOrg, double lngOrg, double scaleRate, int zoom) {
        // Same as latLon2LogYinvert but keeps the projection's own y sign, north positive; the
        // scale overloads of latLng2WorldPoint build on this form.
        if (mode != 3) {
            lat = Math.toRadians(lat);
            lng = Math.toRadians(lng < -30 ? lng + 360 : lng);
            latOrg = Math.toRadians(latOrg);
            lngOrg = Math.toRadians(lngOrg);
        }
        double[] pos;
        switch (mode) {
            case 0:
                pos = TMProjection(lat, lng, latOrg, lngOrg, scaleRate);
                break;
            case 1:
                pos = Mercator(lat, lng, latOrg, lngOrg, 0);
                break;
            case 2:
                pos = Mercator(lat, lng, latOrg, lngOrg, 1);
                break;
            case 3: {
                double[] yus = YUSMercator(lat, lng, zoom);
                pt.x = yus[0];
                pt.y = yus[1];
                return true;
            }
            default:
                pos = null;
                break;
        }
        if (pos == null) {
            return false;
        }
        pt.x = pos[0] * 1000.0 * 10.0 / unit;
        pt.y = pos[1] * 1000.0 * 10.0 / unit;
        return true;
    }

    /**
     * 投影座標を経緯度座標に変換します。
     * @param pt        投影座標
     * @param unit      座標単位（mode 3以外で使用）
     * @param mode      投影法 0:TM 1:メルカトル(球体) 2:メルカトル(ベッセル) 3:YUSメルカトル
     * @param origin    座標原点
     * @param scaleRate 縮尺係数（TMで使用）
     * @param zoom      ズームレベル（mode 3で使用）
     * @return 経緯度座標（計算不可の場合はnull）
     */
    public static LatLng log2LatLon(DoublePoint pt, long unit, int mode, LatLng origin, double scaleRate, int zoom) {
        // Reverses latLon2LogYinvert. y is negated first; then, for modes 0 to 2, both axes are
        // scaled by unit / 10,000 back to metres and the origin is converted to radians. In mode 3
        // origin is read but has no effect, though it must still be non-null.
        double x = pt.x;
        double y = -pt.y;
        double latOrg = origin.latitude;
        double lngOrg = origin.longitude;
        if (mode != 3) {
            x = pt.x * unit / 1000.0 / 10.0;
            y = -pt.y * unit / 1000.0 / 10.0;
            latOrg = Math.toRadians(origin.latitude);
            lngOrg = Math.toRadians(origin.longitude);
        }
        double[] pos;
        switch (mode) {
            case 0:
                pos = InvTMProjection(x, y, latOrg, lngOrg, scaleRate);
                break;
            case 1:
                pos = InvMercator(x, y, latOrg, lngOrg, 0);
                break;
            case 2:
                pos = InvMercator(x, y, latOrg, lngOrg, 1);
                break;
            // Mode 3 returns degrees straight from InvYUSMercator with no 180° wrap, since that
            // inverse already yields -180 to 180.
            case 3: {
                double[] yus = InvYUSMercator(x, y, zoom);
                return new LatLng(yus[0], yus[1]);
            }
            default:
                pos = null;
                break;
        }
        if (pos == null) {
            return null;
        }
        // The other modes return radians. Longitudes above 180° are brought back by 360°, undoing
        // the shift applied in the forward direction.
        double lat = Math.toDegrees(pos[0]);
        double lng = Math.toDegrees(pos[1]);
        return new LatLng(lat, lng > 180 ? lng - 360 : lng);
    }

    /**
     * 投影座標を経緯度座標に変換します。
     * @param x         投影座標（x成分）
     * @param y         投影座標（y成分）
     * @param unit      座標単位（mode 3以外で使用）
     * @param mode      投影法 0:TM 1:メルカトル(球体) 2:メルカトル(ベッセル) 3:YUSメルカトル
     * @param origin    座標原点
     * @param scaleRate 縮尺係数（TMで使用）
     * @param zoom      ズームレベル（mode 3で使用）
     * @return 経緯度座標（計算不可の場合はnull）
     */
    public static LatLng log2LatLon(double x, double y, long unit, int mode, LatLng origin, double scaleRate, int zoom) {
        // Same as the DoublePoint form but takes x and y separately; y is negated into ny before
        // the mode-specific scaling.
        double ny = -y;
        double latOrg = origin.latitude;
        double lngOrg = origin.longitude;
        if (mode != 3) {
            x = unit * x / 1000.0 / 10.0;
            ny = -y * unit / 1000.0 / 10.0;
            latOrg = Math.toRadians(origin.latitude);
            lngOrg = Math.toRadians(origin.longitude);
        }
        double[] pos;
        switch (mode) {
            case 0:
                pos = InvTMProjection(x, ny, latOrg, lngOrg, scaleRate);
                break;
            case 1:
                pos = InvMercator(x, ny, latOrg, lngOrg, 0);
                break;
            case 2:
                pos = InvMercator(x, ny, latOrg, lngOrg, 1);
                break;
            case 3: {
                double[] yus = InvYUSMercator(x, ny, zoom);
                return new LatLng(yus[0], yus[1]);
            }
            default:
                pos = null;
                break;
        }
        if (pos == null) {
            return null;
        }
        double lat = Math.toDegrees(pos[0]);
        double lng = Math.toDegrees(pos[1]);
        return new LatLng(lat, lng > 180 ? lng - 360 : lng);
    }

    /**
     * 投影座標を経緯度座標に変換し、OUT引数にセットします。
     * @param x         投影座標（x成分）
     * @param y         投影座標（y成分）
     * @param unit      座標単位（mode 3以外で使用）
     * @param mode      投影法 0:TM 1:メルカトル(球体) 2:メルカトル(ベッセル) 3:YUSメルカトル
     * @param origin    座標原点
     * @param scaleRate 縮尺係数（TMで使用）
     * @param zoom      ズームレベル（mode 3で使用）
     * @param latLngOUT 結果を格納するLatLng
     * @return 変換できた場合true
     */
    public static boolean log2LatLon(double x, double y, long unit, int mode, LatLng origin, double scaleRate,
            int zoom, LatLng latLngOUT) {
        // Returns false for a null latLngOUT or an unknown mode, leaving any output object as it
        // was; in every other case the result is written into latLngOUT.
        if (latLngOUT == null) {
            return false;
        }
        double ny = -y;
        double latOrg = origin.latitude;
        double lngOrg = origin.longitude;
        if (mode != 3) {
            x = unit * x / 1000.0 / 10.0;
            ny = -y * unit / 1000.0 / 10.0;
            latOrg = Math.toRadians(origin.latitude);
            lngOrg = Math.toRadians(origin.longitude);
        }
        double[] pos;
        switch (mode) {
            case 0:
                pos = InvTMProjection(x, ny, latOrg, lngOrg, scaleRate);
                break;
            case 1:
                pos = InvMercator(x, ny, latOrg, lngOrg, 0);
                break;
            case 2:
                pos = InvMercator(x, ny, latOrg, lngOrg, 1);
                break;
            case 3: {
                double[] yus = InvYUSMercator(x, ny, zoom);
                latLngOUT.latitude = yus[0];
                latLngOUT.longitude = yus[1];
                return true;
            }
            default:
                pos = null;
                break;
        }
        if (pos == null) {
            return false;
        }
        double lat = Math.toDegrees(pos[0]);
        double lng = Math.toDegrees(pos[1]);
        latLngOUT.latitude = lat;
        latLngOUT.longitude = lng > 180 ? lng - 360 : lng;
        return true;
    }

    /**
     * ベッセル楕円体とWGS84楕円体の間で経緯度を変換します。
     * @param from   変換元の楕円体 0:ベッセル 1:WGS84
     * @param latlng 変換元の経緯度
     * @return 変換後の経緯度
     */
    public static LatLng besslWgs(int from, LatLng latlng) {
        // Datum shift between the Bessel ellipsoid (index 0) and WGS84 (index 1); from must be 0
        // or 1, and to is the other one. The point, taken at zero height, becomes Earth-centred
        // XYZ on the source ellipsoid. It is shifted by a fixed translation whose signs reverse
        // with the direction, then turned back into latitude and longitude on the target
        // ellipsoid. Height is discarded, and the result is in degrees, with longitude from atan2
        // within -180 to 180.
        double[] a = {6377397.155, 6378137.0};
        double[] f = {0.0033427731799399794, 0.0033528106647474805};
        // Squared eccentricity from the flattening, e² = f(2 - f).
        double[] e2 = {f[0] * (2.0 - f[0]), f[1] * (2.0 - f[1])};
        double[] dx = new double[2];
        double[] dy = new double[2];
        double[] dz = new double[2];
        dx[0] = -146.43;
        dy[0] = 507.89;
        dz[0] = 681.46;
        dx[1] = 146.43;
        dy[1] = -507.89;
        dz[1] = -681.46;
        int to = 1 - from;
        double lat = latlng.latitude * Math.PI / 180.0;
        double lng = latlng.longitude * Math.PI / 180.0;
        // 変換元楕円体での地心直交座標
        double n = a[from] / Math.sqrt(1.0 - e2[from] * Math.sin(lat) * Math.sin(lat));
        double x = (n + 0.0) * Math.cos(lat) * Math.cos(lng);
        double r = (n + 0.0) * Math.cos(lat);
        double y = Math.sin(lng) * r;
        // h here is N(1 - e²), the radius factor that gives z on the ellipsoid surface, not a
        // height.
        double h = 0.0 + n * (1.0 - e2[from]);
        double z = Math.sin(lat) * h;
        // 平行移動
        double x2 = dx[from] + x;
        double y2 = y + dy[from];
        double z2 = z + dz[from];
        // p is the distance from the polar axis. Latitude is solved as tan φ with t starting at z2
        // / p; the first correction is taken before the loop, and up to ten more Newton steps run
        // while the error exceeds 1e-15.
        double p = Math.sqrt(x2 * x2 + y2 * y2);
        double t = z2 / p;
        double w = Math.sqrt((1.0 - e2[to]) * t * t + 1.0);
        double err = t - z2 / p - a[to] * e2[to] * t / p / w;
        double tanLat = t - err / (1.0 - a[to] * e2[to] / p / (w * w * w));
        // ニュートン法で変換先楕円体での緯度の正接を求める
        for (int i = 0; (err > 1e-15 || -1e-15 > err) && i < 10; i++) {
            double w2 = Math.sqrt((1.0 - e2[to]) * tanLat * tanLat + 1.0);
            double k = a[to] * e2[to] / p;
            err = tanLat - z2 / p - k * tanLat / w2;
            tanLat -= err / (1.0 - k / (w2 * w2 * w2));
        }
        double outLat = Math.atan2(tanLat, 1.0);
        double outLng = Math.atan2(y2, x2);
        return new LatLng(outLat * 180.0 / Math.PI, outLng * 180.0 / Math.PI);
    }

  /**
   * Scale index for each z from 0 to 20: z 0 to 2 share 10, then each pair of z shares one value,
   * down to 1 at z 19 and 20.
   */
  public static final int[] Z_TO_SCALE_ARRAY = {10, 10,10,9,9,8,8,7,7,6,6,5,5,4,4,3,3,2,2,1,1};
  /**
   * Even levels halve wx, and odd levels quarter it.
   */
  static public double WorldToRaster(double wx, int wlevel) {
    return ((wlevel % 2) == 0) ? wx * 0.5 : wx * 0.25;
  }

	/**
	 * Returns the absolute map point, with y growing southward, not a scaled world point; the
	 * scale overloads below use latLon2Log instead.
	 */
	public static DoublePoint latLng2WorldPoint(LatLng latlng) {
		return latLng2AbsoluteMapPoint(latlng.latitude, latlng.longitude);
	}
	
	public static DoublePoint latLng2WorldPoint(LatLng latlng, int scale) {
		return latLng2WorldPoint(latlng.latitude, latlng.longitude, scale);
	}
	
	/**
	 * Projects to world units for the scale and subtracts the origin in double before the float
	 * cast, which keeps the drawing coordinate small.
	 */
	public static void latLng2FloatPoint(LatLng latlng, int scale, double originX, double originY, FloatPoint fltPt) {
		DoublePoint worldPoint = latLng2WorldPoint(latlng.latitude, latlng.longitude, scale);
		fltPt.x = (float)(worldPoint.x - originX);
		fltPt.y = (float)(worldPoint.y - originY);
	}
    /**
     * 経緯度座標をワールド座標に変換します。
     * @param dblLat 緯度
     * @param dblLng 経度
     * @param scale スケール
     * @return ワールド座標
     */
    public static DoublePoint latLng2WorldPoint(double dblLat, double dblLng,int scale){
    	// Projects with latLon2Log in mode 3 at zoom 19, so y grows northward, then doubles to
    	// absolute units and scales by scaleFactorArrayInvert[scale]. Example at scale 1 (factor
    	// 1): longitude 0 gives x = 134,217,728.
    	DoublePoint pt= new DoublePoint();
    	if(latLon2Log(pt, dblLat, dblLng, 0, 3, 0.00, 0.00, 0.00, 19)){
    		pt.x=((pt.x-0.00)*2.0)*scaleFactorArrayInvert[scale];
    		pt.y=((pt.y-0.00)*2.0)*scaleFactorArrayInvert[scale];
    		return pt;
    	}else{
    		return null;
    	}
    }
    
    /**
     * 経緯度座標をワールド座標に変換し、OUT引数にセットします。
     * @param dblLat 緯度
     * @param dblLng 経度
     * @param scale スケール
     * @param ptOUT 結果を格納するワールド座標
     * @return 計算結果　true : 正しく計算された場合  false : 計算されなかった場合
     */
    public static boolean latLng2WorldPoint(double dblLat, double dblLng,int scale, DoublePoint ptOUT){
    	// Writes the same result into ptOUT and returns success.
    	if(latLon2Log(ptOUT, dblLat, dblLng, 0, 3, 0.00, 0.00, 0.00, 19)){
    		ptOUT.x=((ptOUT.x-0.00)*2.0)*scaleFactorArrayInvert[scale];
    		ptOUT.y=((ptOUT.y-0.00)*2.0)*scaleFactorArrayInvert[scale];
    		return true;
    	}else{
    		return false;
    	}
    }

    /**
     * Scratch vectors for offset2FloatPoint, reused across calls instead of being allocated each
     * time.
     */
    static GVector4 mTmp1 = new GVector4();
    static GVector4 mTmp2 = new GVector4();
    static GVector4 mRayDir = new GVector4();
    
    /**
     * Intersects the view ray with the z = 0 plane. Inputs are offsets from the view centre with y
     * upward; the first two steps turn them into pixel positions with a top-left origin, so (0, 0)
     * becomes (width/2, height/2). The ray runs between the points unprojected at depths 0 and 1.
     * A ray with no z component is parallel to the plane and yields false.
     */
    public static boolean offset2FloatPoint(float xOnParent, float yOnParent, float width, float height, GMatrix nowModTrix, FloatPoint fp) {
        boolean ret = true;
        // determine ray
        xOnParent += 0.5f * width;
        yOnParent = -yOnParent + 0.5f * height;
        if (!unproject(xOnParent, yOnParent, 0, width, height, nowModTrix, mTmp1)) { // step 1. 
            ret = false;
        }else if (!unproject(xOnParent, yOnParent, 1, width, height, nowModTrix, mTmp2)) { // step 2. 
            ret = false;
        }else {
                            // step 3. 
            mRayDir.minus(mTmp1, mTmp2);
            mRayDir.normalize();
            // linesegment - plane intersection
            if (mRayDir.z == 0) {
                ret = false;
            }else {
                // Solves mTmp1.z + t·dir.z = 0 for t, which puts the point on z = 0 whichever way
                // the direction vector points.
                float t =  (-mTmp1.z) / mRayDir.z;
                fp.x = (float) (mTmp1.x + t * mRayDir.x);
                fp.y = (float) (mTmp1.y + t * mRayDir.y);
            }
        }
        return ret;
    }
    
    /**
     * XY座標からワールド座標に変換します
     * @param xOnParent 画面のX座標
     * @param yOnParent 画面のY座標
     * @param width スクリーンの幅
     * @param height スクリーンの高さ
     * @param nowModTrix モデル行列
     * @param wlX ワールド座標系（x成分）
     * @param wlY ワールド座標系（y成分）
     * @return 計算結果　true : 正しく計算された場合  false : 計算されなかった場合
     */
    public static boolean device2WorldPoint(float xOnParent, float yOnParent,
                                            float width, float height, GMatrix nowModTrix, double wlX,double wlY, DoublePoint ptOUT) {
        // The float intersection gives a small offset on the ground plane; adding the double
        // origin wlX, wlY afterwards keeps full precision for large world coordinates.
        boolean ret = true;
        if (!device2FloatPoint(xOnParent, yOnParent, width, height, nowModTrix, ptOUT)) {
            ret = false;
        } else {
            ptOUT.x += wlX;
            ptOUT.y += wlY;
        }
        return ret;
    }
    /**
     * Scratch vectors for the DoublePoint overload of device2FloatPoint; that method locks
     * mRayDir_1, so concurrent callers of the overload do not interleave on them.
     */
    private static GVector4 mTmp1_1 = new GVector4();
    private static GVector4 mTmp2_1 = new GVector4();
    private static GVector4 mRayDir_1 = new GVector4();
    /**
     * Same ray–plane intersection as offset2FloatPoint, but it takes pixel positions directly. It
     * writes into a DoublePoint, although the values are computed in float.
     */
    public static boolean device2FloatPoint(float xOnParent, float yOnParent,float width, float height, GMatrix nowModTrix, DoublePoint ptOUT) {
        boolean ret = true;
        synchronized(mRayDir_1){
            // determine ray
            if (!unproject(xOnParent, yOnParent, 0, width, height, nowModTrix, mTmp1_1)) { // step 1. (screen pos on near plane)
                ret = false;
            }else if (!unproject(xOnParent, yOnParent, 1, width, height, nowModTrix, mTmp2_1)) { // step 2. (screen pos on far plane)
                ret = false;
            }else {
                                // step 3. get ray dir
                mRayDir_1.minus(mTmp1_1, mTmp2_1);
                mRayDir_1.normalize();
                // linesegment - plane intersection
                if (mRayDir_1.z == 0) {
                    ret = false;
                }else {
                    float t =  (-mTmp1_1.z) / mRayDir_1.z;
                    ptOUT.x = (float) (mTmp1_1.x + t * mRayDir_1.x);
                    ptOUT.y = (float) (mTmp1_1.y + t * mRayDir_1.y);
                }
            }
            return ret;
        }
    }
    /**
     * Separate scratch vectors and lock for the FloatPoint overload, so the two overloads do not
     * contend with each other.
     */
    private static GVector4 mTmp1_2 = new GVector4();
    private static GVector4 mTmp2_2 = new GVector4();
    private static GVector4 mRayDir_2 = new GVector4();

    /** 画面座標を描画用座標に変換します */
    public static boolean device2FloatPoint(float xOnParent, float yOnParent,float width, float height, GMatrix nowModTrix, FloatPoint fltPtOUT) {

        boolean ret = true;
        synchronized(mRayDir_2){
            // determine ray
            if (!unproject(xOnParent, yOnParent, 0, width, height, nowModTrix, mTmp1_2)) { // step 1. (screen pos on near plane)
                ret = false;
            }else if (!unproject(xOnParent, yOnParent, 1, width, height, nowModTrix, mTmp2_2)) { // step 2. (screen pos on far plane)
                ret = false;
            }else {
                                // step 3. get ray dir
                mRayDir_2.minus(mTmp1_2, mTmp2_2);
                mRayDir_2.normalize();
                // linesegment - plane intersection
                if (mRayDir_2.z == 0) {
                    ret = false;
                }else {
                    float t =  (-mTmp1_2.z) / mRayDir_2.z;
                    fltPtOUT.x = (float) (mTmp1_2.x + t * mRayDir_2.x);
                    fltPtOUT.y = (float) (mTmp1_2.y + t * mRayDir_2.y);
                }
            }
            return ret;
        }
    }

	/**
	 * Maps a pixel to normalised device coordinates and passes them through matModel, which is
	 * expected to be the inverse model-view-projection matrix. x from 0 to width becomes -1 to 1,
	 * y is flipped so the top row gives +1, and depth 0 or 1 becomes -1 or +1; the view centre,
	 * for example, gives (0, 0). Fails when both sizes are 0 or the transformed w is 0; otherwise
	 * divides x, y and z by w.
	 */
	private static boolean unproject(float x, float y, float z, float width, float height, GMatrix matModel, GVector4 ret){
        // 1st step: determine normalized device coord
        if(width == 0 && height == 0){
            return false;
        }
        float nx = 2 * x / width - 1;
        float ny = 2 * (height - y) / height - 1; 
        float nz = 2 * z - 1;
        // 2nd step: unproject normalized device coord by inverse of modelviewprojection matrix
        matModel.transformPoint(nx, ny, nz, ret); 
        if(ret.w == 0.0f){
            return false;
        }else{
            ret.x /= ret.w;
            ret.y /= ret.w;
            ret.z /= ret.w;
        }
        return true;
    }

    /**
     * Scratch vector for float2Device.
     */
    static GVector4 mTmp3 = new GVector4();

    /**
     * 絶対座標からXY座標へ変換します
     * @param worldX 絶対座標系（x成分）
     * @param worldY 絶対座標系（y成分）
     * @param width スクリーンの幅
     * @param height スクリーンの高さ
     * @param matModel モデル行列
     * @param pOUT DoublePoint
     * @return 計算結果　true : 正しく計算された場合  false : 計算されなかった場合
     */
    public static boolean float2Device(float worldX, float worldY, float width, float height, GMatrix matModel,DoublePoint pOUT) {
        // Forward counterpart of unproject: transforms the world point at z = 0 and divides by w.
        // It then maps -1..1 to 0..width and 0..height and flips y so the origin is at the top
        // left. Example: normalised (0, 1) lands at (width/2, 0).
        matModel.transformPoint(worldX, worldY, 0 ,mTmp3 );
        if (mTmp3.w == 0) {
            return false;
        }

        pOUT.x = mTmp3.x / mTmp3.w;
        pOUT.y = mTmp3.y / mTmp3.w;

        pOUT.x += 1;
        pOUT.y += 1;
        pOUT.x *= (double) width * 0.5;
        pOUT.y *= (double) height * 0.5;

        pOUT.y = height - pOUT.y;

        return true;
    }
    /**
     * Offset of the point from the 1,000,000 block that holds lookAtPt, both in world units for
     * the scale. A negative scale returns false; any other scale returns true, with no same-block
     * check.
     */
    public static boolean mapPoint2LookAtPointX(double dblTmpVX,double dblTmpVY,int scale, FloatPoint fltPtOUT,DoublePoint lookAtPt) {
        if (scale < 0) {
            return false;
        } 
        double wx = (dblTmpVX  * scaleFactorArrayInvert[scale]);
        double wy = (dblTmpVY * scaleFactorArrayInvert[scale]);
        double twx = (lookAtPt.x * scaleFactorArrayInvert[scale]);
        double twy = (lookAtPt.y * scaleFactorArrayInvert[scale]);
        fltPtOUT.x = (float)(wx - (((int)(twx/MAX_SINGLE_PRECISION) ) * MAX_SINGLE_PRECISION));
        fltPtOUT.y = (float)(wy - (((int)(twy/MAX_SINGLE_PRECISION) ) * MAX_SINGLE_PRECISION));
        return true;           
    }
    /**
     * 絶対座標からXY座標へ変換します
     * @param dblTmpVX スペース座標（x成分）
     * @param dblTmpVY スペース座標（y成分）
     * @param scale スケール
     * @param toX マップ座標系（x成分）
     * @param toY マップ座標系（y成分）
     * @param fltPtOUT FloatPoint
     * @return 計算結果　true : 正しく計算された場合  false : 計算されなかった場合
     */
    public static boolean mapPoint2LookAtPointX(double dblTmpVX,
            								    double dblTmpVY,
            								    int scale,
            								    double toX, 
            								    double toY, 
            								    FloatPoint fltPtOUT) {
        // Variant with the origin (toX, toY) given directly in world units, so no block rounding
        // is applied.
        if (scale < 0) {
            return false;
        } 
        double wx = (dblTmpVX  * scaleFactorArrayInvert[scale]);
        double wy = (dblTmpVY * scaleFactorArrayInvert[scale]);
        fltPtOUT.x = (float)(wx - toX);
        fltPtOUT.y = (float)(wy - toY);
        
        return true;           
    }
    /**
     * True when the two points, measured from the 1,000,000-block origin of scaledPtIN, differ by
     * less than 100,000 world units on both axes; a negative scale returns false. Subtracting the
     * block origin first keeps both values small enough for the float arithmetic.
     */
    public static boolean checkLineClipOldOldCenterpoint(DoublePoint scaledPtIN,
            DoublePoint xyIN, int scale) {
    	if(scale < 0){
    		return false;
    	}
    	double wx = (scaledPtIN.x * scaleFactorArrayInvert[scale]);
        double wy = (scaledPtIN.y * scaleFactorArrayInvert[scale]);

        double twx = (xyIN.x * scaleFactorArrayInvert[scale]);
        double twy = (xyIN.y * scaleFactorArrayInvert[scale]);
        int xp =  (int) (wx/MAX_SINGLE_PRECISION);
        int yp =  (int) (wy/MAX_SINGLE_PRECISION);
        
        float xa = (float)(wx - (xp*1E06F));
        float ya = (float)(wy - (yp*1E06F));
        float s_xp = (float)(twx - (xp*1E06F));
        float s_yp = (float)(twy - (yp*1E06F));
        
        boolean ret_flg = false;
        if(!(Math.abs(xa - s_xp) >= 100000.0F) && !(Math.abs(ya - s_yp) >= 100000.0F)){
        	 ret_flg = true;
        }
        return ret_flg;
    }
    
    /**
     * 注視点からの距離が許容範囲内か判定します。
     * @param dblTmpVX スペース座標（x成分）
     * @param dblTmpVY スペース座標（y成分）
     * @param scale スケール値
     * @param lookAtPt 注視点
     * @param limitdistanceX 許容距離（x成分）
     * @param limitdistanceY 許容距離（y成分）
     * @return true  許容範囲の距離内にある  false 許容範囲を跨ぐ場合
     */
    public static boolean distanceFromCenterpoint(double dblTmpVX,
        										  double dblTmpVY,
        										  int scale,
        										  DoublePoint lookAtPt,
        										  double limitdistanceX,
        										  double limitdistanceY) {
    	// Same block-relative float distance as checkLineClipOldOldCenterpoint, but checked
    	// against caller-given limits on each axis. A distance equal to its limit already fails.
    	double wx = (dblTmpVX * scaleFactorArrayInvert[scale]);
        double wy = (dblTmpVY * scaleFactorArrayInvert[scale]);

        double twx = (lookAtPt.x * scaleFactorArrayInvert[scale]);
        double twy = (lookAtPt.y * scaleFactorArrayInvert[scale]);
        int xp =  (int) (twx/MAX_SINGLE_PRECISION);
        int yp =  (int) (twy/MAX_SINGLE_PRECISION);

        float xa = Math.abs((float) twx - xp * 1E06F - ((float) wx - xp * 1E06F));
        float ya = Math.abs((float) twy - yp * 1E06F - ((float) wy - yp * 1E06F));

    	//限界距離を越えたらfalseを返す
        return !(xa >= limitdistanceX) && !(ya >= limitdistanceY);
    }
    /**
     * Variant of distanceFromCenterpoint with a fixed limit of 500,000 units; a negative scale
     * returns false.
     */
    public static boolean clipping4LatLngForFigureMapPointX(double dblTmpVX,double dblTmpVY,int scale, DoublePoint lookAtPt) {
    	if(scale < 0){
    		return false;
    	}
    	double wx = (dblTmpVX * scaleFactorArrayInvert[scale]);
        double wy = (dblTmpVY* scaleFactorArrayInvert[scale]);

        double twx = (lookAtPt.x * scaleFactorArrayInvert[scale]);
        double twy = (lookAtPt.y * scaleFactorArrayInvert[scale]);
        int xp =  (int) (twx/MAX_SINGLE_PRECISION);
        int yp =  (int) (twy/MAX_SINGLE_PRECISION);
        
        float xa = Math.abs((float) twx - xp * 1E06F - ((float) wx - xp * 1E06F));
        float ya = Math.abs((float) twy - yp * 1E06F - ((float) wy - yp * 1E06F));
        
        boolean ret_flg = false;
        if(!(xa >= 500000.0F) && !(ya >= 500000.0F)){
        	 ret_flg = true;
        }
        return ret_flg;
    }
	
	/**
	 * Great-circle distance on a sphere via the spherical law of cosines. The central angle from
	 * acos is turned into degrees, then into arc minutes (× 60), then multiplied by a fixed length
	 * per minute. Example: points one degree of latitude apart give 60 × 1853.15962 ≈ 111,190 m.
	 */
	public static double getMetre(LatLng lanLngGPS, LatLng lanLngPost) {
		double deltaLongitude = lanLngPost.longitude - lanLngGPS.longitude;
		double tmp1 = (Math.sin(lanLngPost.latitude * Math.PI / 180) * Math
				.sin(lanLngGPS.latitude * Math.PI / 180));
		double tmp2 = (Math.cos(lanLngPost.latitude * Math.PI / 180) * Math
				.cos(lanLngGPS.latitude * Math.PI / 180) * Math.cos(deltaLongitude
				* Math.PI / 180));
		double delta = Math.acos(tmp1 + tmp2);
		double nowvalue = (delta * 180 / Math.PI * 60 * 1853.15962);
		return (nowvalue);
	}
	
	public static void deviceVectorToModelPoint(GVector3D ret, FloatPoint deviceCoord, GMatrix matrix, float screenH) {
		deviceVectorToModelPoint(ret, deviceCoord.x, deviceCoord.y, matrix, screenH);
	}
	/**
	 * Transforms the device point at z = 0 without dividing by w, and divides only z by screenH,
	 * putting depth in screen-height units.
	 */
	public static void deviceVectorToModelPoint(GVector3D ret, float deviceCoordX, float deviceCoordY, GMatrix matrix, float screenH) {
    	matrix.transformPoint(deviceCoordX, deviceCoordY, 0.0, ret);
    	ret.z /= (double) screenH;
	}
	public static void deviceVectorToModelPoint(GVector3 ret, FloatPoint deviceCoord, GMatrix matrix, float screenH) {
		deviceVectorToModelPoint(ret, deviceCoord.x, deviceCoord.y, matrix, screenH);
	}
	
	/**
	 * Float counterpart of the GVector3D overload.
	 */
	public static void deviceVectorToModelPoint(GVector3 ret, float deviceCoordX, float deviceCoordY, GMatrix matrix, float screenH) {
    	matrix.transformPoint(deviceCoordX, deviceCoordY, 0.0f, ret);
    	ret.z /= screenH;
	}
	
	/**
	 * Scratch vector for deviceModelZ, which locks on it.
	 */
	private static final GVector3 _tmp_deviceModelZ_vec = new GVector3();
	
	
    /**
     * Depth of the screen origin in screen-height units, negated so that it is positive when the
     * transformed z is negative.
     */
    public static float deviceModelZ(GMatrix matrix, float screenH) {
        
        synchronized(_tmp_deviceModelZ_vec){
            deviceVectorToModelPoint(_tmp_deviceModelZ_vec, 0, 0, matrix, screenH);
            return -1 * _tmp_deviceModelZ_vec.z;
        }
        
	}
	
	 /**
	  * World-to-absolute factors indexed by scale: 0 at index 0, then powers of 4 from 1 at index
	  * 1 to 65,536 at index 9. Any scale index outside 0..9 throws ArrayIndexOutOfBoundsException.
	  */
	 private static double[] scaleFactorArray = {
	        0,
	        1,
	        4,
	        16,
	        64,
	        256,
	        1024,
	        4096,
	        16384,
	        65536
	    }; 
	 
	    /**
	     * Absolute-to-world factors: 0 at index 0, then Conf.SCALE_RATE raised to index - 1, so
	     * each index multiplies by the rate once more. scale2Zlevel relies on this when it takes a
	     * logarithm in that base.
	     */
	    static public  double[] scaleFactorArrayInvert = {
	        0,
	        1,
	        Conf.SCALE_RATE,
	        Conf.SCALE_RATE*Conf.SCALE_RATE,
	        Math.pow(Conf.SCALE_RATE,3),
	        Math.pow(Conf.SCALE_RATE,4),
	        Math.pow(Conf.SCALE_RATE,5),
	        Math.pow(Conf.SCALE_RATE,6),
	        Math.pow(Conf.SCALE_RATE,7),
	        Math.pow(Conf.SCALE_RATE,8)
	    }; 

	/**
	 * For a deviceFactor of 1 or more, shrinks the value by one sixth for each unit above 1: the
	 * expression equals scaleFactRet × (1 - (deviceFactor - 1) / 6). Example: a factor of 2.5
	 * turns 1.0 into 0.75; a factor of 7 gives 0, and larger factors go negative. Factors below 1
	 * return the input unchanged.
	 */
	public static float scaleFactWithDevice(float deviceFactor, float scaleFactRet) {
	    if(deviceFactor >= 1.f){
	        // 端末係数に応じてスケール係数を縮小する
	        scaleFactRet = scaleFactRet - ((scaleFactRet - (0.5f * scaleFactRet)) / 3.0f) * (deviceFactor - 1.0f);
	    }
	    return scaleFactRet;
	}
    /**
     * Clamps z into the table, so z < 0 gives 10 and z ≥ 21 gives 1. Example: z 15 gives 3.
     */
    public static int z2Scale(int z) {
        if(z < 0) {
            return Z_TO_SCALE_ARRAY[0];
        }
        if(z >= Z_TO_SCALE_ARRAY.length) {
            return Z_TO_SCALE_ARRAY[Z_TO_SCALE_ARRAY.length-1];
        }
        return Z_TO_SCALE_ARRAY[z];
    }

    /**
     * Each zlevel step moves z by two, starting from 20 at zlevel 1, and an aspect ratio of 0.5 or
     * less takes one more off. Example: toZ(3, 1.0) = 16 and toZ(3, 0.4) = 15, both of which
     * z2Scale maps to 3.
     */
    static public int toZ(int zlevel, float ar) {
        int z = (int)(20 - ((zlevel - 1) * 2));
        if(ar <= 0.5f) {
            z--;
        }
        return z;
    }

	/**
	 * Allocating variant with an explicit depth. x and y are taken as transformed, without
	 * dividing by w, and only z is scaled by screenH.
	 */
	static public GVector3 deviceVectorToModelPointX(float deviceCoordX, float deviceCoordY,float deviceCoordZ, GMatrix matrix, float screenH) {
		GVector4 tmp = new GVector4();
    	matrix.transformPoint(deviceCoordX, deviceCoordY, deviceCoordZ, tmp);
    	GVector3 ret = new GVector3();
    	ret.x = tmp.x;
    	ret.y = tmp.y;
    	ret.z = tmp.z/screenH;
    	return ret;
	}
	 
	
    
    // ズームごとの世界全体のメッシュ数
    static public final int WOLRD_MESH_NUM[] = { 
    	-1,
	    1048576/4, 
	    1048576/16, 
	    1048576/64, 
	    1048576/256, 
	    1048576/1024, 
	    1048576/4096,
	    1048576/16384,
	    1048576/65536,
	    1048576/262144,
	    1048576/1048576
    };
    
    
    
    /**
     * 世界全体の幅（絶対座標）
     */
    public final static double MAP_MAX = 2.68435456E8;
    /**
     * World width in world units per scale index: MAP_MAX at index 1, then a quarter of the
     * previous value for each higher index, matching the ×4 steps of scaleFactorArray. Index 0
     * holds -1; dataWorldX and dataWorldX2DrawWorldX return early for z or scale ≤ 0 and never
     * read it.
     */
    static public final double WOLRD_MAX[] = { 
    	-1,
    	MAP_MAX, 
    	MAP_MAX/4, 
    	MAP_MAX/16, 
    	MAP_MAX/64, 
    	MAP_MAX/256, 
    	MAP_MAX/1024,
    	MAP_MAX/4096,
    	MAP_MAX/16384,
    	MAP_MAX/65536,
    	MAP_MAX/262144
    };
    
    /**
     * Powers of two from 0.5 up to 1,048,576 (22 entries), each double the previous.
     */
    public static double[] RasterTileSizeFactor = {
    		0.5,
    		1,
    		2,
    		4,
    		8,
    		16,
    		32,
    		64,
    		128,
    		256,
    		512,
    		1024,
    		2048,
    		4096,
    		8192,
    		16384,
    		32768,
    		65536,
    		131072,
    		262144,
    		524288,
    		1048576,
    };
  // データの経度方向の範囲外れを折り返す
    public static int meshX(int wx, int z) {
    	// Wraps a mesh index once into 0..N - 1, where N = WOLRD_MESH_NUM[z]; z ≤ 0 returns the
    	// index unchanged. Example at z 1 (N = 262,144): -5 → 262,139 and 262,144 → 0. Indices
    	// more than one world width outside stay out of range, and z must be at most 10 to index
    	// the table.
    	if(z <= 0) {
    		return wx;
    	}
		if(wx < 0) {
			return wx + WOLRD_MESH_NUM[z];
		}else if(wx >= WOLRD_MESH_NUM[z]) {
			return wx - WOLRD_MESH_NUM[z];
		}
		return wx;
	}
    
    /**
     * Same single wrap for a world x coordinate, using the world width WOLRD_MAX[z].
     */
    public static double dataWorldX(double wx, int z) {
    	if(z <= 0) {
    		return wx;
    	}
    	if(wx < 0){
    		return wx + WOLRD_MAX[z];
    	}else if(wx >= WOLRD_MAX[z]){
    		return wx - WOLRD_MAX[z];
    	}
    	return wx;
    }
    /**
     * データの経度座標値が+-180度の範囲外れをチェック
     * @param dataX データのMapPointのX座標
     * @param curX　画面スクロールのX座標
     * @param view_width 画面のwidth
     * @param scale スケール
     * @return 座標変換したX座標。
     */
    public static double dataMapX2DrawMapX(double dataX, double curX, float view_width, int scale) {
    	// Moves a data point by one full world (MAP_MAX) when it lies more than two view widths
    	// from the scroll position, so features across the ±180° seam are drawn next to the view.
    	// The map-unit distance is first converted to world units for the scale. A point far to
    	// the left of curX is moved right, and a point far to the right is moved left. A scale of
    	// 0 or below returns dataX unchanged.
    	if(scale <= 0){
    		return dataX;
    	}
    	if(mapPoint2WorldPoint(curX - dataX, scale) > view_width * 2.0){
    		dataX += MAP_MAX;
    	}else if(mapPoint2WorldPoint(curX - dataX, scale) < -view_width * 2.0){
    		dataX -= MAP_MAX;
    	}
		return dataX;
    }

	/**
	 * World-unit version: the distance is compared directly, and the shift is the world width for
	 * the scale, WOLRD_MAX[scale].
	 */
	public static double dataWorldX2DrawWorldX(double dataX, double curX, float view_width, int scale) {
		if(scale <= 0){
			return dataX;
		}
		if((curX - dataX) > view_width * 2.0){
			dataX += WOLRD_MAX[scale];
		}else if((curX - dataX) < -view_width * 2.0){
			dataX -= WOLRD_MAX[scale];
		}
		return dataX;
	}
	
	/**
	 * Brings an angle into -180..180 by whole turns, so 540 becomes 180 and -190 becomes 170. The
	 * bound is inclusive on both sides, so 180 and -180 are left as they are.
	 */
	public static float adjustAngle(float angle) {
	    if ( angle < 0) {
           while( angle < -180) {
           	    angle += 360;
           }
        }else {
           while( angle > 180) {
           	    angle -= 360;
           }
        }
		return angle;
		
	}
}
