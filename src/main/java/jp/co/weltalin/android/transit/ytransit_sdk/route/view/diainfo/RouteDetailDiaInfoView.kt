/*
 * Builds a card of Dia status lines for one route edge's line service and colors the card by the
 * edge's leading status code. notify walks lineService.info, skips repeated rail and range pairs,
 * converts and filters each status list, sorts it with DiaInfoStatusComparator and adds one
 * RouteDetailDiaInfoItemView per status to binding.content. It then picks the card background from
 * firstStatusCode and forwards clicks, with the line service and edgeIndex, to the listener.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view.diainfo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashSet
import java.util.Locale
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewRouteDetailDiaInfoBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.util.ComparatorUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.GsonProvider
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

class RouteDetailDiaInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CustomLayout(context, attrs, defStyle) {

    lateinit var binding: YtViewRouteDetailDiaInfoBinding

    init {
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_route_detail_dia_info, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_route_detail_dia_info, this, true)
        }
    }

    /**
     * YTNaviData Feature.RouteInfo.Edge.Property.LineService を元にダイヤ情報を表示
     * @param lineService ダイヤ情報が格納されたデータ
     * @param listener ダイヤ情報詳細クリック用リスナー
     * @param edgeIndex クリック時にリスナーへ渡すインデックス
     */
    fun notify(
        lineService: Feature.RouteInfo.Edge.Property.LineService,
        firstStatusCode: String,
        listener: YTRouteDetailListener?,
        edgeIndex: Int
    ) {
        // When the leading code is 000200010005, nothing is added and neither the background nor
        // the click handler is set.
        if (firstStatusCode.equals("000200010005")) {
            return
        }
        val railIDSet: MutableSet<String> = LinkedHashSet()
        var isFirstItem = true
        for (info in lineService.info) {
            // Both IDs are zero-padded to four digits, so railID 12 and rangeID 3 give 00120003; a
            // non-numeric ID makes parseInt throw NumberFormatException out of notify.
            val idMapKey = String.format(
                Locale.JAPAN,
                "%04d%04d",
                Integer.parseInt(info.railID),
                Integer.parseInt(info.rangeID)
            )
            if (railIDSet.contains(idMapKey)) {
                continue
            }
            // The key is recorded before the status check, so a later info with the same pair is
            // skipped even if this one had no statuses.
            railIDSet.add(idMapKey)
            if (info.status == null || info.status !is List<*> || (info.status as List<*>).isEmpty()) {
                continue
            }
            val statusList = ArrayList<Feature.RouteInfo.Edge.Property.LineService.Info.Status>()
            for (tmpStatus in (info.status as List<*>)) {
                // Each element, whatever its runtime type, is serialized with Gson and parsed back
                // as a Status; a null result or a null code is dropped, as is code 000200010005.
                val statusGson = GsonProvider.getGson().toJson(tmpStatus)
                val infoStatus =
                    GsonProvider.getGson().fromJson(
                        statusGson,
                        Feature.RouteInfo.Edge.Property.LineService.Info.Status::class.java
                    )
                if (infoStatus?.code == null) {
                    continue
                }
                if (infoStatus?.code == "000200010005") {
                    continue
                }
                statusList.add(infoStatus)
            }
            Collections.sort(statusList, ComparatorUtil.DiaInfoStatusComparator())
            for (status in statusList) {
                val itemView = RouteDetailDiaInfoItemView(context)
                itemView.notify(status)
                // isFirstItem spans all infos, so only the very first status line across the whole
                // line service has no top margin.
                itemView.changeVisibilityTopMargin(!isFirstItem)
                if (isFirstItem) isFirstItem = false
                binding.content.addView(itemView)
            }
        }

        // Uses the same code groups as RouteDetailDiaInfoItemView, mapping them to the stop shape,
        // the delay shape, or a fallback shape for every other code.
        val resID = when (firstStatusCode) {
            //運転見合わせ
            "000200010001" -> {
                R.drawable.yt_shape_route_detail_dia_info_stop
            }

            //遅延 遅れ,遅延
            "000200010002",
            "000200010003",
            "000200010004",
            "000200010006",
            "000200049001" -> {
                R.drawable.yt_shape_route_detail_dia_info_delay
            }

            else -> {
                R.drawable.yt_shape_route_detail_dia_info_other
            }
        }

        binding.root.setBackgroundResource(resID)
        binding.root.setOnClickListener {
            // With a null listener the click does nothing.
            listener?.onClickDiaInfo(lineService, edgeIndex)
        }
    }
}
