/*
 * Keeps a set of symbol layers switched together: updateFloor swaps the floor condition in each
 * layer filter using the base class helper, and setVisible applies VISIBLE or NONE to the layers
 * only when the stored flag differs.
 */
package app.maplayers;

import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;

import java.util.List;

public class SymbolLayerGroup extends LayerGroup {

    public SymbolLayerGroup(MapboxMap map, Style style, List<Layer> layers) {
        super(map, style, layers);
        onInit();
    }

    public void onInit() {}

    @Override
    public void updateFloor(int floorId) {
        for (Layer l : layers) {
            // Every layer must be a SymbolLayer or this cast throws.
            SymbolLayer sLayer = (SymbolLayer)l;
            Expression filter = sLayer.getFilter();
            if (filter == null) {
                continue;
            }

            Expression updatedFilter = applyFloorFilter(filter, floorId);
            // When composing yields no expression, the layer keeps its previous filter.
            if (updatedFilter == null) {
                continue;
            }
            sLayer.filter(updatedFilter);
        }
    }

    @Override
    public void applyVisibility(Visibility visibility) {
        for (Layer l : layers) {
            // Null entries are skipped so that one missing layer does not stop the rest from
            // changing.
            if (l == null) {
                continue;
            }
            l.visibility(visibility);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            applyVisibility(visible ? Visibility.VISIBLE : Visibility.NONE);
            this.visible = visible;
        }
    }
}
