/*
 * Loads the details of a place and shows them on the place card in a bottom sheet. loadPlaceDetail
 * builds a query from the card's bundle and requests either an event detail or a place detail,
 * with a 60-second timeout, on the main thread. On success the entity is stored in the activity's
 * shared view model. It is then shown directly, or after a place search whose first result
 * supplies its guide information. showPoi merges bundle values into the entity, passes it to the
 * presenter and saves search history according to the entry source.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.poicard

import androidx.lifecycle.ViewModelProviders
import app.favorite.FavoriteRecommendStore
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.exceptions.ResponseErrorException
import jp.co.weltalin.android.app.navi.lsp.models.EventDetailModel
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel
import jp.co.weltalin.android.app.navi.lsp.models.PlaceSearchModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.KeepEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceInfoEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceSearchEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardBundle
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardLogger
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiResultViewModel
import jp.co.weltalin.android.app.navi.lsp.views.adapters.eventdetail.EventDetailModule
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiCardBottomSheetPresenter
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.PoiResultCardPresenter
import placeflag.PlaceFlagChecker
import textutil.isAddressInfo
import rx.functions.Action1
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 地点カードの内容を取得するハンドラ
 **/
internal class PoiCardDataLoader(private val bottomSheetPresenter: PoiCardBottomSheetPresenter) {
    /**
     * Scoped to the activity, so pendingPoiResult and poiResult are shared with other users of
     * that activity; the `!!` makes construction fail if the fragment has no activity yet.
     */
    private val viewModel: PoiResultViewModel = ViewModelProviders.of(bottomSheetPresenter.fragment.activity!!)[PoiResultViewModel::class.java]

    /**
     * Read from the card presenter on every access, so it reflects the bundle current at call
     * time, not at construction.
     */
    private val bundle: PoiCardBundle get() {
        return cardPresenter.bundle
    }

    /**
     * Holds only the detail request; fallback searches started in handleDetailSuccess are not
     * stored here, so clearSubscription does not cancel them.
     */
    private var subscription: Subscription? = null

    // 詳細取得時の座標を保持する
    private var lastCoordinates: Coordinates? = null

    /**
     * Callbacks are kept as fields so every load passes the same handler instances to subscribe.
     */
    private val onDetailSuccess: Action1<PlaceDetailEntity> = Action1 { handleDetailSuccess(it) }
    private val onSearchSuccess: Action1<PlaceSearchEntity> = Action1 { handleSearchSuccess(it) }
    private val onDetailError: Action1<Throwable> = Action1 { handleDetailError(it) }
    private val onFallbackError: Action1<Throwable> = Action1 { handleSearchError(it) }

    /**
     * fallbackのタイトルを返す
     * 1. bundleのタイトル
     * 2. poiのbuilding
     * 3. poiのname
     */
    private fun resolveName(poi: PoiResultEntity): String? {
        // 住所の場合はbundleのタイトル、建物名、名称の順に採用する
        if (poi.type.isAddressInfo() || poi.type == "address") {
            // Copied to a local so the null check can smart-cast before isAddressInfo is called.
            val title = bundle.title
            return if (title != null && !title.isAddressInfo()) {
                bundle.title
            } else {
                // Uses the first building's name; an empty name falls back to poi.name, and so
                // does a missing list, building or name, e.g. building "" gives poi.name.
                poi.pickBuildingEntityList()?.firstOrNull()?.name?.ifEmpty { poi.name } ?: poi.name
            }
        }
        // 住所以外は名称をそのまま返す
        return poi.name
    }

    private val cardPresenter: PoiResultCardPresenter
        get() = bottomSheetPresenter.searcher

    private val searchState: PoiCardLogger
        get() = bottomSheetPresenter.searcher.ultLogger

