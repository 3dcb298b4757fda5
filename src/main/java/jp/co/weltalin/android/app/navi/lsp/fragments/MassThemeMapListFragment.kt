/*
 * Shows theme maps in a two-column paged grid inside the outer container, with the global
 * navigation bar optional. open stores the entry point and the navigation flag in the arguments.
 * onViewCreated sets the toolbar, and setupViews then either shows a network error view with a
 * retry button or calls loadItems. loadItems builds the adapter and a fragment-scoped
 * MassThemeMapListViewModel whose paged list feeds that adapter; when opened from TOPMORE, it
 * seeds the view model with items held by the activity-scoped view model. Each insertion into the
 * adapter triggers sendUlt, which logs every current item with its 1-based position.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.GridSpacingItemDecoration
import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMassMapFragment
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapListViewModel
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapRecyclerAdapter
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.RangeUtils
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils
import jp.co.weltalin.android.app.navi.lsp.views.GlobalNavigation
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import loading.LoadingState

/**
 * テーママップ一覧
 */
class MassThemeMapListFragment(
    private val showGlobalNavigation: Boolean = true
) : BaseFragment() {

    companion object {
        private const val KEY_FROM = "from"
        private const val KEY_SHOW_GLOBAL_NAVIGATION = "show_global_navigation"
        /**
         * Grid columns, shared by the layout manager and the spacing decoration so both agree.
         */
        private const val SPAN_COUNT = 2
        /**
         * Page size passed to both view model factories.
         */
        private const val PAGE_SIZE = 30

        @JvmStatic
        fun open(mainActivity: MainActivity, from: From = From.OTHER, showGlobalNavigation: Boolean = (from == From.TOPTAB)) {
            val fragment: Fragment = MassThemeMapListFragment(showGlobalNavigation)
            val bundle = Bundle()
            bundle.putSerializable(KEY_FROM, from)
            bundle.putBoolean(KEY_SHOW_GLOBAL_NAVIGATION, showGlobalNavigation)
            fragment.arguments = bundle
            mainActivity.openOuterFragment(fragment)
        }
    }

    /**
     * value is sent as the "from" page-view parameter.
     */
    enum class From(val value: String) {
        TOPFUNC("topfunc"),
        TOPTAB("toptab"),
        TOPMORE("topmore"),
        OTHER("other");
    }

    private var adapter: MassThemeMapRecyclerAdapter? = null

    /**
     * The argument written by open wins; the constructor value is only the fallback when arguments
     * are missing or lack the key.
     */
    private val globalNavigationShown: Boolean
        get() = arguments?.getBoolean(KEY_SHOW_GLOBAL_NAVIGATION, showGlobalNavigation) ?: showGlobalNavigation

    /**
     * Fires on every batch insertion, later pages included, so the view log is resent with the
     * full current list each time.
     */
    private val dataObserver: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            sendUlt()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.theme_map_list_fragment, container, false)

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in loadItems; only the adapter held in the adapter field is
        // unregistered.
        adapter?.unregisterAdapterDataObserver(dataObserver)
    }

    private fun loadItems() {
        val margin = resources.getDimensionPixelSize(R.dimen.mass_theme_map_list_margin)
        val adapter = MassThemeMapRecyclerAdapter(object : MassThemeMapRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(item: MassThemeMapEntity, position: Int) {
                val activity = mainActivity ?: return
                ThemeMassMapFragment.openFragment(activity, item, false, null, "", "themecont")
                // Click positions are logged 1-based to match sendUlt, and a null themeMapId is
                // logged as an empty string.
                customLoggerManager.logClick("creator", "item", position + 1, hashMapOf("type" to (item.themeMapId ?: "")))
            }
        }).also {
            it.registerAdapterDataObserver(dataObserver)
        }
        val listFrom: From = arguments?.get(KEY_FROM) as? From ?: From.OTHER
        // Only TOPMORE reuses items, taken from the activity-scoped view model, which outlives
        // this fragment; other entry points start with none.
        val items: List<MassThemeMapEntity>? = if (listFrom == From.TOPMORE) {
            ViewModelProviders.of(mainActivity!!, MassThemeMapListViewModel.MassThemeMapListViewModelFactory(PAGE_SIZE, 1, null, null))[MassThemeMapListViewModel::class.java].items
        } else {
            null
        }
        // Numbering continues after the reused items: with 30 reused items the view model starts
        // at 31, otherwise at 1.
        val appearParamStart: Int = items?.let {
            it.size + 1
        } ?: 1
        // ViewModelProviders returns any existing instance for this fragment, so these factory
        // arguments take effect only the first time.
        val viewModel: MassThemeMapListViewModel = ViewModelProviders
            .of(this, MassThemeMapListViewModel.MassThemeMapListViewModelFactory(PAGE_SIZE, appearParamStart, null, items))[MassThemeMapListViewModel::class.java]
        // Counts running states so each loading log carries its sequence number: 1, then 2, and so
        // on.
        var loadingCount = 1
        viewModel.loadingState.observe(viewLifecycleOwner, { loadingState ->
            if (loadingState == LoadingState.getRunningState()) {
                customLoggerManager.logEvent(
                    "loading",
                    hashMapOf("time" to (loadingCount++).toString())
                )
            }
        })
        // Submitting a page inserts items, which fires dataObserver and so sendUlt.
        viewModel.pagedList.observe(viewLifecycleOwner, { pagedList -> adapter.submitList(pagedList) })
        requireView().findViewById<RecyclerView>(LspR.id.theme_map_recycler_view).addItemDecoration(
            GridSpacingItemDecoration(SPAN_COUNT, margin)
        )
        requireView().findViewById<RecyclerView>(LspR.id.theme_map_recycler_view).layoutManager = GridLayoutManager(context, SPAN_COUNT)
        requireView().findViewById<RecyclerView>(LspR.id.theme_map_recycler_view).adapter = adapter
        // sendUlt returns early until this field is set.
        this.adapter = adapter
    }

    private fun sendUlt() {
        val adapter = adapter ?: return
        RangeUtils.range(1, adapter.itemCount)
        val data = mutableListOf<OptionLinkData>()
        // If no list has been submitted yet, an empty link list is logged.
        adapter.currentList?.let { list ->
            val posData = ArrayList<OptionLinkData.PosData>(list.size)
            list.forEachIndexed { i, entity ->
                posData.add(OptionLinkData.PosData(i + 1, mapOf("type" to (entity.themeMapId ?: ""))))
            }
            data.add(OptionLinkData("creator", "item", posData))
        }
        customLoggerManager.logViewWithLinkData(data)
    }

    private fun setupViews() {
        if (globalNavigationShown) {
            requireView().findViewById<GlobalNavigation>(LspR.id.global_navigation).bind(mainActivity!!, GlobalNavigation.CurrentPage.THEME, customLoggerManager)
        }
        // Offline at creation: the list is hidden and nothing loads until a retry finds a
        // connection.
        if (!NetworkUtils.isConnected()) {
            requireView().findViewById<RecyclerView>(LspR.id.theme_map_recycler_view).visibility = View.GONE
            requireView().findViewById<View>(LspR.id.network_error_view).visibility = View.VISIBLE
            requireView().findViewById<View>(LspR.id.network_error_view).findViewById<TextView>(LspR.id.retry_button).setOnClickListener {
                // Still offline: the tap is ignored and the error view stays.
                if (!NetworkUtils.isConnected()) {
                    return@setOnClickListener
                }
                requireView().findViewById<View>(LspR.id.network_error_view).visibility = View.GONE
                requireView().findViewById<RecyclerView>(LspR.id.theme_map_recycler_view).visibility = View.VISIBLE
                loadItems()
            }
            // Skips the direct loadItems call below, so loading happens only through the retry
            // button.
            return
        }

        loadItems()
    }

    /**
     * Needs the view to exist, so call it only between onViewCreated and onDestroyView.
     */
    fun resetScroll() {
        requireView().findViewById<RecyclerView>(LspR.id.theme_map_recycler_view).smoothScrollToPosition(0)
    }

    override fun getHierarchyId(): SpaceId = SpaceId.ThemeMapList

    override fun getPageViewParam(): PageViewParam? {
        // Empty when arguments hold no From, as when the fragment is created without open.
        val tabName = (arguments?.get(KEY_FROM) as? From)?.value ?: ""
        val spaceParams9 = mutableMapOf(("pagetype" to PageParam("list", true)), ("conttype" to PageParam("thememap", true)), ("from" to PageParam(tabName, true)))
        val links1 = mutableListOf(UltLink("top", "1"), UltLink("theme", "1"), UltLink("route", "1"), UltLink("review", "1"), UltLink("setting", "1"))
        val links = listOf(LinkData("tab", false, links1))
        return PageViewParam(
            "テーママップ一覧",
            "ThemeMapList",
            true,
            spaceParams9,
            links
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarToActionBar(R.id.toolbar_layout, getString(R.string.fragment_mass_theme_map_list), view, !globalNavigationShown)
        setupViews()
    }
}
