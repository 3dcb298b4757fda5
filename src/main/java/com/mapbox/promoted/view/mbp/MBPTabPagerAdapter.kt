/*
 * Builds one page of a tabbed pager for a single promotion's profile, one page per tab type, and
 * connects each page to repository fetches for news, products and media. The tab list is fixed
 * when the adapter is constructed, based on the promotion's content flags. onCreateViewHolder
 * chooses a builder by the type's ordinal; each builder binds its holder, wires its callbacks and
 * starts any first loads, which leaves binding empty. The summary page shares selected-item state
 * with the news and products pages. Every fetch helper returns quietly when featureId is null and
 * drops empty results.
 */
package com.mapbox.promoted.view.mbp

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.promo2.ImageLoader
import app.promo2.PromotionRepository
import app.style.hasProfileContent
import businesshours.BusinessHours
import com.mapbox.promoted.model.MapboxPromotion
import com.mapbox.promoted.model.mbp.MBPCategory
import com.mapbox.promoted.model.mbp.MBPMediaItem
import com.mapbox.promoted.model.mbp.MBPNewsItem
import com.mapbox.promoted.model.mbp.MBPProductItem
import com.mapbox.promoted.view.mbp.media.MBPMediaViewHolder
import com.mapbox.promoted.view.mbp.news.MBPNewsViewHolder
import com.mapbox.promoted.view.mbp.products.MBPProductViewHolder
import com.mapbox.promoted.view.mbp.summary.MBPSummaryViewHolder
import com.mapbox.promoted.view.mbp.tab.MBPBaseTabViewHolder
import com.mapbox.promoted.view.mbp.tab.MBPTabType