    /* POIカードの内容を置き換える: 取得したカード情報(PoiResultEntity)を表示状態へ反映 */
    private fun showPoi(poi: PoiResultEntity) {
        // For cards opened by tapping the map, the logger's sort and route are cleared, except
        // when the card came from a tap after a search.
        if (("mappoi" == bundle.from || "mapaddr" == bundle.from) && bundle.cardType != PoiCardBundle.CardType.TAP_AFTER_SEARCH) {
            searchState.presenterSort = ""
            searchState.presenterRoute = ""
        }
        searchState.setKeyword(poi.gid)
        searchState.setEntryMode(bundle.from)
        // Runs before selectPoi so coordinates, header label and time are already on the entity
        // the presenter receives.
        applyEventInfo(poi)

        val keepEntity: KeepEntity? = bundle.keep
        val placeInfo: PlaceInfoEntity? = bundle.placeInfo
        // Area and aza codes are copied together, only when the bundle's area code is non-empty.
        if (bundle.areaCode.isNotEmpty()) {
            poi.ac = bundle.areaCode
            poi.az = bundle.azaCode
        }
        if (keepEntity != null) {
            poi.keep = keepEntity
        }
        // Bundle place info only fills a missing value, whereas keep from the bundle always
        // overrides.
        if (poi.placeInfo == null) {
            poi.placeInfo = placeInfo
        }

        if (cardPresenter.isTapCard) {
            val gid = poi.gid
            if (gid != null) {
                FavoriteRecommendStore().incrementRecommend(gid)
            }
        }

        // Resolved after the bundle merge and before selectPoi, so both the card and the history
        // entries below use the resolved name.
        poi.name = resolveName(poi)

        bottomSheetPresenter.selectPoi(poi)

        val activity = bottomSheetPresenter.fragment.activity
        if (PlaceFlagChecker.isApplicable(activity, poi)) {
            cardPresenter.searcherViewModel.governmentCode = poi.governmentCode
        }

        // Publishes to the shared poiResult only in the one-match case.
        if (cardPresenter.isOneMatch || bundle.isOneMatch) {
            viewModel.poiResult.setValue(poi)
        }

        // For "srchhist", gid wins over uid, and an address keyword is saved only for address-type
        // results with a non-empty address; other entry sources save no history.
        when(bundle.from) {
            "addr" -> {
                cardPresenter.saveKeywordHistory(poi.address, bundle.areaCode, bundle.azaCode)
            }
            "srchhist" -> {
                val gid = bundle.gid
                val uid = bundle.uid
                when {
                    gid != null -> {
                        cardPresenter.saveGidHistory(poi.name, gid)
                    }
                    uid != null -> {
                        cardPresenter.saveUidHistory(poi.name, uid)
                    }
                    poi.type == "address" && poi.address.isNotEmpty() -> {
                        cardPresenter.saveKeywordHistory(poi.address, bundle.areaCode, bundle.azaCode)
                    }
                }
            }
        }
    }

    /**
     * PoiResultEntityにイベント検索の情報を追加する
     */
    private fun applyEventInfo(result: PoiResultEntity) {
        // 座標を反映する
        lastCoordinates?.let {
            // lastCoordinates is set only when the bundle has latLng, so otherwise a value from an
            // earlier load is applied.
            result.coordinates.lat = it.latitude
            result.coordinates.lon = it.longitude
        }

        // イベント詳細の場合はモジュールからヘッダーラベルと時間を反映する
        if (bottomSheetPresenter.hasPendingSearch) {
            // Only on the event-detail path; the first module of each type is used, and a missing
            // module leaves the field unchanged.
            result.modules?.firstOrNull { it.type == EventDetailModule.TITLE_001.type }?.contents?.let {
                result.headerLabel = it.headerLabel
            }
            result.modules?.firstOrNull { it.type == EventDetailModule.TIME_001.type }?.contents?.let {
                result.time = it.time
            }
        }
    }

    /* ポイント詳細を行う : POIカードの更新 */
    fun loadPlaceDetail() {
        val builder = PlaceDetailModel.QueryBuilder()
        builder.ac(bundle.areaCode)
        builder.az(bundle.azaCode)
        builder.uid(bundle.uid)
        builder.gid(bundle.gid)
        builder.bkid(bundle.bkid)
        builder.resolution(ScreenUtils.getFloorDensity())

        val coordinates = bundle.latLng
        val keep = bundle.keep
        coordinates?.let {
            lastCoordinates = it
            builder.coordinates(coordinates)
            // Entities are cleared only for a one-match card that has coordinates and no keep
            // entry.
            if (keep == null && bundle.isOneMatch) {
                cardPresenter.clearEntities()
            }
        }
        // Cancels the earlier request before starting a new one, so its late result cannot reach
        // the handlers.
        subscription?.unsubscribe()

        // 地点情報の取得
        val observable = if (bottomSheetPresenter.hasPendingSearch) {
            // A pending search selects the event-detail endpoint; both paths feed the same success
            // and error handlers, and the searching indicator is turned on at subscribe and off
            // after completion or error.
            val query = builder.buildEventDetailQueries()
            EventDetailModel().requestEventDetail(query)
                .timeout(60, TimeUnit.SECONDS)
                .doOnSubscribe { showSearching() }
                .doAfterTerminate { hideSearching() }
                .observeOn(AndroidSchedulers.mainThread())
        } else {
            PlaceDetailModel().getPlaceDetail(builder.build())
                .timeout(60, TimeUnit.SECONDS)
                .doOnSubscribe { showSearchingOnTimeout() }
                .doAfterTerminate { hideSearchingOnTimeout() }
                .observeOn(AndroidSchedulers.mainThread())
        }

        // observeOn the main thread lets the handlers call LiveData setValue and update views.
        replaceSubscription(observable.subscribe(
                       onDetailSuccess, onDetailError
        ))
    }

