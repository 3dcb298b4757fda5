/*
 * Shows a theme map's spots as a list that grows in pages of 20 as the user scrolls, backed by the
 * activity-scoped features LiveData. Each features emission rebuilds `list`: either the first page
 * or, when a spot is already selected in jalroNex, everything up to 20 items past that spot,
 * followed by a scroll to it. Filter changes re-request spots through the presenter, but only
 * after the filter button has been pressed. Returning to the map writes the chosen spot into
 * jalroNex.data and pops the back stack. Create instances through newInstance, because
 * onViewCreated reads the area-cut flag with requireArguments.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemeMassPoiFeature
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.thememap.themecreator.ThemeMassSpotPresenter
import jp.co.weltalin.android.app.navi.lsp.thememap.themecreator.ThemeMassLogger
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeMassFeaturesViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeMassJalroNex
import jp.co.weltalin.android.app.navi.lsp.views.adapters.ThemeMassSpotListAdapter
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.FilterChip

/**
 *  テーママップ（リスト）
 */
class ThemeMassSpotListFragment : BaseFragment(), Observer<List<ThemeMassPoiFeature>?>, ThemeMassSpotListAdapter.ThemeMassSpotListener {

    /**
     * Built in onViewCreated only when the main activity has a map view fragment; while it is
     * null, every updateMassSpots call is skipped.
     */
    internal var presenter: ThemeMassSpotPresenter? = null
    /**
     * When true, onChanged shows the first page instead of restoring the list to the selected
     * spot.
     */
    private var dataChanged = false
    /**
     * Loaded prefix of the features value. The adapter holds this same instance, so every change
     * here must be followed by a notify call.
     */
    private val list = mutableListOf<ThemeMassPoiFeature>()
    /**
     * Stays false until the filter button is pressed, so earlier filter emissions only update the
     * chip's checked state.
     */
    internal var filtersChanged = false

    private val ult by lazy { ThemeMassLogger(this) }

    /**
     * Lazy because requireContext works only after attach. It is first touched in onViewCreated.
     */
    private val adapter: ThemeMassSpotListAdapter by lazy {
        ThemeMassSpotListAdapter(requireContext(), list).apply {
            listener = this@ThemeMassSpotListFragment
        }
    }

    //featuresデータViewModel
    private val featuresViewModel by lazy {
        // Activity scope shares this instance with other fragments of the same activity, so the
        // features value outlives this fragment's view.
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(ThemeMassFeaturesViewModel::class.java)
    }

