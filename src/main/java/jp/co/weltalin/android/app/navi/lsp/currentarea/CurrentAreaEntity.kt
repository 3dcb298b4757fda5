package jp.co.weltalin.android.app.navi.lsp.currentarea

import android.location.Location
import ic.b_2
import jp.co.weltalin.android.app.navi.lsp.models.entities.weather.WeatherInfoEntity

data class CurrentAreaEntity(
        val mapLayer: b_2? = null,
        val weatherInfo: WeatherInfoEntity? = null,
        val location: Location? = null) {

    companion object {
        /**
         * getEmpty always returns this one shared instance with every field null.
         */
        private val EMPTY = CurrentAreaEntity()
        fun getEmpty() = EMPTY
    }
}
