/*
 * Fills the real-estate POI card on the theme map and connects its buttons to navigation and tap
 * logging. The card fragment uses the layout, type keys, view model and bottom sheet presenter
 * supplied here. Then it calls moveToPoi for each selected POI, which first hides the optional
 * card parts and then shows only those the feature's data supports. createBottomSheetPresenter
 * must run before the user taps the card, because the card's click handler reads the presenter it
 * stores.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetBehavior

import mapstyle.MapStyleViewModel

import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.feature.RealtyPoiFeature
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle
import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RealtyJalroNex
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.apps.map.R

import app.map.style2.SelectedMarkerLogger

/**
 * Route and place-detail requests from card taps go to listener; this class does not navigate
 * itself.
 */
class RealtyMapPoiCardInjector constructor(private val listener: PlaceDetailNavigator) : ThemePoiCardPresenter {
    /**
     * The logger is created on the first logged tap and then shared by all handlers installed by
     * moveToPoi.
     */
    private val themeMapUlt by lazy { SelectedMarkerLogger() }
    /**
     * Assigned only in createBottomSheetPresenter; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bottomSheetPresenter: BottomSheetPresenter

    override fun getLayoutResId(): Int {
        return R.layout.fragment_realty_poi_card
    }

    override fun getDetailFromType(): DetailCommonBundle.FromType {
        return DetailCommonBundle.FromType.FROM_REALTY
    }

    override fun getRouteFromType(): RouteResultBundle.FromType {
        return RouteResultBundle.FromType.FROM_REALTY
    }

    override fun getThemeKey(): String {
        return "mansion"
    }

    /**
     * Returns the activity-scoped RealtyJalroNex, so it is shared with other fragments of the same
     * activity; returns null while the fragment is detached.
     */
    override fun createSelectedViewModel(fragment: ThemeMapPoiCardFragment): ThemeSelectedViewModel? {
        fragment.activity?.let {
            return ViewModelProviders.of(it).get(RealtyJalroNex::class.java)
        }
        return null
    }

    override fun createBottomSheetPresenter(fragment: ThemeMapPoiCardFragment): BottomSheetPresenter {
        // If the fragment has no view yet, every findViewById result passed below is null.
        val view = fragment.view
        val resources = fragment.resources
        bottomSheetPresenter = BottomSheetPresenter(fragment,
                view?.findViewById(LspR.id.frameLayout_placeCard),
                view?.findViewById(LspR.id.linearLayout_imageList),
                view?.findViewById(LspR.id.const_card),
                resources.getDimensionPixelSize(R.dimen.poi_card_half),
                resources.getDimensionPixelSize(R.dimen.poi_card_image_min),
                MapUiType.REALTY_MAP)
        return bottomSheetPresenter
    }

    /**
     * Filled by moveToPoi on the first call that has an attached activity, then kept for later
     * calls.
     */
    private var mapStyleViewModel: MapStyleViewModel? = null

