/*
 * Fetches weather radar data for one coordinate by awaiting app info, resolving the radar endpoint
 * from it and sending the client id.
 */
package jp.co.weltalin.android.app.navi.lsp.models

import api.service.WeatherRadarApi
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.extension.await
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.models.entities.weatherradar.WeatherRadarEntity

class WeatherRadarModel : BaseModel() {

    suspend fun getWeatherRadar(coordinates: Coordinates): WeatherRadarEntity {
        val weatherRadarApi = ApiRequestor.createServiceWithGson(WeatherRadarApi::class.java)
        return weatherRadarApi.get(
            getAppInfoUrl(appInfo().await(), WebApi.AppInfo.WEATHER_RADAR),
            ApiKeys.clientId,
            "${coordinates.longitude},${coordinates.latitude}"
        )

    }
}
