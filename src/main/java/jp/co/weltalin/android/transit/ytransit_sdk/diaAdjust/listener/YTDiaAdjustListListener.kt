package jp.co.weltalin.android.transit.ytransit_sdk.diaAdjust.listener

import androidx.annotation.Keep
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTTrainListData

@Keep
interface YTDiaAdjustListListener {
    /**
     * ListView Initialized event.
     *
     * example)
     * Search route like that.
     * A, Search date is 2022/1/01(Sat) 12:00
     * A-1, fetch
     * A-2, 12:01 fetch error
     * A-3, 12:09 fetch success
     * B, Search date is 2022/1/01(Sat) 23:30
     * B-1, fetch success
     *
     * @param indexes Displaying dia adjust index. That's mean RecyclerView index.
     *                example[1, 2, 3]. RecyclerView status likely below.
     *                [Header, Dia adjust info columns, not dia adjust info columns, Dia adjust info columns]
     *                That example means A-3 success`s count and B-1 success`s count(route list count is 4).
     *                A-2 fetch error`s count not include indexes because ListView not show. That`s show Normal Route.
     *                If you need A-2 fetch error`s count, use onError method.
     * @see YTDiaAdjustOnErrorListener for error case.
     */
    fun onInit(indexes: List<Int>)

    /**
     * Additional loading event.
     *
     * example)
     * Search route like that.
     * A, Search date is 2022/1/01(Sat) 12:00
     * A-1, fetch
     * A-2, 12:01 fetch error
     * A-3, 12:09 fetch success
     * B, Search date is 2022/1/01(Sat) 23:30
     * B-1, fetch success
     *
     * @param indexes Fetched dia adjust index. That's mean RecyclerView index.
     *                example[1, 2, 3]. RecyclerView status likely below.
     *                [Header, Dia adjust info columns, not dia adjust info columns, Dia adjust info columns]
     *                That example means A-3 success`s count and B-1 success`s count(route list count is 4).
     *                A-2 fetch error`s count not include indexes because ListView not show. That`s show Normal Route.
     *                If you need A-2 fetch error`s count, use onError method.
     * @param allIndexCount Total route count.
     * @see YTDiaAdjustOnErrorListener for error case.
     */
    fun onAdditionalLoading(indexes: List<Int>, allIndexCount: Int)

    /**
     * The unused suppression only silences the IDE warning; onClick is still abstract, so every
     * implementer must override it. Like the other callbacks, index counts the header row as 0.
     */
    @Suppress("unused")
    /**
     * ListView Item click event.
     *
     * @param result ListView item data.
     * @param index ListView item index.
     * @param allIndexCount Total route count.
     */
    fun onClick(result: YTTrainListData.Result, index: Int, allIndexCount: Int)
}
