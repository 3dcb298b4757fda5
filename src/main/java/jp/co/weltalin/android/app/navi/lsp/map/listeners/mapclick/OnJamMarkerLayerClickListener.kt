/*
 * Publishes a JamMarkerClickEvent to the activity-scoped MessageEventViewModel when a jam-layer
 * feature is tapped; MapEventLogger observes that stream and logs it.
 */
package jp.co.weltalin.android.app.navi.lsp.map.listeners.mapclick

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import app.jam.JamMarkerLayer
import app.result.JamMarkerClickEvent
import com.mapbox.geojson.Feature
import com.mapbox.maps.extension.style.layers.Layer
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MessageEventViewModel
import jp.co.weltalin.android.maps.mapcore.listeners.mapclick.MapClickListener

internal class OnJamMarkerLayerClickListener(activity: FragmentActivity,
                                             private val jamLayer: JamMarkerLayer
) : MapClickListener {
    private val viewModel: MessageEventViewModel by lazy { ViewModelProviders.of(activity).get(MessageEventViewModel::class.java) }


    override fun acceptsLayer(layer: Layer): Boolean = jamLayer.isJamLayer(layer)

    override fun onFeatureClicked(feature: Feature?, layer: Layer) {
        // Only features whose "yj_type" property is "jam" go on; a null feature or null properties
        // give a null type and return.
        val type = feature?.properties()?.get("yj_type")?.asString
        if (type != "jam") return
        // Both a "gid" string and a numeric "status" are required; status is truncated by toInt,
        // so 2.0 becomes 2. If either is missing, nothing is posted.
        viewModel.messageEvents.value =
            JamMarkerClickEvent(feature?.getStringProperty("gid") ?: return,
                jamLayer.markerType, feature.getNumberProperty("status")?.toInt() ?: return)
    }
}
