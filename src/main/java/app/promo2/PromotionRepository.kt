/*
 * Fetches promotional media, news, products, categories and public holidays from a remote API and
 * delivers the results to callbacks on the main thread. Each fetch except holidays first asks the
 * tracker for a session id, writes it into the shared config, then queues the network call and
 * JSON parsing on one single-thread executor, so requests run one at a time in submission order.
 * Paginated fetches share one page cache keyed by page type. reset swaps in a fresh executor that
 * waits for the old one to finish, so no two tasks touch the page cache at once.
 */
package app.promo2

import ads.AdsLogger
import android.os.Handler
import android.os.Looper
import app.util.logThrowable
import com.google.gson.Gson
import com.mapbox.promoted.config.PromotionRootConfiguration
import com.mapbox.promoted.model.mbp.MBPCategory
import com.mapbox.promoted.model.mbp.MBPCategoryResponse
import com.mapbox.promoted.model.mbp.MBPMediaItem
import com.mapbox.promoted.model.mbp.MBPMediaResponse
import com.mapbox.promoted.model.mbp.MBPNewsItem
import com.mapbox.promoted.model.mbp.MBPNewsResponse
import com.mapbox.promoted.model.mbp.MBPProductItem
import com.mapbox.promoted.model.mbp.MBPProductResponse
import com.mapbox.promoted.model.mbp.MBPPublicHolidayCountryCode
import com.mapbox.promoted.model.mbp.MBPPublicHolidayResponse
import com.mapbox.promoted.pme.model.PMESDKLogType
import com.mapbox.promoted.view.MBPPageKey
import com.mapbox.promoted.view.mbp.PageLinkCache
import welmenex.PmeTracker
import promoted.api.ApiRequester
import promoted.api.FeatureRequests
import publicholiday.isPublicHoliday
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * A null tracker disables every fetch except fetchPublicHolidays; those fetches return without
 * calling their callback.
 */
