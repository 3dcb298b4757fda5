/*
 * Shows a bottom sheet that lists every SearchSortType and lets the user pick one. It uses the
 * SearchResultViewModel of the nearest SearchResultFragment ancestor. Observing that model's
 * filters keeps the checked row equal to the current sort. A row click logs through FiltersUlt,
 * runs a new search with a cloned Filters only when the sort changed, and then dismisses. Logging
 * only happens if customLoggerManager was set before the view was created, and spaceId is kept in
 * the fragment arguments.
 */
package jp.co.weltalin.android.app.map.search.filter

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.databinding.SearchSortSheetBinding

import jp.co.weltalin.android.app.map.search.SearchResultFragment
import jp.co.weltalin.android.app.map.search.SearchResultViewModel
import jp.co.weltalin.android.app.navi.lsp.consts.SearchSortType
import jp.co.weltalin.android.app.navi.lsp.search.param.Filters
import jp.co.weltalin.android.app.navi.lsp.search.param.LastChangedFilter
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.searchfilter.FiltersUlt
import jp.co.weltalin.android.apps.map.R

class SearchSortDialogFragment : BottomSheetDialogFragment(), DialogInterface.OnShowListener,
    Observer<Filters?>, AdapterView.OnItemClickListener {

    private var _binding: SearchSortSheetBinding? = null
    /**
     * A non-null value also builds ult. Null leaves any earlier ult in place. Set this before the
     * view exists, because initializeViews logs the sort view through ult.
     */
    var customLoggerManager: CustomLoggerManager? = null
        set(value) {
            field = value
            value?.also {
                ult = FiltersUlt(it)
            }
        }
    private var ult: FiltersUlt? = null

    /**
     * Lazy, and first read in initializeViews, by which time the view's parent is the sheet
     * container. The container is made transparent and non-hideable, so swiping cannot hide the
     * sheet.
     */
    private val bottomSheetBehavior by lazy {
        (view?.parent as View).let {
            it.setBackgroundColor(Color.TRANSPARENT)
            (BottomSheetBehavior.from(it))
                .apply {
                    isHideable = false
                }
        }
    }

    /*
        HACK:
         このDialogFragmentからは、親のFragmentとしてはSearchResultFragmentのみを取得し、
         ViewModelもそのFragmentのものを使用する
     */
    private val viewModel by viewModels<SearchResultViewModel>(ownerProducer = {
        var result = parentFragment
        while (result != null) {
            // Climbs the parent chain. With no SearchResultFragment ancestor the loop ends at null
            // and the !! below throws.
            if (result is SearchResultFragment) break
            result = result.parentFragment
        }
        result!!
    })

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener(this)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SearchSortSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Between here and the next onCreateView, reading binding throws, so nothing may touch views
     * after destruction.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeViews()
        // initializeViews must run before observing, since onChanged checks rows in the adapter
        // that it installs.
        viewModel.filters.observe(viewLifecycleOwner, this)
    }

    /**
     * Rows and indexOf share the sorts array, so the index matches the row; e.g. a sort equal to
     * sorts[2] checks row 2. A null filters or sort leaves the checked row unchanged.
     */
    override fun onChanged(filters: Filters?) {
        (filters?.sort)?.also { sort ->
            filters.also {
                val index = sorts.indexOf(sort)
                binding.listView.setItemChecked(index, true)
            }
        }
    }

    override fun onShow(dialog: DialogInterface) {}

    private val binding: SearchSortSheetBinding
        get() = _binding!!

    /**
     * The enum order sets both the row order and the position values that onItemClick maps back.
     */
    private val sorts = SearchSortType.values()

    private fun initializeViews() {
        ult?.logSortView(spaceId)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        binding.icon.setOnClickListener {
            ult?.logClick(spaceId, FiltersUlt.ClickEvent.SORT_CANCEL)
            dismiss()
        }

        // Each row shows a SearchSortType through its toString.
        binding.listView.adapter = ArrayAdapter(requireActivity(), R.layout.item_sort, sorts)
        binding.listView.onItemClickListener = this
    }

    /**
     * Reached on back or an outside tap, not through dismiss(), so the icon path logs SORT_CANCEL
     * and this logs SORT_DLG_BACKGROUND, never both.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        ult?.logClick(spaceId, FiltersUlt.ClickEvent.SORT_DLG_BACKGROUND)
    }

    companion object {
        private const val SPACE_ID_ARG = "_space_id_"
    }

    /**
     * Stored by enum name. A missing or unknown name reads back as SpaceId.None, and the setter
     * creates the arguments bundle when absent.
     */
    var spaceId: SpaceId
        get() {
            return arguments?.getString(SPACE_ID_ARG)
                ?.let { s ->
                    SpaceId.values().find { it.name == s }
                } ?: SpaceId.None
        }
        set(value) {
            (arguments ?: Bundle().also {
                arguments = it
            }).putString(SPACE_ID_ARG, value.name)
        }

    /**
     * Without current filters nothing is logged or searched, but the sheet still closes. Positions
     * are logged 1-based. Picking the current sort logs but skips the search; otherwise a clone
     * with the new sort and the old isFirstSearch is searched as a SORT change.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        viewModel.filters.value?.also { filters ->
            val selected = sorts[position]
            ult?.let {
                it.logClick(spaceId, FiltersUlt.ClickEvent.SORT_ITEM, position + 1)
                it.logSortChange(spaceId, selected, filters.sort)
            }

            if (filters.sort != selected) {
                viewModel.search(filters.clone().apply {
                    sort = selected
                    isFirstSearch = filters.isFirstSearch
                }, LastChangedFilter.SORT)
            }
        }
        dismiss()
    }
}