    /**
     * カードを開いたときにPOI選択時の処理を行う。
     *
     * @param themePoiFuture 開くpoi情報
     * @param fragment       対象のfragment
     * @param zoom           zoom値
     */
    override fun moveToPoi(themePoiFuture: ThemePoiFeature?, fragment: ThemeMapPoiCardFragment, zoom: Double?) {
        val realtyPoiFeature = themePoiFuture as? RealtyPoiFeature
        val view = fragment.view
        val context = fragment.context

        // Resets every optional element to GONE so that badges, images or the detail button from a
        // previously shown POI do not remain on the reused card.
        view?.let {
            it.findViewById<TextView>(LspR.id.text_card_modelRoom)?.visibility = View.GONE
            it.findViewById<TextView>(LspR.id.text_card_moveIn)?.visibility = View.GONE
            it.findViewById<TextView>(LspR.id.text_card_selling)?.visibility = View.GONE
            it.findViewById<LinearLayout>(LspR.id.linearLayout_imageList)?.visibility = View.GONE
            it.findViewById<ImageView>(LspR.id.imageView_card_main)?.visibility = View.GONE
            it.findViewById<ImageView>(LspR.id.imageView_card_under01)?.visibility = View.GONE
            it.findViewById<ImageView>(LspR.id.imageView_card_under02)?.visibility = View.GONE
            it.findViewById<DrawableCenterTextView>(LspR.id.text_card_detail)?.visibility = View.GONE
        }

        // If the feature is not a RealtyPoiFeature, the cast yields null and the card keeps
        // everything hidden with its old texts.
        realtyPoiFeature?.let {
            // Flags are nullable, so comparing with true treats null the same as false.
            if (it.flagModelRoom == true) {
                view?.findViewById<TextView>(LspR.id.text_card_modelRoom)?.visibility = View.VISIBLE
            }
            if (it.flagMoveIn == true) {
                view?.findViewById<TextView>(LspR.id.text_card_moveIn)?.visibility = View.VISIBLE
            }
            if (it.flagSelling == true) {
                view?.findViewById<TextView>(LspR.id.text_card_selling)?.visibility = View.VISIBLE
            }
            val imageUrl = it.imageUrl
            if (imageUrl != null) {
                // split always returns at least one element, so a non-null imageUrl always shows
                // the main image. For example, "a,b,c" puts a in main, b in under01 and c in
                // under02.
                val list = imageUrl.split(",")
                if (list.isNotEmpty()) {
                    view?.findViewById<LinearLayout>(LspR.id.linearLayout_imageList)?.visibility = View.VISIBLE
                    view?.findViewById<ImageView>(LspR.id.imageView_card_main)?.visibility = View.VISIBLE
                    list.first().let {
                        ViewUtils.loadImageWithPlaceholder(context, view?.findViewById(LspR.id.imageView_card_main), it)
                    }
                }
                if (list.size >= 2) {
                    view?.findViewById<ImageView>(LspR.id.imageView_card_under01)?.visibility = View.VISIBLE
                    list[1].let {
                        ViewUtils.loadImageWithPlaceholder(context, view?.findViewById(LspR.id.imageView_card_under01), it)
                    }
                }
                if (list.size >= 3) {
                    view?.findViewById<ImageView>(LspR.id.imageView_card_under02)?.visibility = View.VISIBLE
                    // last() is used, so "a,b,c,d" shows d in under02 and c is not shown.
                    list.last().let {
                        ViewUtils.loadImageWithPlaceholder(context, view?.findViewById(LspR.id.imageView_card_under02), it)
                    }
                }
            }
            view?.findViewById<TextView>(LspR.id.text_card_title)?.text = realtyPoiFeature.name
            view?.findViewById<TextView>(LspR.id.text_card_price)?.text = realtyPoiFeature.price
            view?.findViewById<TextView>(LspR.id.text_card_detailAd)?.text = realtyPoiFeature.address
            // The area is inserted into the string resource, and the result is parsed as HTML so
            // that markup in the resource is rendered.
            view?.findViewById<TextView>(LspR.id.text_card_detailArea)?.text = Html.fromHtml(fragment.getString(R.string.string_realty_area_text, realtyPoiFeature.area))
            // The detail button and the card-tap handler are installed only when the feature has a
            // gid.
            realtyPoiFeature.gid?.let { gid ->
                view?.findViewById<DrawableCenterTextView>(LspR.id.text_card_detail)?.setText(R.string.string_realty_poi_card_detail)
                view?.findViewById<DrawableCenterTextView>(LspR.id.text_card_detail)?.visibility = View.VISIBLE
                view?.findViewById<DrawableCenterTextView>(LspR.id.text_card_detail)?.setOnClickListener { v ->
                    val link = realtyPoiFeature.officialUrl ?: return@setOnClickListener
                    BrowserFragment.open(fragment.mainActivity!!, link)
                    themeMapUlt.logDetailTap()
                }
                view?.findViewById<FrameLayout>(LspR.id.frameLayout_placeCard)?.setOnClickListener {
                    // The first tap on a collapsed sheet only expands it; a tap in any other state
                    // opens the place detail for this gid and logs the tap.
                    if (bottomSheetPresenter.bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                        bottomSheetPresenter.bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    } else {
                        listener.openPlaceDetailFragment(gid)
                        themeMapUlt.logCardButtonTap()
                    }
                }
            }
            // Sends the POI name and coordinates to the listener; realtyPoiFeature.name must be
            // non-null here, or the tap throws.
            view?.findViewById<DrawableCenterTextView>(LspR.id.butt_place_card_route)?.setOnClickListener { v ->
                listener.setRouteView(realtyPoiFeature.name!!,
                    realtyPoiFeature.lat, realtyPoiFeature.lon)
                themeMapUlt.logRouteButtonTap()
            }
        }

        // The map style view model is looked up only once per injector; later calls reuse the
        // cached instance.
        if (mapStyleViewModel == null) {
            fragment.activity?.let {
                mapStyleViewModel = ViewModelProviders.of(it).get(MapStyleViewModel::class.java)
            }
        }
    }

}