class PromotionRepository(
    private val config: PromotionRootConfiguration,
    private val pme: PmeTracker?,
    private val mainHandler: Handler = Handler(Looper.getMainLooper()),
) {
    /**
     * The HTTP requester and the request builder are created on first use, not at construction.
     */
    private val clientLazy: Lazy<ApiRequester> = lazy { ApiRequester() }
    private val client: ApiRequester get() = clientLazy.value
    /**
     * Replaced by reset, so each fetch reads whichever executor is current at the moment it queues
     * work.
     */
    private var executor = Executors.newSingleThreadExecutor()
    private val gson = Gson()
    private val apiLazy: Lazy<FeatureRequests> = lazy { FeatureRequests(config) }
    private val api: FeatureRequests get() = apiLazy.value
    /**
     * Tracks paging per page key across calls; it is used only from executor tasks, which keeps
     * access serialized.
     */
    private val pageTracker = PageLinkCache()

    /**
     * Keyed only by country code, and only JP is ever stored, so the first successful response
     * answers every later call.
     */
    private val holidayCache = ConcurrentHashMap<MBPPublicHolidayCountryCode, MBPPublicHolidayResponse>()

    /**
     * Cancels queued and running fetches and clears the requester's record of requested URLs;
     * callbacks of cancelled tasks may never fire.
     */
    fun reset() {
        val previous = executor
        // Interrupts the running task and drops queued ones; tasks queued before this line do not
        // move to the new executor.
        previous.shutdownNow()
        client.clearRequestedUrls()
        executor = Executors.newSingleThreadExecutor()
        // Later fetches wait until the interrupted task has finished with pageTracker.
        executor.execute {
            // Loops because awaitTermination throws InterruptedException if this executor is
            // itself shut down by a later reset; the exception is swallowed and the wait resumes.
            while (!previous.isTerminated) {
                try {
                    previous.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS)
                } catch (e: InterruptedException) {
                }
            }
        }
    }

    /**
     * Passes null to the callback on any failure, an empty list when the page key is already on
     * its last page, and otherwise only the image items of the response.
     */
    fun fetchMedia(
        featureId: String,
        category: String?,
        reset: Boolean,
        isSummary: Boolean,
        callback: ((List<MBPMediaItem>?) -> Unit)?,
    ) {
        // Checked before the session-id request; the executor used later is read again inside the
        // session callback.
        if (executor.isShutdown) return
        val tracker = pme ?: return
        // The session id is stored on the shared config before the request is built, so the
        // request can carry it.
        tracker.requestSessionId { sessionId ->
            config.sdk.sessionId = sessionId

            executor.execute {
                try {

                    val pageKey = if (isSummary) MBPPageKey.SUMMARY_MEDIA else MBPPageKey.MEDIA
                    val request = api.mediaRequest(featureId, category)

                    // With reset true, paging for this key restarts, so the fetch loads from the
                    // first page again.
                    if (reset) {
                        pageTracker.reset(pageKey)
                    }

                    // Answers with an empty list rather than null so callers can tell "no more
                    // pages" from a failure.
                    if (pageTracker.isLastPage(pageKey)) {
                        AdsLogger.logInfo("mbox: The request to ${request.path} for $pageKey is not send because it's already last page.")
                        mainHandler.post { callback?.invoke(emptyList()) }
                        return@execute
                    }

                    // The page key and cache go to the requester alongside the request; a failed
                    // result is turned into a throw so the catch below handles network and parse
                    // errors the same way.
                    val data = client.request(request, pageKey, pageTracker)
                        .getOrElse { throw Throwable("fetchMedia API failed: $request") }.toString(Charsets.UTF_8)

                    AdsLogger.logInfo("mbox: fetchMedia Response: $data")

                    val mediaResponse = gson.fromJson(data, MBPMediaResponse::class.java)

                    val allMedia = mutableListOf<MBPMediaItem>()
                    // A null media field yields an empty list, not null. Example: items typed
                    // image, video, image give a two-item list.
                    val media = mediaResponse.media
                    if (media != null) {
                        for (mediaItem in media) {
                            // Only image items are kept; other media types are excluded.
                            if (mediaItem.type != "image") continue
                            allMedia.add(mediaItem)
                        }
                    }
                    // Callbacks always run on the main looper, whichever thread did the work.
                    mainHandler.post { callback?.invoke(allMedia) }
                } catch (throwable: Throwable) {
                    AdsLogger.logError(throwable)
                    throwable.logThrowable(tracker, type = PMESDKLogType.errorInternal)
                    // Logged both locally and to the tracker as an internal error before the null
                    // result is delivered.
                    mainHandler.post { callback?.invoke(null) }
                }
            }
        }
    }

    /**
     * Categories are not paged: there is no page key, no reset and no last-page check, and the
     * categories field is passed through as parsed, possibly null.
     */
    fun fetchMediaCategories(featureId: String, callback: ((List<MBPCategory>?) -> Unit)?) {
        if (executor.isShutdown) return
        val tracker = pme ?: return
        tracker.requestSessionId { sessionId ->
            config.sdk.sessionId = sessionId

            executor.execute {
                try {
                    val request = api.categoriesRequest(featureId)

                    val data = client.request(request)
                        .getOrElse { throw Throwable("fetchMediaCategories API failed: $request") }.toString(Charsets.UTF_8)

                    AdsLogger.logInfo("mbox: fetchMediaCategories Response: $data")

                    val categoryResponse = gson.fromJson(data, MBPCategoryResponse::class.java)

                    mainHandler.post { callback?.invoke(categoryResponse.categories) }
                } catch (throwable: Throwable) {
                    AdsLogger.logError(throwable)
                    throwable.logThrowable(tracker, type = PMESDKLogType.errorInternal)
                    mainHandler.post { callback?.invoke(null) }
                }
            }
        }

    }

    /**
     * Same paging flow as fetchMedia, but the news list is delivered unfiltered and may be null if
     * the field is missing from the JSON.
     */
    fun fetchNews(featureId: String, reset: Boolean, isSummary: Boolean, callback: ((List<MBPNewsItem>?) -> Unit)?) {
        if (executor.isShutdown) return

        val tracker = pme ?: return
        tracker.requestSessionId { sessionId ->
            config.sdk.sessionId = sessionId
            executor.execute {
                try {
                    val pageKey = if (isSummary) MBPPageKey.SUMMARY_NEWS else MBPPageKey.NEWS
                    val request = api.newsRequest(featureId)

                    if (reset) {
                        pageTracker.reset(pageKey)
                    }

                    if (pageTracker.isLastPage(pageKey)) {
                        AdsLogger.logInfo("mbox: The request to ${request.path} for $pageKey is not send because it's already last page.")
                        mainHandler.post { callback?.invoke(emptyList()) }
                        return@execute
                    }

                    val data = client.request(request, pageKey, pageTracker)
                        .getOrElse { throw Throwable("fetchNews API failed: $request") }.toString(Charsets.UTF_8)

                    AdsLogger.logInfo("mbox: fetchNews Response: $data")

                    val newsResponse = gson.fromJson(data, MBPNewsResponse::class.java)

                    mainHandler.post { callback?.invoke(newsResponse.news) }
                } catch (throwable: Throwable) {
                    AdsLogger.logError(throwable)
                    throwable.logThrowable(tracker, type = PMESDKLogType.errorInternal)
                    mainHandler.post { callback?.invoke(null) }
                }
            }
        }
    }

    /**
     * Same paging flow as fetchMedia with products, split by the summary flag into
     * SUMMARY_PRODUCTS or PRODUCTS; the product list is not filtered.
     */
    fun fetchProducts(
        featureId: String,
        category: String?,
        reset: Boolean,
        isSummary: Boolean,
        callback: ((List<MBPProductItem>?) -> Unit)?,
    ) {
        if (executor.isShutdown) return
        val tracker = pme ?: return
        tracker.requestSessionId { sessionId ->
            config.sdk.sessionId = sessionId
            executor.execute {
                try {

                    val pageKey = if (isSummary) MBPPageKey.SUMMARY_PRODUCTS else MBPPageKey.PRODUCTS
                    val request = api.productsRequest(featureId, category)

                    if (reset) {
                        pageTracker.reset(pageKey)
                    }

                    if (pageTracker.isLastPage(pageKey)) {
                        AdsLogger.logInfo("mbox: The request to ${request.path} for $pageKey is not send because it's already last page.")
                        mainHandler.post { callback?.invoke(emptyList()) }
                        return@execute
                    }

                    val data = client.request(request, pageKey, pageTracker)
                        .getOrElse { throw Throwable("fetchProducts API failed: $request") }.toString(Charsets.UTF_8)

                    AdsLogger.logInfo("mbox: fetchProducts Response: $data")

                    val productResponse = gson.fromJson(data, MBPProductResponse::class.java)

                    mainHandler.post { callback?.invoke(productResponse.products) }
                } catch (throwable: Throwable) {
                    AdsLogger.logError(throwable)
                    throwable.logThrowable(tracker, type = PMESDKLogType.errorInternal)
                    mainHandler.post { callback?.invoke(null) }
                }
            }
        }
    }

    /**
     * Mirrors fetchMediaCategories against the product-categories request.
     */
    fun fetchProductCategories(featureId: String, callback: ((List<MBPCategory>?) -> Unit)?) {
        if (executor.isShutdown) return
        val tracker = pme ?: return
        tracker.requestSessionId { sessionId ->
            config.sdk.sessionId = sessionId
            executor.execute {
                try {
                    val request = api.productCategoriesRequest(featureId)
                    // The thrown message names the call so the log shows which fetch failed.
                    val data = client.request(request).getOrElse { throw Throwable("fetchProductsCategories API failed: $request") }
                        .toString(Charsets.UTF_8)

                    AdsLogger.logInfo("mbox: fetchProductsCategories Response: $data")

                    val categoryResponse = gson.fromJson(data, MBPCategoryResponse::class.java)

                    mainHandler.post { callback?.invoke(categoryResponse.categories) }
                } catch (throwable: Throwable) {
                    AdsLogger.logError(throwable)
                    throwable.logThrowable(tracker, type = PMESDKLogType.errorInternal)
                    mainHandler.post { callback?.invoke(null) }
                }
            }
        }
    }

    /**
     * Unlike the other fetches it needs no tracker or session id, and on failure it answers false
     * instead of null.
     */
    fun fetchPublicHolidays(targetDate: Date, callback: ((Boolean) -> Unit)?) {
        val cached = holidayCache[MBPPublicHolidayCountryCode.JP]
        if (cached != null) {
            AdsLogger.logInfo("mbox: loaded holidays from cache")
            // A cache hit calls back at once on the caller's thread; a miss calls back later on
            // the main thread.
            callback?.invoke(cached.isPublicHoliday(targetDate))
            return
        }

        // Tested after the cache lookup, so cached answers are still given while the executor is
        // shut down.
        if (executor.isShutdown) return

        executor.execute {
            try {
                val countryCode = MBPPublicHolidayCountryCode.JP
                // Asks for a 7-long window starting at targetDate for JP.
                val request = api.holidaysRequest(targetDate, countryCode, duration = 7)
                val data = client.request(request)
                    .getOrElse { throw Throwable("fetchPublicHolidays API failed: $request") }
                    .toString(Charsets.UTF_8)

                AdsLogger.logInfo("mbox: fetchPublicHolidays Response: $data")

                val holidaysResponse = gson.fromJson(data, MBPPublicHolidayResponse::class.java)
                // Stored before the callback is posted, so a call arriving after this point is
                // served from the cache; calls that miss before it each send their own request.
                holidayCache[countryCode] = holidaysResponse
                mainHandler.post {
                    AdsLogger.logInfo("mbox: response holidays: ${holidaysResponse.holidays}")
                    // The holiday test against targetDate runs on the main thread, inside the
                    // posted block.
                    callback?.invoke(holidaysResponse.isPublicHoliday(targetDate))
                }
            } catch (t: Throwable) {
                AdsLogger.logError(t)
                t.logThrowable(pme, type = PMESDKLogType.errorInternal)
                // Failure reads as "not a holiday"; the tracker passed to logThrowable may be null
                // here.
                mainHandler.post { callback?.invoke(false) }
            }
        }
    }
}
