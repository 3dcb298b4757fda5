/*
 * Estimates which point-of-interest shape a GPS fix most likely lies in. predict parses each shape
 * from WKT and builds a polygon approximating the fix's accuracy circle with createCirclePolygon.
 * It intersects that polygon with every parsed shape and reports the gid with the largest overlap,
 * together with that overlap as a fraction of the circle's area. Shapes that fail to parse are
 * reported through the shared state object, and the remaining shapes are still used.
 */
package jp.co.weltalin.android.haas.storevisit.polygon.data

import jp.co.weltalin.android.haas.core.extension.filterNotNullValues
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.storevisit.common.util.HaasSdkSvState
import jp.co.weltalin.android.haas.storevisit.common.util.SvPolygonStatusType
import jp.co.weltalin.android.haas.storevisit.polygon.geometry.SvGeometry
import jp.co.weltalin.android.haas.storevisit.polygon.geometry.SvPoint
import jp.co.weltalin.android.haas.storevisit.polygon.geometry.SvWktReader
import jp.co.weltalin.android.haas.storevisit.polygon.model.GpsData
import jp.co.weltalin.android.haas.storevisit.polygon.model.PoiShapeData
import jp.co.weltalin.android.haas.storevisit.polygon.model.PredictResult
import kotlin.math.cos
import kotlin.math.sin
import java.util.Locale

internal class PredictionRepository(
    private val state: HaasSdkSvState
) {

    /**
     * Create `GpsData.accuracy` size polygon.
     * @param gps gps data
     * @return generated polygon for validate (Wkt)
     */
    private fun createCirclePolygon(gps: GpsData): SvGeometry {
        // 精度の値(m)を緯度経度に変換してイメージ図(楕円体)をつくります。
        // 経度1度当たりの幅111.320km, 緯度1度当たりの幅110.574kmを倍率として使用しています。
        val center = SvPoint(gps.lng, gps.lat)
        // Accuracy is in metres; multiplying by 0.001 gives kilometres, which are then divided by
        // kilometres per degree to get a radius in degrees.
        val multiDegDistance = gps.accuracy * 0.001
        // Scaling by the cosine of the latitude widens the longitude radius as meridians converge.
        // For example, 100 m at latitude 60 gives 0.1 / (0.5 * 111.320) ≈ 0.0018 degrees, while
        // the latitude radius is 0.1 / 110.574 ≈ 0.0009.
        val multiDegLongitude = multiDegDistance / (Math.abs(cos(center.y * 3.141592653589793 / 180)) * 111.320)
        val multiDegLatitude = multiDegDistance / 110.574

        // The inclusive range yields CIRCLE_POINT_NUM + 1 points. The last point equals the first
        // (angle 2π), which closes the ring as WKT polygons require.
        val points = (0..CIRCLE_POINT_NUM).map { i ->
            val radian = 2 * Math.PI / CIRCLE_POINT_NUM * i
            val x = cos(radian) * multiDegLongitude
            val y = sin(radian) * multiDegLatitude
            SvPoint(center.x + x, center.y + y)
        }
        // Locale.US keeps the decimal separator a dot whatever the device locale, so the WKT
        // parses. Six decimals keep roughly 0.1 m of precision.
        val joined = points.joinToString(",") { "${String.format(Locale.US, "%.6f", it.x)} ${String.format(Locale.US, "%.6f", it.y)}" }
        return SvWktReader.read("POLYGON(($joined))")
    }

    /**
     * Calculate the ratio that GPS position occupies the polygon.
     * @param gps GPS data
     * @param poiShapeData POI shape data
     * @return predict result data class. if predict failed, return null.
     */
    fun predict(gps: GpsData, poiShapeData: List<PoiShapeData>): PredictResult? {
        // A shape whose WKT throws while parsing maps to null and is dropped by
        // filterNotNullValues, so one bad shape does not abort the prediction.
        val polygonMap = poiShapeData.associate {
            val mapValue = runCatching {
                SvWktReader.read(it.shape)
            }.getOrNull()
            it.gid to mapValue
        }.filterNotNullValues()
        if (polygonMap.size < poiShapeData.size) {
            state.changeStatus(SvPolygonStatusType.EventInvalidWKT)
        }

        // Any exception in the geometry steps is logged and turns the result into null, unlike the
        // empty-result case below.
        return runCatching {
            val circle = createCirclePolygon(gps)

            val intersectionResult = polygonMap.mapValues { (_, polygon) -> polygon.intersection(circle) }
            // 総面積が0以外の場合には積エリアの面積が一番大きいものをとします。
            val maxArea = intersectionResult.maxByOrNull { it.value.area }
            // Both an empty shape map and an overlap of zero area fall through to the empty
            // result.
            if (maxArea != null && maxArea.value.area != 0.0) {
                // The ratio is capped at 1.0 so that small numeric excess in the intersection area
                // cannot report more than full coverage.
                PredictResult(maxArea.key, (maxArea.value.area / circle.area).coerceAtMost(1.0))
            } else {
                // An empty gid with ratio 0.0 means no shape overlaps the fix, as distinct from a
                // null failure.
                PredictResult("", 0.0)
            }
        }.onFailure {
            SdkLog.debug(TAG, "error in predict.", it)
        }.getOrNull()
    }

    companion object {
        private const val CIRCLE_POINT_NUM = 8
        private const val TAG = "PredictionRepository"
    }
}
