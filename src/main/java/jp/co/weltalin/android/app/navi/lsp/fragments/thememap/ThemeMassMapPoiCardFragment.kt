/*
 * Builds a bottom-sheet card for a theme-map point of interest whose feature is read from the
 * fragment arguments. onViewCreated sends a padding event to the shared map view model and then
 * fills the card in applyPoiCard. That method hides the optional views and shows only those the
 * feature has data for. It wires the detail, card, route and review buttons to the listener, the
 * activity and the route and review screens. The review button appears only after an asynchronous
 * place-detail request returns an entity. getPageViewParam describes the page for
 * SelectedMarkerLogger-based logging.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.legacy.widget.Space
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewPostFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewPostEntity
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemeMassPoiFeature
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostBundle
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeMassBottomSheetViewModel
import jp.co.weltalin.android.app.navi.lsp.views.LabelViewFactory
import jp.co.weltalin.android.app.navi.lsp.views.RoundCornerImageView
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import rx.Single
import rx.Subscription
import app.map.style2.SelectedMarkerLogger
import app.mapui.MapUiEvent
import layout.GlobalLayoutRegistrar

/**
 * Card fragment that also acts as a PlaceDetailNavigator. setListener must be called before any
 * detail or card tap, because those taps read the lateinit listener; if it was never set, the read
 * throws UninitializedPropertyAccessException.
 */
@SuppressLint("UseRequireInsteadOfGet")
class ThemeMassMapPoiCardFragment : BaseFragment(), PlaceDetailNavigator {

    /**
     * Scoped to the host activity, so the map screen sees the same instance. The activity!! means
     * the first access must happen while the fragment is attached.
     */
    private val uiViewModel: MapUiViewModel by lazy {
        ViewModelProviders.of(activity!!)[MapUiViewModel::class.java]
    }

    /**
     * Activity-scoped as well, so the card reads the bottom sheet state that the sheet's owner
     * writes, and the card's own tap writes back to it.
     */
    private val bottomSheetViewModel: ThemeMassBottomSheetViewModel by lazy {
        ViewModelProviders.of(activity!!)[ThemeMassBottomSheetViewModel::class.java]
    }

    /**
     * Receives the detail-open requests from both the detail button and the card tap.
     */
    private lateinit var themeMassMapListener: ThemeMassDetailFragmentOpener

    /**
     * Kept so that onDestroyView can cancel a pending place-detail request before its callback
     * touches a destroyed view.
     */
    private var poiResultSubscription: Subscription? = null

    /**
     * Created on first use and then shared by every tap logger and by getHierarchyId.
     */
    private val themeMapUlt: SelectedMarkerLogger by lazy {
        SelectedMarkerLogger()
    }

    companion object {

        private const val KEY_FEATURE = "feature"

        private const val MAP_FROM_TYPE = "fromType"

        private const val MAP_THEME_ID = "themeId"

        /**
         * Total line budget shared by the status text, the heading value and the comment; the
         * comment gets whatever the other two leave.
         */
        private const val MAX_TEXT_LINE = 5

        /**
         * All inputs go into the arguments Bundle, so they survive fragment recreation. The
         * feature must therefore be Serializable, and a null themeMapId is stored as a null
         * string.
         */
        fun newInstance(
            feature: ThemePoiFeature,
            mapFromType: String,
            themeMapId: String?
        ):
                ThemeMassMapPoiCardFragment {
            val fragment = ThemeMassMapPoiCardFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_FEATURE, feature)
            bundle.putString(MAP_FROM_TYPE, mapFromType)
            bundle.putString(MAP_THEME_ID, themeMapId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_theme_mass_poi_card,
            container, false
        )
    }

    /**
     * Cancels the place-detail request before the view goes, and clears the reference so it cannot
     * be cancelled twice.
     */
    override fun onDestroyView() {
        poiResultSubscription?.unsubscribe()
        poiResultSubscription = null
        super.onDestroyView()
    }

    /**
     * Counts a page view on every resume, not only on first creation.
     */
    override fun onResume() {
        super.onResume()
        onUltPageCount()
    }

