/*
 * Connects the search bar and the filter toolbar chips to SearchResultViewModel. Each search
 * result arrives through updateFromResult, which binds the chips, keeps the latest Filters, sets
 * the bar title and shows or hides the toolbar. Chip clicks branch three ways: the filter chip
 * opens SearchFilterDialogFragment, a pickup chip toggles one filter on a copy and searches at
 * once, and the sort chip opens SearchSortDialogFragment. The presenter observes the sort dialog's
 * lifecycle to flip the sort chip's icon and to forget the dialog, so only one of each dialog is
 * open at a time. The bar's navigation callbacks open text search or reset the main activity.
 */
package jp.co.weltalin.android.app.map.search.filter

import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.google.android.material.chip.ChipGroup

import java.util.function.Supplier

import jp.co.weltalin.android.app.map.search.SearchResultViewModel
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchFragment
import jp.co.weltalin.android.app.navi.lsp.search.param.CheckableFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.Filters
import jp.co.weltalin.android.app.navi.lsp.search.param.LastChangedFilter
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.searchfilter.FiltersUlt
import jp.co.weltalin.android.app.navi.lsp.views.SearchBarView2
import jp.co.weltalin.android.app.navi.lsp.views.ViewStateListener
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.FilterBarController
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.FilterToolbar
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class ToolbarFilterPresenter(
    private val activitySupplier: Supplier<MainActivity>,
    private val fragmentManager: Supplier<FragmentManager>,
    private val searchResultViewModel: SearchResultViewModel,
    private val filterView: FilterToolbar?,
    private val searchBarView: SearchBarView2,
    private val customLoggerManagerSupplier: Supplier<CustomLoggerManager>,
) : ViewStateListener,
    DefaultLifecycleObserver,
    FilterBarController.FilterBarListener {

    /**
     * Null when there is no filterView, and then every chip call below is skipped.
     */
    private val filterChipGroupController = filterView?.let {
        FilterBarController(it.findViewById<ChipGroup>(R.id.filtersGroup), this)
    }
    /**
     * Read from the supplier on each use, so the current activity is always used.
     */
    private val activity get() = activitySupplier.get()

    private val customLoggerManager get() = customLoggerManagerSupplier.get()
    private var title: String? = null
    private var currentFilters: Filters? = null
    /**
     * The voice path ignores query.
     */
    private fun openSearch(query: String?, voice: Boolean = false) {
        if (voice) {
            SearchFragment.openVoiceSearch(activity)
        } else {
            SearchFragment.open(activity, query)
        }
    }

    init {
        searchBarView.setNavigationListener(this)
    }

    /**
     * Starts false, so an early call with false returns without touching the view and the toolbar
     * keeps its layout visibility.
     */
    private var visible = false
    private fun setVisible(value: Boolean) {
        if (value == visible) {
            return
        }
        visible = value
        if (value) {
            filterView?.apply {
                visibility = View.VISIBLE
                alpha = 1f
            }
        } else {
            filterView?.apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * Null input keeps the previous filters and title. Otherwise the title is pushed to the bar
     * even when unchanged.
     */
    private fun updateFilters(value: Filters?) {
        value ?: return
        if (currentFilters != value) {
            currentFilters = value
        }
        setTitleText(value.displayTextOrQuery)
    }

    private var sortDialog: SearchSortDialogFragment? = null

    private var filterDialog: SearchFilterDialogFragment? = null

    /**
     * Detaches from the old dialog before attaching to the new one, so only the current sort
     * dialog drives onResume, onPause and onDestroy here.
     */
    private fun setSortDialog(value: SearchSortDialogFragment?) {
        val old = sortDialog
        if (old != null) {
            old.lifecycle?.also {
                it.removeObserver(this)
            }
        }
        sortDialog = value
        if (value != null) {
            value.lifecycle?.also {
                it.addObserver(this)
            }
        }
    }

    private fun setTitleText(titleText: String?) {
        if (title != titleText) {
            title = titleText
        }
        updateTitle()
    }

    private fun updateTitle() {
        searchBarView.setTitle(title)
    }

    /**
     * Opens text search prefilled with the shown title, which comes from displayTextOrQuery.
     */
    override fun onShow() {
        // テキスト検索画面を開く
        openSearch(title)
    }

    /**
     * Only the sort dialog is observed through this presenter. The chip shows the down icon while
     * the dialog is resumed and the up icon once it pauses.
     */
    override fun onResume(owner: LifecycleOwner) {
        filterChipGroupController?.findSortChip()?.closeIcon =
            ContextCompat.getDrawable(activity, jp.co.weltalin.android.apps.map.R.drawable.icn_sort_down)
    }

    /**
     * The owner check keeps a late callback from a replaced dialog from clearing the current one.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        if (owner == sortDialog) {
            setSortDialog(null)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        filterChipGroupController?.findSortChip()?.closeIcon =
            ContextCompat.getDrawable(activity, jp.co.weltalin.android.apps.map.R.drawable.icn_sort_up)
    }

    override fun onHide() {
        activity.changeBottomSheetInitialHeight()
        activity.backOuterFragmentAll()
    }

    fun updateFromResult(result: SearchResult) {
        filterChipGroupController?.bindItems(result.placeSearch?.control?.bar, result.filters)
        updateFilters(result.filters)
        // Visibility follows whether the result carries a control bar, and runs after the chips
        // were bound.
        setVisible(result.isHasControlBar)
        if (visible && !result.isFiltersApplied) {
        }
    }

    /**
     * A filter dialog that still exists blocks another. Its own observer clears the field on
     * destroy, using an identity match.
     */
    override fun onFilterClick(position: Int) {
        if (filterDialog != null) {
            return
        }
        customLoggerManager.logClick("spprtmdl", "btn", position + 1, hashMapOf("action" to "fltrsrch"))
        // Tracked like the sort dialog, so repeated clicks open only one until it is destroyed.
        SearchFilterDialogFragment().apply {
            customLoggerManager = this@ToolbarFilterPresenter.customLoggerManager
        }.also {
            it.show(fragmentManager.get(), it.tag)
            filterDialog = it
            it.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    if (owner === filterDialog) {
                        filterDialog = null
                    }
                }
            })
        }
    }

    /**
     * Nothing happens before the first result sets currentFilters. Chips are redrawn from the
     * toggled copy right away, while currentFilters stays unchanged until the next
     * updateFromResult. The pckupbtn event is sent only when the filter is now on.
     */
    override fun onPickupClick(position: Int, filter: CheckableFilter) {
        currentFilters?.clone()?.also { newFilters ->
            newFilters.toggleFilter(filter)
            filterChipGroupController?.refreshChips(newFilters)
            customLoggerManager.logClick(
                "spprtmdl",
                "btn",
                position + 1,
                hashMapOf("action" to FiltersUlt.filterKey(filter).orEmpty())
            )
            if (newFilters.getFilter(filter)) {
                customLoggerManager.logEvent(
                    "pckupbtn",
                    hashMapOf(
                        FiltersUlt.filterKey(filter)
                                to if (newFilters.getFilter(filter)) "1" else "2"
                    )
                )
            }

            searchResultViewModel.search(newFilters, LastChangedFilter.FILTER)
        }
    }

    /**
     * While a sort dialog is tracked, clicks do nothing; it is cleared in onDestroy above.
     */
    override fun onSortClick(position: Int) {
        if (sortDialog == null) {
            customLoggerManager.logClick("spprtmdl", "btn", position + 1, hashMapOf("action" to "sortsrch"))
            SearchSortDialogFragment().apply {
                customLoggerManager = this@ToolbarFilterPresenter.customLoggerManager
            }.also {
                it.show(fragmentManager.get(), it.tag)
                setSortDialog(it)
            }
        }
    }
}
