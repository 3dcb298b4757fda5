package app.jam

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.VectorSource
import com.mapbox.maps.extension.style.sources.getSource

internal class JamMarkerSource {
    var vectorSource: VectorSource? = null
        private set

    fun addJamSource(tileSetId: String, style: Style) {
        VectorSource.Builder("app-jam-marker-source")
                .url("mapbox://$tileSetId")
                .build().let {
                    style.addSource(it)
                    vectorSource = it
                }
    }

    fun removeJamSource(style: Style) {
        vectorSource?.let {
            // If the style no longer has the source, returns and keeps the reference.
            style.getSource(it.sourceId) ?: return
            style.removeStyleSource(it.sourceId)
            vectorSource = null
        }
    }
}
