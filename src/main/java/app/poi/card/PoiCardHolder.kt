/*
 * Inflates one POI card layout and keeps references to its child views, and exposes a small set of
 * calls that switch the card between two states. The layout is inflated without being attached to
 * the container, and construction hides the progress indicator. showCard puts rootLayout into the
 * outer card, gives it a bottom margin equal to the corner radius and hides progress. hideCard
 * takes rootLayout out, clears the margin and shows progress. All favourite calls go through
 * favoriteButtonsBinder, which callers must assign before using any favourite member.
 */
package app.poi.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardResults
import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.views.poicard.PoiCardInfoView
import jp.co.weltalin.android.app.navi.lsp.views.viewBinder.FavoriteButtonsBinder
import jp.co.weltalin.android.apps.map.R

class PoiCardHolder(container: ViewGroup) {
    val rootView: View
    private val outerCard: CardView
    val rootLayout: View
    val iconViews: List<ImageView>
    private val contentsLayout: RelativeLayout
    val infoView: PoiCardInfoView
    val favoriteUpperText: TextView
    val favoriteBottomText: TextView
    val routeSearchText: TextView
    val routeTrainText: TextView
    val routeSearchView: FrameLayout
    val routeTrainView: FrameLayout
    private val progressInjectorLayout: RelativeLayout
    val favoriteButton: ConstraintLayout
    val favoriteIcon: ImageView
    val favoriteText: TextView
    val titleText: TextView
    /**
     * Pixel size of the card's corner radius, read once in init. It is used both as the cap in
     * setCornerRadius and as the bottom margin in showCard.
     */
    private val cornerRadius: Int
    private val progressInjector: ProgressInjector
    /**
     * Both stay null until a caller assigns them; the holder itself never reads them.
     */
    var searchItem: PoiCardResults? = null
    var summaryInfo: RouteSearchManager.SummaryInfo? = null
    // Never more than the number of icon views
    var visibleCount: Int = 0
        set(count) {
            // With three icon views, setting 5 stores 3 and setting 2 stores 2. Only the upper
            // bound is applied, so a negative count is stored as given.
            field = Math.min(iconViews.size, count)
        }

    fun setProgressVisible(isShow: Boolean) {
        if (isShow) {
            progressInjector.show()
        } else {
            progressInjector.hide()
        }
    }

    fun setIconColor(color: Int) {
        for (icon in iconViews) {
            ScreenUtils.setViewHeight(color, icon)
        }
    }

    /**
     * Reverses hideCard step for step. Both reset alpha to 1, so a fade applied through
     * setContentsAlpha does not carry over.
     */
    fun showCard(color: Int) {
        outerCard.addView(rootLayout)
        val params = rootLayout!!.layoutParams as FrameLayout.LayoutParams
        params.setMargins(0, 0, 0, cornerRadius)
        setContentsAlpha(1f)
        setIconColor(color)
        setProgressVisible(false)
    }

    /**
     * Makes the same binder call as setFavoriteSelected.
     */
    fun setFavoriteStatus(status: Boolean) {
        favoriteButtonsBinder.updateFavoriteState(status)
    }
    fun hideCard(color: Int) {
        outerCard.removeView(rootLayout)
        val params = rootLayout!!.getLayoutParams() as FrameLayout.LayoutParams
        params.setMargins(0, 0, 0, 0)
        setContentsAlpha(1f)
        setIconColor(color)
        setProgressVisible(true)
    }

    fun setCornerRadius(radius: Float) {
        // With a radius of 16 px, a request of 24 is capped to 16 and a request of 8.5 is applied
        // as 8.5.
        outerCard.setRadius(if (radius >= cornerRadius) cornerRadius.toFloat() else radius)
    }

    fun setContentsAlpha(alpha: Float) {
        contentsLayout.setAlpha(alpha)
    }


    /**
     * Reading any favourite member before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var favoriteButtonsBinder: FavoriteButtonsBinder
    /**
     * Reports the binder's canRegister result, not its isFavorite flag.
     */
    val isFavorite: Boolean
        get() = favoriteButtonsBinder.canRegister()
    // As their callers read them: the favourite state has been checked (the selected marker waits for it), and
    // the place is a favourite (the marker's FAVORITE target, the detail's keep)
    val isFavoriteSelected: Boolean
        get() = favoriteButtonsBinder.isEnabled
    val isFavoriteChecked: Boolean
        get() = favoriteButtonsBinder.isFavorite

    /**
     * loadFavorite differs from updateFavoriteState, which setFavoriteSelected and
     * setFavoriteStatus use.
     */
    fun setFavoriteState(status: Boolean) {
        favoriteButtonsBinder.loadFavorite(status)
    }

    fun setFavoriteSelected(selected: Boolean) {
        favoriteButtonsBinder.updateFavoriteState(selected)
    }

    init {
        val context = container.getContext()
        val inflater = LayoutInflater.from(context)
        // Passing the container with attachToRoot false takes layout params from the container
        // without adding the view; the caller attaches rootView.
        rootView = inflater.inflate(R.layout.item_poi_card, container, false)
        outerCard = rootView.findViewById(ViewIds.card_view_outer)
        rootLayout = rootView.findViewById<ConstraintLayout>(ViewIds.card_view)
        iconViews = listOf(
            (rootView.findViewById<ImageView>(ViewIds.poi_card_icon1)),
            (rootView.findViewById(ViewIds.poi_card_icon2)),
            (rootView.findViewById(ViewIds.poi_card_icon3))
        )
        contentsLayout = rootView.findViewById(ViewIds.poi_card_contents)
        // The explicit cast throws ClassCastException if the view under that id is not a
        // PoiCardInfoView.
        infoView = rootView.findViewById<View>(ViewIds.poi_card_info_view) as PoiCardInfoView
        favoriteUpperText = rootView.findViewById(ViewIds.favorite_poi_upper)
        favoriteBottomText = rootView.findViewById(ViewIds.favorite_poi_bottom)
        // Both views are looked up as DrawableCenterTextView but stored as plain TextView.
        routeSearchText = rootView.findViewById<DrawableCenterTextView>(ViewIds.route_search_text_view)
        routeTrainText = rootView.findViewById<DrawableCenterTextView>(ViewIds.route_train_text_view)
        routeSearchView = rootView.findViewById(ViewIds.route_search_view)
        routeTrainView = rootView.findViewById(ViewIds.route_train_view)
        progressInjectorLayout = rootView.findViewById(ViewIds.progress_injector_layout)
        favoriteButton = rootView.findViewById(ViewIds.favorite_button)
        favoriteIcon = rootView.findViewById(ViewIds.favorite_icon)
        favoriteText = rootView.findViewById(ViewIds.favorite_text)
        titleText = rootView.findViewById(ViewIds.titleText)
        val res = context.resources
        outerCard.setCardElevation(res.getDimension(R.dimen.base_elevation))
        // getDimensionPixelSize rounds to whole pixels, so the cap in setCornerRadius is always an
        // integer.
        cornerRadius = res.getDimensionPixelSize(R.dimen.poi_card_corner_radius)
        val progressInjectorBuilder: ProgressInjector.Builder = ProgressInjector.Builder()
        progressInjector = progressInjectorBuilder.build(context, progressInjectorLayout)
        // The card starts with progress hidden. hideCard is the only call in this class that shows
        // it.
        progressInjector.hide()
    }
}
