/*
 * Sends a confirmation result for a map POI to a feedback endpoint and returns the parsed response
 * as a Single. The endpoint URL is resolved from the app-info entity inherited from BaseModel, so
 * the request starts only after app info is obtained. Network work runs on the IO scheduler, and
 * the result is delivered on the Android main thread.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import api.service.ClosedPlaceService
import rx.schedulers.Schedulers
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor
import jp.co.weltalin.android.app.navi.lsp.models.api.interfaces.ClosedPlaceResultBody
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.closingplace.ClosedPlaceResultEntity
import rx.Single
import rx.android.schedulers.AndroidSchedulers

/**
 * 不明な地点情報 レポートモデル
 */
class ClosedPlaceReportModel : BaseModel() {

    /**
     * 地図POI確認フィードバック
     * @param gid レポートするPOIのGID
     * @param confirmType 確認結果
     * @return ※AppInfo#urlに定義されているURLと認証情報を付加し、レスポンスエンティティを返す
     */
    fun reportClosedPlace(
        gid: String,
        confirmType: Int
    ): Single<ClosedPlaceResultEntity> {
        // Built once per call, before subscription; it carries only the client id and is sent as
        // the authorization argument of the request.
        val authorization = "Yahoo AppID: ${ApiKeys.clientId}"
        val body = ClosedPlaceResultBody(gid = gid, confirm_type = confirmType)
        return appInfo().toSingle()
            .subscribeOn(Schedulers.io())
            .flatMap { appInfoEntity: AppInfoEntity ->
                ApiRequestor.createServiceWithGson(ClosedPlaceService::class.java)
                    .postClosedPlaceFeedback(
                        authorization,
                        getAppInfoUrl(appInfoEntity, WebApi.AppInfo.REVIEW_LIST_V3),
                        body
                    )
            }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
