/*
 * Turns RouteData into Mapbox GeoJSON FeatureCollections. Route lines become LineString features
 * carrying line-type, index and floor_id, while landmarks, transfers and start, goal and via stops
 * become Point features, mostly carrying an icon id. When a point has a drawable, its builder
 * registers it in the given Style under "app-<resource id>" on first use, so one image serves
 * every feature with that resource. buildRouteFeatures splits lines by selection, and
 * buildNaviRouteFeatures takes every line plus caller-supplied start and goal coordinates.
 * buildRouteLines curves every line with RouteCurveSmoother, and buildCoordinateLines draws the
 * subsidiary coordinate lists.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTCoordinateData

/**
 * 経路データ ( [RouteData] ) から Mapbox の GeoJSON FeatureCollection を構築する。
 * ライン / ランドマーク / 乗換 / 出発地 / 目的地 / 経由地の Feature を生成する。
 */
object RouteFeatureFactory {

    /** スタイル（Mapbox）にアイコン ID が未登録の場合のみ追加する */
    private fun addIconIfMissing(context: Context, style: Style, id: String, resId: Int) {
        // An image already stored under the id is kept, so each drawable is loaded and converted
        // once per Style. If getDrawable returns null nothing is added, while callers still set
        // the icon property.
        if (style.getStyleImage(id) != null) return
        ContextCompat.getDrawable(context, resId)?.let { style.addImage(id, it.toBitmap()) }
    }

    // ─── ヘルパ ────────────────────────────────

    /** YTCoordinateData リストから Point リストを生成する */
    private fun toPoints(list: List<YTCoordinateData>): List<Point> =
        list.map { Point.fromLngLat(it.longitude, it.latitude) }

    // ─── 各 Feature の生成 ──────────────────

    /**
     * ランドマーク Feature を生成する。
     */
    private fun create(
        context: Context,
        landmark: LandmarkMarker,
        style: Style
    ): Feature {
        // A landmark with icon 0 gets no icon property; name is added only when non-empty, and
        // zoom is always 16.
        val f = Feature.fromGeometry(Point.fromLngLat(landmark.lng, landmark.lat))
        if (landmark.icon != 0) {
            val iconId = "app-${landmark.icon}"
            addIconIfMissing(context, style, iconId, landmark.icon)
            f.addStringProperty("icon", iconId)
        }
        if (!landmark.name.isNullOrEmpty()) {
            f.addStringProperty("name", landmark.name)
        }
        f.addNumberProperty("zoom", 16)
        return f
    }

    /**
     * 乗換 Feature を生成する。
     */
    private fun create(
        context: Context,
        transfer: TransferMarker,
        style: Style
    ): Feature {
        val f = Feature.fromGeometry(Point.fromLngLat(transfer.lng, transfer.lat))
        // Unlike landmarks, the icon is not checked for 0 here, so every transfer feature gets an
        // icon property.
        val iconId = "app-${transfer.icon}"
        addIconIfMissing(context, style, iconId, transfer.icon)
        f.addStringProperty("icon", iconId)
        // ズームレベルが指定されている場合のみ設定
        transfer.visibleZoomLevel?.let {

                f.addNumberProperty("zoom-transit", it)

        }
        return f
    }

    /**
     * 経路ライン Feature を生成する。
     */
    private fun createRouteFeature(route: RouteLine, transformBezierLine: Boolean = false): Feature? {
        var lineStrings = mutableListOf<Point>()
        // points is a flat list of latitude, longitude pairs and must have even length, since
        // points[i + 1] is read for every even i. Example: [35.0, 139.0, 35.1, 139.1] becomes
        // (139.0, 35.0) and (139.1, 35.1) in Point's longitude-first order.
        for (i in 0..route.points.lastIndex step 2) {
            lineStrings.add(
                Point.fromLngLat(
                    route.points[i + 1].toDouble(),
                    route.points[i].toDouble()
                )
            )
        }

        // A route that reduces to zero or one point yields no feature, and every caller skips it.
        if (lineStrings.size <= 1) {
            return null
        }

        if (transformBezierLine) {
            lineStrings = if (lineStrings.size < 2) {
                return null
            } else {
                // The section point's next, else its before, picks the side the curve bulges
                // toward; if both are null, angleAt returns 0. smoothRoute can return an empty
                // list for a closed route, and buildRouteLines filters that case out.
                RouteCurveSmoother.smoothRoute(lineStrings, route.sectionPoint?.next ?: route.sectionPoint?.before)
            }
        }

        val f = Feature.fromGeometry(LineString.fromLngLats(lineStrings))
        // line-type is the enum ordinal, so the number follows the declaration order of
        // RouteLineType; floor_id appears only when floor is non-null.
        f.addNumberProperty("line-type", route.type.ordinal)
        f.addNumberProperty("index", route.index)
        route.floor?.let { f.addNumberProperty("floor_id", it) }
        return f
    }

