/*
 * Shows the tabs held in TabsViewModel.currentTabs as list items and reads every item straight
 * from the view model, so adapter positions are always indexes into currentTabs.tabs. On creation
 * it attaches an ItemTouchHelper and scrolls to the current tab. For a middle tab it then shifts
 * the list once so that tab sits near the centre. While binding, a tab with no address but with a
 * geoHash starts a reverse-geocoding lookup off the main thread. Clicks select a tab through the
 * view model, and removeTab removes it in the view model before notifying the list.
 */
package jp.co.weltalin.android.app.map.multitask.tasklist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AbstractTabListItemBinding
import java.lang.ref.WeakReference
import jp.co.weltalin.android.app.map.multitask.tabs.Tab
import jp.co.weltalin.android.app.map.multitask.tabs.TabRemover
import jp.co.weltalin.android.app.map.multitask.tabs.TabsViewModel
import jp.co.weltalin.android.app.navi.lsp.models.ReverseGeocoderModel
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.views.firstVisibleItemPosition
import jp.co.weltalin.android.apps.map.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TabListAdapter(
    private val viewModel: TabsViewModel,
    recyclerView: RecyclerView,
    private val scope: CoroutineScope
) :
    RecyclerView.Adapter<TabListViewHolder>() {

    /**
     * Held weakly so the adapter does not keep the RecyclerView alive; scrollToCurrent does
     * nothing once it has been cleared.
     */
    private val parent = WeakReference(recyclerView)

    private val model by lazy {
        ReverseGeocoderModel()
    }

    /**
     * Pixel size read once from resources and added to the centring shift below.
     */
    internal val gapWidth = recyclerView.context.resources.getDimensionPixelSize(R.dimen.multitask_list_gap)

    private val onScrolled by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // スクロールリスナーを解除
                recyclerView.removeOnScrollListener(this)

                recyclerView.findViewHolderForAdapterPosition(recyclerView.firstVisibleItemPosition())?.let {
                    val width = it.itemView.width
                    // 微調整させるためのオフセット（gapWidth）をここで指定
                    val scrollToX = -((recyclerView.width - width) / 2 + gapWidth)
                    recyclerView.scrollBy(scrollToX, 0)
                }
            }
        }
    }

    init {
        ItemTouchHelper(TabItemTouchHelperCallback(this)).attachToRecyclerView(recyclerView)
        scrollToCurrent()
    }

    private suspend fun getAddress(geoHash: String): String {
        return withContext(Dispatchers.IO) {
            // Any failure is logged and treated as no result, so a missing feature, property or
            // address gives an empty string.
            val entity = try {
                model.reverseGeoCoderCache(geoHash)
            } catch (t: Throwable) {
                AppLogger2.logInfo(t.message)
                null
            }
            entity?.feature?.firstOrNull()?.property?.address ?: ""
        }
    }

    private fun scrollToCurrent() {
        val view = parent.get() ?: return
        with(viewModel.currentTabs) {
            // 先頭・末尾以外のときだけ、スクロール後に中央寄せの調整を行う.
            if (current > 0 && current < itemCount - 1) {
                view.addOnScrollListener(onScrolled)
            }
            view.scrollToPosition(current)
        }
    }

    private fun getItem(position: Int): Tab {
        return viewModel.currentTabs.tabs[position]
    }

    override fun getItemCount(): Int {
        return viewModel.currentTabs.tabs.size
    }

    private val onItemClick = View.OnClickListener { view ->
        (view.tag as? Int)?.let {
            viewModel.setCurrentTab(it)
        }
    }

    private fun updateAddress(position: Int, geoHash: String) {
        // Runs on Main so notifyItemChanged happens on the UI thread, while getAddress moves the
        // lookup itself to IO.
        scope.launch(Dispatchers.Main) {
            val address = getAddress(geoHash)
            if (viewModel.updateAddress(position, address, geoHash)) {
                notifyItemChanged(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabListViewHolder {
        val binding = AbstractTabListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TabListViewHolder(binding, containerWidth = parent.width).apply {
            itemView.setOnClickListener(onItemClick)
        }
    }

    /**
     * Adapter からデータを削除する.
     */
    fun removeTab(position: Int) {
        viewModel.removeTabAt(position, TabRemover.TAB_LIST)
        notifyItemRemoved(position)
        // Example: removing position 3 of 6 leaves 5 items, so frontFocus is 2 and positions 2 to
        // 4 rebind. That refreshes the index, item count and tag of the previous item and of every
        // item that moved.
        val frontFocus = maxOf(0, position - 1)
        notifyItemRangeChanged(frontFocus, itemCount - frontFocus)
    }

    override fun onBindViewHolder(holder: TabListViewHolder, position: Int) {
        val current = viewModel.currentTabs.current
        val item = getItem(position)
        holder.bind(item, position == current, position, itemCount)
        // Only tabs with no address and with a map geoHash start a lookup, on every bind that
        // still finds the address null.
        if (item.address == null) item.map?.geoHash?.let { updateAddress(position, it) }
        // Reset on every bind so onItemClick gets the item's current position even after items
        // have moved.
        holder.itemView.tag = position
    }
}
