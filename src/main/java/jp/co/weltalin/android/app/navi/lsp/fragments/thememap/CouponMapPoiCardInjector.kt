/*
 * Fills and wires the coupon-theme POI card shown over the map. moveToPoi is the entry point: it
 * clears the card's views and listeners, then, for a CouponPoiFeature, starts an async
 * place-detail lookup for open hours, adds one image tile per coupon, and sets the name, detail
 * link, sheet-tap and route handlers. createBottomSheetPresenter must run before the sheet
 * container is tapped, because that tap reads the presenter it stores. At most one lookup is held
 * in pendingRequest, so a newer card or onCardClosed can cancel it.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetBehavior

import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.extension.toCouponList
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.feature.CouponPoiFeature
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle
import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.views.BusinessHourStatus
import jp.co.weltalin.android.app.navi.lsp.viewmodels.CouponJalroNex
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel

import rx.Subscription

import app.map.style2.SelectedMarkerLogger

class CouponMapPoiCardInjector(private val listener: PlaceDetailNavigator) : ThemePoiCardPresenter {

    override fun getThemeKey(): String = "coupon"

    override fun getDetailFromType(): DetailCommonBundle.FromType = DetailCommonBundle.FromType.FROM_COUPON

    override fun getRouteFromType(): RouteResultBundle.FromType = RouteResultBundle.FromType.FROM_COUPON

    override fun getLayoutResId(): Int = jp.co.weltalin.android.apps.map.R.layout.fragment_coupon_poi_card

    /**
     * Records card taps; created on first use.
     */
    private val themeMapUlt by lazy { SelectedMarkerLogger() }
    /**
     * Assigned only by createBottomSheetPresenter; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bottomSheetPresenter: BottomSheetPresenter

    /**
     * The in-flight place-detail subscription; null when none has started or after onCardClosed.
     */
    private var pendingRequest: Subscription? = null

    /**
     * Appends one tile per coupon to couponImages without removing existing ones, so it relies on
     * moveToPoi clearing that layout first.
     */
    private fun bindCouponImages(fragment: ThemeMapPoiCardFragment, view: View, couponPoiFuture: CouponPoiFeature) {
        // Resets the strip to its left edge so a new card does not open at the previous card's
        // scroll offset.
        view.findViewById<HorizontalScrollView>(R.id.horizontal_scroll).scrollTo(0, 0)

        // Each entry pairs the image URL (first) with the link opened when that tile is tapped
        // (second).
        val couponList = couponPoiFuture.toCouponList()
        couponList.indices.forEach { index ->
            // The sixth image also carries the overlay that leads to the brand's full coupon list
            val isShowCplist = index == 5
            // Inflated with attachToRoot false so the tile can be set up before the addView at the
            // end of the loop.
            val imageLayoutView = inflateImageView(view.context, view.findViewById(R.id.couponImages) as LinearLayout)
            ViewUtils.loadImageWithPlaceholder(
                view.context, imageLayoutView.findViewById(R.id.image_view) as ImageView, couponList[index].first
            )
            if (isShowCplist) {
                imageLayoutView.findViewById<ConstraintLayout>(R.id.cplist_layout).visibility = View.VISIBLE
            }
            // Tap logging is one-based: tapping the third tile (index 2) logs 3.
            imageLayoutView.setOnClickListener {
                if (isShowCplist) {
                    BrowserFragment.open(fragment.mainActivity!!, couponPoiFuture.brandUrl!!)
                    themeMapUlt.logPoiCardTap("more")
                } else {
                    BrowserFragment.open(fragment.mainActivity!!, couponList[index].second)
                    themeMapUlt.logPoiCardIndexTap("photo", index + 1)
                }
            }
            view.findViewById<LinearLayout>(R.id.couponImages).addView(imageLayoutView)
        }

        // With no coupons the list button stays hidden, as moveToPoi left it.
        if (couponList.isNotEmpty()) {
            view.findViewById<DrawableCenterTextView>(R.id.btn_purpose_list)?.run {
                visibility = View.VISIBLE
                setOnClickListener {
                    BrowserFragment.open(fragment.mainActivity!!, couponPoiFuture.brandUrl!!)
                    themeMapUlt.logPoiCardTap("cplist")
                }
            }
        }
    }

    private fun inflateImageView(context: Context, parentView: ViewGroup): View {
        return LayoutInflater.from(context)
            .inflate(jp.co.weltalin.android.apps.map.R.layout.theme_coupon_poi_card_image, parentView, false)
    }

    /**
     * Replaces any earlier lookup with one for this feature's gid at the simple detail level; the
     * result only fills the open-status views.
     */
    fun loadPlaceDetail(
        future: CouponPoiFeature,
        view: View,
        placeDetailModel: PlaceDetailModel = PlaceDetailModel()
    ) {
        // Cancelling first keeps a slow response for the previous POI from overwriting the card of
        // the current one.
        pendingRequest?.unsubscribe()
        val params = PlaceDetailModel.QueryBuilder().apply { gid(future.gid) }.build().apply {
            put("detail", "simple")
        }
        // The error handler is empty, so on failure the open-time container stays hidden as
        // moveToPoi left it.
        pendingRequest = placeDetailModel.getPlaceDetail(params)
            .subscribe({ bindOpenStatus(it, view) }, {})
    }

    private fun bindOpenStatus(model: PlaceDetailEntity, view: View) {
        // Nothing is shown when the entity has no business hours; a result type that is not a
        // PlaceResultType is treated as NORMAL.
        model.result.businessHourEntity?.let { businessHour ->
            BusinessHourStatus(
                view.context, view.findViewById(R.id.openTimeContainer), view.findViewById(R.id.textOpenStatus),
                view.findViewById(R.id.textOpenTime)
            ).updateStatus(businessHour, (model.result.type as? PlaceResultType) ?: PlaceResultType.NORMAL)
        }
    }

    /**
     * Resets the card before binding so views and listeners from the previous POI do not carry
     * over to the new one.
     */
    override fun moveToPoi(themePoiFuture: ThemePoiFeature?, fragment: ThemeMapPoiCardFragment, zoom: Double?) {
        val couponPoi = themePoiFuture as? CouponPoiFeature

        // With no fragment view there is nothing to reset or bind, so the method returns before
        // any request starts.
        fragment.view?.apply {
            findViewById<LinearLayout>(R.id.couponImages)?.removeAllViews()
            findViewById<TextView>(R.id.text_poi_name)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.openTimeContainer)?.visibility = View.GONE
            findViewById<DrawableCenterTextView>(R.id.btn_purpose_list)?.visibility = View.GONE
            findViewById<DrawableCenterTextView>(R.id.link)?.visibility = View.GONE
            findViewById<FrameLayout>(R.id.bottom_sheet_container)?.setOnClickListener(null)
        } ?: return

        // A non-coupon feature leaves the card in its cleared state.
        if (couponPoi == null) return

        loadPlaceDetail(couponPoi, fragment.view!!)
        bindCouponImages(fragment, fragment.view!!, couponPoi)

        if (couponPoi.name != null) {
            fragment.view?.findViewById<TextView>(R.id.text_poi_name)?.run {
                text = couponPoi.name
                isVisible = true
            }
        }

        // The detail link and the sheet tap both need the gid, so without one they stay hidden and
        // inert.
        val gid = couponPoi.gid
        if (gid != null) {
            fragment.view?.findViewById<DrawableCenterTextView>(R.id.link)?.run {
                isVisible = true
                setOnClickListener {
                    listener.openPlaceDetailFragment(gid)
                    themeMapUlt.logDetailTap()
                }
            }
            fragment.view?.findViewById<FrameLayout>(R.id.bottom_sheet_container)?.setOnClickListener {
                // A tap on a collapsed sheet only expands it; a tap in any other state opens the
                // place detail.
                if (bottomSheetPresenter.bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetPresenter.bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                } else {
                    listener.openPlaceDetailFragment(gid)
                    themeMapUlt.logCardButtonTap()
                }
            }
        }

        fragment.view?.findViewById<DrawableCenterTextView>(R.id.btn_route)?.setOnClickListener {
            // A missing name is passed as an empty string; the coordinates go through unchanged.
            listener.setRouteView(couponPoi.name.orEmpty(), couponPoi.lat, couponPoi.lon)
            themeMapUlt.logRouteButtonTap()
        }
    }

    /**
     * Scoped to the activity, so fragments of the same activity share one instance; null when the
     * fragment has no activity.
     */
    override fun createSelectedViewModel(fragment: ThemeMapPoiCardFragment): ThemeSelectedViewModel? {
        return fragment.activity?.let {
            ViewModelProviders.of(it).get(CouponJalroNex::class.java)
        }
    }

    /**
     * Builds the presenter from the card's views and coupon-card dimensions and keeps it, so the
     * sheet-tap handler in moveToPoi can read its state.
     */
    override fun createBottomSheetPresenter(fragment: ThemeMapPoiCardFragment): BottomSheetPresenter {
        return BottomSheetPresenter(
            fragment,
            fragment.view?.findViewById<FrameLayout>(R.id.bottom_sheet_container),
            fragment.view?.findViewById<HorizontalScrollView>(R.id.horizontal_scroll),
            fragment.view?.findViewById(R.id.drag_arrow),
            fragment.resources.getDimensionPixelSize(jp.co.weltalin.android.apps.map.R.dimen.theme_coupon_poi_card_half),
            fragment.resources.getDimensionPixelSize(
                jp.co.weltalin.android.apps.map.R.dimen.theme_coupon_poi_card_image_height
            ),
            MapUiType.COUPON_MAP
        ).also {
            bottomSheetPresenter = it
        }
    }

    /**
     * Cancels the open-status lookup so no result is bound to a closed card.
     */
    override fun onCardClosed() {
        pendingRequest?.unsubscribe()
        pendingRequest = null
    }

}
