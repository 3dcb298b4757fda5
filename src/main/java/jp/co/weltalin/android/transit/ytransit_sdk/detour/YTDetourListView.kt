/*
 * Shows a list of rail lines to detour around, built by fetching train service information and
 * matching it against rail rawCodes supplied by the caller. Each of the three public entry points
 * hides the view when its input is empty. Otherwise it stores its settings through setField and
 * then calls callDiaInfoTrain, whose asynchronous callback passes the features to compareRails or
 * sends the failure to onError. compareRails orders the matched rails and hands them to the
 * two-argument show, which adds one checkable row per rail into one of three sections and places
 * the search button. Unchecked rows collect excluded indices, which the search handler removes
 * from a copy of retList before calling the search listener; the error area's reload button
 * repeats the fetch with the stored settings.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.detour

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.YTDiainfoTrain
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTDiainfoTrainData
import jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit.Callback
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewDetourListBinding
import jp.co.weltalin.android.transit.ytransit_sdk.detour.data.YTDetourData
import jp.co.weltalin.android.transit.ytransit_sdk.detour.listener.YTDetourListOnLoadListener
import jp.co.weltalin.android.transit.ytransit_sdk.detour.listener.YTOnCheckedChangeListener
import jp.co.weltalin.android.transit.ytransit_sdk.detour.listener.YTOnClickSearchButtonListener
import jp.co.weltalin.android.transit.ytransit_sdk.exception.ApiFailException
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout

import retrofit2.Call
import retrofit2.Response

/**
 * ルート検索画面上部に表示する迂回路線 の ListView
 *
 * 運行情報を取得し、選択された路線を上部に表示する
 */
class YTDetourListView : CustomLayout {
    /**
     * バインディング
     */
    lateinit var binding: YtViewDetourListBinding

    /**
     * 迂回中の路線のみを表示するかどうか
     */
    private var isDuringDetourOnly: Boolean = false

    /**
     * 迂回中の路線の rawCodes のリスト
     */
    private var rawCodesRailDuringDetour: List<String>? = null

    /**
     * Listener
     */
    private lateinit var onClickSearchButtonListener: YTOnClickSearchButtonListener
    /**
     * Receives onSuccess or onError from the fetch callback, with isReload telling a first load
     * from a retry. Like the search listener, it is lateinit and set only by setField, so no fetch
     * may start before setField has run.
     */
    private lateinit var detourListOnLoadListener: YTDetourListOnLoadListener

    /**
     * Starts false and is set to true only by reload, and nothing here resets it, so every result
     * after the first retry is reported to the load listener as a reload.
     */
    private var isReload = false
    /**
     * Row indices the user has unchecked: onCheckedChange adds an index when its row is unchecked
     * and removes that value when the row is checked again, and onClickSearch drops those
     * positions from its copy of retList.
     */
    private val exclusionIndexList = arrayListOf<Int>()
    /**
     * The two-argument show appends each displayed rail here in row order; onClickSearch only
     * reads it through a copy.
     */
    private val retList = arrayListOf<YTDetourData>()
    /**
     * Rails chosen on the rail selection screen. Both during-detour-only entry points store an
     * empty list here, so compareRails attaches no service features and its early break depends
     * only on the during-detour matches.
     */
    private var rawCodesRailToShow: List<String> = listOf()
    /**
     * Only onInit can set this true; when it is true, show fills ytDiaInfoList with the matched
     * features, and otherwise that list is hidden.
     */
    private var isShowDiaInfoList: Boolean = false
    /**
     * setField uses this to choose between the separator and the top margin, so exactly one of the
     * two is visible.
     */
    private var isShowSeparator: Boolean = false
    /**
     * show uses this to pick which search button is visible, the top one or the one in the bottom
     * area, and which of them gets the mode-dependent label.
     */
    private var isDisplaySearchButtonAtBottom: Boolean = false
    /**
     * Read by onError: true shows the error area with its reload button, while false hides the
     * whole view.
     */
    private var isDisplayErrorArea: Boolean = false

