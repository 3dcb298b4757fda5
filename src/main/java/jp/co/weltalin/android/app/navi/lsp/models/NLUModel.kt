/*
 * Posts an NLU query body to the endpoint resolved from app info and returns the parsed
 * NLUResultEntity as a Single that is observed on the Android main thread.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import api.service.NluApi
import rx.schedulers.Schedulers
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor
import jp.co.weltalin.android.app.navi.lsp.models.api.interfaces.NLUPostBody
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.nlu.NLUResultEntity
import rx.Single
import rx.android.schedulers.AndroidSchedulers

class NLUModel: BaseModel() {

    /**
     * Resolves the endpoint by passing the app-info entity and the WebApi.AppInfo.NLU key to
     * getAppInfoUrl.
     */
    private fun getNluUrl(appInfoEntity: AppInfoEntity): String {
        val urlStr = getAppInfoUrl(appInfoEntity, WebApi.AppInfo.NLU)

        return urlStr
    }

    fun request(body: NLUPostBody): Single<NLUResultEntity> {
        // Only the first app-info emission is used, so an appInfo() that completes without
        // emitting makes the request fail rather than wait. subscribeOn(io) moves that
        // subscription off the caller's thread, and the second postNluQuery argument embeds
        // ApiKeys.clientId.
        return appInfo()
            .first()
            .toSingle()
            .subscribeOn(Schedulers.io())
            .flatMap { appInfoEntity ->
                 ApiRequestor
                    .createServiceWithGson(NluApi::class.java)
                    .postNluQuery(getNluUrl(appInfoEntity), "Yahoo AppID: ${ApiKeys.clientId}", body)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
