/*
 * Sends click and pin-tap events through CustomLoggerManager and chooses the space each event is
 * logged under. Detail and card taps use fixed spaces. Filter, headline, on-map and pin taps use
 * resolveSpaceId, which reads the optional view model: a non-null data value means the card space,
 * null means the theme map space, and no view model means SpaceId.None.
 */
package app.map.style2

import android.content.Context
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel

/**
 *　ult共通化ロガー
 */
class SelectedMarkerLogger(
    private val jalroNex: ThemeSelectedViewModel? = null
) {

    /**
     * These space ids are shared by every instance. The getters let callers read them without
     * creating a logger.
     */
    companion object {
        private val themeMapSpace: SpaceId = SpaceId.ResultThemeMap
        private val tmCardSpace: SpaceId = SpaceId.ResultTmCard
        private val detailSpace: SpaceId = SpaceId.DetailTmDetail
        fun getTmCardSpace() = tmCardSpace
        fun getDetailSpace() = detailSpace
        fun getThemeMapSpace() = themeMapSpace
    }

    /**
     * The application context is resolved once, when the logger is constructed, rather than on
     * each log call.
     */
    private val context: Context = MainApplication.getInstance().applicationContext
    private fun resolveSpaceId(): SpaceId {
        return jalroNex?.let { viewModel ->
            if (viewModel.data.value != null) {
                tmCardSpace // マーカー選択中
            } else {
                themeMapSpace // マーカー未選択
            }
        } ?: SpaceId.None
    }

    /**
     * ALを表示した際に公式をタップ
     **/
    fun logOfficialDetailTap() {
        CustomLoggerManager.logClick(context, detailSpace, "detail", "official")
    }


    /**
     * ALを表示した際にPOIをタップ
     **/
    fun logPoiTap() {
        CustomLoggerManager.logClick(context, detailSpace, "poi", "poi")
    }

    /**
     * フィルターをタップ
     **/
    fun logFilterTap(id: Int) {
        // The filter id is sent as its decimal string, so 7 becomes "7".
        CustomLoggerManager.logClick(
            context,
            resolveSpaceId(),
            "filter",
            "filter",
            id.toString()
        )
    }

    /**
     * ヘッドラインをタップ
     **/
    fun logHeadTap(slk: String) {
        CustomLoggerManager.logClick(context, resolveSpaceId(), "head", slk)
    }

    /**
     * 地図上の地点ピンをタップ
     **/
    fun logOnMapTap(slk: String) {
        CustomLoggerManager.logClick(context, resolveSpaceId(), "onmap", slk)
    }

    /**
     * 地点カードの各要素をタップ
     * l2: poicard
     * l3: cardbtn, detail, rvwpost, rutbtn
     */
    fun logPoiCardTap(slk: String) {
        CustomLoggerManager.logClick(context, tmCardSpace, "poicard", slk)
    }

    /**
     * 地点カードの各要素をインデックス付きでタップ
     * l2: poicard
     */
    fun logPoiCardIndexTap(slk: String, configLayer4: Int) {
        // The index is sent as an extra string argument after slk, so 3 becomes "3".
        CustomLoggerManager.logClick(
            context,
            tmCardSpace,
            "poicard",
            slk,
            configLayer4.toString()
        )
    }

    // l3: "cardbtn"
    fun logCardButtonTap() = logPoiCardTap("cardbtn")

    // l3: "detail"
    fun logDetailTap() = logPoiCardTap("detail")

    // l3: "rvwpost"
    fun logReviewPostTap() = logPoiCardTap("rvwpost")

    // l3: "rutbtn"
    fun logRouteButtonTap() = logPoiCardTap("rutbtn")

    /**
     * 各マーカーのサイズとタイプ
     **/
    fun logPinTap(scale: Double, gid: String) {
        // Unlike the tap methods, this records an event with a string map. For example, scale 1.5
        // and gid "a1" are sent as scale "1.5" and gid "a1", under the space that matches the
        // current selection.
        CustomLoggerManager.logEvent(
            context,
            resolveSpaceId(),
            "pintap",
            hashMapOf("scale" to scale.toString(), "gid" to gid)
        )

    }
}
