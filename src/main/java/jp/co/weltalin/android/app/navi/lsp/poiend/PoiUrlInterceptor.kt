/*
 * Catches URLs that a place web page tries to open and turns them into native screens instead of
 * loading them. handleInterceptUrl tests the URL against fixed addresses in a set order and hands
 * it to exactly one handler. It returns true when a handler took the URL over, and false when the
 * web view should load it as usual. The train search, place load and login wait all store their Rx
 * subscription in one shared field. Each new interception cancels that field, and so does release,
 * so only the latest of these requests stays active. Walk and car route searches go through a
 * RouteSearchController that is kept between calls, and release unregisters it.
 */
package jp.co.weltalin.android.app.navi.lsp.poiend

import android.net.Uri
import android.webkit.WebView
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.FavoriteFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.FavoriteLoginDialogFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PoiCardBackHandler
import jp.co.weltalin.android.app.navi.lsp.fragments.PoiCardFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PoiWebFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewPostFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.StartAndGoalSettingFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.UploadPhotoFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewPostEntity
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel
import jp.co.weltalin.android.app.navi.lsp.models.PlaceSearchModel
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceSearchEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.review.LoginSubscriptionHelper
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostBundle
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle
import jp.co.weltalin.android.app.navi.lsp.route.RouteSearchController
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import app.security.ListUtils
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.ToastMessages
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.SearchStateViewModel
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import rx.Subscription

/**
 * poiResultEntity is the place shown on the page; its data seeds the route goal and the review and
 * photo screens. The view model is optional and only receives the other-page flag.
 */