internal class MBPTabPagerAdapter constructor(
    private val promotion: MapboxPromotion,
    private val businessHoursService: BusinessHours,
    private val profileService: PromotionRepository,
    private val imageService: ImageLoader
) : RecyclerView.Adapter<MBPBaseTabViewHolder>() {
    /**
     * Copied into the summary holder when that holder is created, so it must be set before the
     * summary page is built; later changes do not reach an existing holder.
     */
    internal var cardViewCallback: MapboxPromotedMBPCardView.Callback? = null
    /**
     * These click hooks, like onClickPicture, are read only when a click happens, through wrapping
     * lambdas, so they can be assigned or changed after pages exist.
     */
    internal var onClickSummaryNewsItem: (() -> Unit)? = null
    internal var onClickSummaryProductItem: (() -> Unit)? = null
    internal var onClickAddressArea: (() -> Unit)? = null
    internal var onClickPicture: ((List<MBPMediaItem>, Int) -> Unit)? = null
    /**
     * Remembered so that a news or products page created after a summary click still opens
     * targeted at that item.
     */
    private var selectedNewsItem: MBPNewsItem? = null
    private var selectedProductItem: MBPProductItem? = null
    /**
     * Holds the most recently created news or products page, or null until that tab's holder
     * exists, so summary clicks can scroll it directly.
     */
    private var newsViewHolder: MBPNewsViewHolder? = null
    private var productViewHolder: MBPProductViewHolder? = null

    /**
     * With profile content, the list starts from all tab types in enum order and removes those
     * whose flag is off. For example, news=false, products=true, media=false gives every value
     * except NEWS and MEDIA. Without profile content, only SUMMARY is shown.
     */
    internal val viewItems: List<MBPTabType> = if (promotion.hasProfileContent()) {
        MBPTabType.values().toMutableList().apply {
            if (!promotion.news) {
                remove(MBPTabType.NEWS)
            }

            if (!promotion.products) {
                remove(MBPTabType.PRODUCTS)
            }

            if (!promotion.media) {
                remove(MBPTabType.MEDIA)
            }
        }
    } else {
        mutableListOf(MBPTabType.SUMMARY)
    }

    /**
     * The ordinal is the view type, so onCreateViewHolder maps it back by comparing against each
     * type's ordinal.
     */
    override fun getItemViewType(position: Int): Int = viewItems[position].ordinal
    override fun getItemCount(): Int = viewItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MBPBaseTabViewHolder {
        return if (viewType == MBPTabType.SUMMARY.ordinal) {
            generateSummaryHolder(parent)
        } else if (viewType == MBPTabType.NEWS.ordinal) {
            generateNewsHolder(parent)
        } else if (viewType == MBPTabType.PRODUCTS.ordinal) {
            generateProductsHolder(parent)
        } else if (viewType == MBPTabType.MEDIA.ordinal) {
            generateMediaHolder(parent)
        } else if (viewType == MBPTabType.INFORMATION.ordinal) {
            generateInformationHolder(parent)
        } else {
            // Fallback plain holder for any tab type that is not matched above.
            MBPBaseTabViewHolder(parent)
        }
    }

    /**
     * Left empty because every page is bound, wired and loaded inside onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: MBPBaseTabViewHolder, position: Int) {
    }

    private fun generateSummaryHolder(parent: ViewGroup): MBPSummaryViewHolder {
        // Created with true, while the information page calls the same factory with false.
        val holder = MBPSummaryViewHolder.create(parent, true, imageService)
        holder.bind(promotion, businessHoursService)
        holder.cardViewCallback = cardViewCallback
        holder.onClickAddressArea = { onClickAddressArea?.invoke() }

        // Paging requests from the summary are routed by list type to the matching fetch with
        // fromSummary=true, and the results are appended to that list.
        holder.fetchNextPage = { type ->
            when (type) {
                MBPSummaryViewHolder.SummaryListType.NEWS -> {
                    fetchNews(fromSummary = true) { items ->
                        holder.addNewsList(items)
                    }
                }
                MBPSummaryViewHolder.SummaryListType.PRODUCTS -> {
                    fetchProducts(fromSummary = true) { items ->
                        holder.addProducts(items)
                    }
                }
                MBPSummaryViewHolder.SummaryListType.MEDIA -> {
                    fetchMediaList(fromSummary = true) { items ->
                        holder.addMediaList(items)
                    }
                }
            }
        }

        // Stores the item for a news page not yet created and notifies the host. If the page
        // already exists, it also sets its target and scrolls it to the item.
        holder.onClickNewsItem = { item ->
            selectedNewsItem = item
            onClickSummaryNewsItem?.invoke()
            newsViewHolder?.targetItem = item
            newsViewHolder?.scrollToPosition(item)
        }

        // A category pick reloads products for that category with reset=true and fromSummary=true,
        // then replaces the list through updateProducts instead of appending.
        holder.onClickProductsCategory = { category ->
            fetchProducts(category.id, true, true) { products -> holder.updateProducts(products) }
        }

        holder.onClickProductItem = { item ->
            selectedProductItem = item
            onClickSummaryProductItem?.invoke()
            productViewHolder?.targetItem = item
            productViewHolder?.scrollToPosition(item)
        }

        holder.onClickMediaCategory = { category ->
            fetchMediaList(category.id, true, true) { list -> holder.updateMediaList(list) }
        }

        holder.onClickPictureItem = { list, position -> onClickPicture?.invoke(list, position) }

        // First loads run only for sections the promotion enables, and each first load passes
        // reset=true.
        if (promotion.news) {
            // Positional arguments here mean reset=true and fromSummary=true.
            fetchNews(true, true) { items ->
                holder.addNewsList(items)
            }
        }

        if (promotion.products) {
            fetchProductsCategories { categories -> holder.updateProductCategories(categories) }
            fetchProducts(reset = true, fromSummary = true) { items ->
                holder.addProducts(items)
            }
        }

        if (promotion.media) {
            fetchMediaCategories { categories -> holder.updateMediaCategories(categories) }
            fetchMediaList(reset = true, fromSummary = true) { list ->
                holder.addMediaList(list)
            }
        }

        return holder
    }

    /**
     * Same summary holder type, but only the address-area click is wired; it starts no fetches and
     * sets no paging or item callbacks.
     */
    private fun generateInformationHolder(parent: ViewGroup): MBPSummaryViewHolder {
        val holder = MBPSummaryViewHolder.create(parent, false, imageService)
        holder.bind(promotion, businessHoursService)
        holder.onClickAddressArea = { onClickAddressArea?.invoke() }
        return holder
    }

    private fun generateNewsHolder(parent: ViewGroup): MBPNewsViewHolder {
        val newsPage = MBPNewsViewHolder.create(parent, imageService)
        newsViewHolder = newsPage
        newsPage.targetItem = selectedNewsItem

        // The page's reset flag goes to addNewsList, not to fetchNews, which is called with
        // reset=false.
        newsPage.fetchNextPage = { reset ->
            fetchNews { items ->
                newsPage.addNewsList(items, reset)
            }
        }

        // The first load resets the repository's news paging before filling the page.
        fetchNews(reset = true) { items ->
            newsPage.addNewsList(items)
        }

        return newsPage
    }

    private fun generateProductsHolder(parent: ViewGroup): MBPProductViewHolder {
        val productsViewHolder = MBPProductViewHolder.create(parent, imageService)
        productViewHolder = productsViewHolder
        productsViewHolder.targetItem = selectedProductItem

        productsViewHolder.fetchNextPage = { reset ->
            fetchProducts { items ->
                productsViewHolder.addProducts(items, reset)
            }
        }

        // Category picks fetch with reset=true and fromSummary=false, then replace the list
        // instead of appending.
        productsViewHolder.onClickCategory = { category ->
            fetchProducts(category.id, reset = true) { items ->
                productsViewHolder.updateProducts(items)
            }
        }

        fetchProductsCategories { categories ->
            productsViewHolder.updateProductCategories(categories)
        }

        fetchProducts(reset = true) { items ->
            productsViewHolder.addProducts(items)
        }

        return productsViewHolder
    }

    private fun generateMediaHolder(parent: ViewGroup): MBPMediaViewHolder {
        val mediaViewHolder = MBPMediaViewHolder.create(parent, imageService)

        // The media page is not stored and takes no target item, so summary clicks cannot scroll
        // it.
        mediaViewHolder.fetchNextPage = {
            fetchMediaList { list -> mediaViewHolder.addMediaList(list) }
        }

        mediaViewHolder.onClickPictureItem = { list, position ->
            onClickPicture?.invoke(list, position)
        }

        // The positional true is reset, so the media list for the chosen category replaces the
        // current one.
        mediaViewHolder.onClickCategory = { category ->
            fetchMediaList(category.id, true) { items ->
                mediaViewHolder.updateMediaList(items)
            }
        }

        fetchMediaCategories { categories -> mediaViewHolder.updateMediaCategories(categories) }

        fetchMediaList(reset = true) { list -> mediaViewHolder.addMediaList(list) }

        return mediaViewHolder
    }

    private fun fetchMediaCategories(callback: ((List<MBPCategory>) -> Unit)?) {
        // Without a featureId the callback is never invoked, so the target page keeps whatever it
        // already shows.
        val featureId = promotion.featureId ?: return
        profileService.fetchMediaCategories(featureId) { categories ->
            if (callback != null && !categories.isNullOrEmpty()) {
                callback.invoke(categories)
            }
        }
    }

    private fun fetchMediaList(
        categoryId: String? = null, reset: Boolean = false, fromSummary: Boolean = false,
        callback: ((List<MBPMediaItem>) -> Unit)?
    ) {
        val featureId = promotion.featureId ?: return
        // categoryId, reset and fromSummary are passed through unchanged; any paging position is
        // kept by the repository, not by this adapter.
        profileService.fetchMedia(featureId, categoryId, reset, fromSummary) { list ->
            if (callback != null && !list.isNullOrEmpty()) {
                callback.invoke(list)
            }
        }
    }

    private fun fetchNews(
        reset: Boolean = false, fromSummary: Boolean = false, callback: ((List<MBPNewsItem>) -> Unit)?
    ) {
        val featureId = promotion.featureId ?: return
        // News has no category parameter; only reset and fromSummary shape the request.
        profileService.fetchNews(featureId, reset, fromSummary) { list ->
            if (callback != null && !list.isNullOrEmpty()) {
                callback.invoke(list)
            }
        }
    }

    private fun fetchProducts(
        categoryId: String? = null, reset: Boolean = false, fromSummary: Boolean = false,
        callback: ((List<MBPProductItem>) -> Unit)?
    ) {
        val featureId = promotion.featureId ?: return
        // The repository applies reset and fromSummary; callers pass fromSummary=true only from
        // the summary page.
        profileService.fetchProducts(featureId, categoryId, reset, fromSummary) { list ->
            if (callback != null && !list.isNullOrEmpty()) {
                callback.invoke(list)
            }
        }
    }

    private fun fetchProductsCategories(callback: ((List<MBPCategory>) -> Unit)?) {
        val featureId = promotion.featureId ?: return
        // Product categories are fetched by both the summary page and the products page, and each
        // fetch delivers to its own holder.
        profileService.fetchProductCategories(featureId) { categories ->
            if (callback != null && !categories.isNullOrEmpty()) {
                callback.invoke(categories)
            }
        }
    }
}
