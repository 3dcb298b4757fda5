/*
 * RecyclerView adapter that lists routes from navigation data, with one header row at position 0
 * followed by one row per route. The init block builds a YTRouteData for each feature and records
 * in diaInfoExistsList whether it has a first-priority dia info status, so both lists share
 * indexes. getItemViewType, getItem and getItemCount all apply the header offset: adapter position
 * p maps to list index p - 1. Binding dispatches on holder type, then on the viewType property, to
 * pick flight or default rendering for both header and items.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTRouteCondition
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.YTNaviData
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteListListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteListHeaderView
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteListItemView
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteListViewType

@Suppress("DEPRECATION")
class RouteListAdapter(
        val context: Context,
        private val routeCondition: YTRouteCondition,
        private val naviData: YTNaviData,
        private val listener: YTRouteListListener,
        private val viewType: YTRouteListViewType = YTRouteListViewType.DEFAULT
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Route rows in feature order; index i here is adapter position i + 1.
     */
    private var list = arrayListOf<YTRouteData>()
    /**
     * Indexed like list, not by adapter position: true where that route's
     * diaInfoFirstPriorityStatus is non-null.
     */
    var diaInfoExistsList = arrayListOf<Boolean>()

    companion object {
        // リストの1行目
        private const val TYPE_HEADER = 0
        // 路線のリスト
        private const val TYPE_ITEM = 1
    }

    /**
     * Runs only at construction; list is never changed afterwards, so new navi data needs a new
     * adapter.
     */
    init {
        for (feature in naviData.features) {
            val data = YTRouteData(feature
                , naviData.dictionary
                , naviData.resultInfo
                , routeCondition
            )
            list.add(data)
            diaInfoExistsList.add(data.diaInfoFirstPriorityStatus != null)
        }
    }

    /**
     * 1行目（先頭行）のindexを0とし、TYPE_HEADERを返し、
     * それ以降はTYPE_ITEMを返す
     *
     * @param position 位置(indexかな？)
     * @return 0のときTYPE_HEADER、それ以外はTYPE_ITEM
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_HEADER
        } else {
            TYPE_ITEM
        }
    }

    /**
     * 先頭行を考慮して位置positionから表示すべきデータを取得する
     * つまり、先頭行のindexを0としたときにindex-1のデータを取得する
     * 
     * @param position 位置(このクラスのリストの位置？)
     * @return 先頭行のときはnull
     */
    fun getItem(position: Int): YTRouteData? {
        // Example: position 3 returns list[2] and position 0 returns null; a position above
        // list.size throws from the ArrayList index check.
        if (getItemViewType(position) == TYPE_HEADER) {
            // 先頭行のときはnull
            return null
        }
        // 先頭行ではないときはリストの要素を返す
        return this.list[position - 1]
    }

    /**
     * With three routes this returns 4.
     */
    override fun getItemCount(): Int {
        // 先頭行があるので(リストのサイズ + 1)
        return list.size + 1
    }

    /**
     * Parameter i is the adapter position and is passed unchanged to the item view along with its
     * data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is RouteListHeaderHolder) {

            // Compares the class-level YTRouteListViewType, not the Int view type from
            // getItemViewType.
            if (viewType == YTRouteListViewType.FLIGHT) {
                holder.view.notifyFlight(routeCondition, listener)
            } else {
                holder.view.notify(routeCondition, listener)
            }
            return
        }

        if (holder !is RouteListItemHolder) {
            return
        }

        // Item holders are created only for positions other than 0, so getItem returns a route
        // here.
        val data = getItem(i)
        if (viewType == YTRouteListViewType.FLIGHT) {
            holder.view.notifyFlight(data!!, i, listener)
        } else {
            holder.view.notify(data!!, i, listener)
        }
    }

    /**
     * This viewType is the Int from getItemViewType and shadows the constructor's
     * YTRouteListViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder?
        if (viewType == TYPE_HEADER) {
            val view = RouteListHeaderView(parent.context)
            view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            viewHolder = RouteListHeaderHolder(view)
        } else {
            val view = RouteListItemView(parent.context)
            view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            viewHolder = RouteListItemHolder(view)
        }

        // Both branches assign viewHolder, so the assertion does not fail.
        return viewHolder!!
    }

    /**
     * 路線リストの各行用のViewHolder
     */
    inner class RouteListItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * onCreateViewHolder passes a RouteListItemView here, which the cast relies on.
         */
        val view: RouteListItemView = itemView as RouteListItemView
    }

    /**
     * 路線リスト先頭用のViewHolder
     */
    inner class RouteListHeaderHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val view: RouteListHeaderView = itemView as RouteListHeaderView
    }
}
