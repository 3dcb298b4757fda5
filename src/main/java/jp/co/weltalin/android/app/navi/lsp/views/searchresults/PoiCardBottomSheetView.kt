/*
 * Hosts the POI result cards: a ViewPager of cards inside a container whose height, padding and
 * pager offset follow the sheet's drag state. applyLayoutInfo must run first, since the height and
 * margin values derived from layoutInfo read as 0 until then. The empty state, set from the
 * adapter's count, switches between the pager and the zero-match views. It also chooses which
 * layout sizes drive the drag. Loading is reference counted so overlapping requests keep one
 * progress indicator visible until all finish.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import app.poi.card.PoiCardHolder
import app.poi.card.PoiCardPagerAdapter
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardLayoutSize
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.app.navi.lsp.R as LspR

/**
 * Poiカード領域用の ViewGroup
 *
 */
class PoiCardBottomSheetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The favorite state is set on the first card holder before the adapter is attached, and only
     * when there is exactly one entity.
     */
    var adapter: PoiCardPagerAdapter?
        get() = findViewById<ViewPager>(LspR.id.cardPager).adapter as? PoiCardPagerAdapter
        set(adapter) {
            if (adapter != null) {
                // 1つのカードの場合 1つ目の保持状態を適用
                adapter.entities?.also {
                    if (it.size == 1 && it.firstOrNull()?.keep != null) {
                        adapter.getViewHolder(0)?.setFavoriteStatus(true)
                    }
                }
            }
            findViewById<ViewPager>(LspR.id.cardPager).adapter = adapter
        }

    val currentIndex: Int
        get() = findViewById<ViewPager>(LspR.id.cardPager).currentItem

    private val entities: List<PoiResultEntity>?
        get() = adapter?.entities

    /**
     * False when there is no adapter, no entities, or the first entity has no coordinates.
     */
    val hasData: Boolean
        get() = entities?.firstOrNull()?.let {
            it.coordinates != null
        } ?: false

    private var layoutInfo: PoiCardLayoutSize? = null
    private val cardPagePadding: Int
    private var fullViewPadding = 0
    /**
     * The progress indicator is built over the card container only on the first show or hide.
     */
    private val progressInjectorLazy = lazy { ProgressInjector.Builder().build(context, findViewById<FrameLayout>(LspR.id.cardContainer)) }
    private val progressInjector: ProgressInjector
        get() = progressInjectorLazy.value
    /**
     * Counts outstanding loads; loading is reported while it is above zero.
     */
    private var loadingCount = 0
    private var loading = false
    /**
     * Makes the first setEmpty call apply its views even though empty already starts true.
     */
    private var emptyInitialized = false
    private var empty = false

    /**
     * When empty, the drag range and minimum come from the card sizes. Otherwise they come from
     * the available height and the card-with-image height.
     */
    private val cardHeightRange: Int
        get() = layoutInfo?.let {
            if (empty) it.maxCardHeight else it.availableHeight
        } ?: 0

    private val cardHeightMin: Int
        get() = layoutInfo?.let {
            if (empty) it.cardHeightSum else it.cardHeightWithImage
        } ?: 0

    private val cardHalfHeight: Int
        get() = layoutInfo?.let {
            if (empty) it.cardHalfHeight else it.cardHalfHeightInit
        } ?: 0

    private val cardPageMargin: Int
        get() = layoutInfo?.cardPageMargin ?: 0

    init {
        LayoutInflater.from(context).inflate(R.layout.poi_card_bottom_sheet, this, true)
        cardPagePadding = context.resources.getDimensionPixelSize(R.dimen.poi_card_page_padding)
        empty = true
    }

    fun addOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        findViewById<ViewPager>(LspR.id.cardPager).addOnPageChangeListener(listener)
    }

    /**
     * Inserted at index 0, so the card is drawn beneath the container's other children.
     */
    fun addCard(viewHolder: PoiCardHolder, layoutInfo: PoiCardLayoutSize) {
        viewHolder.hideCard(layoutInfo.visibleTopImageHeight)
        findViewById<ViewGroup>(LspR.id.cardContainer).addView(viewHolder.rootLayout, 0)
    }

    fun clearFavoriteAnimations() {
        adapter?.getViewHolder(currentIndex)?.rootLayout?.apply {
            findViewById<View>(R.id.favorite_poi_upper)?.also { favUpper ->
                favUpper.visibility = View.GONE
                favUpper.clearAnimation()
            }
            findViewById<View>(R.id.favorite_poi_bottom)?.also { favBottom ->
                favBottom.visibility = View.GONE
                favBottom.clearAnimation()
            }
        }
    }

    fun applyLayoutInfo(layoutInfo: PoiCardLayoutSize) {
        this.layoutInfo = layoutInfo

        findViewById<ViewPager>(LspR.id.cardPager).apply {
            offscreenPageLimit = 3
            pageMargin = layoutInfo.cardPageMargin
        }
        // layoutInfo is stored first because setFullViewPadding divides by its page margin.
        setFullViewPadding(layoutInfo.cardPageMargin)
        findViewById<ZeroMatchingView>(LspR.id.zeroMatchingView).setContextMinHeight(layoutInfo.cardHalfHeight)
    }

    fun updateEmptyState() {
        adapter?.let { setEmpty(it.count == 0) }
    }

    private fun setEmpty(empty: Boolean) {
        // Repeated calls with an unchanged state do nothing once the views have been set up.
        if (this.empty == empty && emptyInitialized) {
            return
        }
        emptyInitialized = true
        this.empty = empty
        findViewById<ZeroMatchingView>(LspR.id.zeroMatchingView).apply {
            visibility = if (empty) View.VISIBLE else View.GONE
        }.also {
            // The empty-state view always takes the zero-match view's visibility.
            findViewById<View>(LspR.id.emptyStateView).visibility = it.visibility
        }
        // INVISIBLE rather than GONE keeps the pager in the layout while hidden.
        findViewById<ViewPager>(LspR.id.cardPager).visibility = if (empty) View.INVISIBLE else View.VISIBLE
        if (empty) {
            findViewById<ViewGroup>(LspR.id.cardContainer).also {
                // The container fills its parent while empty; later height calls set it again.
                it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    fun removeCard(viewHolder: PoiCardHolder, layoutInfo: PoiCardLayoutSize) {
        findViewById<ViewGroup>(LspR.id.cardContainer).removeView(viewHolder.rootLayout)
        viewHolder.showCard(layoutInfo.visibleTopImageHeight)
    }

    fun updateLoadingCount(loading: Boolean) {
        if (loading) {
            loadingCount++
        } else {
            // Extra false calls cannot drive the count below zero: two starts and one finish leave
            // 1, so loading stays shown.
            if (loadingCount > 0) {
                loadingCount--
            }
        }
        setLoading(loadingCount > 0)
    }

    /**
     * The container always takes cardHeight; the pager gets cardHeight plus cardHeightOffset.
     */
    fun setCardHeight(cardHeight: Int, cardHeightOffset: Int, animate: Boolean = false) {
        // The pager height follows the card height only when there are results
        if (!empty) {
            findViewById<ViewPager>(LspR.id.cardPager).apply {
                ScreenUtils.setViewHeight(cardHeight + cardHeightOffset, this)
            }
        }
        findViewById<FrameLayout>(LspR.id.cardContainer).also {
            ScreenUtils.setViewHeight(cardHeight, it)
        }
        if (animate && empty) {
            // The zero-match view is animated to full height only when animation is requested in
            // the empty state.
            findViewById<ZeroMatchingView>(LspR.id.zeroMatchingView).also {
                it.updateHeight(ViewGroup.LayoutParams.MATCH_PARENT, animate)
            }
        }
    }

    fun setCurrentItem(index: Int, isSmooth: Boolean) {
        findViewById<ViewPager>(LspR.id.cardPager).setCurrentItem(index, isSmooth)
    }

    fun setLoading(loading: Boolean) {
        if (loading == this.loading) {
            return
        }
        this.loading = loading

        if (loading) {
            progressInjector.show()
        } else {
            progressInjector.hide()
        }
    }

    /**
     * With range 400, minimum 200 and margin 20, offsetUp 0.5 gives padding 10, container height
     * 400, pager top margin 200 and alpha 0.5.
     */
    fun setOffsetUp(offsetUp: Float) {
        setFullViewPadding((cardPageMargin - cardPageMargin * offsetUp).toInt())

        val height = (cardHeightRange * offsetUp).toInt() + cardHeightMin
        findViewById<ViewGroup>(LspR.id.cardContainer).also {
            ScreenUtils.setViewHeight(height, it)
        }
        if (!empty) {
            (findViewById<ViewPager>(LspR.id.cardPager).layoutParams as ViewGroup.MarginLayoutParams).also {
                it.topMargin = height - cardHeightMin
            }
            findViewById<ViewPager>(LspR.id.cardPager).also {
                it.requestLayout()
                it.alpha = 1f - offsetUp
            }
        }
    }

    val isLoading: Boolean
        get() = loading

    val detailContainer: ViewGroup
        get() = findViewById<FrameLayout>(LspR.id.detailContainerView)

    private fun setFullViewPadding(padding: Int) {
        // The padding is cached, so repeated equal values skip the layout change.
        if (padding == fullViewPadding) {
            return
        }
        fullViewPadding = padding

        // Avoids dividing by zero before applyLayoutInfo; the cached padding is still updated.
        if (cardPageMargin <= 0) {
            return
        }
        // Scales the page margin to the card page padding
        val newPadding = padding * cardPagePadding / cardPageMargin
        findViewById<FrameLayout>(LspR.id.cardContainer).setPadding(newPadding, 0, newPadding, 0)
    }
}
