/*
 * Immutable holder of a map layer, weather info and location, all nullable; the shared empty
 * instance has all three set to null.
 */
package jp.co.weltalin.android.app.navi.lsp.currentarea

import android.location.Location
import api.jsonp.AreaResponse
import jp.co.weltalin.android.app.navi.lsp.models.entities.weather.WeatherInfoEntity

data class CurrentAreaEntity(
        val mapLayer: AreaResponse? = null,
        val weatherInfo: WeatherInfoEntity? = null,
        val location: Location? = null) {

    companion object {
        private val EMPTY = CurrentAreaEntity()
        fun getEmpty() = EMPTY
    }
}
