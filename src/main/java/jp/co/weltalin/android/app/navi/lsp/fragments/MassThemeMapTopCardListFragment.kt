/*
 * Shows theme map cards in a two-column grid, fed by a list view model scoped to the activity. The
 * view model's pagedList is handed to the adapter, and its loadingState decides whether the more
 * button appears. An adapter data observer shows or hides the list title as items are inserted or
 * removed. A card click opens that theme map, the more button opens the full list, and both log a
 * creator click. The adapter and its observer exist only between setupViews and onDestroyView.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.GridSpacingItemDecoration
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMassMapFragment
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapListViewModel
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapRecyclerAdapter
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.apps.map.R

class MassThemeMapTopCardListFragment : BaseFragment() {
    companion object {
        private const val SPAN_COUNT = 2

        /**
         * Both values go to the view model factory, and MAX_ITEMS_SIZE is also the limit the
         * more-button check compares against.
         */
        const val PAGE_SIZE = 12
        const val MAX_ITEMS_SIZE = 12
    }

    private lateinit var massThemeMapListViewModel: MassThemeMapListViewModel

    private var adapter: MassThemeMapRecyclerAdapter? = null

    /**
     * Only inserts and removals are watched, so the title is updated when submitted lists add or
     * drop cards, not when items change in place.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            setTitleVisibility()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            setTitleVisibility()
        }
    }

    /**
     * With no adapter nothing changes; otherwise the title is visible for one or more items and
     * gone for zero.
     */
    private fun setTitleVisibility() {
        this.adapter?.let {
            if (it.itemCount > 0) {
                requireView().findViewById<TextView>(ViewIds.list_title).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(ViewIds.list_title).visibility = View.GONE
            }
        }
    }

    override val customLoggerManager: CustomLoggerManager by lazy {
        CustomLoggerManager.getMapTopCustomLogger(mainActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.theme_map_top_card_list_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    private fun setupViews() {
        // The provider is keyed to the activity, so if another fragment has already created this
        // view model class there, that instance is reused and this factory is ignored.
        massThemeMapListViewModel = ViewModelProvider(
            requireActivity(),
            MassThemeMapListViewModel.MassThemeMapListViewModelFactory(
                PAGE_SIZE,
                1,
                MAX_ITEMS_SIZE,
                null
            )
        ).get(MassThemeMapListViewModel::class.java)

        val padding = resources.getDimensionPixelSize(R.dimen.mass_theme_map_list_margin)

        adapter = MassThemeMapRecyclerAdapter(object : MassThemeMapRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(item: MassThemeMapEntity, index: Int) {
                mainActivity?.let {
                    ThemeMassMapFragment.openFragment(
                        it,
                        item,
                        false,
                        null,
                        "",
                        "topcont"
                    )
                    // The position is one-based, so the first card logs pos 1, and a null
                    // themeMapId is sent as an empty type.
                    customLoggerManager.logClick(
                        sec = "creator",
                        slk = "item",
                        pos = index + 1,
                        data = hashMapOf("type" to (item.themeMapId ?: ""))
                    )
                }
            }
        }).also {
            it.registerAdapterDataObserver(dataObserver)
        }

        requireView().findViewById<View>(ViewIds.more_button).setOnClickListener {
            mainActivity?.let {
                MassThemeMapListFragment.open(it, MassThemeMapListFragment.From.TOPMORE)

                customLoggerManager.logClick(
                    sec = "creator",
                    slk = "topmore"
                )
            }
        }

        // The more button appears only when the total exceeds the cap: a total of 13 shows it,
        // while 12 or fewer hides it.
        massThemeMapListViewModel.loadingState.observe(viewLifecycleOwner) {
            if (it.total > MAX_ITEMS_SIZE) {
                requireView().findViewById<View>(ViewIds.more_button).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(ViewIds.more_button).visibility = View.GONE
            }
        }
        massThemeMapListViewModel.pagedList.observe(viewLifecycleOwner) {
            adapter?.submitList(it)
        }

        // The spacing decoration and the grid layout both use SPAN_COUNT, so they stay in step at
        // two columns.
        requireView().findViewById<RecyclerView>(ViewIds.card_list).apply {
            addItemDecoration(GridSpacingItemDecoration(SPAN_COUNT, padding))
        }

        requireView().findViewById<RecyclerView>(ViewIds.card_list).apply {
            layoutManager = GridLayoutManager(this@MassThemeMapTopCardListFragment.context, SPAN_COUNT)
        }

        requireView().findViewById<RecyclerView>(ViewIds.card_list).adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The observer is unregistered before the adapter is dropped, because its callbacks call
        // requireView, which would fail once the view is gone.
        adapter?.unregisterAdapterDataObserver(dataObserver)
        adapter = null
    }
}
