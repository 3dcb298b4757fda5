/*
 * Fetches event details for the event-detail screen and fills two convenience fields on the result
 * from its module list. The endpoint URL comes from app info, so the request starts only after app
 * info is loaded. Work runs on the IO scheduler, and results arrive on the main thread.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import api.service.PlaceDetailService
import rx.schedulers.Schedulers
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity
import jp.co.weltalin.android.app.navi.lsp.views.adapters.eventdetail.EventDetailModule
import rx.Single
import rx.android.schedulers.AndroidSchedulers

/**
 * イベント詳細画面のモデル
 */
class EventDetailModel : BaseModel() {

    companion object {
        private const val HTML_TYPE = "web"
    }

    fun getEventDetailUrl(appInfoEntity: AppInfoEntity): String {
        return getAppInfoUrl(appInfoEntity, WebApi.AppInfo.EVENT_POI)
    }

    fun requestEventDetail(queries: Map<String, String>): Single<PlaceDetailEntity> {
        // After the fetch, webUrl is set to the value of the first function with mode "web" inside
        // the first FUNCTION_001 module, or null when either is missing.
        return appInfo().toSingle()
            .subscribeOn(Schedulers.io())
            .flatMap { appInfoEntity ->
                ApiRequestor.createServiceWithGson(PlaceDetailService::class.java)
                    .fetchPlaceDetail(
                        getEventDetailUrl(appInfoEntity),
                        ApiKeys.clientId,
                        queries,
                        "1.7.1"
                    )
            }
            .flatMap { response ->
                response.result.webUrl = response.result?.modules
                    ?.firstOrNull { module ->
                        module.type == EventDetailModule.FUNCTION_001.type
                    }
                    ?.contents
                    ?.functions
                    ?.firstOrNull { function ->
                        function.mode == HTML_TYPE
                    }
                    ?.value

                // Likewise, headerLabel comes from the first TITLE_001 module only; later modules
                // of that type are ignored.
                response.result.headerLabel = response.result?.modules
                    ?.firstOrNull { module ->
                        module.type == EventDetailModule.TITLE_001.type
                    }
                    ?.contents
                    ?.headerLabel

                // The mutated response itself is passed on, so callers see the filled fields.
                Single.just(response)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
