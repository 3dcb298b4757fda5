/*
 * Shows a swipeable pager of at most 20 theme POI cards in a bottom sheet and keeps it in step
 * with the map through activity-scoped view models. New feature lists from featuresViewModel go
 * through onPoiFeaturesChanged into the pager. A selection written to jalroNex.data reaches
 * onChanged, which scrolls the pager to that card. Swiping a card writes its feature back to
 * jalroNex.data. The fragment also sets the map offsets when its view is created, resets them when
 * the view is destroyed, and saves the card list and the selection across recreation.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import mapposition.MapPositionViewModel
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseMapFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.UploadPhotoFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemeMassPoiFeature
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.thememap.themecreator.ThemeMassSpotPresenter
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeMassBottomSheetViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeMassFeaturesViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeMassJalroNex
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.MapPositionChangeReason
import app.mapui.MapUiEvent
import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.haas.R as HaasR

/**
 * Receives the selected marker from jalroNex through onChanged and keeps the pager
 * page in step with it.
 */
class ThemeMassPoiContainerFragment : BaseMapFragment(), Observer<ThemeMassPoiFeature?>, ThemeMassDetailFragmentOpener {

    companion object {
        private const val PAGE_SIZE = 20
        private const val KEY_ENTITY = "entity"
        private const val MAP_FROM_TYPE = "fromType"
        private const val KEY_POI_CARD_LIST = "KEY_POI_CARD_LIST"
        private const val KEY_AREA_CUT = "KEY_AREA_CUT"
        private const val KEY_THEME_MASS_POI_FEATURE = "KEY_THEME_MASS_POI_FEATURE"

        /**
         * A null mapFromType is stored as "other". areaCut is read later for the map's top offset
         * and for updateMassSpots.
         */
        fun newInstance(entity: MassThemeMapEntity, mapFromType: String?, areaCut: Boolean) = ThemeMassPoiContainerFragment().apply {
            arguments = Bundle().apply {
                putSerializable(KEY_ENTITY, entity)
                putString(MAP_FROM_TYPE, mapFromType ?: "other")
                putBoolean(KEY_AREA_CUT, areaCut)
            }
        }
    }

