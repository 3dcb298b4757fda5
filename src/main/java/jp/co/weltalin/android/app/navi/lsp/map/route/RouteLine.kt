/*
 * One route piece: flat latitude/longitude pairs in points, with type, floor and edge ID.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

data class RouteLine(
    val points: List<Double>,
    val type: RouteLineType,
    val index: Int,
    val floor: Int?,
    val sectionPoint: SectionPoint?,
    /** 経路エッジ ID（無い場合は null） */
    val edgeId: Int? = null
)
