/*
 * Looks up nearby stations for a coordinate through the station search endpoint, whose URL comes
 * from app info.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import api.service.StationSearchApi
import rx.schedulers.Schedulers
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor
import jp.co.weltalin.android.app.navi.lsp.models.entities.StationSearchEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity
import rx.Single
import rx.android.schedulers.AndroidSchedulers

class StationSearchModel : BaseModel() {

    fun request(lat: Double, lon: Double): Single<StationSearchEntity> {
        // Reads the first app info on the IO scheduler, then sends the client id with lat and lon.
        // The result is delivered on the Android main thread, so subscribers may touch UI
        // directly.
        return appInfo().first().toSingle()
            .subscribeOn(Schedulers.io())
            .flatMap { it ->
                ApiRequestor.createServiceWithGson(StationSearchApi::class.java)
                    .request(getStationSearchUrl(it), ApiKeys.clientId, lat, lon)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun getStationSearchUrl(appInfoEntity: AppInfoEntity): String {
        return getAppInfoUrl(appInfoEntity, WebApi.AppInfo.STATION_SEARCH)
    }
}