    /**
     * ポイント詳細の取得成功 : カード情報を表示
     */
    private fun handleDetailSuccess(detail: PlaceDetailEntity) {
        // A response without a result shows the error dialog and stores nothing.
        val entity = detail.result
        if (entity == null) {
            bottomSheetPresenter.showDialog()
            return
        }
        // map001があるかどうか
        val mapModule = entity.modules.lastOrNull { it.type.equals("map001") }

        // Stored before branching so the search handlers can read the entity back; this is the
        // handoff between the two stages.
        viewModel.pendingPoiResult.setValue(entity)

        // Address results whose last map001 module lists buildings are searched by address; "pos"
        // bundles are searched by original name; anything else is shown at once.
        if (entity.type == PlaceResultType.ADDRESS.typeString && mapModule?.contents?.building?.isNotEmpty() == true) {
            // 住所で検索して案内情報を補完する
            PlaceSearchModel().searchPlaces(
                PlaceSearchModel.PlaceSearchQueryBuilder()
                    .setQuery(entity.address)
                    .setPosition(bundle.latLng)
                    .build()
            ).subscribe(onSearchSuccess, onFallbackError)
        } else if (bundle.type == "pos") {
            PlaceSearchModel().searchPlaces(
                PlaceSearchModel.PlaceSearchQueryBuilder()
                    .setQuery(bundle.nameOrig)
                    .setPosition(bundle.latLng)
                    .build()).subscribe(onSearchSuccess, onFallbackError)
        } else {
            showPoi(entity)
        }
    }

    /**
     * ポイント詳細の取得失敗 : 取得エラー表示
     */
    private fun handleDetailError(e: Throwable) {
        AppLogger2.logInfo(e.message)
        // Integer division picks 400–499, e.g. 404 / 100 = 4 goes back, while 500 or a timeout
        // (not a ResponseErrorException) shows the dialog.
        if (e is ResponseErrorException && e.errorCode / 100 == 4) {
            // 4xx系のエラー
            bottomSheetPresenter.requestBack(null)
        } else {
            bottomSheetPresenter.showDialog()
        }
    }

    /**
     * 検索結果の案内情報で詳細の取得結果を補完する
     */
    private fun handleSearchSuccess(result: PlaceSearchEntity) {
        if (result.results.isNotEmpty()) {
            // Only the first search result's guide information is copied; an empty result still
            // shows the card without it.
            viewModel.pendingPoiResult.value?.guideInformations = result.results[0].guideInformations
        }

        val poi = viewModel.pendingPoiResult.value
        if (poi != null) {
            showPoi(poi)
        }
    }

    /**
     * レスポンスエラー時は住所で補完せず表示する
     */
    private fun handleSearchError(e: Throwable) {
        // On search failure the pending entity is shown without guide information, and the error
        // is not logged.
        val poi = viewModel.pendingPoiResult.value
        if (poi != null) {
            showPoi(poi)
        }
    }

    private fun showSearching() {
        bottomSheetPresenter.onSearching(true)
    }

    private fun hideSearching() {
        bottomSheetPresenter.onSearching(false)
    }

    /**
     * Same effect as showSearching; the two pairs only mark which request path is running.
     */
    private fun showSearchingOnTimeout() {
        bottomSheetPresenter.onSearching(true)
    }

    private fun hideSearchingOnTimeout() {
        bottomSheetPresenter.onSearching(false)
    }

    /**
     * 現在保持しているsubscriptionを新しいsubscriptionへ差し替える
     */
    private fun replaceSubscription(subscription: Subscription?) {
        // The identity check keeps the held subscription alive when it is passed in again; null
        // over null does nothing.
        if (subscription === this.subscription) return
        this.subscription?.unsubscribe()
        this.subscription = subscription
    }

    /**
     * 現在保持しているsubscriptionを解除して空にする
     */
    fun clearSubscription() {
        // Cancels the current detail request and drops the reference.
        replaceSubscription(null)
    }
}
