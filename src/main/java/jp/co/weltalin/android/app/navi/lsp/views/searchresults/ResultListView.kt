/*
 * Wraps a RecyclerView of place search results and an empty-state view inflated from one layout,
 * and sets up the vertical layout manager and its two decorations. A scroll listener records the
 * first fully visible row and passes it to refreshHighlight. That method lets the row's info view
 * handle a favorite-spot tap once, and then stops trying. scrollTo can instead scroll smoothly and
 * fade a highlight colour out of the target row. A header flag shifts the index reported by
 * getCurrentItem and toggles the first divider, so setHasHeaderItem should follow any header
 * change in the adapter.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.app.navi.lsp.extension.smoothScrollTop
import jp.co.weltalin.android.app.navi.lsp.utils.BorderTopItemDecoration
import jp.co.weltalin.android.app.navi.lsp.utils.DividerItemDecoration
import jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.ItemViewHolder
import jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.PlaceSearchAdapter
import jp.co.weltalin.android.apps.map.R

/**
 * 検索結果一覧のリストビュー
 */
class ResultListView @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Changed only by setHasHeaderItem.
    private var hasHeaderItem = false
    private val zeroMatchingHeight = context.resources.getDimensionPixelSize(R.dimen.zero_matching_content_height)

    // Stays NO_POSITION until the first scroll event.
    private var firstVisiblePosition = RecyclerView.NO_POSITION
    // Holds the result of the last handleFavoriteSpotTap call.
    private var highlightDone = false

    init {
        LayoutInflater.from(context).inflate(R.layout.search_result_list, this, true)

        val layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        findViewById<RecyclerView>(LspR.id.list).layoutManager = layoutManager
        // This is the first decoration added, so setHasHeaderItem finds it at index 0.
        val decoration = DividerItemDecoration.Builder(context)
            .setRemoveFirstDivider(true)
            .setRemoveLastDivider(true)
            .setDivider(ContextCompat.getDrawable(context, R.drawable.search_result_divider))
            .build()
        findViewById<RecyclerView>(LspR.id.list).addItemDecoration(decoration)
        // The top border decoration is added only if the drawable resolves.
        ContextCompat.getDrawable(context, R.drawable.search_result_separator)?.let {
            val topBorderDecoration = BorderTopItemDecoration(
                it, context.resources.getDimensionPixelSize(R.dimen.three_eighths_base_margin)
            )
            findViewById<RecyclerView>(LspR.id.list).addItemDecoration(topBorderDecoration)
        }
        findViewById<RecyclerView>(LspR.id.list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Becomes NO_POSITION when no row is fully visible, which makes refreshHighlight
                // return early.
                firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                refreshHighlight(firstVisiblePosition)
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        getZeroMatchingView().setContextMinHeight(zeroMatchingHeight)
    }

    // Passed to smoothScrollTop as the callback. If the row at position is not laid out it does
    // nothing. Otherwise it animates the row background from the highlight colour's alpha down to
    // 0, keeping its RGB, over 800 ms after a 100 ms delay.
    private fun onScrolled(position: Int) {
        val viewHolder = layoutManager.findViewByPosition(position) ?: return
        val color: Int = highlightColor
        val initialAlpha = Color.alpha(color)
        val initialRed = Color.red(color)
        val initialGreen = Color.green(color)
        val initialBlue = Color.blue(color)
        val valueAnimator: ValueAnimator = ValueAnimator.ofInt(initialAlpha, 0).apply {
            duration = HIGHLIGHT_DURATION
            startDelay = HIGHLIGHT_START_DELAY
            //redraw
            addUpdateListener { animator ->
                if (animator.animatedValue == 0) {
                    // On the final frame the row gets the surface colour resource instead of a
                    // fully transparent fill.
                    viewHolder.setBackgroundResource(R.color.common_surface)
                } else {
                    val animatedValue = animator.animatedValue as Int
                    val newColor = Color.argb(
                        animatedValue,
                        initialRed,
                        initialGreen,
                        initialBlue
                    )
                    viewHolder.setBackgroundColor(newColor)
                }
            }
        }
        valueAnimator.start()
    }

    // Resolved again on each read.
    private val highlightColor: Int
        get() = ContextCompat.getColor(context, R.color.common_divider)

    // The cast relies on the LinearLayoutManager installed in init.
    private val layoutManager: LinearLayoutManager
        get() = findViewById<RecyclerView>(LspR.id.list).layoutManager as LinearLayoutManager

    private fun setEmpty(isEmpty: Boolean) {
        findViewById<ZeroMatchingView>(LspR.id.emptyView).visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    fun updateEmptyState() {
        // A null adapter counts as not empty, which hides the empty view.
        val isEmpty = getAdapter()?.hasNoItem() ?: false
        setEmpty(isEmpty)
    }

    fun getAdapter(): PlaceSearchAdapter? {
        return findViewById<RecyclerView>(LspR.id.list).adapter as? PlaceSearchAdapter
    }

    fun getCurrentItem(): Int {
        return when {
            !hasHeaderItem -> layoutManager.findFirstCompletelyVisibleItemPosition()
            else -> maxOf(0, layoutManager.findFirstCompletelyVisibleItemPosition() - 1)
        }
    }

    fun getScrollOffset(): Int {
        // Pixel offset of the list's content, not an item index.
        return findViewById<RecyclerView>(LspR.id.list).computeVerticalScrollOffset()
    }

    fun getZeroMatchingView(): ZeroMatchingView {
        return findViewById(LspR.id.emptyView)
    }

    fun scrollTo(position: Int, withHighlight: Boolean = false) {
        if (withHighlight) {
            // With a highlight, the list scrolls smoothly; otherwise it jumps there without any
            // animation.
            findViewById<RecyclerView>(LspR.id.list).smoothScrollTop(position, this::onScrolled)
        } else {
            findViewById<RecyclerView>(LspR.id.list).scrollToPosition(position)
        }
    }

    fun refreshHighlight(position: Int) {
        // Once handleFavoriteSpotTap succeeds, no further highlight is attempted, because highlightDone is
        // never reset here.
        if (firstVisiblePosition == RecyclerView.NO_POSITION || highlightDone) {
            return
        }
        // Looks up the recorded position, not the argument, which is compared afterwards.
        val viewHolder = findViewById<RecyclerView>(LspR.id.list).findViewHolderForAdapterPosition(firstVisiblePosition)
        if (viewHolder !is ItemViewHolder) {
            return
        }
        // The scroll listener always passes firstVisiblePosition, so only other callers can fail
        // this check.
        if (position != firstVisiblePosition) {
            return
        }
        highlightDone = viewHolder.searchResultListInfoView.handleFavoriteSpotTap()
    }

    fun setAdapter(adapter: PlaceSearchAdapter?) {
        findViewById<RecyclerView>(LspR.id.list).adapter = adapter
        // Refreshes the empty view for the new adapter.
        updateEmptyState()
    }

    fun setHasHeaderItem(hasHeaderItem: Boolean) {
        // Stored before the early return, so getCurrentItem sees the flag even when the list has
        // no decorations.
        this.hasHeaderItem = hasHeaderItem
        with(findViewById<RecyclerView>(LspR.id.list)) {
            if (itemDecorationCount <= 0) {
                return
            }
            val decoration = getItemDecorationAt(0)
            if (decoration is DividerItemDecoration) {
                // Only the decoration at index 0 is checked. Passing false brings back the first
                // divider, which init turned off.
                decoration.setRemoveFirstDivider(hasHeaderItem)
            }
        }
    }

    companion object {
        /**
         * Both values are in milliseconds, for the fade in onScrolled.
         */
        private const val HIGHLIGHT_DURATION = 800L
        private const val HIGHLIGHT_START_DELAY = 100L
    }
}