    /** 出発地 Feature。常に map_route_icn_outline_start を使用する */
    private fun createDeparture(
        context: Context,
        lat: Double,
        lng: Double,
        style: Style
    ): Feature {
        // lat and lng arrive in that order, but Point takes longitude first.
        val f = Feature.fromGeometry(Point.fromLngLat(lng, lat))
        val iconId = "app-${R.drawable.map_route_icn_outline_start}"
        addIconIfMissing(context, style, iconId, R.drawable.map_route_icn_outline_start)
        f.addStringProperty("icon", iconId)
        return f
    }

    /** 目的地 Feature。常に map_route_icn_outline_goal を使用する */
    private fun createDestination(
        context: Context,
        lat: Double,
        lng: Double,
        style: Style
    ): Feature {
        val f = Feature.fromGeometry(Point.fromLngLat(lng, lat))
        val iconId = "app-${R.drawable.map_route_icn_outline_goal}"
        addIconIfMissing(context, style, iconId, R.drawable.map_route_icn_outline_goal)
        f.addStringProperty("icon", iconId)
        return f
    }

    /** 経由地 Feature（ナビ用 / index ベース / 複数経由地対応） */
    private fun createNaviRouteVia(
        context: Context,
        lat: Double,
        lng: Double,
        style: Style,
        idx: Int
    ): Feature {
        val f = Feature.fromGeometry(Point.fromLngLat(lng, lat))
        // Indexes outside 0 to 4 give a null resource, so nothing is registered and the icon
        // property reads "app-null".
        val resId = getViaPinIcon(idx)
        val iconId = "app-$resId"
        if (resId != null) addIconIfMissing(context, style, iconId, resId)
        f.addStringProperty("icon", iconId)
        return f
    }

    /** 経由地 Feature (経路検索用 / index ベース / 複数経由地対応) */
    private fun createVia(
        context: Context,
        lat: Double,
        lng: Double,
        style: Style,
        idx: Int
    ): Feature {
        val f = Feature.fromGeometry(Point.fromLngLat(lng, lat))
        // Same rule as createNaviRouteVia, but icons come from the input pin set.
        val resId = getViaInputPinIcon(idx)
        val iconId = "app-$resId"
        if (resId != null) addIconIfMissing(context, style, iconId, resId)
        f.addStringProperty("icon", iconId)
        return f
    }

    // ─── index → drawable リソース ID ────────────

    private fun getViaPinIcon(idx: Int): Int? = when (idx) {
        // Index 0 to 4 maps to the first through fifth via pin; any other index gives null.
        0 -> R.drawable.ic_navi_pin_via01_multi_36
        1 -> R.drawable.ic_navi_pin_via02_multi_36
        2 -> R.drawable.ic_navi_pin_via03_multi_36
        3 -> R.drawable.ic_navi_pin_via04_multi_36
        4 -> R.drawable.ic_navi_pin_via05_multi_36
        else -> null
    }

    private fun getViaInputPinIcon(idx: Int): Int? = when (idx) {
        0 -> R.drawable.ic_icon_pin_via01_input_multi_24
        1 -> R.drawable.ic_icon_pin_via02_input_multi_24
        2 -> R.drawable.ic_icon_pin_via03_input_multi_24
        3 -> R.drawable.ic_icon_pin_via04_input_multi_24
        4 -> R.drawable.ic_icon_pin_via05_input_multi_24
        else -> null
    }

    // ─── Public: FeatureCollection 構築関数 ─────────────────

    /**
     * ライン + ランドマーク + 乗換 + 出発地/目的地ピン + 経由地ピンの FeatureCollection を生成する。
     * isSelect に応じて選択中 / 非選択の経路ラインのみを含める。
     */
    fun buildRouteFeatures(
        context: Context,
        data: RouteData,
        style: Style,
        isSelect: Boolean
    ): FeatureCollection {
        val features = mutableListOf<Feature>()

        // isSelect true keeps every route whose type is not UNSELECTED, and false keeps only
        // UNSELECTED ones. Lines here are never smoothed, and the landmarks, transfers and pins
        // below are added for either value.
        if (isSelect) {
            // 選択された経路のラインを追加
            data.routes.filterNot { it.type == RouteLineType.UNSELECTED } .forEach { route ->
                val lineFeature = createRouteFeature(route) ?: return@forEach
                features.add(lineFeature)
            }
        } else {
            // 選択されていない経路のラインを追加
            data.routes.filter { it.type == RouteLineType.UNSELECTED } .forEach { route ->
                val lineFeature = createRouteFeature(route) ?: return@forEach
                features.add(lineFeature)
            }
        }


        // ランドマークを追加
        data.landmarks.forEach { landmark ->
            val f = create(context, landmark, style)
            features.add(f)
        }

        // 乗換マーカーを追加
        data.transferMarkers.forEach { transfer ->
            val f = create(context, transfer, style)
            features.add(f)
        }

        // 出発地ピン / 目的地ピン / 経由地ピン
        features.add(createDeparture(context, data.departureLat, data.departureLng, style))
        features.add(createDestination(context, data.destinationLat, data.destinationLng, style))

        // Features end up ordered as lines, landmarks, transfers, start, goal, then vias. viaLngs
        // is read with the same index as viaLats, so it must be at least as long.
        val viaCount = data.viaLats.size
        val viaIndex = data.viaIndex
        for (viaIdx in 0 until viaCount) {
            // A via at exactly 0.0, 0.0 is skipped, while one with only a single zero coordinate
            // is kept.
            if (data.viaLats[viaIdx].toDouble() == 0.0 && data.viaLngs[viaIdx].toDouble() == 0.0) continue
            // viaIndex holds 1-based positions read at viaIdx; entries it does not cover use list order. A value
            // of 3 selects the third pin icon, while 0 or anything above 5 gives no image.
            if (viaIndex != null && viaIdx < viaIndex.size) {
                // どの経由地か分かるようにピンのアイコンを生成
                features.add(
                    createVia(
                        context,
                        data.viaLats[viaIdx].toDouble(),
                        data.viaLngs[viaIdx].toDouble(),
                        style,
                        viaIndex[viaIdx].toInt() - 1
                    )
                )
            } else {
                // viaIndex が無い場合はリスト順で表示
                features.add(
                    createVia(
                        context,
                        data.viaLats[viaIdx].toDouble(),
                        data.viaLngs[viaIdx].toDouble(),
                        style,
                        viaIdx
                    )
                )
            }
        }

        return FeatureCollection.fromFeatures(features)
    }

