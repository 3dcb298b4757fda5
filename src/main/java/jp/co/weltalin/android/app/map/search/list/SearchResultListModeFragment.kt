/*
 * Shows search results as a scrolling list inside a bottom sheet and sends list taps to the
 * matching screen. onCreateView binds the layout, and onViewCreated then sets up the RecyclerView,
 * its divider decorations and a BottomSheetPresenter. That presenter observes the view lifecycle
 * and drives the toolbar filter and the zero-match view from searchResultViewModel. Taps arrive in
 * onItemClick, which picks by payload type whether to select a POI, open a route, open a theme
 * mass map or open the ramen map. The binding is only valid between onCreateView and
 * onDestroyView.
 */
package jp.co.weltalin.android.app.map.search.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FragmentSearchResultListModeBinding
import jp.co.weltalin.android.app.map.search.AbstractSearchResultContentFragment
import jp.co.weltalin.android.app.map.search.filter.ToolbarFilterPresenter
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMapFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMassMapFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle.FromType
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchMode
import jp.co.weltalin.android.app.navi.lsp.utils.BorderTopItemDecoration
import jp.co.weltalin.android.app.navi.lsp.utils.DividerItemDecoration
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ItemClickListener
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.ZeroMatchingPresenter
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.apps.map.R

class SearchResultListModeFragment : AbstractSearchResultContentFragment(R.layout.fragment_search_result_list_mode), ItemClickListener {

    private var _binding: FragmentSearchResultListModeBinding? = null
    /**
     * The !! throws if this is read before onCreateView binds the view or after onDestroyView
     * clears it.
     */
    private val binding get() = _binding!!
    private val mapUiViewModel by activityViewModels<MapUiViewModel>()
    /**
     * The same instance is read for the divider setup and handed to the BottomSheetPresenter, so
     * both see one item state.
     */
    private val itemsProvider: SearchResultItemsProvider by lazy { SearchResultItemsProvider() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The RecyclerView is set up before the presenter is built, so headerItem is read while
        // the presenter does not yet exist.
        initRecyclerView()
        initBottomSheet()

        binding.zeroMatchingView.setContextMinHeight(layoutSizeProvider.zeroMatchingContentHeight)
        // The view model is activity-scoped, so this UI type is visible to the activity's other
        // fragments.
        mapUiViewModel.getUiType().setValue(MapUiType.SEARCH_RESULT)
    }

    private fun initBottomSheet() {
        val toolbarPresenter =
            ToolbarFilterPresenter(
                { requireActivity() as MainActivity },
                { childFragmentManager },
                searchResultViewModel,
                binding.filterToolbar, binding.searchBarTopContainer,
                { customLoggerManager },
            )
        val zeroMatchingPresenter: ZeroMatchingPresenter =
            ZeroMatchingPresenter(
                requireActivity() as MainActivity,
                binding.zeroMatchingView,
                false,
                null,
                customLoggerManager,
                searchResultViewModel, )

        // The presenter is registered on the view lifecycle rather than the fragment lifecycle, so
        // each new view gets its own presenter bound to that view's binding.
        viewLifecycleOwner.lifecycle.addObserver(
            BottomSheetPresenter(
                binding = binding,
                searchResultViewModel = searchResultViewModel,
                layoutSizeProvider = layoutSizeProvider,
                activitySupplier = { requireActivity() as MainActivity },
                itemsProvider = itemsProvider,
                toolbarFilterPresenter = toolbarPresenter,
                zeroMatchingPresenter = zeroMatchingPresenter,
                lifecycleOwner = viewLifecycleOwner,
            ),
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If the base class returns no view, _binding stays null and any later binding access
        // throws.
        return super.onCreateView(inflater, container, savedInstanceState)?.also {
            _binding = FragmentSearchResultListModeBinding.bind(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding after the view is destroyed keeps the fragment from holding dead
        // views.
        _binding = null
    }

    private fun initRecyclerView() {
        val context = requireContext()
        binding.resultList.adapter = SearchResultListAdapter(this, this)
        // The first divider is dropped only when the provider has a header item, and the last
        // divider is always dropped.
        binding.resultList.addItemDecoration(
            DividerItemDecoration.Builder(context)
                .setRemoveFirstDivider(itemsProvider.headerItem != null)
                .setRemoveLastDivider(true)
                .setDivider(ContextCompat.getDrawable(context, R.drawable.search_result_divider))
                .build(),
        )
        // The top separator is added only when the drawable resolves, and it is inset by the
        // three_eighths_base_margin dimension.
        ContextCompat.getDrawable(context, R.drawable.search_result_separator)?.let { separator ->
            binding.resultList.addItemDecoration(
                BorderTopItemDecoration(separator, context.resources.getDimensionPixelSize(R.dimen.three_eighths_base_margin)),
            )
        }
    }

    /**
     * This is false when there is no result yet or the result has no filters.
     */
    private val isPickupQuery: Boolean
        get() = searchResultViewModel.resultLive.value?.filters?.mode == SearchMode.PICKUP_QUERY

    private fun openEntity(entity: PoiResultEntity) {
        searchResultViewModel.selectPoi(entity, true)
    }

    private fun openRamen() {
        ThemeMapFragment.open(requireActivity() as MainActivity, MapUiType.RAMEN_MAP, "searchmapcard")
    }

    private fun openRoute(entity: PoiResultEntity) {
        // A pickup query opens the route with FROM_NEARME_LIST, and any other mode uses
        // FROM_SEARCH_LIST.
        RouteFragment.open(
            requireActivity() as MainActivity,
            RoutePlace.from(entity),
            if (isPickupQuery) FromType.FROM_NEARME_LIST else FromType.FROM_SEARCH_LIST,
            getHierarchyId().sreenName,
        )
    }

    private fun openTimeMass(entity: MassThemeMapEntity) {
        ThemeMassMapFragment.openFragment(
            requireActivity() as MainActivity, entity,
            false, null, "", "vaccinebottom",
        )
    }

    /**
     * A POI tap opens a route only when the tapped view is the route button, and any other view on
     * that row selects the POI. A MassThemeMapEntity opens the theme mass map, and every other
     * item, null included, opens the ramen map.
     */
    override fun onItemClick(holder: RecyclerView.ViewHolder?, v: View?, position: Int, item: Any?) {
        if (item is PoiResultEntity) {
            if (v?.id == R.id.routeButton) {
                openRoute(item)
            } else {
                openEntity(item)
            }
        } else if (item is MassThemeMapEntity) {
            openTimeMass(item)
        } else {
            openRamen()
        }
    }
}
