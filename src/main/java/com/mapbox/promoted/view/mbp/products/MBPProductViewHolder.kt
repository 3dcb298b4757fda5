/*
 * Shows a products tab with a row of category radio buttons above a paged vertical product list,
 * plus an empty-state group. The products list is the same instance the adapter reads, so each
 * change to it is followed by the matching adapter notification. addProducts appends a page and
 * may scroll to targetItem, updateProducts replaces the whole list, and updateProductCategories
 * adds categories and rebuilds the buttons. Binding the last row, or failing to find targetItem,
 * calls fetchNextPage.
 */
package com.mapbox.promoted.view.mbp.products

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.Group
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.promoted.R
import com.mapbox.promoted.model.mbp.MBPCategory
import com.mapbox.promoted.model.mbp.MBPProductItem
import com.mapbox.promoted.view.mbp.NestedScrollableHost
import com.mapbox.promoted.view.mbp.tab.MBPBaseTabViewHolder
import app.promo2.ImageLoader
import app.util.dpToPxDouble

internal class MBPProductViewHolder(private val view: View, private val imageService: ImageLoader) :
    MBPBaseTabViewHolder(view) {
    /**
     * Grows with each updateProductCategories call and can gain a leading null-id entry; its size
     * is compared with the button count to decide whether to rebuild.
     */
    private var productsCategories: MutableList<MBPCategory> = mutableListOf()
    private var products: MutableList<MBPProductItem> = mutableListOf()
    private var productsAdapter: MBPProductListAdapter? = null
    private val recyclerView: RecyclerView
    internal var fetchNextPage: ((needsScroll: Boolean) -> Unit)? = null
    internal var targetItem: MBPProductItem? = null
    internal var onClickCategory: ((MBPCategory) -> Unit)? = null

    init {
        val rv = view.findViewById<RecyclerView>(R.id.productsRecyclerView)
        productsAdapter =
            MBPProductListAdapter(
                LinearLayoutManager.VERTICAL,
                imageService,
                products,
                onClickItem = null,
                hitTheBottom = {
                    fetchNextPage?.invoke(false)
                },
            )
        rv.adapter = productsAdapter
        // Keeps the divider drawn by the base class, but replaces its offsets with 16dp above and
        // below each row and no side inset.
        rv.addItemDecoration(object : DividerItemDecoration(
            rv.context, DividerItemDecoration.VERTICAL
        ) {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.top = 16.0.dpToPxDouble().toInt()
                outRect.bottom = 16.0.dpToPxDouble().toInt()
                outRect.right = 0
                outRect.left = 0
            }
        })
        recyclerView = rv

        updateProductUI()
    }

    internal fun scrollToPosition(item: MBPProductItem?) {
        if (item == null) return
        // Posting lets the search run after pending inserts; a match by id scrolls there, and
        // otherwise the next page is requested with needsScroll true.
        recyclerView.post {
            var position = -1
            for (i in products.indices) {
                if (products[i].id == item.id) {
                    position = i
                    break
                }
            }
            if (position >= 0) {
                recyclerView.scrollToPosition(position)
            } else {
                fetchNextPage?.invoke(true)
            }
        }
    }

    private fun updateProductCategoryUI() {
        val radioGroup = view.findViewById<RadioGroup>(R.id.productCategoryGroup)
        if (productsCategories.isEmpty()) {
            view.findViewById<NestedScrollableHost>(R.id.productCategoryHost).isVisible = false
        } else {
            view.findViewById<NestedScrollableHost>(R.id.productCategoryHost).isVisible = true
            // Skips the rebuild when the counts already match; for example, [A, B] builds three
            // buttons, and a later call that adds no categories finds three of each and returns
            // here.
            if (radioGroup.children.count() == productsCategories.size) return

            // Prepend an "all" entry unless the list already starts with one
            if (productsCategories.firstOrNull()?.id != null) {
                // The entry's null id stops later calls from adding another; with [A(1), B(2)] the
                // list becomes [new entry, A, B].
                productsCategories.add(0, MBPCategory(null, "すべて"))
            }
            // Rebuilds every button from scratch, each with a freshly generated id so the
            // RadioGroup can track which one is checked.
            radioGroup.removeAllViews()
            productsCategories.forEach { category ->
                (LayoutInflater.from(radioGroup.context).inflate(
                    R.layout.item_mbp_category_button, radioGroup, false
                ) as? RadioButton)?.also { rb ->
                    rb.id = View.generateViewId()
                    rb.text = category.name
                    rb.setOnClickListener {
                        // Each listener captures its own category, so the prepended entry reports
                        // a category whose id is null.
                        onClickCategory?.invoke(category)
                    }
                }.also {
                    radioGroup.addView(it)
                }
            }
            // Checks the first category's button after every rebuild.
            radioGroup.children.firstOrNull()?.let {
                radioGroup.check(it.id)
            }
        }
    }

    private fun updateProductUI() {
        val xIcon = view.findViewById<Group>(R.id.productsEmptyGroup)
        xIcon.isVisible = products.isEmpty()
    }

    internal fun addProducts(newProducts: List<MBPProductItem>, needsScroll: Boolean = false) {
        val initialSize = products.size
        // Appends and notifies only the new range, then scrolls to targetItem after the first page
        // or when needsScroll is set.
        products.addAll(initialSize, newProducts)
        productsAdapter?.notifyItemRangeInserted(initialSize, newProducts.size)
        updateProductUI()
        if (initialSize == 0 || needsScroll) {
            scrollToPosition(targetItem)
        }

    }

    internal fun updateProductCategories(newCategories: List<MBPCategory>) {
        // Appends rather than replaces, so repeated calls accumulate categories.
        productsCategories.addAll(newCategories)
        updateProductCategoryUI()
    }

    internal fun updateProducts(newProducts: List<MBPProductItem>) {
        val initialSize = products.size
        // Clearing and notifying the removal before inserting keeps the adapter's count in line
        // with the list at each notify; no scroll follows.
        products.clear()
        productsAdapter?.notifyItemRangeRemoved(0, initialSize)
        products.addAll(0, newProducts)
        productsAdapter?.notifyItemRangeInserted(0, newProducts.size)
        updateProductUI()
    }

    companion object MBPProductViewHolderFactory {
        fun create(parent: ViewGroup, imageService: ImageLoader): MBPProductViewHolder {
            val viewHolder =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_mbp_products, parent, false)
            return MBPProductViewHolder(viewHolder, imageService)
        }
    }

}
