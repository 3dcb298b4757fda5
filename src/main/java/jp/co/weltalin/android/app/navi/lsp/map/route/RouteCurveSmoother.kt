/*
 * Bends a route's straight span between its first and last points into a quadratic Bézier curve,
 * treating longitude and latitude as a flat plane. smoothRoute asks findIntersection for a control
 * point: the apex of an isosceles triangle with 30° base angles built on the start–end segment.
 * angleAt, measured at anglePoint, decides which side of the segment that apex lies on. The curve
 * is then sampled with interpolate at countSegments evenly spaced steps, so the output is the
 * start, the samples and the end, and inner points of the input are never read.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import com.mapbox.geojson.Point
import jp.co.weltalin.android.navikit.core.GeoProjection
import jp.co.weltalin.android.navikit.core.NKLatLng
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import util.RouteMath

object RouteCurveSmoother {

    private val ARROW_ANGLE = Math.toRadians(30.0)

    // 3点目の座標がなすコーナー部分の角度
    private fun angleAt(point1: Point, point2: Point, anglePoint: NKLatLng?): Double {
        // Null yields 0.0, which findIntersection handles like any angle below 180.
        if (anglePoint == null) return 0.0
        // Ax,Ay:p0座標
        val Ax = point1.longitude()
        val Ay = point1.latitude()
        // Cx,Cy:角度の点座標
        val Cx = anglePoint.longitude.toDouble()
        val Cy = anglePoint.latitude.toDouble()
        // Bx,By:p2座標
        val Bx = point2.longitude()
        val By = point2.latitude()
        // 内積を使う方法
        val cx = Ax - Cx
        val cy = Ay - Cy

        val bx = Bx - Cx
        val by = By - Cy
        // Longitude is used as planar x and latitude as y. If A or B equals C, the denominator is
        // zero and NaN comes out; NaN fails the range test in findIntersection and lands in its
        // else branch.
        var cosXita = ((cx * bx) + (cy * by)) / Math.sqrt((cx * cx + cy * cy) * (bx * bx + by * by))
        // Rounding can push the quotient just past ±1, where acos would return NaN.
        if (cosXita < -1.0) {
            cosXita = -1.0
        } else if (cosXita > 1.0) {
            cosXita = 1.0
        }
        val angle = Math.toDegrees(acos(cosXita))
        // acos だけでは回転の向きが分からないので、外積の符号で 0〜360 度に広げる
        if (cx * by - bx * cy < 0) {
            // Example with C at (0,0) and A at (1,0): B at (0,1) gives 90, and B at (0,-1) gives
            // cross -1 and so 270.
            return 360 - angle
        } else {
            return angle
        }
    }

    // 直線で延長
    private fun findIntersection(point1: Point, point2: Point, anglePoint: NKLatLng?): Point? {
        // 直線の始点と終点
        val p1x = point1.longitude()
        val p1y = point1.latitude()
        val p2x = point2.longitude()
        val p2y = point2.latitude()
        // 外積式に使う用の値
        val v1x = p2x - p1x
        val v1y = p2y - p1y
        // 延長の始点と終点
        val p3x: Double
        val p3y: Double
        val p4x: Double
        val p4y: Double
        // 角度用
        val angle0 = Math.atan2(v1y, v1x)
        val angle1: Double
        val angle2: Double
        // 角度が180未満になるかどうかで角度の向きが変わって来る
        val angle = angleAt(point1, point2, anglePoint)
        // From 0 up to 180 the apex lies to the right of the start→end direction (x east, y
        // north); otherwise it lies to the left.
        if (angle >= 0.0 && angle < 180.0) {
            angle1 = angle0 - ARROW_ANGLE
            angle2 = angle0 + ARROW_ANGLE
        } else {
            angle1 = angle0 + ARROW_ANGLE
            angle2 = angle0 - ARROW_ANGLE
        }
        val angle1Cos = cos(angle1)
        val angle1CosReverse = -cos(angle2)

        val angle1Sin = sin(angle1)
        val angle1SinReverse = -sin(angle2)
        // t1 and t2 solve start + t1·dir(angle1) = end + t2·dir(angle2) by Cramer's rule. d equals
        // sin(angle2 − angle1), which is ±sin 60° and so never zero. Example: start (0,0), end
        // (1,0) and an angle under 180 give the apex (0.5, −0.289).
        val d = (angle1CosReverse * angle1Sin) - (angle1SinReverse * angle1Cos)

        val t1 = ((angle1CosReverse * v1y) - (angle1SinReverse * v1x)) / d
        val t2 = ((angle1Cos * v1y) - (angle1Sin * v1x)) / -d

        // 延長線の座標を計算
        p3x = p1x + (cos(angle1) * t1)
        p4x = p2x + (cos(angle2) * t2)
        p3y = p1y + (sin(angle1) * t1)
        p4y = p2y + (sin(angle2) * t2)

        if (abs(p3x - p4x) < 0.01 && abs(p3y - p4y) < 0.01) {
            return Point.fromLngLat(p3x, p3y)
        } else {
            return null
        }
    }

    // ラインを分割する数を決める
    private fun countSegments(point1: Point, point2: Point): Int {
        val maxSegmentLength = 256
        val length = GeoProjection.greatCircleDistance(
            point1.latitude(),
            point1.longitude(),
            point2.latitude(),
            point2.longitude()
        )
        // The segment count is the great-circle distance, truncated to Int, passed with 256 to
        // RouteMath.limit.
        return RouteMath.limit(maxSegmentLength, length.toInt())
    }

    // 座標を補間する
    // 指定した数に分割されるように計算する
    private fun interpolate(point1: Point, point2: Point, split: Int): List<Point> {
        val list = mutableListOf<Point>()
        val Ax = point1.longitude()
        val Ay = point1.latitude()
        val Bx = point2.longitude()
        val By = point2.latitude()
        // Yields split points strictly between the ends, at fractions (i+1)/(split+1). Split 3
        // from 0 to 4 gives 1, 2 and 3, and split ≤ 0 gives an empty list.
        for (i in 0 until split) {
            list.add(
                Point.fromLngLat(
                    (Bx - Ax) / (split + 1) * (i + 1) + Ax,
                    Ay + (By - Ay) / (split + 1) * (i + 1)
                )
            )
        }
        return list
    }

    // 線を滑らかにする
    fun smoothRoute(points: List<Point>, anglePoint: NKLatLng?): MutableList<Point> {

        val result = mutableListOf<Point>()
        // ラインの座標配列の添字最大値
        val lastIndex = points.size - 1

        // 最後のポイントが同じになっている線があるの
        if (lastIndex < 1 || points[0].equals(points[lastIndex])) {
            // Fewer than two points, or a route whose first and last points are equal, yields an
            // empty list rather than the input.
            return result
        }

        // 始点側・終点側の2本の補間用の座標列
        var interpolation: List<List<Point>>? = null
        // いくつの座標点に分割するか = この数 * ２ の点を結んでラインを作る（始点からライン側の延長用、終点からライン側の延長用の２系統の座標点を作成）
        val split = countSegments(points[0], points[lastIndex])
        // 滑らかにする点を取得
        val savePoint = findIntersection(points[0], points[lastIndex], anglePoint)
        // With no control point, the result holds just the start and end points.
        if (savePoint != null) {
            // 滑らかにする点が存在する場合は補完ラインを作成（滑らかにしない場合は補完ラインnull）
            val startLine = interpolate(
                points[0],
                savePoint,
                split
            ) // 開始点とこれから滑らかにする点を結んだ線の補完点郡
            val endLine = interpolate(
                savePoint,
                points[lastIndex],
                split
            ) // これから滑らかにする点と終了点を結んだ線の補完点郡
            interpolation = listOf(startLine, endLine)
        }

        // 始点のポイントを座標に追加
        result.add(points[0])

        // 滑らかにする点の実装
        if (interpolation != null) {
            // 分割数分の補間点を順に処理する
            var index = 0
            // Each index is one Bézier sample at t = (index+1)/(split+1). The start-line and
            // end-line points at that index are the first de Casteljau step, and the inner loop
            // takes the same fraction between them. Example: split 3 gives t = 0.25, 0.5 and 0.75,
            // so five points in all.
            while (index < split) {
                // Any exception ends sampling; points added so far are kept and the end point is
                // still appended.
                try {
                    // 滑らせるポイントの取得
                    var currentPoint = mutableListOf<Point>()
                    for (i in interpolation!!) {
                        currentPoint.add(i[index])
                    }
                    // 一つ座標点が残るまで座標を取得し続ける
                    while (currentPoint.size > 1) {
                        // 座標点を中間地点で補間する用のリスト作成
                        val middleCurrent = mutableListOf<Point>()
                        // 現在ある座標を中間地点で補間する
                        for (i in 0 until currentPoint.size - 1) {
                            middleCurrent.add(interpolate(currentPoint[0], currentPoint[i + 1], split)[index])
                        }
                        // 補間した座標で再び繰り返す
                        currentPoint = middleCurrent
                    }
                    // 座標点を取得
                    result.add(currentPoint[0])
                    // indexをすすめる
                    index++
                } catch (e: Exception) {
                    // 計算に失敗した場合は処理完了とみなす
                    break
                }
            }
        }

        // 終点のポイントを座標に追加
        result.add(points[lastIndex])
        return result
    }
}