    /**
     * Its data holds the currently selected spot. It is read to restore the list position and
     * written when switching back to the map.
     */
    private val jalroNex by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(ThemeMassJalroNex::class.java)
    }

    private val filtersViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(ThemeFiltersViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(jp.co.weltalin.android.apps.map.R.layout.fragment_theme_spot_list, container, false)
    }

    /**
     * Opens the detail sheet for the tapped spot over frontViewContainer. Nothing opens when the
     * entity argument is missing.
     */
    override fun onItemCLick(position: Int) {
        ult.logListCardClick(position)
        val entity = getEntity()
        if (entity != null) {
            parentFragmentManager.beginTransaction()
                .setCustomAnimations(
                    jp.co.weltalin.android.apps.map.R.anim.bottom_sheet_slide_in_animation,
                    jp.co.weltalin.android.apps.map.R.anim.bottom_sheet_slide_out_animation
                )
                .add(
                    jp.co.weltalin.android.apps.map.R.id.frontViewContainer,
                    ThemeMassDetailViewFragment.newInstance(
                        mainActivity!!,
                        list[position],
                        entity,
                        "scheme"
                    ),
                    ThemeMassDetailViewFragment::class.java.name
                ).commit()
        }
    }

    /**
     * Passing the position makes the tapped spot the selection shown on the map.
     */
    override fun onSwitchButtonClick(position: Int) {
        switchToMapView(position)
        ult.logListMapClick(position)
    }

    override fun getPageViewParam(): PageViewParam {
        // Empty strings stand in for a missing theme id or from-type in the page parameters.
        return PageViewParam(
            "テーママップ_スポットリスト",
            "ListTheme",
            true,
            mapOf(
                "pagetype" to PageParam("list", true),
                "conttype" to PageParam("theme", true),
                "theme" to PageParam(getEntity()?.themeMapId ?: "", true),
                "tmtype" to PageParam("creator", true),
                "from" to PageParam(arguments?.getString(MAP_FROM_TYPE) ?: "", true)
            ),
            listOf(
                LinkData("menu", true, listOf(
                    UltLink("filter", "0"),
                    UltLink("map", "0")
                )),
                LinkData("head", true, listOf(
                    UltLink("info", "0"),
                    UltLink("share", "0"),
                ))
            )
        )
    }

    override fun getHierarchyId(): SpaceId = SpaceId.ListTheme

    /**
     * The as? cast yields null when the argument is absent or not a MassThemeMapEntity, and
     * callers treat that as no entity.
     */
    internal fun getEntity() = arguments?.get(KEY_ENTITY) as? MassThemeMapEntity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was built without arguments; newInstance always
        // sets this key.
        val areaCut = requireArguments().getBoolean(KEY_AREA_CUT)

        mainActivity?.getMapViewFragment()?.let {
            presenter = ThemeMassSpotPresenter(it.mapStyleLoader)

            // Loading stays visible until onChanged receives a non-null list.
            view.findViewById<LinearLayout>(R.id.loadingContainer).visibility = View.VISIBLE
            //フィルター切り替え
            featuresViewModel.features.value.let {
                // With no cached features or no selected spot, there is nothing to restore. The
                // center is cleared and the next emission starts from the top.
                if (it.isNullOrEmpty() || jalroNex.data.value == null) {
                    featuresViewModel.centerLatLng.value = null
                    dataChanged = true
                }
            }
            // A null entity or gid list is sent as an empty list.
            presenter?.updateMassSpots(areaCut, getEntity()?.gidList ?: emptyList())
        }

        //データ取得完了
        featuresViewModel.features.observe(viewLifecycleOwner, this)
        //フィルター更新
        filtersViewModel.filters.observe(viewLifecycleOwner, {
            // The chip is checked only when two or more filters are present; a null list counts as
            // zero.
            view.findViewById<FilterChip>(R.id.filter_button).isChecked = (it?.size ?: 0) > 1
            // observe delivers the current value at once, but this reload runs only once the user
            // has pressed the filter button.
            if (filtersChanged) {
                presenter?.updateMassSpots(areaCut, getEntity()?.gidList ?: emptyList())
            }
        })

        //Adapter設定
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }
        // A fresh LinearLayoutManager is vertical, matching the recycler's layout manager.
        val decoration = DividerItemDecoration(requireContext(), LinearLayoutManager(requireContext()).orientation)
        // If the drawable cannot be loaded, the default divider stays.
        ContextCompat.getDrawable(requireContext(), jp.co.weltalin.android.apps.map.R.drawable.bg_theme_mass_spot_diver)?.let {
            decoration.setDrawable(it)
        }
        recyclerView.addItemDecoration(decoration)
        recyclerView.adapter = adapter
        //スクロール追加表示対応
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Updated in onScrolled and read when scrolling stops.
            var lastVisibleItem = 0
            @SuppressLint("NotifyDataSetChanged")
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Stops paging once every feature is already in the list.
                if (featuresViewModel.features.value.let { it != null && it.size == list.size }) {
                    return
                }

                if (recyclerView.adapter != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The next page is appended only when the scroll has settled and the adapter's
                    // last item is visible.
                    if ((lastVisibleItem + 1) == recyclerView.adapter!!.itemCount) {
                        featuresViewModel.features.value.let {
                            if (it != null && it.size != list.size) {
                                // Example: 45 features and 20 loaded gives toIndex 40, adding
                                // items 20 to 39; the next settle caps toIndex at 45.
                                val toIndex = if (list.size + 20 > it.size) it.size else list.size + 20
                                list.addAll(it.subList(list.size, toIndex))
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastVisibleItem = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: 0
            }
        })

        //地図表示ボタン
        view.findViewById<TextView>(R.id.map_button).setOnClickListener {
            // The default position of -1 makes switchToMapView pick the first visible card.
            switchToMapView()
            ult.logMenuMapClick()
        }

        //フィルターボタン
        view.findViewById<FilterChip>(R.id.filter_button).text = getEntity()?.filterName
        view.findViewById<FilterChip>(R.id.filter_button).setOnClickListener {
            ult.logFilterClick()
            // Set before the dialog opens, so the filter emission it causes triggers a reload.
            filtersChanged = true
            getEntity()?.let {
                ThemeMassFilterViewFragment.create(it).show(parentFragmentManager, ThemeMassFilterViewFragment::class.java.name)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onChanged(t: List<ThemeMassPoiFeature>?) {
        // A null value is ignored, leaving the loading view up.
        if (t == null) return

        view?.findViewById<LinearLayout>(R.id.loadingContainer)?.visibility = View.GONE

        //フィルターボタン表示
        if (getEntity()?.filterFlag == true && getEntity()?.filterItem?.isNotEmpty() == true) {
            view?.findViewById<FilterChip>(R.id.filter_button)?.visibility = View.VISIBLE
        }

        // The list is rebuilt from scratch on every emission.
        list.clear()
        adapter.notifyDataSetChanged()
        if (t.isNotEmpty()) {
            if (dataChanged) {
                // Example: 7 features load all 7, and 50 features load the first 20.
                list.addAll(t.take(if (t.size < 20) t.size else 20))
                adapter.notifyDataSetChanged()
            }
            else {
                val currentFeature = jalroNex.data.value
                // Matches the selected spot by gid; the index is null when nothing is selected or
                // its gid is not among the features.
                val currentFeatureIndex = currentFeature?.let { feature ->
                    t.find { it.gid == feature.gid }?.let { t.indexOf(it) }
                }
                if (currentFeatureIndex != null) {
                    // Takes from the start, so everything before the selection plus up to 20 more
                    // is loaded. Example: index 5 of 45 loads items 0 to 24; index 30 of 45 loads
                    // all 45.
                    val toIndex = if (currentFeatureIndex + 20 > t.size) t.size else currentFeatureIndex + 20
                    list.addAll(t.take(toIndex))
                    adapter.notifyDataSetChanged()

                    // Posted so the scroll runs after the adapter change has been laid out.
                    if (currentFeatureIndex != 0) {
                        //選択中のスポットまでスクロール
                        view?.post {
                            (view?.findViewById<RecyclerView>(R.id.recyclerview)?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(currentFeatureIndex, 0)
                        }
                    }
                }
            }

            view?.findViewById<TextView>(R.id.empty_view)?.visibility = View.GONE
            view?.findViewById<View>(R.id.list_container)?.visibility = View.VISIBLE

            //ログ送信
            ult.logViewList(t)
        }
        else {
            //empty表示
            view?.findViewById<View>(R.id.list_container)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.empty_view)?.visibility = View.VISIBLE
        }
    }

    /**
     * A position of -1 means the call did not come from a card, so the selection is taken from
     * what is on screen.
     */
    private fun switchToMapView(position: Int = -1) {
        if (list.isNotEmpty()) {
            if (position != -1) {
                jalroNex.data.value = list[position]
            }
            else {
                val index = (view?.findViewById<RecyclerView>(R.id.recyclerview)?.layoutManager as? LinearLayoutManager)?.let {
                    // Falls back to the first partly visible item when no item fits fully, for
                    // example a card taller than the viewport.
                    var index = it.findFirstCompletelyVisibleItemPosition()
                    if (index < 0) {
                        index = it.findFirstVisibleItemPosition()
                    }
                    index
                }

                if (index != null) {
                    jalroNex.data.value = list[index]
                }
            }
        }
        // Pops the back stack even when nothing was selected, returning to the previous screen.
        parentFragmentManager.popBackStack()
    }

    companion object {

        private const val KEY_ENTITY = "entity"
        private const val KEY_AREA_CUT = "KEY_AREA_CUT"
        private const val MAP_FROM_TYPE = "fromType"
        private const val PAGE_SIZE = 20

        /**
         * Stores the entity as Serializable, and a null from-type is stored as "other", which
         * getPageViewParam reports.
         */
        fun newInstance(entity: MassThemeMapEntity, mapFromType: String?, areaCut: Boolean): ThemeMassSpotListFragment {
            return ThemeMassSpotListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_ENTITY, entity)
                    putString(MAP_FROM_TYPE, mapFromType ?: "other")
                    putBoolean(KEY_AREA_CUT, areaCut)
                }
            }
        }
    }
}
