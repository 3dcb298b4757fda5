/*
 * Keeps a set of line layers switched together: floor switching rewrites each layer filter through
 * the base class, and visibility is pushed to all layers only on a change of state.
 */
package app.maplayers;

import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.generated.LineLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;

import java.util.List;

public class LineLayerGroup extends LayerGroup {

    public LineLayerGroup(MapboxMap map, Style style, List<Layer> layers) {
        super(map, style, layers);
        onInit();
    }

    public void onInit() {}

    @Override
    public void updateFloor(int floorId) {
        for (Layer l : layers) {
            // Every layer must be a LineLayer or the cast throws; layers without a filter are
            // skipped and so keep no floor condition.
            LineLayer lLayer = (LineLayer)l;
            Expression filter = lLayer.getFilter();
            if (filter == null) {
                continue;
            }

            Expression updatedFilter = applyFloorFilter(filter, floorId);
            if (updatedFilter == null) {
                continue;
            }
            lLayer.filter(updatedFilter);
        }
    }

    @Override
    public void applyVisibility(Visibility visibility) {
        for (Layer l : layers) {
            if (l == null) {
                continue;
            }
            l.visibility(visibility);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Unchanged requests return early; for example, calling setVisible(true) twice updates the
        // layers only once.
        if (this.visible != visible) {
            applyVisibility(visible ? Visibility.VISIBLE : Visibility.NONE);
            this.visible = visible;
        }
    }
}