    /**
     * コンストラクタ
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // In the layout editor the layout is inflated without data binding, so binding stays
        // uninitialized and any method touching it would throw there. Handlers for the reload and
        // search buttons are attached only at run time.
        if (isInEditMode) {
            View.inflate(context, R.layout.yt_view_detour_list, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_detour_list, this, true)
            binding.handlers = Handlers()
        }
    }

    /**
     * パブリックメソッド
     */

    /**
     * YTDetourListViewを初期表示する
     *
     * @param rawCodesRailToShow 路線選択画面で表示した路線のRawCodesのリスト
     * @param rawCodesOfRailsDuringDetour 迂回中の路線の RawCodes のリスト
     * @param isShowDiaInfoList 運行情報リストを表示するかどうか
     * @param isShowSeparator 上部セパレーターを表示するかどうか
     * @param isDisplaySearchButtonAtBottom 検索ボタンをリスト下部に表示するかどうか
     * @param isDisplayErrorArea エラー時の表示領域を出すかどうか
     * @param onClickSearchButtonListener 迂回路線検索時のタップイベント
     */
    fun onInit(
        rawCodesRailToShow: List<String>,
        rawCodesOfRailsDuringDetour: List<String>?,
        isShowDiaInfoList: Boolean,
        isShowSeparator: Boolean,
        isDisplaySearchButtonAtBottom: Boolean,
        isDisplayErrorArea: Boolean,
        onClickSearchButtonListener: YTOnClickSearchButtonListener,
        detourListOnLoadListener: YTDetourListOnLoadListener
    ) {
        // An empty selection hides the view and returns before anything is stored or fetched.
        if (rawCodesRailToShow.isEmpty()) {
            this.gone()
            return
        }
        // The during-detour list, which may be null, is kept alongside the selected rails; a
        // non-empty one makes show split the rows into rails already being detoured and new ones.
        this.setField(
            rawCodesRailToShow,
            rawCodesOfRailsDuringDetour,
            isShowDiaInfoList,
            isShowSeparator,
            isDisplaySearchButtonAtBottom,
            false,
            isDisplayErrorArea,
            onClickSearchButtonListener,
            detourListOnLoadListener
        )
        // The fetch has to come after setField, because its callback reads the load listener and
        // the stored mode flags.
        this.callDiaInfoTrain()
    }

    /**
     * 迂回中の路線のみを YTDetourData のリストから表示する
     *
     * @param duringDetourData 迂回中の路線の YTDetourData のリスト
     * @param isShowSeparator 上部セパレーターを表示するかどうか
     * @param isDisplaySearchButtonAtBottom 検索ボタンをリスト下部に表示するかどうか
     * @param isDisplayErrorArea エラー時の表示領域を出すかどうか
     * @param onClickSearchButtonListener 迂回路線検索時のタップイベント
     */
    fun onInitWithDetourDataDuringDetourOnly(
        duringDetourData: List<YTDetourData>,
        isShowSeparator: Boolean,
        isDisplaySearchButtonAtBottom: Boolean,
        isDisplayErrorArea: Boolean,
        onClickSearchButtonListener: YTOnClickSearchButtonListener,
        detourListOnLoadListener: YTDetourListOnLoadListener
    ) {
        if (duringDetourData.isEmpty()) {
            this.gone()
            return
        }
        // Only the rawCodes are kept; railName from duringDetourData is not used, because
        // compareRails takes the names again from the fetched features.
        val duringRawCodes = arrayListOf<String>()
        duringDetourData.run {
            this.forEach {
                duringRawCodes.add(it.rawCode)
            }
        }
        // With no selected rails and isDuringDetourOnly set, compareRails matches only these codes
        // and show places every row in the being-detoured section.
        this.setField(
            rawCodesOfRailsToShow = listOf(),
            rawCodesOfRailsDuringDetour = duringRawCodes,
            isShowDiaInfoList = false,
            isShowSeparator = isShowSeparator,
            isDisplaySearchButtonAtBottom = isDisplaySearchButtonAtBottom,
            isDuringDetourOnly = true,
            isDisplayErrorArea = isDisplayErrorArea,
            onClickSearchButtonListener = onClickSearchButtonListener,
            detourListOnLoadListener = detourListOnLoadListener
        )
        this.callDiaInfoTrain()
    }

