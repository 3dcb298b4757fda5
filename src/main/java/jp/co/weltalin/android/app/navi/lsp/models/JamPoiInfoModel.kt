package jp.co.weltalin.android.app.navi.lsp.models

import api.service.JamPoiApi
import schedulers.IoSchedulerProvider
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor
import jp.co.weltalin.android.app.navi.lsp.models.entities.JamPoiInfoEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity
import rx.Single
import androidschedulers.MainThreadSchedulerProvider

/**
 * 渋滞POI情報を取得するモデル
 */
class JamPoiInfoModel : BaseModel() {

    /**
     * 渋滞POI のapi エンドポイントUrl を取得
     *
     * @param appInfoEntity アプリ情報
     * @return エンドポイントUrl
     */
    private fun getJamPoiUrl(appInfoEntity: AppInfoEntity): String {
        // Uses the URL from app info, or the default JAM_POI URL when app info gives none.
        return getAppInfoUrlOrDefault(appInfoEntity, WebApi.AppInfo.JAM_POI)
    }

    /**
     * 渋滞POI情報をapi から取得する
     *
     * @return api レスポンスの渋滞POI情報エンティティのSingle
     */
    fun requestJamPoiInfo(): Single<JamPoiInfoEntity> {
        // App info is loaded first because the endpoint depends on it. The request runs on the IO
        // scheduler and results arrive on the main thread.
        return apiContext()
            .api()
            .toSingle()
            .subscribeOn(IoSchedulerProvider.scheduler())
            .flatMap { appInfo ->
                val service = ApiRequestor.createServiceWithGson(JamPoiApi::class.java)
                // A new service instance is created for every request.
                service.getJamPoiInfo(url = getJamPoiUrl(appInfo), clientId = ApiKeys.getClientId())
            }
            .observeOn(MainThreadSchedulerProvider.scheduler())
    }
}
