/*
 * Builds a compact, width-bounded route summary inside a FlexboxLayout. For each station it adds a
 * transport icon (with an optional first-train mark, walk duration and airline name), a divider
 * and the shortened station name, and repeats these for any attached walking transfer. Every view
 * goes through addViewOrAddEllipsizeIfNeed, which tracks a Pair of the current line number and the
 * width used on that line; it wraps to a new line while lines remain, and otherwise appends an
 * ellipsis and returns null. create() passes that Pair through each helper in order and stops at
 * the first null, so nothing is added after the ellipsis.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtItemRouteSummaryTrafficBinding
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.TextUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ViewUtil


object RouteSummaryCreator {

    private const val NAME_MAX_LENGTH = 11

    /**
     * Takes the end-node name and cuts it at the first "(" or, if there is none, at the first "/".
     * Anything over 11 characters becomes its first 10 plus an ellipsis, e.g. "Shinjuku(Tokyo)"
     * becomes "Shinjuku". A null name gives "", which makes the caller skip the name.
     */
    private fun getName(station: YTRouteStation): String {
        var name = station.endNodeStationName ?: return ""

        // 括弧以降を削除
        if (name.contains("(")) {
            name = name.substring(0, name.indexOf("("))
        } else if (name.contains("/")) {
            name = name.substring(0, name.indexOf("/"))
        }

        return if (name.length > NAME_MAX_LENGTH) "${name.substring(0, 10)}\u2026" else name
    }

    private fun getIconWidth(context: Context): Float {
        return context.resources.getDimension(R.dimen.yt_route_summary_icon_size)
    }

    @JvmStatic
    fun create(context: Context, summaryLayout: FlexboxLayout, layoutWidth: Float, stationList: List<YTRouteStation>) {
        summaryLayout.removeAllViews()

        val iconWidth = getIconWidth(context)
        var status = Pair(1, 0f)

        for (station in stationList) {
            // A null from any helper means the last line is full and an ellipsis was placed, so
            // create ends at once.
            status = addTrafficViewOrAddEllipsizeIfNeed(context, summaryLayout, layoutWidth, iconWidth, station, status) ?: return

            // The last station gets its icon only, with no trailing divider or name.
            if (stationList.indexOf(station) == stationList.lastIndex) break

            status = addDividerViewOrAddEllipsizeIfNeed(context, summaryLayout, layoutWidth, iconWidth, status) ?: return

            // 次の駅名を追加
            status = addNameAndDividerOrAddEllipsizeIfNeed(context, summaryLayout, layoutWidth, iconWidth, station, status) ?: return

            // Stations without a walking transfer move straight on to the next station.
            val walkStation = station.walkRouteStation ?: continue

            // 乗り換え案内のアイコンを追加
            status = addTrafficViewOrAddEllipsizeIfNeed(context, summaryLayout, layoutWidth, iconWidth, walkStation, status) ?: return

            // 線を追加
            status = addDividerViewOrAddEllipsizeIfNeed(context, summaryLayout, layoutWidth, iconWidth, status) ?: return

            // 乗り換え先の駅名を追加
            status = addNameAndDividerOrAddEllipsizeIfNeed(context, summaryLayout, layoutWidth, iconWidth, walkStation, status) ?: return
        }
    }



    private fun addTrafficViewOrAddEllipsizeIfNeed(context: Context,
                                                   summaryLayout: FlexboxLayout,
                                                   layoutWidth: Float,
                                                   iconWidth: Float,
                                                   station: YTRouteStation,
                                                   status: Pair<Int, Float>): Pair<Int, Float>? {

        // Inflated without attaching, so addViewOrAddEllipsizeIfNeed decides whether it is added
        // at all.
        val trafficBinding: YtItemRouteSummaryTrafficBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.yt_item_route_summary_traffic,
            summaryLayout,
            false
        )

        // Estimated width of this item: it starts at one icon and grows with each optional part
        // made visible below.
        var addWidth = iconWidth

        // icon, line color tint
        val iconDrawable = ResUtil.getDrawable(context, station.trafficTypeIcon)
        // mutate() keeps the tint from changing other users of the same drawable resource.
        iconDrawable?.mutate()
        iconDrawable?.setTint(station.lineColor.colorInt(context))
        // The tinted local icon is used directly when there is no URL or the station is express;
        // otherwise Glide loads the URL and shows the tinted icon while loading and on error.
        if (station.iconUrl.isNullOrEmpty() || station.isTrafficTypeExpress) {
            trafficBinding.icon.setImageDrawable(iconDrawable)
        } else {
            Glide.with(trafficBinding.icon)
                .load(station.iconUrl)
                .placeholder(iconDrawable)
                .error(iconDrawable)
                .into(trafficBinding.icon)
        }

        // 初電・始発
        if (station.isFirstTrain) {
            trafficBinding.firstTrain.visibility = View.VISIBLE
            addWidth += iconWidth
        }

        // 徒歩所要時間
        if (station.isWalkRoute) {

            // For a walking start leg followed by a train, travelTime is shown instead of
            // walkTime.
            val duration = if (station.isStart) {
                val nextStation = station.next
                if (nextStation != null && nextStation.isTrafficTypeTrain) station.travelTime else station.walkTime
            } else {
                station.walkTime
            }

            if (duration != null) {
                val labelPadding = ResUtil.getDimensionPixelSize(R.dimen.yt_numbers_h_margin)

                // Split into hours and the remainder, e.g. 75 gives 1 and 15; each part and its
                // label appear only when above zero.
                val hour = duration.toLong() / 60
                val minute = duration.toLong() % 60

                if (hour > 0) {
                    trafficBinding.walkTimeHour.visibility = View.VISIBLE
                    trafficBinding.walkTimeHour.text = hour.toString()
                    trafficBinding.walkTimeHourLabel.visibility = View.VISIBLE
                    addWidth += ViewUtil.getTextWidth(trafficBinding.walkTimeHour) + labelPadding + ViewUtil.getTextWidth(trafficBinding.walkTimeHourLabel)

                    if (minute > 0) {
                        // Extra right padding separates the hour label from the minute part, and
                        // is counted in the width only when minutes follow.
                        trafficBinding.walkTimeHourLabel.setPadding(0, 0, labelPadding, 0)
                        addWidth += labelPadding
                    }
                }

                if (minute > 0) {
                    trafficBinding.walkTimeMinute.visibility = View.VISIBLE
                    trafficBinding.walkTimeMinute.text = minute.toString()
                    trafficBinding.walkTimeMinuteLabel.visibility = View.VISIBLE
                    addWidth += ViewUtil.getTextWidth(trafficBinding.walkTimeMinute) + labelPadding + ViewUtil.getTextWidth(trafficBinding.walkTimeMinuteLabel)
                }
            }
        }

        // 航空会社名
        val airlineName = station.airlineName
        if (airlineName != null) {
            trafficBinding.airlineName.visibility = View.VISIBLE
            trafficBinding.airlineName.text = TextUtil.changeAlphabetsToHalfWidth(airlineName)
            addWidth += ViewUtil.getTextWidth(trafficBinding.airlineName)
        }

        return addViewOrAddEllipsizeIfNeed(context, summaryLayout, layoutWidth, trafficBinding.root, addWidth, status)
    }

    private fun addDividerViewOrAddEllipsizeIfNeed(context: Context,
                                                   summaryLayout: FlexboxLayout,
                                                   layoutWidth: Float,
                                                   iconWidth: Float,
                                                   status: Pair<Int, Float>): Pair<Int, Float>? {
        val divider = LayoutInflater.from(context).inflate(R.layout.yt_item_route_summary_divider, summaryLayout, false)
        return addViewOrAddEllipsizeIfNeed(context, summaryLayout, layoutWidth, divider, iconWidth, status = status)
    }

    private fun addNameAndDividerOrAddEllipsizeIfNeed(context: Context,
                                                      summaryLayout: FlexboxLayout,
                                                      layoutWidth: Float,
                                                      iconWidth: Float,
                                                      station: YTRouteStation,
                                                      status: Pair<Int, Float>) : Pair<Int, Float>? {
        val inflater = LayoutInflater.from(context)
        val name = getName(station)
        var newStatus = status
        // With no name, both the name and its trailing divider are skipped and the status passes
        // through unchanged.
        if (name.isNotEmpty()) {
            val nameTextView: TextView = inflater.inflate(R.layout.yt_item_route_summary_name, summaryLayout, false) as TextView
            nameTextView.text = name
            val next = addViewOrAddEllipsizeIfNeed(
                    context,
                    summaryLayout,
                    layoutWidth,
                    nameTextView,
                    ViewUtil.getTextWidth(nameTextView),
                    status = newStatus
                )
            // Stop if the name itself triggered the ellipsis, so no divider follows it.
            next ?: return null
            newStatus = next

            // レイアウトの幅に余裕があれば区切り線を追加
            return addDividerViewOrAddEllipsizeIfNeed(context, summaryLayout, layoutWidth, iconWidth, newStatus)
        }
        return newStatus
    }

    private fun addViewOrAddEllipsizeIfNeed(context: Context,
                                            summaryLayout: FlexboxLayout,
                                            layoutWidth: Float,
                                            targetView: View,
                                            targetWidth: Float,
                                            status: Pair<Int, Float>
    ): Pair<Int, Float>? {
        val ellipsize = LayoutInflater.from(context).inflate(R.layout.yt_item_route_summary_ellipsize, summaryLayout, false)
        val iconWidth = getIconWidth(context)
        val maxLine = summaryLayout.maxLine
        val currentLine = status.first
        val currentWidth = status.second


        // The view fits on the current line only when the total stays strictly below layoutWidth;
        // e.g. 280 used plus 30 against 300 does not fit.
        if (currentWidth + targetWidth < layoutWidth) {
            summaryLayout.addView(targetView)
            return Pair(currentLine, currentWidth + targetWidth)
        }

        // On any line other than maxLine the view wraps: it is added and starts the next line with
        // only its own width.
        if (currentLine != maxLine) {
            summaryLayout.addView(targetView)
            return Pair(currentLine + 1, targetWidth)
        }

        // On the last line, if more than one icon width remains, the ellipsis is simply appended;
        // otherwise the last child is removed first to make room. E.g. 20 left with a 24 icon
        // width removes one view.
        if (iconWidth < layoutWidth - currentWidth) {
            // 「…」だけ
            addViewAndRemoveViewIfNeed(summaryLayout, ellipsize)
        } else {
            // 直前のアイコン＆「…」
            addViewAndRemoveViewIfNeed(summaryLayout, ellipsize, 1)
        }

        // A null result tells every caller up to create() to stop adding views.
        return null
    }

    private fun addViewAndRemoveViewIfNeed(parent: ViewGroup, view: View, removeViewCount: Int = 0) {
        val childCount = parent.childCount
        // Views are removed only when the count is between 1 and the child count; otherwise the
        // new view is just added.
        if(removeViewCount in 1..childCount) {
            for (i in 1..removeViewCount) {
                // Indexes use the child count captured before removal, so children are taken from
                // the end one by one.
                parent.removeViewAt(childCount - i)
            }
        }
        parent.addView(view)
    }
}