    /**
     * 迂回中の路線のみを rawCodes のリストから表示する
     *
     * @param duringDetourRawCodes 迂回中の路線の RawCodes のリスト
     * @param isShowSeparator 上部セパレーターを表示するかどうか
     * @param isDisplaySearchButtonAtBottom 検索ボタンをリスト下部に表示するかどうか
     * @param isDisplayErrorArea エラー時の表示領域を出すかどうか
     * @param onClickSearchButtonListener 迂回路線検索時のタップイベント
     */
    fun onInitWithRawCodesDuringDetourOnly(
        duringDetourRawCodes: List<String>,
        isShowSeparator: Boolean,
        isDisplaySearchButtonAtBottom: Boolean,
        isDisplayErrorArea: Boolean,
        onClickSearchButtonListener: YTOnClickSearchButtonListener,
        detourListOnLoadListener: YTDetourListOnLoadListener
    ) {
        if (duringDetourRawCodes.isEmpty()) {
            this.gone()
            return
        }
        // Works like the YTDetourData entry point except that the codes arrive directly; a rawCode
        // with no matching feature simply produces no row.
        this.setField(
            rawCodesOfRailsToShow = listOf(),
            rawCodesOfRailsDuringDetour = duringDetourRawCodes,
            isShowDiaInfoList = false,
            isShowSeparator = isShowSeparator,
            isDisplaySearchButtonAtBottom = isDisplaySearchButtonAtBottom,
            isDuringDetourOnly = true,
            isDisplayErrorArea = isDisplayErrorArea,
            onClickSearchButtonListener = onClickSearchButtonListener,
            detourListOnLoadListener = detourListOnLoadListener
        )
        this.callDiaInfoTrain()
    }

    /**
     * プライベートメソッド
     */

    /**
     * 迂回路線検索 で渡す diaInfoTrain を取得する
     */
    private fun callDiaInfoTrain() {
        val ytDiaInfoTrain = YTDiainfoTrain()
        // Requests the full-detail train service list; the result arrives later in one of the
        // three callback methods below.
        ytDiaInfoTrain.getList(
            detail = YTDiainfoTrain.DETAIL_FULL
        ).enqueue(object :
            Callback<YTDiainfoTrainData> {

            override fun onCanceled() {
                // A cancel hides the whole view without going through onError, so no error area
                // appears even when isDisplayErrorArea is set.
                this@YTDetourListView.gone()
            }

            override fun onFailure(
                call: Call<YTDiainfoTrainData>,
                t: Throwable
            ) {
                // A transport failure goes to onError just like an empty response, so the listener
                // and the error area treat both cases alike.
                binding.ytProgressCircular.visibility = View.GONE
                this@YTDetourListView.onError(t)
            }

            override fun onResponse(
                call: Call<YTDiainfoTrainData>,
                response: Response<YTDiainfoTrainData>
            ) {
                binding.ytProgressCircular.visibility = View.GONE
                // The list container is made visible before the body is checked; on an empty
                // result, onError either keeps it visible for the error area or hides the whole
                // view.
                binding.ytDetourList.visibility = View.VISIBLE
                val body = response.body()
                // A missing body or an empty feature list counts as a failure; on success,
                // onSuccess is reported before compareRails builds the rows.
                if (body != null && !body.feature.isNullOrEmpty()) {
                    detourListOnLoadListener.onSuccess(isReload)
                    this@YTDetourListView.compareRails(body.feature)
                } else {
                    // 運行情報が取得できなかった場合のエラーコード
                    this@YTDetourListView.onError(
                        ApiFailException(
                            5001,
                            response.message(),
                            response.body().toString()
                        )
                    )
                }
            }
        })
    }