    @SuppressLint("ClickableViewAccessibility", "FragmentLiveDataObserve")
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Runs before the card is filled, so the map adjusts its padding for the theme mass mode
        // first.
        uiViewModel.padding.setValue(MapUiEvent(MapUiType.THEME_MASS_MAP, false))
        applyPoiCard(feature)
    }

    /**
     * Read from arguments on every access rather than cached. The safe cast yields null when the
     * stored value is missing or of another type.
     */
    private val feature: ThemePoiFeature?
        get() = arguments?.getSerializable(KEY_FEATURE) as? ThemePoiFeature
    private val themeId: String?
        get() = arguments?.getString(MAP_THEME_ID)

    /**
     * Returns this so it can be chained straight after newInstance.
     */
    fun setListener(themeMassMapListener: ThemeMassDetailFragmentOpener): ThemeMassMapPoiCardFragment {
        this.themeMassMapListener = themeMassMapListener
        return this
    }

    /**
     * Starts by hiding N3, H5, I5, J5, L5 and I6, so only what the feature supports is shown again
     * below. A null feature or a non-mass feature leaves these hidden.
     */
    private fun applyPoiCard(feature: ThemePoiFeature?) {
        view?.apply {
            findViewById<LinearLayout>(ViewIds.N3)?.visibility = View.GONE
            findViewById<RoundCornerImageView>(ViewIds.H5)?.visibility = View.GONE
            findViewById<AppCompatImageView>(ViewIds.I5)?.visibility = View.GONE
            findViewById<AppCompatImageView>(ViewIds.J5)?.visibility = View.GONE
            findViewById<DrawableCenterTextView>(ViewIds.L5)?.visibility = View.GONE
            findViewById<DrawableCenterTextView>(ViewIds.I6)?.visibility = View.GONE
        }
        // Only a ThemeMassPoiFeature fills the card; every later step depends on this smart cast.
        if (feature is ThemeMassPoiFeature) {
            val recommendFlag = feature.recommendFlag
            // Only a flag of exactly 1 shows Ga and K8; null, 0 or any other value hides them.
            if (recommendFlag == null || recommendFlag != 1) {
                view?.findViewById<TextView>(ViewIds.Ga)?.visibility = View.GONE
                view?.findViewById<Space>(ViewIds.K8)?.visibility = View.GONE
            } else {
                view?.findViewById<TextView>(ViewIds.Ga)?.visibility = View.VISIBLE
                view?.findViewById<Space>(ViewIds.K8)?.visibility = View.VISIBLE
            }
            view?.findViewById<RoundCornerImageView>(ViewIds.H5)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(ViewIds.N3)?.visibility = View.VISIBLE
            // The URL field is comma-separated. For example, "a.jpg,b.jpg" gives two entries,
            // which loads H5 and I5. "a,b,c" gives three, which makes J5 and K5 visible; I5 stays
            // hidden in that case.
            feature.thumbnailImageUrl?.let {
                val imagesList: List<String?> = it.split(",")
                // A blank first entry, such as the one from ",b.jpg", skips loading into H5.
                if (!imagesList.firstOrNull().isNullOrBlank()) {
                    view?.findViewById<RoundCornerImageView>(ViewIds.H5)?.visibility = View.VISIBLE
                    ViewUtils.loadImageWithPlaceholder(
                        context,
                        view?.findViewById<RoundCornerImageView>(ViewIds.H5), imagesList.firstOrNull()
                    )
                }
                if (imagesList.size == 2) {
                    view?.findViewById<AppCompatImageView>(ViewIds.I5)?.visibility =
                        View.VISIBLE
                    ViewUtils.loadImageWithPlaceholder(
                        context,
                        view?.findViewById<AppCompatImageView>(ViewIds.I5), imagesList[1]
                    )
                }
                if (imagesList.size >= 3) {
                    view?.findViewById<AppCompatImageView>(ViewIds.J5)?.visibility =
                        View.VISIBLE
                    ViewUtils.loadImageWithPlaceholder(
                        context,
                        view?.findViewById<AppCompatImageView>(ViewIds.J5), imagesList[1]
                    )

                    view?.findViewById<AppCompatImageView>(ViewIds.K5)?.visibility =
                        View.VISIBLE
                    ViewUtils.loadImageWithPlaceholder(
                        context,
                        view?.findViewById<AppCompatImageView>(ViewIds.K5), imagesList[2]
                    )
                }
            }
            view?.findViewById<TextView>(ViewIds.Ha)?.text = feature.name

            if (!feature.headingInfo.isNullOrEmpty()) {
                // Splits on a half-width colon. For example, "Genre:Ramen" puts "Genre：" with a
                // full-width colon into T2 and "Ramen" into S2. Segments after the second are
                // dropped, and text with no colon hides U2.
                val idx = feature.headingInfo.split(":")
                if (idx.size >= 2) {
                    view?.findViewById<TextView>(ViewIds.T2)?.text = idx[0] + "："
                    view?.findViewById<TextView>(ViewIds.S2)?.text = idx[1]
                    view?.findViewById<LinearLayout>(ViewIds.U2)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<LinearLayout>(ViewIds.U2)?.visibility = View.GONE
                }
            } else {
                view?.findViewById<LinearLayout>(ViewIds.U2)?.visibility = View.GONE
            }

            // Labels need both an info and a colour string. The created views are appended to B3
            // as they are.
            if (!feature.labelInfo.isNullOrEmpty() && !feature.labelColor.isNullOrEmpty()) {
                val labelViews = LabelViewFactory.createLabelViews(
                    feature.labelInfo,
                    feature.labelColor, requireContext()
                )
                labelViews.forEach { tv ->
                    view?.findViewById<LinearLayout>(ViewIds.B3)?.addView(tv)

                }
            } else {
                view?.findViewById<LinearLayout>(ViewIds.B3)?.visibility = View.GONE
            }

            if (!feature.statusInfo.isNullOrEmpty()) {
                // For example, statusInfo "Open" and subInfo "till 9" give "Open・till 9". The
                // separator is added only when subInfo is present.
                val statusString = StringBuilder()
                statusString.append(feature.statusInfo)

                if (!feature.subInfo.isNullOrEmpty()) {
                    statusString.append("・" + feature.subInfo)
                }
                view?.findViewById<TextView>(ViewIds.P8)?.text = statusString.toString()
                val ss = SpannableStringBuilder(statusString.toString())
                if (!feature.statusColor.isNullOrEmpty()) {
                    var colorStr: String = feature.statusColor
                    // Accepts colours with or without the hash; for example, "FF0000" becomes
                    // "#FF0000" before Color.parseColor.
                    if (!feature.statusColor.startsWith("#")) {
                        colorStr = "#$colorStr"
                    }
                    val colorString = Color.parseColor(colorStr)
                    // Colours only the first statusInfo.length characters, so in "Open・till 9"
                    // only "Open" is coloured. SPAN_EXCLUSIVE_INCLUSIVE makes the span extend to
                    // text inserted right at its end.
                    ss.setSpan(
                        ForegroundColorSpan(colorString),
                        0,
                        feature.statusInfo.length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
                view?.findViewById<TextView>(ViewIds.P8)?.text = ss
                view?.findViewById<TextView>(ViewIds.P8)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<TextView>(ViewIds.P8)?.visibility = View.GONE
            }

            if (!feature.comment.isNullOrEmpty()) {
                view?.findViewById<TextView>(ViewIds.pa)?.let { tvComment ->
                    tvComment.text = feature.comment
                    tvComment.visibility = View.VISIBLE
                    // コメントの行数は、表示中の他のテキストの行数を差し引いて決める
                    GlobalLayoutRegistrar(tvComment) {
                        // The nested post calls defer the count until P8 and S2 have been laid
                        // out, since TextView.lineCount is 0 before layout.
                        view?.findViewById<TextView>(ViewIds.P8)?.post {
                            view?.findViewById<TextView>(ViewIds.S2)?.post {
                                val tvTypeText = view?.findViewById<TextView>(ViewIds.P8)
                                val tvCategoryText = view?.findViewById<TextView>(ViewIds.S2)
                                var maxLine = MAX_TEXT_LINE
                                // For example, P8 with 1 line and S2 with 2 lines, both visible,
                                // leave 5 - 3 = 2. Setting min and max to the same value fixes the
                                // comment's height at that many lines.
                                if (tvTypeText?.visibility == View.VISIBLE && tvCategoryText?.visibility == View.VISIBLE) {
                                    maxLine -= (tvTypeText!!.lineCount + tvCategoryText!!.lineCount)
                                } else if (tvCategoryText?.visibility == View.VISIBLE) {
                                    maxLine -= tvCategoryText!!.lineCount
                                } else if (tvTypeText?.visibility == View.VISIBLE) {
                                    maxLine -= tvTypeText!!.lineCount
                                }
                                tvComment.maxLines = maxLine
                                tvComment.minLines = maxLine
                            }
                        }
                    }
                }
            } else {
                view?.findViewById<TextView>(ViewIds.pa)?.visibility = View.GONE
            }

            // Without a gid the detail button and the review button stay hidden and no
            // place-detail request is made. The card and route taps are wired further down.
            feature.gid?.let { gid ->
                context?.run {
                    // Inside run, this is the Context, which both getString and
                    // ContextCompat.getDrawable need.
                    view?.findViewById<DrawableCenterTextView>(ViewIds.T7)?.text =
                        getString(R.string.string_title_poi_card_road)
                    view?.findViewById<DrawableCenterTextView>(ViewIds.T7)?.background =
                        ContextCompat.getDrawable(this, R.drawable.bg_theme_mass_poi_card_button)
                    view?.findViewById<DrawableCenterTextView>(ViewIds.L5)?.background =
                        ContextCompat.getDrawable(this, R.drawable.bg_theme_mass_poi_card_button)
                }

                view?.findViewById<DrawableCenterTextView>(ViewIds.L5)?.text =
                    context?.getString(R.string.string_title_poi_card_detail)
                view?.findViewById<DrawableCenterTextView>(ViewIds.L5)?.visibility = View.VISIBLE
                // The detail button goes through a throttled listener from ClickListenerUtils, and
                // the tap is logged before the listener opens the detail view.
                ClickListenerUtils.setThrottledClickListener(
                    view?.findViewById<DrawableCenterTextView>(
                        ViewIds.L5
                    ))
                {
                    themeMapUlt.logDetailTap()
                    themeMassMapListener.openThemeMassDetailViewFragment(feature)
                }
                // When the sheet is collapsed, a card tap only writes STATE_EXPANDED to the shared
                // view model. Only a tap in another state is logged and opens the detail view.
                ClickListenerUtils.setThrottledClickListener(view?.findViewById<FrameLayout>(ViewIds.V0)) {
                    // 折りたたみ状態(STATE_COLLAPSED)の時はタップで展開する
                    if (bottomSheetViewModel.currentState.value != BottomSheetBehavior.STATE_COLLAPSED) {
                        themeMapUlt.logCardButtonTap()
                        themeMassMapListener.openThemeMassDetailViewFragment(feature)
                    } else {
                        bottomSheetViewModel.currentState.setValue(
                            BottomSheetBehavior.STATE_EXPANDED
                        )
                    }
                }
                // The request never fails, because requestPoiResultEntity turns errors into null.
                // A null result, which also covers a hospital, leaves I6 hidden, so the empty
                // error handler is only a formality.
                poiResultSubscription = this.requestPoiResultEntity(gid)
                    .subscribe(
                        {
                            it?.run {
                                view?.findViewById<DrawableCenterTextView>(ViewIds.I6)?.apply {
                                    // The guarded listener passes a guard that is unlocked once
                                    // the review screen is opened, so later taps are handled
                                    // again.
                                    ClickListenerUtils.setGuardedClickListener(
                                            this
                                        )
                                    { _, guard ->
                                        themeMapUlt.logReviewPostTap()
                                        openReviewPostFragment(this@run)
                                        guard.unlock()
                                    }
                                    visibility = View.VISIBLE
                                }
                            }
                        },
                        { }
                    )
            }

            // The route tap is wired even without a gid. It uses the feature's coordinates, and a
            // null name becomes an empty string.
            view?.findViewById<DrawableCenterTextView>(ViewIds.T7)?.setOnClickListener {
                themeMapUlt.logRouteButtonTap()
                setRouteView(feature.name.orEmpty(), feature.lat, feature.lon)
            }
        }
    }

    /**
     * Opens the detail as coming from the theme mass map. It needs a non-null mainActivity.
     */
    override fun openPlaceDetailFragment(gid: String) {
        PlaceDetailFragment.open(mainActivity!!, gid, DetailCommonBundle.FromType.FROM_THEME_MASS)
    }

    /**
     * Builds the destination from the name and coordinates and passes an empty string as the last
     * route argument.
     */
    override fun setRouteView(name: String, lat: Double, lon: Double) {
        RouteFragment.open(
            mainActivity,
            RoutePlace.from(name, Coordinates(lat, lon)),
            RouteResultBundle.FromType.FROM_THEME_MASS, ""
        )
    }

    /**
     * Posts from this card with the PLACE_DETAIL origin and the theme id from arguments. A null
     * gid becomes an empty string.
     */
    private fun openReviewPostFragment(it: PoiResultEntity) {
        mainActivity?.let { mainActivity ->
            ReviewPostFragment.open(
                mainActivity, ReviewPostEntity(
                    gid = it.gid ?: "",
                    from = ReviewPostBundle.From.PLACE_DETAIL,
                    themeMapId = themeId
                )
            )
        }
    }

    /**
     * Fetches the place detail for one gid. A result whose type maps to PlaceResultType.HOSPITAL
     * becomes null, and any error is turned into a null value. Callers therefore receive only an
     * entity or null, never an error.
     */
    private fun requestPoiResultEntity(gid: String): Single<PoiResultEntity?> {
        return PlaceDetailModel().getPlaceDetail(
            PlaceDetailModel.QueryBuilder()
                .gid(gid)
                .build()
        )
            .map { entity ->
                if (PlaceResultType.getFromTypeString(entity.result.type) == PlaceResultType.HOSPITAL) {
                    null
                } else {
                    entity.result
                }
            }
            .onErrorReturn { null }
    }

    private fun setFeature(value: ThemePoiFeature?) {
        arguments?.putSerializable(KEY_FEATURE, value)
    }

    /**
     * Uses the card space id, the same one the tap loggers use.
     */
    override fun getHierarchyId(): SpaceId {
        return SelectedMarkerLogger.getTmCardSpace()
    }

    /**
     * Builds the page view parameters. A missing feature gives an empty ctsid and a missing
     * fromType gives "from" an empty string, while a null theme id is passed through as it is.
     */
    override fun getPageViewParam(): PageViewParam {
        val contType = PageParam("tmcard", true)
        val gid = feature?.gid ?: ""
        val themeId = themeId
        val fromType = arguments?.getString(MAP_FROM_TYPE) ?: ""
        val pageParams = mapOf(
            "pagetype" to PageParam("result", true),
            "conttype" to contType,
            "ctsid" to PageParam(gid, true), "theme" to PageParam(themeId, true),
            "tmtype" to PageParam("creator", true), "from" to PageParam(fromType, true)
        )
        // Declares every link group the card page can log, each with position "0".
        val data = listOf(
            LinkData(
                "filter",
                true, listOf(UltLink("filter", "0"))
            ),
            LinkData(
                "onmap",
                true, listOf(
                    UltLink("reglist", "0"),
                    UltLink("mapmode", "0"),
                    UltLink("reset", "0"),
                    UltLink("filter", "0")
                )
            ),
            LinkData(
                "head",
                true, listOf(
                    UltLink("info", "0"),
                    UltLink("share", "0")
                )
            ),
            LinkData(
                "poicard", true, listOf(
                    UltLink("detail", "0"),
                    UltLink("cardbtn", "0"),
                    UltLink("rutbtn", "0"),
                    UltLink("pushreg", "0"),
                    UltLink("pushcanc", "0"),
                    UltLink("telrsv", "0"),
                    UltLink("netrsv", "0"),
                    UltLink("vacnavi", "0"),
                    UltLink("linersv", "0"),
                    UltLink("governme", "0"),
                    UltLink("review", "0"),
                    UltLink("cplist", "0"),
                    UltLink("photo", "0"),
                    UltLink("ramendb", "0"),
                    UltLink("more", "0"),
                    UltLink("rvwpost", "0")
                )
            )
        )
        // The Japanese title names the theme map card display, and "ResultTmCard" is its page
        // name.
        return PageViewParam(
            "テーママップ_カード表示", "ResultTmCard", true, pageParams,
            data
        )
    }

    /**
     * Same as the single-argument version, except that the caller chooses the origin type.
     */
    override fun openPlaceDetailFragment(gid: String, fromType: DetailCommonBundle.FromType) {
        PlaceDetailFragment.open(mainActivity!!, gid, fromType)
    }
}