    /**
     * 経路ラインを曲線補間した FeatureCollection を生成する。
     */
    fun buildRouteLines(data: RouteData): FeatureCollection {
        val features = mutableListOf<Feature>()
        // Every route is included whatever its type, each curved by smoothRoute using only its
        // first and last points.
        data.routes.forEach { route ->
            val lineFeature = createRouteFeature(route, transformBezierLine = true)
            // The cast holds because createRouteFeature always builds a LineString; empty
            // coordinates come from smoothRoute's empty result.
            if (lineFeature != null && (lineFeature.geometry() as LineString).coordinates().isNotEmpty()) {
                features.add(lineFeature)
            }
        }
        return FeatureCollection.fromFeatures(features)
    }

    /**
     * ナビ用: ライン + ランドマーク + 乗換 + 出発地/目的地ピン + 経由地ピン
     */
    fun buildNaviRouteFeatures(
        context: Context,
        data: RouteData,
        style: Style,
        startMarkerLatLng: Coordinates,
        goalMarkerLatLng: Coordinates
    ): FeatureCollection {
        // Unlike buildRouteFeatures, all routes are added, with no isSelect filter and no
        // smoothing.
        val features = mutableListOf<Feature>()

        // ラインを追加（曲線補間は行わない）
        data.routes.forEach { route ->
            val lineFeature = createRouteFeature(route) ?: return@forEach
            features.add(lineFeature)
        }

        // ランドマークを追加
        data.landmarks.forEach { landmark ->
            val f = create(context, landmark, style)
            features.add(f)
        }

        // 乗換マーカーを追加
        data.transferMarkers.forEach { transfer ->
            val f = create(context, transfer, style)
            features.add(f)
        }

        // 出発地ピン / 目的地ピン / 経由地ピン（ナビ用）
        // 出発地/目的地は呼び出し側から渡された「マーカー用座標」を使う。
        features.add(createDeparture(context, startMarkerLatLng.latitude, startMarkerLatLng.longitude, style))
        features.add(createDestination(context, goalMarkerLatLng.latitude, goalMarkerLatLng.longitude, style))

        // Vias follow the same 0.0 skip and viaIndex rules as buildRouteFeatures, but
        // createNaviRouteVia picks from the navigation pin set.
        val viaCount = data.viaLats.size
        val viaIndex = data.viaIndex
        for (viaIdx in 0 until viaCount) {
            if (data.viaLats[viaIdx].toDouble() == 0.0 && data.viaLngs[viaIdx].toDouble() == 0.0) continue
            if (viaIndex != null && viaIdx < viaIndex.size) {
                features.add(
                    createNaviRouteVia(
                        context,
                        data.viaLats[viaIdx].toDouble(),
                        data.viaLngs[viaIdx].toDouble(),
                        style,
                        viaIndex[viaIdx].toInt() - 1
                    )
                )
            } else {
                features.add(
                    createNaviRouteVia(
                        context,
                        data.viaLats[viaIdx].toDouble(),
                        data.viaLngs[viaIdx].toDouble(),
                        style,
                        viaIdx
                    )
                )
            }
        }

        return FeatureCollection.fromFeatures(features)
    }

    /**
     * 座標列から LineString の FeatureCollection を生成する。
     */
    fun buildCoordinateLines(data: RouteData): FeatureCollection {
        val features = mutableListOf<Feature>()

        // A null subsidiaries list gives an empty collection. Each coordinate list becomes one
        // LineString without properties, and lists with fewer than two points are dropped.
        data.subsidiaries?.forEach { subsidiary ->
            val points = toPoints(subsidiary)
            if (points.size >= 2) {
                val lineFeature = Feature.fromGeometry(LineString.fromLngLats(points))
                features.add(lineFeature)
            }
        }

        return FeatureCollection.fromFeatures(features)
    }
}