    /**
     * 検索ボタンにテキストをセットする
     */
    private fun changeButtonText(btn: TextView) {
        // The during-detour-only modes get their own button label, and the other modes share the
        // default one.
        btn.text = if (isDuringDetourOnly) {
            ResUtil.getString(R.string.yt_search_detour_route_button_during_detour_only, this.context)
        } else {
            ResUtil.getString(R.string.yt_search_detour_route_button, this.context)
        }
    }

    /**
     * 運行情報と選択された路線を比較してリスト表示する
     *
     * @param diaInfoList YTDiaInfoTrain から取得した List<Feature>
     */
    private fun compareRails(diaInfoList: List<YTDiainfoTrainData.Feature>) {
        // A linked set keeps insertion order and drops duplicates, so a rail's position here is
        // its row order: during-detour codes first, then any selected rails not already present.
        // Example: during [A] and selected [B, A] give [A, B].
        val extracted = linkedSetOf<String>()
        val rawCodesRailDuringDetour = this.rawCodesRailDuringDetour
        if (rawCodesRailDuringDetour != null) {
            extracted.addAll(rawCodesRailDuringDetour)
        }
        // In the during-detour-only modes the selected list is empty anyway, and this flag skips
        // it.
        if (!isDuringDetourOnly) {
            extracted.addAll(this.rawCodesRailToShow)
        }
        val retListMap = mutableMapOf<Int, YTDetourData>()
        val retDiaInfoTrainMap = mutableMapOf<Int, YTDiainfoTrainData.Feature>()
        for (feature in diaInfoList) {
            // Scanning stops once every code in extracted has a row and every selected rail has a
            // feature. In during-detour-only mode the second test is 0 == 0, so only the first one
            // decides.
            if (extracted.size == retListMap.size && this.rawCodesRailToShow.size == retDiaInfoTrainMap.size) {
                break
            }
            feature.routeInfo?.property?.let { property ->
                val name = property.displayName
                val rawCode = property.rawCode
                if (name != null && rawCode != null) {
                    // The key is the code's position in extracted, not in diaInfoList, so features
                    // may arrive in any order. A later feature with the same rawCode replaces the
                    // earlier entry.
                    val index = extracted.indexOf(rawCode)
                    if (index != -1) {
                        retListMap[index] = YTDetourData(name, rawCode)
                        // Only selected rails get a feature for ytDiaInfoList. A rail known only
                        // from the during-detour list still gets a row but no feature, so the two
                        // result lists can differ in length.
                        if (this.rawCodesRailToShow.contains(rawCode)) {
                            retDiaInfoTrainMap[index] = feature
                        }
                    }
                }
            }
        }
        // 路線選択時の順番に画面上部の文字列を表示する
        val retListSorted = retListMap.toSortedMap().values.toList()
        // Continuing the example, features arriving as B then A fill keys 1 and 0, and sorting
        // yields rows [A, B] and features [A, B].
        val retDiaInfoTrainListSorted = retDiaInfoTrainMap.toSortedMap().values.toList()
        this.show(retListSorted, retDiaInfoTrainListSorted)
    }

    /**
     * 運行情報取得時のエラー処理
     *
     * エラーを通知し、エラーエリアを表示する
     */
    private fun onError(tr: Throwable) {
        // The listener is notified first, with isReload, whichever branch follows.
        detourListOnLoadListener.onError(isReload, tr)
        // The rows section is shown with its items hidden, so only the error area with its reload
        // button appears; onClickReload reverses these four visibilities.
        if (this.isDisplayErrorArea) {
            binding.ytDetourList.visibility = View.VISIBLE
            binding.ytAvoidRoute.visibility = View.VISIBLE
            binding.ytAvoidRouteItems.visibility = View.GONE
            binding.ytErrorArea.visibility = View.VISIBLE
        } else {
            this.gone()
        }
    }

