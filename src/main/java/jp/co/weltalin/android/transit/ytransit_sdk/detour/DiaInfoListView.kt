/*
 * Builds and shows a vertical list of operation-status rows from route features. onInit flattens
 * each feature's diainfo entries, sorted by ComparatorUtil's status comparator, into DiaInfoData
 * rows, or into one fallback row when a feature has none, and then hands the list to
 * DiaInfoAdapter. The adapter inflates one layout per row, and ViewHolder.bind applies the
 * precomputed flags: the rail name only on a feature's first row, a divider between a feature's
 * rows, and a bottom margin after each feature except the last. The icon and text colour are
 * picked from the row's status code.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.detour

import android.content.Context
import android.graphics.PorterDuff
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTDiainfoTrainData
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewDiaInfoListItemBinding
import jp.co.weltalin.android.transit.ytransit_sdk.util.ComparatorUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.FeatureUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil

/**
 * 運行情報リストView
 *
 */
class DiaInfoListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RecyclerView(context, attrs, defStyleAttr) {

    /**
     * 画面の初期化処理
     *
     * @param diaInfoTrainList 運行情報
     */
    fun onInit(diaInfoTrainList: List<YTDiainfoTrainData.Feature>) {
        // Rows for all features in input order, with each feature's rows kept together.
        val diaInfoList = ArrayList<DiaInfoData>()

        for (diaInfoTrain in diaInfoTrainList) {
            // Collections.sort reorders the feature's own diainfo list in place before mapping.
            // Each sorted entry becomes one row. For three entries, index 0 shows the rail name
            // and a divider, index 1 only a divider, and index 2 only the footer margin. The
            // description is the entry's message followed by its update date, formatted with the
            // yt_dia_info_date pattern. When routeInfo, property or diainfo is null, the elvis
            // branch yields one row with status code 000200010005 and the normal-message strings,
            // showing both the rail name and the footer. An empty diainfo list yields no rows at
            // all, since only null reaches that branch.
            val diaInfo = diaInfoTrain.routeInfo?.property?.diainfo?.apply {
                // 運行状況でソートする
                Collections.sort(this, ComparatorUtil.DiaInfoTrainDataStatusComparator())

            }?.let { sortedList ->
                sortedList.mapIndexed { index, info ->
                    DiaInfoData(
                            railName = diaInfoTrain.routeInfo?.property?.displayName ?: "",
                            statusCode = info.statusCode ?: "",
                            statusMessage = getStatusMessage(info),
                            impactRange = info.impactRange ?: "",
                            causeName = info.causeName ?: "",
                            description = info.message + DateFormat.format(
                                    ResUtil.getString(R.string.yt_dia_info_date),
                                    FeatureUtil.convertDiaInfoDate(info.updateDate)
                            ),
                            showDivider = index != sortedList.lastIndex,
                            showRailName = index == 0,
                            showFooter = index == sortedList.lastIndex
                    )
                }
            } ?: listOf(DiaInfoData(
                    railName = diaInfoTrain.routeInfo?.property?.displayName ?: "",
                    statusCode = "000200010005",
                    statusMessage = ResUtil.getString(R.string.yt_dia_info_normal_message),
                    impactRange = "",
                    causeName = "",
                    description = ResUtil.getString(R.string.yt_dia_info_normal_description),
                    showRailName = true,
                    showDivider = false,
                    showFooter = true
            ))

            diaInfoList.addAll(diaInfo)
        }
        // Only the last row overall loses its footer margin. With no rows, this does nothing.
        diaInfoList.lastOrNull()?.showFooter = false

        // A new layout manager and adapter are set on each call, so calling onInit again replaces
        // the whole list rather than appending to it.
        layoutManager = LinearLayoutManager(context)
        adapter = DiaInfoAdapter(context, diaInfoList)
    }

