/*
 * Holds a list of ThemeMassPoiFeature and a center Point as MutableLiveData, both empty until set;
 * features is open, so subclasses may override it.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mapbox.geojson.Point
import java.io.Serializable
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemeMassPoiFeature

open class ThemeMassFeaturesViewModel : ViewModel(), Serializable {

    open val features = MutableLiveData<List<ThemeMassPoiFeature>>()
    val centerLatLng = MutableLiveData<Point>()
}
