/*
 * Holds layers without ever touching them: visibility changes are ignored, floor updates fall
 * through to the empty base method, and setVisible keeps the flag false.
 */
package app.maplayers;

import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;

import java.util.List;

public class NoopLayerGroup extends LayerGroup {

    public NoopLayerGroup(MapboxMap map, Style style, List<Layer> layers) {
        super(map, style, layers);
        onInit();
    }

    public void onInit() {}

    @Override
    public void applyVisibility(Visibility visibility) {}

    // The group always stays hidden, whatever is requested.
    @Override
    public void setVisible(boolean visible) {
        this.visible = false;
    }
}