    /**
     * Each view model comes from the activity's provider, so all fragments of the same activity
     * share one instance that outlives this fragment's view. Lazy access needs the fragment to be
     * attached.
     */
    private val cameraPosition by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(MapPositionViewModel::class.java)
    }
    private val mapUiViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(MapUiViewModel::class.java)
    }
    private val featuresViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(ThemeMassFeaturesViewModel::class.java)
    }

    private val jalroNex by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(ThemeMassJalroNex::class.java)
    }
    private val bottomSheetViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(ThemeMassBottomSheetViewModel::class.java)
    }

    var adapter: ThemeMassMapPagerAdapter? = null
    var bottomSheetPresenter: ThemeMassBottomSheetPresenter? = null

    /**
     * The list is filled in place by onPoiFeaturesChanged, and onPageSelected indexes it by pager
     * position, so its order must match the pages.
     */
    private var list: ArrayList<ThemeMassPoiFeature> = arrayListOf()

    /**
     * Throws on first use if the arguments lack KEY_ENTITY, because a null result cannot be cast
     * to the non-null type.
     */
    private val entity by lazy {
        arguments?.get(KEY_ENTITY) as MassThemeMapEntity
    }
    private var presenter: ThemeMassSpotPresenter? = null

    override fun getHierarchyId(): SpaceId = SpaceId.None

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The fragment itself observes the selection through onChanged. Both observers stop when
        // the view is destroyed.
        jalroNex.data.observe(viewLifecycleOwner, this)
        featuresViewModel.features.observe(viewLifecycleOwner) { features ->
            onPoiFeaturesChanged(features)
        }
    }

    /**
     * Restores state before any view exists. Because the LiveData observers are attached later,
     * the restored selection is delivered to onChanged once they are.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState?.getSerializable(KEY_POI_CARD_LIST) as? ArrayList<ThemeMassPoiFeature>)?.let {
            // An empty saved list is ignored, matching onSaveInstanceState, which never saves an
            // empty list.
            if (it.isNotEmpty()) {
                list = it
            }
        }
        (savedInstanceState?.getSerializable(KEY_THEME_MASS_POI_FEATURE) as? ThemeMassPoiFeature)?.let {
            jalroNex.data.value = it
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_bottom_theme_mass, container, false).also {
            // レイアウトを設定したら MapView へパディングを変更する
            it.post {
                val top = if (requireArguments().getBoolean(KEY_AREA_CUT)) {
                    // エリアカットのキャンセルボタンが表示されている場合は、高さを考慮する
                    resources.getDimensionPixelSize(HaasR.dimen.action_bar_size) + resources.getDimensionPixelSize(R.dimen.theme_mass_map_area_cut_cancel_view_height)
                } else {
                    Int.MIN_VALUE
                }
                // The bottom offset always reserves the card height, whatever top value was
                // chosen.
                mapUiViewModel.updateOffset(MapUiType.THEME_MASS_MAP, top = top, bottom = resources.getDimensionPixelSize(R.dimen.mass_poi_card_height))
            }
        }
    }

    override fun onDestroyView() {
        // Clears the shared selection and zeroes the bottom offset before super, so the map no
        // longer reserves room for the cards once they are gone.
        jalroNex.data.value = null
        mapUiViewModel.apply {
            updateOffset(MapUiType.THEME_MASS_MAP, bottom = 0)
            padding.value = MapUiEvent(MapUiType.THEME_MASS_MAP, true)
        }
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (list.size > 0) {
            outState.putSerializable(KEY_POI_CARD_LIST, list)
        }
        jalroNex.data.value?.let {
            outState.putSerializable(KEY_THEME_MASS_POI_FEATURE, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity?.mapViewFragment?.let {
            presenter = ThemeMassSpotPresenter(it.mapStyleLoader)
        }
        // Only camera moves caused by the user's gesture collapse the sheet. Moves with any other
        // reason leave it as it is.
        cameraPosition.mapPosition.observe(viewLifecycleOwner) {
            if (it.reason == MapPositionChangeReason.GESTURE) {
                bottomSheetViewModel.currentState.value = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
        initViewPager()
    }

    private fun initViewPager() {
        val schemeGid = jalroNex.schemeGid.value
        // For example, a null or "" schemeGid gives "tmtop", and any non-empty value gives
        // "scheme".
        val fromType = if (schemeGid.isNullOrEmpty()) "tmtop" else "scheme"

        view?.findViewById<ViewPager>(LspR.id.themeMassPoiPager)?.apply {
            // The limit equals the list cap of 20, so every card page stays alive while swiping.
            offscreenPageLimit = PAGE_SIZE
            clipToPadding = false
            pageMargin = resources.getDimensionPixelSize(HaasR.dimen.half_base_margin)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // The pager position is used directly as an index into list, so list must hold
                // that page.
                override fun onPageSelected(position: Int) {
                    val feature = list[position]
                    // Writing only when the gid differs stops a feedback loop. The write triggers
                    // onChanged, which finds the index equal to currentItem and does not scroll
                    // again.
                    if (jalroNex.data.value?.gid != feature.gid) {
                        jalroNex.data.value = feature
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
        val pagerAdapter = ThemeMassMapPagerAdapter(
            list, childFragmentManager, fromType, this, entity
        )
        view?.findViewById<ViewPager>(LspR.id.themeMassPoiPager)?.adapter = pagerAdapter
        // The presenter is only created when contentsContainer exists. Both results are stored in
        // fields so that onPoiFeaturesChanged can refresh them later.
        val bottomSheetPresenter = view?.findViewById<FrameLayout>(LspR.id.contentsContainer)?.let {
            ThemeMassBottomSheetPresenter(
                this,
                it,
                pagerAdapter,
                resources.getDimensionPixelSize(R.dimen.theme_mass_poi_card_min),
                resources.getDimensionPixelSize(R.dimen.theme_mass_poi_card_image_height)
            )
        }
        this.adapter = pagerAdapter
        this.bottomSheetPresenter = bottomSheetPresenter
    }

    override fun openThemeMassDetailViewFragment(feature: ThemePoiFeature) {
        // Throws if mainActivity is null. The cast below also throws when the feature is a
        // ThemePoiFeature of another subtype.
        val activity = mainActivity!!
        parentFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.bottom_sheet_slide_in_animation,
                R.anim.bottom_sheet_slide_out_animation
            )
            .add(
                R.id.frontViewContainer,
                ThemeMassDetailViewFragment.newInstance(activity, feature as ThemeMassPoiFeature, entity, "scheme"),
                ThemeMassDetailViewFragment::class.java.name
            )
            .commit()
    }

    fun openUploadPhotoFragment(poiResultEntity: PoiResultEntity) {
        // Does nothing when the fragment has no main activity.
        val activity = mainActivity ?: return
        val gid = poiResultEntity.gid
        val name = poiResultEntity.name
        val type = poiResultEntity.type
        UploadPhotoFragment.open(activity, gid, name, type)
    }

    override fun doViewBeaconWithPvRequest() {
    }

    override fun getPageViewParam(): PageViewParam? = null

    /**
     * A null selection is ignored. The gid is searched only among the first 20 features, the same
     * cap the pager uses.
     */
    override fun onChanged(t: ThemeMassPoiFeature?) {
        t?.let {
            val features = featuresViewModel.features.value?.take(PAGE_SIZE)
            val current = features?.firstOrNull { feature -> feature.gid == t.gid }
            if (features != null && current != null) {
                val index = features.indexOf(current)
                // This local shadows the fragment's view property, which is why the posted block
                // below qualifies view with the fragment label.
                val view = view?.findViewById<ViewPager>(LspR.id.themeMassPoiPager)
                // Example: the selected gid is at index 5 while the pager shows page 2, so the
                // post moves to page 5 and expands the sheet. If the pager is not found, the
                // scroll is still posted.
                if (view == null || index != view.currentItem) {
                    // 表示中のページと異なる場合のみ該当ページへスクロールする
                    this@ThemeMassPoiContainerFragment.view?.post {
                        this@ThemeMassPoiContainerFragment.view?.findViewById<ViewPager>(LspR.id.themeMassPoiPager)?.setCurrentItem(index)
                        bottomSheetViewModel.currentState.value = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            } else {
                // The selection is not among the shown cards, or there are no features yet. The
                // center is cleared and the spots are reloaded from the entity's gid list, or from
                // an empty list when it is null. Nothing is reloaded while presenter is null.
                featuresViewModel.centerLatLng.value = null
                val areaCut = requireArguments().getBoolean(KEY_AREA_CUT)
                val presenter = presenter ?: return
                presenter.updateMassSpots(areaCut, entity.gidList ?: emptyList())
            }
        }
    }

    private fun onPoiFeaturesChanged(features: List<ThemeMassPoiFeature>?) {
        // A null list is ignored and leaves the current cards in place.
        features ?: return
        this@ThemeMassPoiContainerFragment.list.apply {
            clear()
            // Only the first 20 features become pages, so features beyond that never get a card.
            addAll(features.take(PAGE_SIZE))
        }
        adapter?.notifyDataSetChanged()
        view?.findViewById<ViewPager>(LspR.id.themeMassPoiPager)?.let {
            // After the refresh, the page showing the current selection is scrolled to with
            // animation. If the selection is absent, indexOfFirst gives -1 and the pager stays
            // where it is.
            val currentIndex = list.indexOfFirst { feature -> feature.gid == jalroNex.data.value?.gid }
            if (currentIndex >= 0) {
                it.setCurrentItem(currentIndex, true)
            }
        }
        // Runs after every accepted feature update, once the adapter has already been notified.
        bottomSheetPresenter?.observeState()
    }
}
