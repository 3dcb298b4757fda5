/*
 * Shows the trains or flights that can be swapped into one leg of a route as a RecyclerView list,
 * with optional progress rows at the top and bottom while more results load. The adapter adds to
 * the results list it is given rather than to a copy: addItems puts new results at the front or
 * back of it, and insertProgress/removeProgress flip the two flags that add or remove a loading
 * row. itemCount and every position check read those flags live, so each flag must be changed
 * before the matching notify call. Binding turns an adapter position into a results index by
 * skipping the top row, and a tap passes the result, edgeId and a position derived from currentId
 * to the listener.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.diaAdjust

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTTrainListData
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewDiaAdjustItemBinding
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewDiaAdjustItemProgressBinding
import jp.co.weltalin.android.transit.ytransit_sdk.diaAdjust.listener.YTDiaAdjustListListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTVacancySeatDataList
import jp.co.weltalin.android.transit.ytransit_sdk.util.BindingUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.FeatureUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ScreenUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.YTDarkThemeManager

/**
 * 経路のダイヤ調整のRecyclerViewのアダプタ
 */
class DiaAdjustListAdapter(
    private val context: Context,
    private val results: MutableList<YTTrainListData.Result>,
    private val edgeId: Int,
    private val traffic: Int,
    private val currentId: Int,
    private val needsShowCongestion: Boolean,
    private val diaAdjustListListener: YTDiaAdjustListListener
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Each flag that is true adds one row to getItemCount; the top row always sits at position 0
     * and shifts every result down by one.
     */
    private var isShowTopProgress = false
    private var isShowBottomProgress = false
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Indexes results directly, so it takes a result index, not an adapter position; with the top
     * progress row shown, adapter position p maps to p - 1.
     */
    fun getItem(position: Int) : YTTrainListData.Result {
        return results[position]
    }

    /**
     * The header is checked first, then the footer, then everything else is a result. For example,
     * with both progress rows shown and 3 results, position 0 is the header, 4 is the footer, and
     * 1 to 3 are results.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            isTopProgress(position) -> TYPE_HEADER
            isBottomProgress(position) -> TYPE_FOOTER
            else -> TYPE_ITEM
        }
    }

    /**
     * 要素の合計数を取得する
     * @return 要素の合計数
     */
    override fun getItemCount(): Int {
        val topHeader = if (isShowTopProgress) 1 else 0
        val footer = if (isShowBottomProgress) 1 else 0
        return results.size + topHeader + footer
    }

    private fun isTopProgress(position: Int): Boolean {
        return isShowTopProgress && position == 0
    }

    private fun isBottomProgress(position: Int): Boolean {
        // The footer sits at the last position, after the top progress row (if shown) and all results.
        return isShowBottomProgress && position == itemCount - 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder
        // Header and footer share the progress layout and holder; only TYPE_ITEM gets the result
        // layout.
        if (viewType == TYPE_ITEM) {
            val view = inflater.inflate(R.layout.yt_view_dia_adjust_item, parent, false)
            holder = DiaAdjustItemHolder(view)
            view.tag = holder
        } else {
            val view = inflater.inflate(R.layout.yt_view_dia_adjust_item_progress, parent, false)
            holder = DiaAdjustProgressHolder(view)
            view.tag = holder
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Progress rows have no data to bind.
        if (isTopProgress(position) || isBottomProgress(position)) {
            return
        }
        if (holder is DiaAdjustItemHolder) {
            val topHeader = if (isShowTopProgress) 1 else 0
            // Removes the top row offset. For example, with the top progress row shown, position 1
            // binds results[0].
            val result = results[position - topHeader]
            holder.binding?.run {
                // 発着時刻
                depTime.text = getTimeText(result.departureTime)

                // 電車名 + 電車番号
                val trainNameTxt = StringBuilder(result.name)
                // The number is followed by a flight-number label when traffic is 2 and by a
                // train-number label for every other value.
                if (!TextUtils.isEmpty(result.trainNo)) {
                    trainNameTxt.append(result.trainNo)
                    if (traffic == 2) {
                        trainNameTxt.append(ResUtil.getString(
                            R.string.yt_label_flight_no,
                            context))
                    } else {
                        trainNameTxt.append(ResUtil.getString(
                            R.string.yt_label_train_no,
                            context))
                    }
                }
                trainName.text = trainNameTxt

                // 号車
                if (TextUtils.isEmpty(result.numOfCar)) {
                    numOfCar.visibility = View.GONE
                } else {
                    val numOfCarTxt = result.numOfCar + ResUtil.getString(R.string.yt_label_car_num, context)
                    numOfCar.text = numOfCarTxt
                    numOfCar.visibility = View.VISIBLE
                }

                // 発着番線
                if (TextUtils.isEmpty(result.departureTrackNumber)) {
                    searchHomeNum.visibility = View.GONE
                    searchHomeNumLabel.visibility = View.GONE
                } else {
                    searchHomeNum.text = result.departureTrackNumber
                    searchHomeNum.visibility = View.VISIBLE
                    // The label text depends on whether FeatureUtil.isBus accepts traffic; the
                    // number itself is shown as given.
                    searchHomeNumLabel.setText(
                        if (FeatureUtil.isBus(traffic)) {
                            R.string.yt_label_departure_track_bus
                        } else {
                            R.string.yt_label_departure_track
                        }
                    )
                    searchHomeNumLabel.visibility = View.VISIBLE
                }

                // 号車と発着番線が表示されていない場合、その行自体表示させない
                val viewShowFlag = numOfCar.visibility == View.GONE && searchHomeNum.visibility == View.GONE
                trackContent.visibility = if (viewShowFlag) View.GONE else View.VISIBLE

                // 少し配色・輝度を変える
                val colorResId = if (result.current) R.drawable.yt_bg_dia_adjust_list_item_current
                                 else R.drawable.yt_bg_dia_adjust_list_item
                // Rows with result.current set get a different background drawable, which is set
                // again on every bind.
                holder.itemView.background = ResUtil.getDrawable(context, colorResId)

                // 空席情報はいったん非表示にする
                vacancySeatArea.visibility = View.GONE

                // 到着日時もない場合はそれ以降の表示を出さない（検索結果の発車時刻の表記のみ他とはちょっと変える）
                if (TextUtils.isEmpty(result.lastDestinationTime)) {
                    // This holds a color value from ResUtil.getColor, not a resource id, and it
                    // shadows the drawable id declared above.
                    val colorResId = ResUtil.getColor(context, R.color.yt_common_thirdly_parts)
                    depTime.setTextColor(colorResId)
                    depTime.textSize = 18f
                    rightArrow.visibility = View.GONE
                    arrTime.visibility = View.GONE
                    totalRequiredTime.visibility = View.GONE
                    changeNumTitle.visibility = View.GONE
                    changeNum.visibility = View.GONE
                    changeNumLabel.visibility = View.GONE
                    stop.visibility = View.VISIBLE
                    arrow.visibility = View.GONE
                    trainName.setTextColor(colorResId)
                    numOfCar.setTextColor(colorResId)
                    searchHomeNum.setTextColor(colorResId)
                    searchHomeNumLabel.setTextColor(colorResId)
                    // Each property set in this branch is set again in the else branch, so a
                    // recycled holder carries no styling from its last row. A disabled view does
                    // not run its click listener, so rows with no arrival time cannot be tapped.
                    holder.itemView.isEnabled = false
                } else {
                    val colorResId = ResUtil.getColor(context, R.color.yt_common_primary_text)
                    depTime.setTextColor(colorResId)
                    depTime.textSize = 20f
                    rightArrow.visibility = View.VISIBLE
                    arrTime.visibility = View.VISIBLE
                    arrTime.text = getTimeText(result.lastDestinationTime)
                    val requiredMinute = result.requiredMinute
                    // A required time of 0 minutes hides the bracketed total instead of showing
                    // it.
                    if (requiredMinute != 0) {
                        val all = ResUtil.convertMinuteToTotalTimeStr(requiredMinute)
                        totalRequiredTime.text = ResUtil.getString(
                            R.string.yt_text_with_bracket,
                            all
                        )
                        totalRequiredTime.visibility = View.VISIBLE
                    } else {
                        totalRequiredTime.visibility = View.GONE
                    }
                    changeNumTitle.visibility = View.VISIBLE
                    changeNum.visibility = View.VISIBLE
                    changeNum.text = result.changeCount.toString()
                    changeNumLabel.visibility = View.VISIBLE
                    stop.visibility = View.GONE
                    arrow.visibility = View.VISIBLE
                    // Train name, car number and track texts use the icon color in dark mode and
                    // the primary text color otherwise.
                    val color = if (YTDarkThemeManager.isDarkUiMode(holder.itemView.resources)) {
                        // ダークモードの時は配色を変える
                        ResUtil.getColor(context, R.color.yt_common_primary_icon)
                    } else {
                        ResUtil.getColor(context, R.color.yt_common_primary_text)
                    }
                    trainName.setTextColor(color)
                    numOfCar.setTextColor(color)
                    searchHomeNum.setTextColor(color)
                    searchHomeNumLabel.setTextColor(color)

                    // ロマンスカー空席情報
                    val dataList = result.romancecarVacancySeatDataList
                    // The seat area stays hidden, as set earlier in this bind, unless the list
                    // exists and reports vacancy as available.
                    if (dataList != null && dataList.isVacancyAvailable) {
                        vacancySeatArea.visibility = View.VISIBLE
                        // Recycled holders still hold the text views from their last row, so the
                        // container is emptied before it is filled.
                        vacancySeatTexts.removeAllViews()
                        for (data in dataList.dataList) {
                            // 詳細な空席状況をテキストで表示
                            addVacancySeatText(this, data)
                        }
                        // 空席の有無を表示
                        val isNoVacant = dataList.isNoVacant
                        // The label text, background and text color all follow the same isNoVacant
                        // flag.
                        vacancySeatLabel.setText(
                            if (isNoVacant) {
                                R.string.yt_label_no_vacant
                            } else {
                                R.string.yt_label_vacant
                            }
                        )
                        vacancySeatLabel.background = ResUtil.getDrawable(
                            vacancySeatLabel.context,
                            if (isNoVacant) {
                                R.drawable.yt_shape_no_vacant_round_label
                            } else {
                                R.drawable.yt_shape_vacant_round_label
                            }
                        )
                        vacancySeatLabel.setTextColor(ResUtil.getColor(
                            vacancySeatLabel.context,
                            if (isNoVacant) {
                                R.color.yt_extended_common_red_ui2021
                            } else {
                                R.color.yt_extended_common_skyblue_ui2021
                            }
                        ))
                    }

                    // Re-enables rows that an earlier bind may have disabled.
                    holder.itemView.isEnabled = true
                }
            }

            // The listener is set on every bind, even when binding is null, and it holds the
            // result that was bound at this time.
            holder.itemView.setOnClickListener {
                // parseInt throws NumberFormatException when the tap happens on a result whose id
                // is not an integer.
                val id = Integer.parseInt(result.id)
                // For example, id 12 with currentId 10 gives 10002, and the current train itself
                // gives 10000.
                val pos = id - currentId + 10000
                diaAdjustListListener.onClick(
                    result,
                    edgeId,
                    pos
                )
            }
        }
    }

    /**
     * アイテムの追加
     * @param items 路線リスト
     * @param isHeader 先頭か否か（先頭の場合はTRUE）
     */
    fun addItems(items: List<YTTrainListData.Result>, isHeader: Boolean) {
        // An empty batch returns without sending any change notice.
        if (items.isEmpty()) {
            return
        }
        // Read before the list grows. With no progress rows shown and 5 results, the new items are
        // reported starting at position 5.
        val pos = itemCount
        if (isHeader) {
            results.addAll(0, items)
        } else {
            results.addAll(items)
        }
        // Front inserts are always reported from position 0.
        notifyItemRangeInserted(if (isHeader) 0 else pos, items.size)
    }

    /**
     * 結果の件数を取得する
     * @return 結果の件数
     */
    fun getResultsCount(): Int {
        // Counts only results, leaving out any progress rows.
        return results.size
    }

    /**
     * プログレスを表示する
     *
     * @param isHeader 表示する位置（先頭の場合：true / 末尾の場合：false）
     */
    fun insertProgress(isHeader: Boolean) {
        if (isHeader) {
            // The flag is set first so that itemCount already includes the new row; for the
            // footer, itemCount - 1 is then its position.
            isShowTopProgress = true
            notifyItemInserted(0)
        } else {
            isShowBottomProgress = true
            notifyItemInserted(itemCount - 1)
        }
    }

    /**
     * プログレスを非表示する
     *
     * @param isHeader 表示する位置（先頭の場合：true / 末尾の場合：false）
     */
    fun removeProgress(isHeader: Boolean) {
        if (isHeader) {
            // The flag is cleared before notifying, so later position checks already leave out the
            // removed row.
            isShowTopProgress = false
            notifyItemRemoved(0)
        } else {
            isShowBottomProgress = false
            // Once the flag is cleared, itemCount equals the footer's former position. For
            // example, with 3 results and no header, the footer was at 3 and itemCount is now 3.
            notifyItemRemoved(itemCount)
        }
    }

    /**
     * 発着時間のテキストを取得する
     * @param time 時間（HHmm）
     * @return 発着時間のテキスト(HH:mm)
     */
    private fun getTimeText(time: String?): String {
        // A null time returns the no-data string. A 2-character value is minutes only ("05" gives
        // 0 and 5), 3 characters means a one-digit hour ("930" gives 9 and 30), and any other
        // length uses the first four characters ("1245" gives 12 and 45). A value shorter than 2
        // characters hits the else branch, where substring throws, and non-digit characters make
        // toInt throw.
        var hour = 0
        var min = 0
        if (time == null) {
            return ResUtil.getString(R.string.yt_time_no_data, context)
        }
        when (time.length) {
            2 -> {
                min = time.substring(0, 2).toInt()
            }
            3 -> {
                hour = time.substring(0, 1).toInt()
                min = time.substring(1, 3).toInt()
            }
            else -> {
                hour = time.substring(0, 2).toInt()
                min = time.substring(2, 4).toInt()
            }
        }
        return ResUtil.getString(
            R.string.yt_format_time_with_colon,
            hour,
            min
        )
    }

    /**
     * 詳細な空席状況をTextViewに表示する
     * @param binding レイアウトオブジェクト
     * @param data 空席情報を格納するデータクラス
     */
    private fun addVacancySeatText(binding: YtViewDiaAdjustItemBinding, data: YTVacancySeatDataList.VacancySeatData) {
        // Only seat states other than the two skipped below produce a text view, so the container
        // can end up empty while the vacancy label is still shown.
        if (data.vacancySeatState == YTVacancySeatDataList.VacancySeatState.NOT_EXIST ||
            data.vacancySeatState == YTVacancySeatDataList.VacancySeatState.NO_VACANT) {
            // 「設定なし」、「満席」の場合は空席状況は表示しない
            return
        }
        // Builds one text view per seat entry, 16dp high with a 4dp start margin, converted to
        // pixels for the current screen.
        val textView = AppCompatTextView(context)
        textView.gravity = Gravity.CENTER_VERTICAL
        val height = ScreenUtil.dpToPx(textView.context, 16f).toInt()
        val param = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                height)
        param.marginStart = ScreenUtil.dpToPx(
                textView.context,
                4f).toInt()
        textView.layoutParams = param
        // 車種名と空席情報のテキスト
        data.seatNameRes?.let {
            textView.setText(it)
        }
        // The text appearance is applied in code because the view is created here rather than
        // inflated from a layout.
        TextViewCompat.setTextAppearance(textView, R.style.yt_small_text)
        textView.includeFontPadding = false
        // 車種名と空席情報のアイコン
        data.vacancySeatIconRes?.let {
            // When an icon is present, it is placed at the start of the text.
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    ResUtil.getDrawable(
                            textView.context,
                            it),
                    null,
                    null,
                    null)
        }
        // アイコンの色を設定
        BindingUtil.drawableColor(
                textView,
                ResUtil.getColor(
                        textView.context,
                        R.color.yt_text_common_secondary_ui2021))
        // アイコンのサイズを調整
        BindingUtil.resizeDrawable(textView, 12, 12)
        // Views are added in dataList order, so the seat entries keep that order.
        binding.vacancySeatTexts.addView(textView)
    }

    /**
     * Holds the progress row; the adapter never reads this binding.
     */
    inner class DiaAdjustProgressHolder(itemView: View) : ViewHolder(itemView) {
        val binding: YtViewDiaAdjustItemProgressBinding? = DataBindingUtil.bind(itemView)
    }

    inner class DiaAdjustItemHolder(itemView: View) : ViewHolder(itemView) {
        /**
         * Binds the row inflated in onCreateViewHolder (null only for a view that is no binding
         * layout; binding?.run in onBindViewHolder then leaves the row's content unset).
         */
        val binding: YtViewDiaAdjustItemBinding? = DataBindingUtil.bind(itemView)
    }

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder only tests for TYPE_ITEM.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
        private const val TYPE_FOOTER = 2
    }
}
