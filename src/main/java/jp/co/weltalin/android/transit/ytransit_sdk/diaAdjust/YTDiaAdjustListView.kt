/*
 * Shows a scrollable list of trains for one route leg, loaded through YTTrainList and extended at
 * either end as the user scrolls. onInit must come first: it stores the two listeners and fetches
 * the first page, and a successful response builds the RecyclerView, adapter and scroll listener.
 * Scrolling to an edge requests more trains starting from the edge item's id, adds them through
 * the adapter and reports an updated position list to the list listener. isLoading allows one
 * extra request at a time. canLoadTop and canLoadBottom stop loading once an item id matches the
 * first or last index implied by total.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.diaAdjust

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.api.YTTrainList
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTTrainListData
import jp.co.weltalin.android.transit.ytransit_sdk.api.retrofit.Callback
import jp.co.weltalin.android.transit.ytransit_sdk.databinding.YtViewDiaAdjustBinding
import jp.co.weltalin.android.transit.ytransit_sdk.diaAdjust.listener.YTDiaAdjustErrorProcessFinishListener
import jp.co.weltalin.android.transit.ytransit_sdk.diaAdjust.listener.YTDiaAdjustListListener
import jp.co.weltalin.android.transit.ytransit_sdk.diaAdjust.listener.YTDiaAdjustOnErrorListener
import jp.co.weltalin.android.transit.ytransit_sdk.exception.ApiFailException
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout
import retrofit2.Call
import retrofit2.Response

class YTDiaAdjustListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : CustomLayout(context, attrs, defStyle) {

    lateinit var binding: YtViewDiaAdjustBinding

    /**
     * Cleared by checkFinish when the id "0" (top) or total-1 (bottom) arrives. Nothing sets them
     * back to true.
     */
    private var canLoadTop: Boolean = true
    private var canLoadBottom: Boolean = true
    /**
     * Count successful extra loads per side. Each success moves the pos sent to
     * onAdditionalLoading one step away from 1000; for example, the second top load gives 998.
     */
    private var loadCountTop = 0
    private var loadCountBottom = 0
    /**
     * Set when an edge request is sent. It is cleared after a successful add, or on error only
     * once the error listener calls onFinish.
     */
    private var isLoading = false
    /**
     * Holds one consecutive number per listed result, in list order, starting at 10000 -
     * currentRouteIndex. It is passed to the list listener after each load.
     */
    private val posList = mutableListOf<Int>()

    /**
     * Both listeners are assigned in onInit and used by the network callbacks, so no request may
     * be made before onInit.
     */
    private lateinit var diaAdjustListListener: YTDiaAdjustListListener
    private lateinit var onErrorListener: YTDiaAdjustOnErrorListener

    init {
        if (isInEditMode) {
            inflate(context, R.layout.yt_view_dia_adjust, this)
        } else {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.yt_view_dia_adjust, this, true)
        }
    }

    /**
     * moveTime travels on as traffic and reaches the adapter. needsShowCongestion becomes the
     * request's isCongestion flag.
     */
    fun onInit(
        serialize: String,
        orgParams: String,
        routeIndex: Int,
        moveTime: Int,
        needsShowCongestion: Boolean = false,
        diaAdjustListListener: YTDiaAdjustListListener,
        onErrorListener: YTDiaAdjustOnErrorListener
    ) {
        this.diaAdjustListListener = diaAdjustListListener
        this.onErrorListener = onErrorListener
        // routeIndex serves both as a request parameter and, after the response, as the adapter's
        // selected position.
        getTrainList(
            serialize,
            orgParams,
            routeIndex,
            moveTime,
            needsShowCongestion
        )
    }

    private fun createDiaAdjustLayout(
        context: Context,
        serialize: String,
        orgParams: String,
        routeIndex: Int,
        data: YTTrainListData,
        selectedPos: Int,
        moveTime: Int,
        needsShowCongestion: Boolean
    ) {
        // getTrainList calls this only after checking that resultInfo is non-null and results are
        // non-empty.
        val results = data.results as List<YTTrainListData.Result>
        val total = data.resultInfo!!.total
        val currentRouteIndex = data.currentRouteIndex

        with(binding) {
            with(ytDiaAdjustListView) {
                // Each call adds another decoration and scroll listener. Only the first-page
                // response calls this.
                val layoutManeger = LinearLayoutManager(context)
                val deco = DividerItemDecoration(context, layoutManeger.orientation)
                ResUtil.getDrawable(context, R.drawable.yt_divider_dia_adjust_list)
                    ?.let { deco.setDrawable(it) }
                addItemDecoration(deco)
                layoutManager = layoutManeger
                val tempAdapter =
                    DiaAdjustListAdapter(
                        context,
                        data.results as MutableList<YTTrainListData.Result>,
                        selectedPos,
                        moveTime,
                        data.currentRouteId,
                        needsShowCongestion,
                        diaAdjustListListener
                    )
                adapter = tempAdapter
                // The first page may already hold the first or last id, which disables loading in
                // that direction from the start.
                checkFinish(results, total, tempAdapter)
                // Keeps the current route two rows below the top when possible. For example, index
                // 5 scrolls to position 3, and index 1 scrolls to 0.
                val mCurrentRouteIndex = if (currentRouteIndex >= 2) currentRouteIndex - 2 else 0
                layoutManager?.scrollToPosition(mCurrentRouteIndex)

                addOnScrollListener(
                    object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            if (!isLoading) {
                                // Top
                                val layoutManager =
                                    recyclerView.layoutManager as LinearLayoutManager
                                val firstVisibleItemPosition =
                                    layoutManager.findFirstVisibleItemPosition()
                                // Loading at the top needs item 0 visible and no room to scroll
                                // further up.
                                if (canLoadTop && firstVisibleItemPosition == 0) {
                                    // リストの先頭までスクロールした場合
                                    if (!recyclerView.canScrollVertically(-1)) {
                                        changeLoadingStatus(true)
                                        // The progress row is posted, so it is inserted after this
                                        // scroll callback returns rather than during it.
                                        recyclerView.post { tempAdapter.insertProgress(true) }
                                        // The request starts from the current first item's id. The
                                        // response may repeat that item, and removeStartRailId
                                        // drops it.
                                        val id = tempAdapter.getItem(0).id
                                        getAdditionalTrainList(
                                            serialize, orgParams, routeIndex,
                                            id, true, needsShowCongestion,
                                            tempAdapter
                                        )
                                    }
                                }
                                // Bottom
                                val visibleItemCount = recyclerView.childCount
                                val totalItemCount =
                                    (recyclerView.layoutManager as LinearLayoutManager).itemCount
                                // isLoading is checked again because the top branch may have set
                                // it in this same callback.
                                if (!isLoading && canLoadBottom && totalItemCount == firstVisibleItemPosition + visibleItemCount) {
                                    // リストの末尾までスクロールした場合
                                    if (!recyclerView.canScrollVertically(1)) {
                                        changeLoadingStatus(true)
                                        recyclerView.post { tempAdapter.insertProgress(false) }
                                        // The last result is found through getResultsCount - 1,
                                        // and its id is used as the starting point.
                                        val id =
                                            tempAdapter.getItem(tempAdapter.getResultsCount() - 1).id
                                        getAdditionalTrainList(
                                            serialize, orgParams, routeIndex,
                                            id, false, needsShowCongestion,
                                            tempAdapter
                                        )
                                    }
                                }
                            }
                        }
                    }
                )
            }

            val txt = ResUtil.getString(R.string.yt_label_dia_adjust_note, context)
            ytDiaAdjustNote.text = txt
        }
    }

    /**
     * For example, currentRouteIndex 3 with 5 results gives 9997 to 10001, so the current route
     * always maps to 10000.
     */
    private fun createPosList(data: YTTrainListData) {
        val currentRouteIndex = data.currentRouteIndex
        val initPos = 10000 - currentRouteIndex
        val len = data.resultsSize
        for (i in 0 until len) {
            posList.add(initPos + i)
        }
    }

    /**
     * Needs a non-empty posList, which createPosList fills first. At the top, start 9997 with len
     * 2 inserts 9996 and then 9995 at index 0, so the numbers stay ascending. At the bottom,
     * last+1 to last+len are appended.
     */
    private fun addPosList(len: Int, top: Boolean) {
        if (top) {
            val start = posList[0]
            for (i in 1..len) posList.add(0, start - i)
        } else {
            val start = posList[posList.size - 1]
            for (i in 1..len) posList.add(start + i)
        }
    }

    private fun getTrainList(
        serialize: String,
        orgParams: String,
        routeIndex: Int,
        traffic: Int,
        isCongestion: Boolean
    ) {
        // The first page is requested with routeIndex sent as a string.
        YTTrainList()
            .getTrainList(
                serialize, orgParams,
                routeIndex.toString(),
                isCongestion
            )
            .enqueue(object : Callback<YTTrainListData> {

                override fun onResponse(
                    call: Call<YTTrainListData>,
                    response: Response<YTTrainListData>
                ) {
                    val results = response.body()
                    // Success needs resultInfo and at least one result. Any other body becomes an
                    // ApiFailException with code 5001, carrying the HTTP message and the body's
                    // text, and the view hides.
                    if (results?.resultInfo != null && results.results?.isNotEmpty() == true) {
                        // posList is built before onInit so the listener receives it already
                        // filled.
                        createPosList(results)
                        diaAdjustListListener.onInit(posList)
                        createDiaAdjustLayout(
                            context,
                            serialize,
                            orgParams,
                            routeIndex,
                            results,
                            routeIndex,
                            traffic,
                            isCongestion
                        )
                        // Replaces the spinner with the note and the list once the data is in
                        // place.
                        with(binding) {
                            ytProgressCircular.visibility = View.GONE
                            ytDiaAdjustNote.visibility = View.VISIBLE
                            ytDiaAdjustListView.visibility = View.VISIBLE
                        }
                        show()
                    } else {
                        val e = ApiFailException(
                            5001,
                            response.message(),
                            response.body().toString()
                        )
                        onErrorListener.onError(e)
                        gone()
                    }
                }

                override fun onFailure(call: Call<YTTrainListData>, t: Throwable) {
                    onErrorListener.onError(t)
                    gone()
                }

                // A cancelled first load hides the view without notifying onErrorListener.
                override fun onCanceled() {
                    gone()
                }
            })
    }

    private fun getAdditionalTrainList(
        requestDate: String,
        placeStrId: String,
        routeIndex: Int,
        startRailId: String,
        isTop: Boolean,
        needsShowCongestion: Boolean,
        tempAdapter: DiaAdjustListAdapter
    ) {
        // The extra page is keyed by the edge item's id. isTop chooses the direction.
        YTTrainList()
            .getAdditionalTrainList(
                requestDate,
                placeStrId,
                routeIndex.toString(),
                startRailId,
                isTop,
                needsShowCongestion
            )
            .enqueue(object : Callback<YTTrainListData> {

                override fun onResponse(
                    call: Call<YTTrainListData>,
                    response: Response<YTTrainListData>
                ) {
                    val trainList = response.body()
                    if (trainList?.resultInfo != null && trainList.results?.isNotEmpty() == true) {
                        // addCount counts only new items, so posList grows by the same amount as
                        // the adapter.
                        val results = removeStartRailId(trainList.results, startRailId)
                        val addCount = results.size
                        addPosList(addCount, isTop)
                        // For example, the first bottom load gives 1001 and the third top load
                        // gives 997.
                        val pos = if (isTop) {
                            loadCountTop++
                            1000 - loadCountTop
                        } else {
                            loadCountBottom++
                            1000 + loadCountBottom
                        }
                        diaAdjustListListener.onAdditionalLoading(posList, pos)
                        tempAdapter.addItems(results, isTop)
                        // Only the newly added results are checked against the first and last ids.
                        checkFinish(results, trainList.resultInfo!!.total, tempAdapter)
                        // The progress row is removed after the new items are in place. Clearing
                        // isLoading then allows the next edge load.
                        tempAdapter.removeProgress(isTop)
                        changeLoadingStatus(false)
                    } else {
                        val e = ApiFailException(
                            5001,
                            response.message(),
                            response.body().toString()
                        )
                        // Empty or malformed pages take the same error path as network failures.
                        onErrorAdditionalLoading(tempAdapter, isTop, e)
                    }
                }

                override fun onFailure(call: Call<YTTrainListData>, t: Throwable) {
                    onErrorAdditionalLoading(tempAdapter, isTop, t)
                }

                override fun onCanceled() {
                }
            })
    }

    /**
     * Returns a new list that leaves out every item whose id equals startRailId and keeps the rest
     * in order.
     */
    private fun removeStartRailId(
        results: List<YTTrainListData.Result>,
        startRailId: String?
    ): List<YTTrainListData.Result> {
        val r = mutableListOf<YTTrainListData.Result>()
        results.forEach {
            if (it.id != startRailId) r.add(it)
        }
        return r
    }

    private fun onErrorAdditionalLoading(
        adapter: DiaAdjustListAdapter,
        isTop: Boolean,
        e: Throwable
    ) {
        // The progress row goes at once, but loading stays blocked until the error listener calls
        // onFinish.
        adapter.removeProgress(isTop)
        onErrorListener.onErrorAdditionalLoading(e, object : YTDiaAdjustErrorProcessFinishListener {
            override fun onFinish() {
                changeLoadingStatus(false)
            }
        })
    }

    private fun changeLoadingStatus(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    /**
     * Ids are compared as strings. For example, total 20 gives maxId "19". The flags only ever
     * turn false.
     */
    private fun checkFinish(
        r: List<YTTrainListData.Result>,
        total: Int,
        adapter: DiaAdjustListAdapter
    ) {
        val maxId = (total - 1).toString()
        r.forEach {
            // With total 1 the only id "0" is both the first and the last.
            if (it.id == "0") canLoadTop = false
            if (it.id == maxId) canLoadBottom = false
        }
    }
}
