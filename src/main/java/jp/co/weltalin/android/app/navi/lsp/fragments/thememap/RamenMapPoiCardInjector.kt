/*
 * Fills the ramen-themed POI card on the map. moveToPoi first hides and clears every field of the
 * card view, then shows only the fields the selected RamenPoiFeature supplies and wires its
 * buttons. It also starts an asynchronous place-detail request, whose result adds thumbnails,
 * business hours and the first comment. Button and card taps go to the PlaceDetailNavigator and
 * are logged through themeMapUlt. The one pending request is held in subscription, and starting a
 * new request or calling onCardClosed cancels it.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.get
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetBehavior
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.extension.getTagLabels
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.feature.RamenPoiFeature
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle
import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RamenJalroNex
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.app.navi.lsp.views.BusinessHourStatus
import rx.Subscription
import app.map.style2.SelectedMarkerLogger

/**
 * Ramen-theme ThemePoiCardPresenter. createBottomSheetPresenter must run before any card tap,
 * because onCardClick reads the lateinit bottomSheetPresenter, and reading it unset throws
 * UninitializedPropertyAccessException.
 */
class RamenMapPoiCardInjector(
    private val listener: PlaceDetailNavigator
) : ThemePoiCardPresenter {

    /**
     * The layout is taken from the fully qualified map-module R, not from the R imported above.
     */
    override fun getLayoutResId(): Int = jp.co.weltalin.android.apps.map.R.layout.fragment_ramen_poi_card

    /**
     * Lazy, so the logger is first built when a tap is logged.
     */
    private val themeMapUlt by lazy { SelectedMarkerLogger() }

    private lateinit var bottomSheetPresenter: BottomSheetPresenter
    /**
     * The pending place-detail request, kept so it can be cancelled; null when none is pending.
     */
    private var subscription: Subscription? = null

    /**
     * Every field is reset before the new POI is applied, so values set for an earlier POI do not
     * stay on screen when the new POI lacks them.
     */
    override fun moveToPoi(themePoiFuture: ThemePoiFeature?, fragment: ThemeMapPoiCardFragment, zoom: Double?) {

        // A null or non-ramen feature gives null, which leaves the card fully cleared and starts
        // no request.
        val future = themePoiFuture as? RamenPoiFeature

        // With no fragment view, nothing is reset or filled.
        fragment.view?.let { view ->
            view.findViewById<LinearLayout>(R.id.layoutImages)?.let { thumbnailLayout ->
                val count = thumbnailLayout.childCount

                if (count > 0) {
                    for (i in 0 until count) {
                        val layout = thumbnailLayout.getChildAt(i)
                        // Each thumbnail slot is hidden and its drawable dropped; applyPlaceDetail
                        // shows again only the slots it fills.
                        layout.visibility = View.GONE
                        (layout as? ImageView)?.setImageDrawable(null)
                    }
                }
            }

            view.findViewById<TextView>(R.id.textPoint)?.visibility = View.GONE
            view.findViewById<TextView>(R.id.textPointUnit)?.visibility = View.GONE
            view.findViewById<TextView>(R.id.textName)?.visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.openTimeContainer)?.visibility = View.GONE
            // Tags and comment use INVISIBLE rather than GONE, so they keep their layout space
            // while empty.
            view.findViewById<TextView>(R.id.textTags)?.visibility = View.INVISIBLE
            view.findViewById<LinearLayout>(R.id.commentContainer)?.visibility = View.INVISIBLE
            view.findViewById<DrawableCenterTextView>(R.id.buttonDetail)?.visibility = View.GONE
            view.findViewById<DrawableCenterTextView>(R.id.buttonComment)?.visibility = View.GONE
            view.findViewById<DrawableCenterTextView>(R.id.buttonRamendb)?.visibility = View.GONE
            // The old card click is cleared, so a POI without a gid cannot open the previous POI's
            // detail.
            view.findViewById<FrameLayout>(R.id.cardContainer)?.setOnClickListener(null)


            future?.let {

                // The detail request starts before the fields are filled, and its result is
                // written later into this same view.
                getPoiCardAddInfo(future, view)

                // The point is shown only when it is positive; null or 0 keeps it hidden, while
                // 3.5 shows as "3.5" with its unit.
                future.point?.toFloat()?.let { point ->
                    if (point > 0.0f) {
                        view.findViewById<TextView>(R.id.textPoint)?.apply {
                            text = point.toString()
                            visibility = View.VISIBLE
                        }
                        view.findViewById<TextView>(R.id.textPointUnit)?.visibility = View.VISIBLE
                    }
                }
                future.name?.let { text ->
                    view.findViewById<TextView>(R.id.textName)?.apply {
                        this.text = text
                        visibility = View.VISIBLE
                    }
                }

                future.getTagLabels()?.let { text ->
                    view.findViewById<TextView>(R.id.textTags)?.apply {
                        this.text = text
                        visibility = View.VISIBLE
                    }
                }

                // Detail, comment and card taps all need a gid; without one they stay hidden and
                // inert. applyPlaceDetail may hide the comment button again.
                future.gid?.let { gid ->
                    view.findViewById<DrawableCenterTextView>(R.id.buttonDetail)?.apply {
                        visibility = View.VISIBLE

                        setOnClickListener {
                            onDetailClick(gid)
                        }
                    }
                    view.findViewById<DrawableCenterTextView>(R.id.buttonComment)?.apply {
                        visibility = View.VISIBLE

                        setOnClickListener {
                            onCommentClick(gid)
                        }
                    }
                    view.findViewById<FrameLayout>(R.id.cardContainer)?.setOnClickListener {
                        onCardClick(gid)
                    }
                }
                // The route button's visibility is never changed here; only its click handler is
                // replaced for each POI.
                view.findViewById<DrawableCenterTextView>(R.id.buttonRoute)?.setOnClickListener {
                    onRouteClick(future)
                }
                future?.ramendb_url?.let { url ->
                    view.findViewById<DrawableCenterTextView>(R.id.buttonRamendb)?.apply {
                        visibility = View.VISIBLE
                        setOnClickListener {
                            onRamenDbClick(fragment, url)
                        }
                    }
                }
            }
        }
    }

    /**
     * The ViewModel is scoped to the activity, so other fragments of that activity get the same
     * instance; a detached fragment yields null.
     */
    override fun createSelectedViewModel(fragment: ThemeMapPoiCardFragment): ThemeSelectedViewModel? {
        return fragment.activity?.let {
            ViewModelProviders.of(it).get(RamenJalroNex::class.java)
        }
    }

    /**
     * Missing views are passed as null. The result is also stored in bottomSheetPresenter for
     * onCardClick.
     */
    override fun createBottomSheetPresenter(fragment: ThemeMapPoiCardFragment): BottomSheetPresenter {
        val view = fragment.view
        val res = fragment.resources
        val markdown = view?.findViewById<View>(R.id.cardHeader)
        val topView = view?.findViewById<FrameLayout>(R.id.cardContainer)
        val infoView = view?.findViewById<LinearLayout>(R.id.layoutImages)

        return BottomSheetPresenter(
            fragment,
            topView,
            infoView,
            markdown,
            res.getDimensionPixelSize(jp.co.weltalin.android.apps.map.R.dimen.poi_card_half_theme_ramen),
            res.getDimensionPixelSize(jp.co.weltalin.android.apps.map.R.dimen.poi_card_image_min),
            MapUiType.RAMEN_MAP
        ).also { bottomSheetPresenter = it }
    }

    /**
     * Cancelling stops a late response from writing into a card that is closed.
     */
    override fun onCardClosed() {
        subscription?.unsubscribe()
        subscription = null
    }

    override fun getThemeKey(): String = "ramen"

    override fun getDetailFromType(): DetailCommonBundle.FromType = DetailCommonBundle.FromType.FROM_RAMEN

    override fun getRouteFromType(): RouteResultBundle.FromType = RouteResultBundle.FromType.FROM_RAMEN

    private fun onRamenDbClick(
        fragment: ThemeMapPoiCardFragment,
        url: String
    ) {
        // The ramendb link is opened through the fragment's main activity.
        val launcher = IntentLauncher(fragment.mainActivity)
        launcher.openUri(url)
        themeMapUlt.logPoiCardTap("ramendb")
    }

    private fun onDetailClick(gid: String) {
        listener.openPlaceDetailFragment(gid)
        themeMapUlt.logDetailTap()
    }

    private fun onCommentClick(gid: String) {
        // This opens the same detail screen as onDetailClick, but with a from-type that marks
        // entry through the comment button.
        listener.openPlaceDetailFragment(gid, DetailCommonBundle.FromType.FROM_RAMEN_COMMENT_BTN)
        themeMapUlt.logPoiCardTap("review")
    }

    // A collapsed card is expanded first; otherwise the tap opens the place detail.
    private fun onCardClick(gid: String) {
        if (bottomSheetPresenter.bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetPresenter.bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            listener.openPlaceDetailFragment(gid)
            themeMapUlt.logCardButtonTap()
        }
    }

    private fun onRouteClick(future: RamenPoiFeature) {
        // A null name is passed as an empty string.
        listener.setRouteView(future.name.orEmpty(), future.lat, future.lon)
        themeMapUlt.logRouteButtonTap()
    }

    fun getPoiCardAddInfo(future: RamenPoiFeature, view: View, placeDetailModel: PlaceDetailModel = PlaceDetailModel()) {
        // Any earlier request is cancelled first, so a slow response for a previous POI cannot
        // overwrite this card.
        subscription?.unsubscribe()

        // The query holds the feature's gid plus an extra detail=simple entry.
        val query = PlaceDetailModel.QueryBuilder()
            .apply { gid(future.gid) }
            .build()
            .apply {
                put("detail", "simple")
            }

        // Results go to applyPlaceDetail on the given view, and failures go to onLoadError.
        subscription = placeDetailModel.getPlaceDetail(query)
            .subscribe({ applyPlaceDetail(it, view) }, ::onLoadError)
    }

    private fun onLoadError(e: Throwable) {}

    private fun applyPlaceDetail(
        entity: PlaceDetailEntity,
        poiCard: View
    ) {
        // A null or empty image list leaves every slot hidden. Five images with three slots load
        // only the first three.
        entity.result.images?.apply {
            if (isNotEmpty()) {
                take(poiCard.findViewById<LinearLayout>(R.id.layoutImages).childCount).forEachIndexed { index, image ->
                    ViewUtils.loadImageWithPlaceholder(
                        poiCard.context,
                        poiCard.findViewById<LinearLayout>(R.id.layoutImages)[index] as ImageView,
                        image.thumbnail
                    )

                    // Only as many images as the layout has slots are loaded and shown.
                    if (index < poiCard.findViewById<LinearLayout>(R.id.layoutImages).childCount) {
                        poiCard.findViewById<LinearLayout>(R.id.layoutImages)[index].visibility = View.VISIBLE
                    }
                }
            }
        }

        entity.result.businessHourEntity?.let { businessHourEntityList ->
            val businessHourStatus = BusinessHourStatus(
                poiCard.context,
                poiCard.findViewById(R.id.openTimeContainer),
                poiCard.findViewById(R.id.textOpenStatus),
                poiCard.findViewById(R.id.textOpenTime)
            )
            // A result type that is not a PlaceResultType falls back to NORMAL.
            businessHourStatus.updateStatus(
                businessHourEntityList,
                entity.result.type as? PlaceResultType ?: PlaceResultType.NORMAL
            )
        }

        var visibleSpotComment = false
        // The flag turns true whenever a first comment exists, even if its body is null; in that
        // case the container stays invisible but the comment button remains.
        entity.result.comments?.firstOrNull()?.let { comment ->
            visibleSpotComment = true
            comment.body?.let { body ->
                poiCard.findViewById<TextView>(R.id.textComment)?.text = body
                poiCard.findViewById<LinearLayout>(R.id.commentContainer)?.visibility = View.VISIBLE
            }
        }

        // With no comment at all, the comment button that moveToPoi showed for a gid is hidden
        // again.
        if (visibleSpotComment.not()) {
            poiCard.findViewById<DrawableCenterTextView>(R.id.buttonComment)?.visibility = View.GONE
        }
    }
}
