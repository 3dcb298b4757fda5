/*
 * Fetches traffic-jam POI information from an endpoint whose URL is looked up in the app-info
 * entity provided by BaseModel.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import api.service.JamPoiApi
import rx.schedulers.Schedulers
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor
import jp.co.weltalin.android.app.navi.lsp.models.entities.JamPoiInfoEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity
import rx.Single
import rx.android.schedulers.AndroidSchedulers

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
        return getAppInfoUrl(appInfoEntity, WebApi.AppInfo.JAM_POI)
    }

    /**
     * 渋滞POI情報をapi から取得する
     *
     * @return api レスポンスの渋滞POI情報エンティティのSingle
     */
    fun requestJamPoiInfo(): Single<JamPoiInfoEntity> {
        // App info must resolve before the request is made; the call runs on the IO scheduler, and
        // the entity is delivered on the Android main thread.
        return appInfo()
            .toSingle()
            .subscribeOn(Schedulers.io())
            .flatMap { appInfo ->
                val service = ApiRequestor.createServiceWithGson(JamPoiApi::class.java)
                // The client id is passed as the appid value, and the Single returned by the
                // service is what flatMap forwards to the caller.
                service.getJamPoiInfo(appInfoUrl = getJamPoiUrl(appInfo), appid = ApiKeys.clientId)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
