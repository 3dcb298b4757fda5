/*
 * Renders one Dia status line: an icon and a message tinted by the status code's category, plus an
 * optional impact range. Outside edit mode the layout is inflated through data binding into
 * binding, which notify and changeVisibilityTopMargin both use; in edit mode only a plain inflate
 * runs and binding stays unset. RouteDetailDiaInfoView creates one of these per status, calls
 * notify and then changeVisibilityTopMargin.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view.diainfo

import android.content.Context
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailDiaInfoItemBinding
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

class RouteDetailDiaInfoItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CustomLayout(context, attrs, defStyle) {

    lateinit var binding: YtViewRouteDetailDiaInfoItemBinding

    init {
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_route_detail_dia_info_item, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_route_detail_dia_info_item, this, true)
        }
    }

    /**
     * YTNaviData Feature.RouteInfo.Edge.Property.LineService.Info.Status を元にダイヤ情報を表示
     * @param status ダイヤ情報データ
     */
    fun notify(status: Feature.RouteInfo.Edge.Property.LineService.Info.Status) {
        // First is the resolved color int shared by the icon tint and the message text, second the
        // icon drawable resource.
        val res: Pair<Int, Int?>
        val msg: String?
        when (status.code) {
            //運転見合わせ
            "000200010001" -> {
                res = Pair(ResUtil.getColor(context, R.color.yt_text_common_operation_stop_ui2021), R.drawable.yt_ic_operation_stop)
                msg = status.message
            }

            //遅延 遅れ・遅延
            "000200010002",
            "000200010003",
            "000200010004",
            "000200010006",
            "000200049001" -> {
                res = Pair(ResUtil.getColor(context, R.color.yt_text_common_alert_ui2021), R.drawable.yt_ic_operation_delay)
                // Only codes 000200010002 and 000200010004 append statusSup1 and situation in
                // brackets, so message A, statusSup1 B and situation C show as A[BC].
                msg = when (status.code) {
                    "000200010002",
                    "000200010004" -> status.message + "[" + status.statusSup1 + status.situation + "]"

                    else -> status.message
                }
            }

            else -> {
                res = Pair(ResUtil.getColor(context, R.color.yt_text_common_warning_ui2021), R.drawable.yt_ic_operation_other)
                // Any unlisted code shows a fixed resource string instead of its own message.
                msg = ResUtil.getString(R.string.yt_route_result_dia_info_other_message)
            }
        }
        // SRC_IN keeps the icon's shape but replaces its pixels with the category color.
        binding.statusIcon.setColorFilter(res.first, PorterDuff.Mode.SRC_IN)
        res.second?.let { binding.statusIcon.setImageResource(it) }
        binding.statusMessage.setTextColor(res.first)
        binding.statusMessage.text = msg
        // The impact range row is hidden when the value is empty or null; otherwise its text is
        // set and its visibility is left as the layout defines it.
        if (TextUtils.isEmpty(status.impactRange)) {
            binding.impactRange.visibility = View.GONE
        } else {
            binding.impactRange.text = status.impactRange
        }
    }

    /**
     * 上部の余白の表示を切り替え
     * @param visible 表示するか
     */
    fun changeVisibilityTopMargin(visible: Boolean) {
        binding.topMargin.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