    /**
     * Builds the row headline from status, adding a bracketed detail only for the two listed
     * status codes. For status "A", statusSup1 "B" and situation "C" under code 000200010002, the
     * result is "A [BC]"; under any other code it is "A". When both detail fields are null, the
     * brackets are dropped and only "A" remains.
     */
    private fun getStatusMessage(diaInfo: YTDiainfoTrainData.Feature.RouteInfo.Property.DiaInfo): String {
        val detailMessage = if (diaInfo.statusCode == "000200010002" || diaInfo.statusCode == "000200010004") {
            "${diaInfo.statusSup1 ?: ""}${diaInfo.situation ?: ""}"
        } else ""
        return "${diaInfo.status ?: ""}${if (detailMessage.isNotEmpty()) " [$detailMessage]" else ""}"
    }

    // 運行情報データクラス
    private data class DiaInfoData(
            val railName: String,
            val statusCode: String,
            val statusMessage: String,
            val impactRange: String,
            val causeName: String,
            val description: String,
            val showRailName: Boolean,
            val showDivider: Boolean,
            var showFooter: Boolean
    )

    // 運行情報アダプタ
    private class DiaInfoAdapter(context: Context, private val diaInfoList: List<DiaInfoData>) :
            RecyclerView.Adapter<ViewHolder>() {

        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(diaInfoList[position])
        }

        override fun getItemCount(): Int {
            return diaInfoList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView: View = inflater.inflate(R.layout.yt_view_dia_info_list_item, parent, false)
            return ViewHolder(itemView)
        }
    }

    // 運行情報ビューホルダ
    private class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Null when the item view is not a data-binding layout; bind then leaves the row
         * untouched.
         */
        private val binding: YtViewDiaInfoListItemBinding? = DataBindingUtil.bind(itemView)
        /**
         * Pixel size of the yt_dia_info_list_divider dimension, reused as the bottom margin after
         * a feature's last row.
         */
        private val baseMargin: Int = itemView.resources.getDimensionPixelOffset(R.dimen.yt_dia_info_list_divider)

        fun bind(diaInfo: DiaInfoData) {
            binding?.apply {
                // The margin is set to one value or the other on every bind because recycled
                // holders keep the previous row's layout params.
                val params = (itemLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    bottomMargin = if (diaInfo.showFooter) baseMargin else 0
                }
                itemLayout.layoutParams = params

                divider.visibility = if (diaInfo.showDivider) View.VISIBLE else View.GONE
                railName.visibility = if (diaInfo.showRailName) View.VISIBLE else View.GONE

                val statusMessageIcon: Int
                val statusMessageColor: Int
                // Three cases: code 000200010005 gets the success icon in green, 000200010001 gets
                // the warning icon in the high-alert colour, and every other code, including an
                // empty one, gets the warning icon in the regular alert colour.
                if (diaInfo.statusCode == "000200010005") {
                    statusMessageIcon = R.drawable.yt_ic_success_fill
                    statusMessageColor = ContextCompat.getColor(itemView.context, R.color.yt_basic_green_ui2021)
                } else if (diaInfo.statusCode == "000200010001"){
                    statusMessageIcon = R.drawable.yt_ic_warning_fill
                    statusMessageColor = ContextCompat.getColor(itemView.context, R.color.yt_alert_high_ui2021)
                } else {
                    statusMessageIcon = R.drawable.yt_ic_warning_fill
                    statusMessageColor = ContextCompat.getColor(itemView.context, R.color.yt_alert_ui2021)
                }

                statusIcon.setImageResource(statusMessageIcon)
                statusIcon.setColorFilter(statusMessageColor, PorterDuff.Mode.SRC_IN)
                statusMessage.setTextColor(statusMessageColor)
                impactRange.setTextColor(statusMessageColor)
                causeName.setTextColor(statusMessageColor)

                railName.text = diaInfo.railName
                statusMessage.text = diaInfo.statusMessage
                // Impact range and cause are hidden when empty, and always hidden for code
                // 000200010005 whatever text they hold.
                impactRange.visibility = if (diaInfo.impactRange.isNotEmpty() && diaInfo.statusCode != "000200010005") View.VISIBLE else View.GONE
                impactRange.text = diaInfo.impactRange
                causeName.visibility = if (diaInfo.causeName.isNotEmpty() && diaInfo.statusCode != "000200010005") View.VISIBLE else View.GONE
                causeName.text = diaInfo.causeName
                description.text = diaInfo.description
            }
        }
    }
}