    /**
     * エラーエリアのボタンから再度リスト取得を試みる
     */
    private fun reload() {
        // The flag is set before fetching so that both callbacks report a retry; the settings
        // stored by the last setField are reused unchanged.
        this.isReload = true
        this.callDiaInfoTrain()
    }

    /**
     * フィールドに情報を登録する
     */
    private fun setField(
        rawCodesOfRailsToShow: List<String>,
        rawCodesOfRailsDuringDetour: List<String>?,
        isShowDiaInfoList: Boolean,
        isShowSeparator: Boolean,
        isDisplaySearchButtonAtBottom: Boolean,
        isDuringDetourOnly: Boolean,
        isDisplayErrorArea: Boolean,
        onClickSearchButtonListener: YTOnClickSearchButtonListener,
        detourListOnLoadListener: YTDetourListOnLoadListener
    ) {
        // Every field is replaced on each call, listeners included, so the latest entry point
        // fully decides the mode used by the next fetch.
        this.rawCodesRailToShow = rawCodesOfRailsToShow
        this.rawCodesRailDuringDetour = rawCodesOfRailsDuringDetour
        this.isShowDiaInfoList = isShowDiaInfoList
        this.isShowSeparator = isShowSeparator
        // Visibilities are applied here, before the fetch, so the separator or the top margin is
        // in place before any rows arrive.
        if (this.isShowSeparator) {
            binding.ytSeparator.visibility = View.VISIBLE
            binding.ytMarginTop.visibility = View.GONE
        } else {
            binding.ytSeparator.visibility = View.GONE
            binding.ytMarginTop.visibility = View.VISIBLE
        }
        this.isDisplaySearchButtonAtBottom = isDisplaySearchButtonAtBottom
        this.isDuringDetourOnly = isDuringDetourOnly
        this.isDisplayErrorArea = isDisplayErrorArea
        this.onClickSearchButtonListener = onClickSearchButtonListener
        this.detourListOnLoadListener = detourListOnLoadListener
    }

