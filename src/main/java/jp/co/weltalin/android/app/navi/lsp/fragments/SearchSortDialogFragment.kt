/*
 * Shows the search sort choices as a bottom sheet that cannot be hidden, and when a row is tapped,
 * reapplies the view model's current filters with the chosen sort. Setup runs in the dialog's show
 * listener. onShow builds the list and starts observing the shared filters, and each update checks
 * the row for the current sort. Logging goes through ult, which exists only after
 * customLoggerManager has been set to a non-null value, so every log call is skipped until then.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.app.navi.lsp.consts.SearchSortType
import jp.co.weltalin.android.app.navi.lsp.search.param.Filters
import jp.co.weltalin.android.app.navi.lsp.search.param.LastChangedFilter
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.searchfilter.FiltersUlt
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel

class SearchSortDialogFragment : BottomSheetDialogFragment(), DialogInterface.OnShowListener,
    Observer<Filters?>, AdapterView.OnItemClickListener {

    companion object {
        private const val SPACE_ID_ARG = "_space_id_"
    }

    /**
     * Built on first use from the parent of this fragment's view, so it must not be read before
     * the view sits inside the sheet; initializeViews, called from onShow, is its first reader.
     * The parent is made transparent, and dragging cannot hide the sheet.
     */
    private val bottomSheetBehavior: BottomSheetBehavior<View> by lazy {
        (view?.parent as View).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }.let {
            BottomSheetBehavior.from(it).also { bh ->
                bh.isHideable = false
            }
        }
    }

    private var ult: FiltersUlt? = null
    /**
     * Each non-null assignment replaces ult with a new FiltersUlt; assigning null leaves the
     * previous ult in place.
     */
    var customLoggerManager: CustomLoggerManager? = null
        set(value) {
            field = value
            if (value != null) {
                ult = FiltersUlt(value)
            }
        }

    /**
     * Scoped to the activity, so this sheet shares the instance with other fragments of that
     * activity.
     */
    private val viewModel: PoiSearcherViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(PoiSearcherViewModel::class.java)
    }

    /**
     * Fixes the row order: a clicked position indexes straight into this array, and onChanged maps
     * a sort back to its row.
     */
    private val sorts = SearchSortType.values()


    /**
     * Kept in the arguments bundle so it survives recreation; a missing or unmatched name reads
     * back as SpaceId.None.
     */
    var spaceId: SpaceId
        get() = arguments?.getString(SPACE_ID_ARG)?.let { key ->
            SpaceId.values().find {
                it.name == key
            }
        } ?: SpaceId.None
        set(value) {
            if (arguments == null) arguments = Bundle()
            arguments?.putString(SPACE_ID_ARG, value.name)
        }

    private fun initializeViews(v: View) {
        ult?.logSortView(spaceId)

        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED


        v.findViewById<ImageView>(R.id.search_result_sort_close).setOnClickListener {
            ult?.logClick(spaceId, FiltersUlt.ClickEvent.SORT_CANCEL)
            dismiss()
        }

        v.findViewById<ListView>(R.id.search_result_sort).apply {
            adapter = ArrayAdapter(requireActivity(), R.layout.item_sort, sorts)
            onItemClickListener = this@SearchSortDialogFragment
        }
    }

    /**
     * Reached on a tap outside the sheet or a back press, not on dismiss() from the close button
     * or a row tap.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        ult?.logClick(spaceId, FiltersUlt.ClickEvent.SORT_DLG_BACKGROUND)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {
            // Setup waits for onShow, when the view already has the sheet as its parent, which
            // bottomSheetBehavior needs.
            it.setOnShowListener(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.search_result_sort_bottom_sheet, container)
    }


    override fun onItemClick(parent: AdapterView<*>?, clickedView: View?, position: Int, id: Long) {
        // With no filters yet, nothing is logged or applied, but the sheet still closes.
        viewModel.filtersLiveData.value?.also { filters ->
            val sort = sorts[position]
            // The logged position is one-based, so the first row is sent as 1.
            ult?.logClick(spaceId, FiltersUlt.ClickEvent.SORT_ITEM, position + 1)
            ult?.logSortChange(spaceId, sort, filters.sort)

            // Choosing the sort already in effect skips a new search. A different one applies a
            // clone, leaving the current LiveData value unchanged, with isFirstSearch copied from
            // it.
            if (filters.sort != sort) {
                viewModel.applyFilters(
                    filters.clone().apply {
                        this.sort = sort
                        isFirstSearch = filters.isFirstSearch
                    },
                    LastChangedFilter.SORT
                )
            }
        }
        dismiss()
    }


    override fun onShow(dialog: DialogInterface?) {
        val v = requireView()
        initializeViews(v)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed; the current
        // value is delivered at once and checks its row.
        viewModel.filtersLiveData.also { l ->
            l.observe(viewLifecycleOwner, this)
        }
    }

    override fun onChanged(t: Filters?) {
        // Example: if t.sort equals sorts[2], row 2 is checked, marking the active sort.
        if (t?.sort != null) {
            val index = sorts.indexOf(t.sort)
            view?.findViewById<ListView>(R.id.search_result_sort)?.setItemChecked(index, true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
