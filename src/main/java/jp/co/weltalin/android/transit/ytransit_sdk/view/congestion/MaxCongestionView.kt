/*
 * Shows a congestion icon and a one-line text, either for a departing train's section congestion
 * or for a route candidate's maximum-congestion summary. Both public show overloads call gone()
 * when their data is null. Otherwise they pass into the private show, which sets the icon from the
 * level, writes the text and then calls the base show(). The text is either a fixed resource
 * string or two station names, each cut at any bracket or slash suffix and joined with " - ". The
 * binding is inflated in init, so the show methods can only be used on a constructed view.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.view.congestion

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.databinding.DataBindingUtil

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTTrainListData
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewMaxCongestionBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData
import jp.co.weltalin.android.transit.ytransit_sdk.util.FeatureUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

/**
 * 駅別の混雑度の大きさと具体的な説明を表示するview.
 */
class MaxCongestionView : CustomLayout {

    /**
     * Assigned in init only when not in edit mode; the private show reads it, so the show methods
     * depend on running outside the layout editor.
     */
    lateinit var binding: YtViewMaxCongestionBinding

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    init {
        // In the layout editor the layout is inflated without data binding, which leaves binding
        // unassigned.
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_max_congestion, this)
        } else {
            binding = DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.yt_view_max_congestion, this, true
            )
        }
    }

    private fun getCongestionText(
        fromStationName: String?,
        toStationName: String?,
        congestionLevel: Int
    ): String {
        // 混雑度0の列車が存在する場合は駅名を表示しない
        if (congestionLevel == 0 || fromStationName == null || toStationName == null) {
            return ResUtil.getString(R.string.yt_dia_adjust_congestion_level_text_no, context)
        }
        // For example, "Foo(Bar)" and "Baz/Qux" give "Foo - Baz".
        return "${removeParenthesesAndSlash(fromStationName)} - ${removeParenthesesAndSlash(toStationName)}"
    }

    /**
     * @param stationName 駅名
     *
     * 乗入れ情報を除き、純粋な駅名を取得する
     * 駅名に乗入れ情報を追加は不定に行われるため、常にこれを通して表示
     */
    private fun removeParenthesesAndSlash(stationName: String): String {
        var name = stationName
        // Only one kind of marker is cut. A name containing "(" is cut at its first "(" even when
        // a "/" comes earlier, so "A/B(C)" gives "A/B". A name starting with "(" gives an empty
        // string, and a name with neither marker comes back unchanged.
        if (name.contains("(")) {
            name = name.substring(0, name.indexOf("("))
        } else if (name.contains("/")) {
            name = name.substring(0, name.indexOf("/"))
        }
        return name
    }

    /**
     * 発車時刻の列車の区間混雑度を表示する
     *
     * @param congestion 発車時刻の列車の区間混雑度
     */
    fun show(congestion: YTTrainListData.Result.NormalCongestion?) {
        if (congestion == null) {
            gone()
            return
        }
        show(congestion.fromStationName, congestion.toStationName, congestion.level)
    }

    /**
     * 検索結果候補の区間の最大混雑度を表示する
     *
     * @param routeData 検索結果候補データ
     */
    fun show(routeData: YTRouteData) {
        val summary = routeData.congestionMaxLevelSummary
        if (summary == null) {
            gone()
            return
        }
        show(summary.fromStationName, summary.toStationName, summary.level)
    }

    /**
     * アイコンと混雑内容説明を表示する
     * @param fromStationName 混雑度開始駅
     * @param toStationName 混雑度終了駅
     * @param level 混雑度レベル
     */
    private fun show(fromStationName: String?, toStationName: String?, level: Int) {
        // The icon is set from the raw level, including 0, while the text for level 0 falls back
        // to the no-congestion string.
        FeatureUtil.showNormalCongestionIcon(binding.congestionIcon, level)
        binding.maxCongestionText.text = getCongestionText(fromStationName, toStationName, level)
        show()
    }

}