    /**
     * リスト表示する
     */
    private fun show(ytDetourList: List<YTDetourData>, ytDetourDiaInfoList: List<YTDiainfoTrainData.Feature>) {
        // Each displayed rail is appended in row order; onClickSearch later removes entries from a
        // copy of this list using the row indices collected below.
        retList.run {
            ytDetourList.forEach { detourData ->
                this.add(detourData)
            }
        }
        // A single listener is shared by all rows; each row reports the index it was given in
        // onInit, which is its position in ytDetourList.
        val onCheckedChangeListener = object : YTOnCheckedChangeListener {
            override fun onCheckedChange(isChecked: Boolean, index: Int) {
                if (isChecked) {
                    exclusionIndexList.remove(index)
                } else {
                    exclusionIndexList.add(index)
                }
            }
        }
        binding.run {
            val rawCodesRailDuringDetour = this@YTDetourListView.rawCodesRailDuringDetour // スマートキャストのため
            if (this@YTDetourListView.isShowDiaInfoList) {
                // The features are used only here, and only when onInit asked for the service info
                // list.
                ytDiaInfoList.onInit(ytDetourDiaInfoList)
                ytDiaInfoList.visibility = View.VISIBLE
            } else {
                ytDiaInfoList.visibility = View.GONE
            }
            // リスト表示
            // 迂回中の路線のみの場合
            if (this@YTDetourListView.isDuringDetourOnly) {
                // Every matched rail goes into the being-detoured section; the new-route section
                // is left as it is.
                for ((index, ytDetourData) in ytDetourList.withIndex()) {
                    val detourListItemView = DetourListItemView(this@YTDetourListView.context)
                    detourListItemView.onInit(index, ytDetourData.railName, onCheckedChangeListener)
                    binding.ytBeingAvoidRouteItems.addView(detourListItemView)
                }
                binding.ytBeingAvoidRoute.visibility = View.VISIBLE
                // 迂回中路線から迂回路線の変更用
            } else if (rawCodesRailDuringDetour != null && rawCodesRailDuringDetour.isNotEmpty()) {
                // Rails whose rawCode is in the during-detour list go into the being-detoured
                // section and the rest go into the new-route section; in both, the row index stays
                // the position in ytDetourList.
                for ((index, ytDetourData) in ytDetourList.withIndex()) {
                    val detourListItemView = DetourListItemView(this@YTDetourListView.context)
                    detourListItemView.onInit(index, ytDetourData.railName, onCheckedChangeListener)
                    if (rawCodesRailDuringDetour.contains(ytDetourData.rawCode)) {
                        binding.ytBeingAvoidRouteItems.addView(detourListItemView)
                    } else {
                        binding.ytBeingAvoidNewRouteItems.addView(detourListItemView)
                    }
                }
                binding.ytBeingAvoidRoute.visibility = View.VISIBLE
                binding.ytMarginMiddle.visibility = View.VISIBLE
                // The new-route section is shown only when at least one row landed in it; for
                // example, it stays hidden when every matched rail is already being detoured.
                binding.ytBeingAvoidNewRoute.visibility =
                    if (binding.ytBeingAvoidNewRouteItems.childCount == 0) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            } else {
                // デフォルト選択表示
                for ((index, ytDetourData) in ytDetourList.withIndex()) {
                    // With no during-detour codes, every rail goes into the default avoid-route
                    // section.
                    val detourListItemView = DetourListItemView(this@YTDetourListView.context)
                    detourListItemView.onInit(index, ytDetourData.railName, onCheckedChangeListener)
                    binding.ytAvoidRouteItems.addView(detourListItemView)
                }
                binding.ytAvoidRoute.visibility = View.VISIBLE
            }
            // Only one search button is visible, and it gets the label that changeButtonText picks
            // for the current mode.
            if (this@YTDetourListView.isDisplaySearchButtonAtBottom) {
                changeButtonText(this@YTDetourListView.binding.ytSearchButtonBottom)
                binding.ytSearchButton.visibility = View.GONE
                binding.ytSearchButtonBottomArea.visibility = View.VISIBLE
            } else {
                changeButtonText(this@YTDetourListView.binding.ytSearchButton)
                binding.ytSearchButton.visibility = View.VISIBLE
                binding.ytSearchButtonBottomArea.visibility = View.GONE
            }
        }
        // This no-argument show() is a different overload from the current method, called once the
        // rows and the button are set up.
        this.show()
    }

    /**
     * Data binding Handlers
     */
    inner class Handlers {
        /**
         * 取得失敗時の再取得ボタン
         */
        fun onClickReload(v: View) {
            binding.run {
                // Undoes what onError set: the rows section and error area are hidden, the default
                // items container is made visible again for the next result, and the progress
                // indicator shows until a callback hides it.
                ytDetourList.visibility = View.GONE
                ytAvoidRoute.visibility = View.GONE
                ytAvoidRouteItems.visibility = View.VISIBLE
                ytErrorArea.visibility = View.GONE
                ytProgressCircular.visibility = View.VISIBLE
            }
            this@YTDetourListView.reload()
        }

        /**
         * 迂回路線で検索ボタン
         */
        fun onClickSearch(v: View) {
            // A copy is cut, so that retList stays whole for the next tap of the button.
            val searchList = ArrayList(this@YTDetourListView.retList)
            // 後ろの位置から削除してインデックスがずれないようにする
            for (i in exclusionIndexList.sortedDescending()) {
                // Example: retList [A, B, C] with indices 0 and 2 excluded removes 2 and then 0,
                // leaving [B]; removing 0 first would shift C to index 1 and leave index 2 out of
                // range.
                searchList.removeAt(i)
            }
            // The listener receives the copy, after the excluded rails have been removed.
            this@YTDetourListView.onClickSearchButtonListener.onClick(searchList)
        }
    }
}
