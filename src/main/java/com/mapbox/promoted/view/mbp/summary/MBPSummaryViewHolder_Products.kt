/*
 * Extension functions for the products section of MBPSummaryViewHolder, built on the holder's
 * shared products, productsCategories, adapter field and callbacks. setupProductsList attaches an
 * adapter over products that passes taps to onClickProductItem and end-of-list events to
 * fetchNextPage with type PRODUCTS. updateProductCategoryUI builds category radio buttons with an
 * "All" entry in front and passes clicks to onClickProductsCategory. updateProductsVisibility
 * shows the products group only when products is non-empty.
 */
package com.mapbox.promoted.view.mbp.summary

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.Group
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPxDouble
import com.mapbox.promoted.R
import com.mapbox.promoted.model.mbp.MBPCategory
import com.mapbox.promoted.view.mbp.NestedScrollableHost
import com.mapbox.promoted.view.mbp.products.MBPProductListAdapter

internal fun MBPSummaryViewHolder.setupProductsList() {
    val productList = view.findViewById<RecyclerView>(R.id.recycler_view_products)
    // Unlike the media list, the tapped item is passed straight to onClickProductItem, with no
    // position lookup.
    productsListAdapter = MBPProductListAdapter(
        0,
        imageService = imageService,
        items = products,
        onClickItem = { item ->
            onClickProductItem?.invoke(item)
        },
        hitTheBottom = {
            fetchNextPage?.invoke(MBPSummaryViewHolder.SummaryListType.PRODUCTS)
        },
    )
    productList.adapter = productsListAdapter
    // Each item gets 4 dp left, right and below. That gives 8 dp between side-by-side items and 4
    // dp under each row.
    productList.addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            outRect.bottom = 4.0.dpToPxDouble().toInt()
            outRect.left = 4.0.dpToPxDouble().toInt()
            outRect.right = 4.0.dpToPxDouble().toInt()
        }
    })
}

// GENERALIZE ME
internal fun MBPSummaryViewHolder.updateProductCategoryUI() {
    val radioGroup = view.findViewById<RadioGroup>(R.id.product_radio_group)

    // The empty case hides the container and returns before any button is built; otherwise it is
    // shown.
    if (productsCategories.isEmpty()) {
        val scrollContainer = view.findViewById<NestedScrollableHost>(R.id.product_radio_group_parent)
        scrollContainer.visibility = View.GONE
        return
    }
    view.findViewById<NestedScrollableHost>(R.id.product_radio_group_parent).visibility = View.VISIBLE

    // Stops a second build. Example: 2 categories with ids become 3 with "All" and 3 buttons are
    // added, so a later call sees 3 == 3 and returns.
    if (radioGroup.children.count() == productsCategories.size) {
        return
    }

    // Insert the "All" category at the beginning
    val firstItem = productsCategories.firstOrNull()
    // The "All" entry is marked by a null id and is added only when the first category has a real
    // id. This changes productsCategories itself, so the count check above matches on the next
    // call.
    if (firstItem?.id != null) {
        productsCategories.add(0, MBPCategory(
            id = null,
            name = "すべて", // TODO: use string resource
        ))
    }

    productsCategories.forEach { category ->
        val mediaRadButton =
            LayoutInflater.from(radioGroup.context).inflate(R.layout.category_radio_button, radioGroup, false)
        val radioButton = when (mediaRadButton) {
            is RadioButton -> {
                // A generated id is needed so that radioGroup.check can select this button.
                mediaRadButton.id = View.generateViewId()
                mediaRadButton.text = category.name
                mediaRadButton.setOnClickListener {
                    onProductCategoryClicked(category, it)
                }
                mediaRadButton
            }
            else -> null
        }
        radioGroup.addView(radioButton)
    }
    val firstRadioButton = radioGroup.children.firstOrNull()
    // Selects the first button, normally "All", without a click, so onClickProductsCategory is not
    // called by this step.
    if (firstRadioButton != null) {
        radioGroup.check(firstRadioButton.id)
    }
}


/**
 * Passes only the category to onClickProductsCategory, if that callback is set.
 */
private fun MBPSummaryViewHolder.onProductCategoryClicked(category: MBPCategory, view: View) {
    onClickProductsCategory?.invoke(category)
}

internal fun MBPSummaryViewHolder.updateProductsVisibility() {
    val newsLayout = view.findViewById<Group>(R.id.products_viewgroup)
    newsLayout.visibility = if (products.isNotEmpty()) View.VISIBLE else View.GONE
    // This separator uses the news and media flags of the promotion, so products being empty or
    // not does not affect it.
    view.findViewById<View>(R.id.news_bottom_separator).visibility =
        if (promotion.news && promotion.media) View.VISIBLE else View.GONE
}