class PoiUrlInterceptor(
        private val poiResultEntity: PoiResultEntity,
        private val poiEndOtherPageViewModel: SearchStateViewModel?) {

    companion object {
        private const val FAV_SCHEME_URL = "https://map.provider.example/mypage/savedLocation"
        private const val LOGIN_URL = "https://login.provider.example/config/login"
        private const val TRAIN_URL = "https://map.provider.example/route/train"
        private const val ROUTE_URL = "https://map.provider.example/route"
        private const val REVIEW_URL = "https://map.provider.example/place/post/review"
        private const val UPLOAD_PHOTO_URL = "https://map.provider.example/place/post/photo"
        private const val PLACE_URL = "https://map.provider.example/place"
        private const val TEL_SCHEME = "tel:"
    }

    /**
     * Holds the one pending search or login wait. It is cancelled at the start of each
     * interception and in release.
     */
    private var subscription: Subscription? = null
    /**
     * The controller from the most recent navi=on route link. It is kept so that it can be
     * unregistered when it is replaced or when release is called.
     */
    private var routeController: RouteSearchController? = null

    /**
     * Matching uses contains, so order matters. TRAIN_URL contains ROUTE_URL, and REVIEW_URL and
     * UPLOAD_PHOTO_URL both contain PLACE_URL, so the longer addresses are tested first. For
     * example, ".../route/train?to=X" reaches the train handler and not the route handler. A null
     * URL matches nothing and returns false.
     */
    fun handleInterceptUrl(
        activity: MainActivity?,
        fragment: PoiWebFragment,
        currentPageUrl: String?,
        interceptUrl: String?,
        fromPoiCard: Boolean,
        webView: WebView?): Boolean {
        // Cancels any search or login wait left from an earlier link before a handler can start a
        // new one.
        subscription?.unsubscribe()
        return when {
            interceptUrl?.contains(FAV_SCHEME_URL) == true ->
                handleFavoriteUrl(activity)
            interceptUrl?.contains(LOGIN_URL) == true ->
                handleLoginUrl(activity, currentPageUrl)
            interceptUrl?.contains(TRAIN_URL) == true ->
                handleTrainRouteUrl(activity, interceptUrl)
            interceptUrl?.contains(ROUTE_URL) == true ->
                handleRouteUrl(fragment, interceptUrl)
            interceptUrl?.contains(REVIEW_URL) == true ->
                handleReviewUrl(activity)
            interceptUrl?.contains(UPLOAD_PHOTO_URL) == true ->
                handleUploadPhotoUrl(activity)
            // When the web view has back history, the handler receives this as otherPoi and treats
            // the link as leading to another place.
            interceptUrl?.contains(PLACE_URL) == true ->
                handlePlaceUrl(activity, interceptUrl, fromPoiCard, webView?.canGoBack() ?: false)
            interceptUrl?.contains(TEL_SCHEME) == true ->
                handleTelUrl(activity, interceptUrl)
            else ->
                false
        }
    }

    /**
     * Cancels pending work and stops the route controller from receiving results. The controller
     * reference itself stays in place.
     */
    fun release() {
        subscription?.unsubscribe()
        subscription = null
        routeController?.setRegistered(false)
    }

    /**
     * Dials everything after the first "tel:". For example, "tel:0312345678" dials "0312345678".
     * This handler always returns true.
     */
    private fun handleTelUrl(activity: MainActivity?, url: String): Boolean {
        activity.apply {
            val tel = url.substringAfter("tel:")

            IntentLauncher(this).dialPhone(tel)
        }
        return true
    }

    private fun handleFavoriteUrl(activity: MainActivity?): Boolean {
        FavoriteFragment.open(activity)
        return true
    }

    /**
     * The login dialog is shown only when the page that raised the link has the same authority and
     * path as PoiWebFragment.url; query strings are not compared. In every other case the method
     * returns false and the login page loads in the web view.
     */
    private fun handleLoginUrl(activity: MainActivity?, currentPageUrl: String?): Boolean {
        val targetUri = Uri.parse(currentPageUrl)
        if (PoiWebFragment.url.authority.equals(targetUri.authority) &&
                PoiWebFragment.url.path.equals(targetUri.path)) {
            val dialogFragment = FavoriteLoginDialogFragment.newInstance()
            dialogFragment.showAllowingStateLoss(activity!!.supportFragmentManager)
            return true
        }
        return false
    }

    /**
     * With navi=on, the old controller is unregistered before it is replaced, so it can no longer
     * deliver results. A last segment of "walk" starts a walk search, and any other segment starts
     * a car search. Both paths return true, so route links never load in the web view.
     */
    private fun handleRouteUrl(fragment: PoiWebFragment, url: String): Boolean {
        val uri = Uri.parse(url)
        if (uri.getQueryParameter("navi") == "on") {
            routeController?.setRegistered(false)
            routeController = RouteSearchController(fragment, RouteListener())
            routeController?.setRegistered(true)

            if (uri.lastPathSegment == "walk") {
                // 徒歩の場合
                routeController?.searchForPoiCard(RoutePlace.from(poiResultEntity))
            } else {
                // 車の場合
                routeController?.searchForCarnavi(RoutePlace.from(poiResultEntity))
            }
            return true
        }
        return true
    }

    /**
     * Opens the review post screen for this place, marked as coming from place detail. Without an
     * activity the method returns false.
     */
    private fun handleReviewUrl(activity: MainActivity?): Boolean {
        activity?.apply {
            val entity = ReviewPostEntity(poiResultEntity.gid, ReviewPostBundle.From.PLACE_DETAIL)
            ReviewPostFragment.open(this, entity)
        } ?: return false

        return true
    }

    private fun handleTrainRouteUrl(activity: MainActivity?, url: String): Boolean {
        if (activity == null) {
            return false
        }

        val uri = Uri.parse(url)
        val toQuery = uri.getQueryParameter("to")
        if (toQuery.isNullOrEmpty()) {
            return false
        }

        val builder = PlaceSearchModel.PlaceSearchQueryBuilder()
        builder.setQuery(toQuery)

        uri.getQueryParameter("toGid")?.run { if (isNotEmpty()) builder.setGenreId(this) }
        val toLat = uri.getQueryParameter("toLat")
        val toLon = uri.getQueryParameter("toLon")
        if (!toLat.isNullOrEmpty() && !toLon.isNullOrEmpty()) {
            builder.setPosition(Coordinates(toLat.toDouble(), toLon.toDouble()))
        }

        val query = builder.build()

        // The first result becomes the route goal, and the query is saved to history under its
        // "query" entry. No results shows a search error dialog, and a failure shows a network
        // error dialog. The method returns true before the search finishes.
        subscription = PlaceSearchModel()
                .searchPlaces(query)
                .subscribe({ entity: PlaceSearchEntity? ->
                    if (entity != null && !ListUtils.isEmpty(entity.results)) {
                        val place = RoutePlace.from(entity.results[0] as PoiResultEntity)
                        RouteFragment.open(activity, place,
                                RouteResultBundle.FromType.FROM_POI_END,
                                SpaceId.PlaceDetail.getSreenName())
                        StartAndGoalSettingFragment.registerHistory(activity, query["query"], query)
                    } else {
                        val dialogFragment = CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_SEARCH_ERROR)
                        dialogFragment.show(activity.supportFragmentManager, "")
                    }
                },
                { showNetworkError(activity, it) })

        return true
    }

    /**
     * A user who is logged in gets the upload screen right away. Otherwise the login listener is
     * subscribed before the login screen starts, so it receives the outcome. It opens the upload
     * screen only on success and then unsubscribes itself after that one result.
     */
    private fun handleUploadPhotoUrl(activity: MainActivity?): Boolean {
        activity?.apply {

            val isLoggedIn = YConnectModel.getInstance().isLoggedIn(this)
            if (isLoggedIn) {
                UploadPhotoFragment.open(this, poiResultEntity.gid, poiResultEntity.name, poiResultEntity.type)
            } else {
                subscription = LoginSubscriptionHelper.subscribeLogin {
                    if (it) {
                        UploadPhotoFragment.open(this, poiResultEntity.gid, poiResultEntity.name, poiResultEntity.type)
                    }
                    subscription?.unsubscribe()
                }

                YConnectModel.getInstance().startLoginActivity(this)
            }
        } ?: return false

        return true
    }

    /**
     * Handles only URLs whose last path segment is exactly "place", so ".../place?gid=1" matches
     * while ".../place/1" returns false. Back history sets the other-page flag. A link from the
     * POI card closes the card fragments, and any other link loads the place.
     */
    private fun handlePlaceUrl(activity: MainActivity?, url: String?, fromPoiCard: Boolean, otherPoi: Boolean): Boolean {
        if (activity == null) {
            return false
        }

        val uri = Uri.parse(url)
        if (uri.lastPathSegment != "place") {
            return false
        }

        if (otherPoi) {
            poiEndOtherPageViewModel?.run {
                otherPageLiveData()?.value = true
            }
            return true
        }

        if (fromPoiCard) {
            PoiCardBackHandler.popPoiCardFragments(activity)
        } else {
            loadPoi(activity, uri)
        }

        return true
    }

    /**
     * Each of gid, uid, ac and az is added only when it is non-empty. Coordinates are added only
     * when both toLat and toLon exist. On success the place opens as a POI card with source
     * "poidtl", and on failure an error toast is shown and the message is logged.
     */
    private fun loadPoi(activity: MainActivity, uri: Uri) {
        val builder = PlaceDetailModel.QueryBuilder()
        val gid = uri.getQueryParameter("gid")
        if (!gid.isNullOrEmpty()) {
            builder.gid(gid)
        }

        val uid = uri.getQueryParameter("uid")
        if (!uid.isNullOrEmpty()) {
            builder.uid(uid)
        }

        val ac = uri.getQueryParameter("ac")
        if (!ac.isNullOrEmpty()) {
            builder.ac(ac)
        }

        val az = uri.getQueryParameter("az")
        if (!az.isNullOrEmpty()) {
            builder.az(az)
        }

        val lat = uri.getQueryParameter("toLat")
        val lon = uri.getQueryParameter("toLon")
        if (!lat.isNullOrEmpty() && !lon.isNullOrEmpty()) {
            builder.coordinates(Coordinates(lat.toDouble(), lon.toDouble()))
        }

        val query = builder.build()

        subscription = PlaceDetailModel()
                .getPlaceDetail(query)
                .subscribe({
                    val result = it.result

                    PoiCardFragment.openFromPoiResult(activity, result, "poidtl")
                },
                { showLoadPoiError(it) })
    }

    /**
     * Shows the common network error dialog; the throwable itself is not used.
     */
    private fun showNetworkError (activity: MainActivity, e: Throwable) {
        val dialogFragment = CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR)
        dialogFragment.show(activity.supportFragmentManager, "")
    }

    /**
     * Shows a tap error toast and logs the error message, which may be null.
     */
    private fun showLoadPoiError(e: Throwable?) {
        ToastMessages.showNotationTapError()
        AppLogger2.logInfo(e?.message)
    }

    /**
     * Route controllers need a listener, but this one ignores summaries and searching state. Its
     * requestId is fixed at Int.MAX_VALUE.
     */
    class RouteListener : RouteSearchController.SearchListener {
        override val requestId: Int = Int.MAX_VALUE

        override fun onSummaryReady(requestId: Int, result: RouteSearchManager.SummaryInfo?) {
            // no-op
        }

        override fun onSearching(isSearching: Boolean) {
            // no-op
        }
    }

}
