/*
 * Congestion section whose jamLevel chooses the line type used to draw it.
 */
package jp.co.weltalin.android.app.carnavi.model

import jp.co.weltalin.android.app.navi.lsp.map.route.RouteLineType
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKSectionData

class JamSectionData : NKSectionData() {

    /**
     * 渋滞レベル。1：混雑、2：渋滞
     */
    var jamLevel = 3

    /**
     * 混雑状況を表す、描画で使うLineType
     */
    val lineType: RouteLineType
        get() = when (jamLevel) {
            // Any level other than 1 or 2, including the default 3, is drawn as CAR.
            1 -> RouteLineType.CONGESTION
            2 -> RouteLineType.JAM
            else -> RouteLineType.CAR
        }
}
