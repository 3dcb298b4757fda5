/*
 * Keeps a set of fill layers switched together: updateFloor rewrites each layer's filter through
 * the base class helper so it matches one floor, and setVisible pushes VISIBLE or NONE to every
 * layer only when the stored flag changes.
 */
package app.maplayers;

import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.generated.FillLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;

import java.util.List;

public class FillLayerGroup extends LayerGroup {

    public FillLayerGroup(MapboxMap map, Style style, List<Layer> layers) {
        super(map, style, layers);
        // Runs after the base constructor has added every layer, so setup placed in onInit sees
        // the full list.
        onInit();
    }

    public void onInit() {}

    @Override
    public void updateFloor(int floorId) {
        for (Layer l : layers) {
            // Every layer in this group must be a FillLayer, or this cast throws.
            FillLayer fLayer = (FillLayer)l;
            Expression filter = fLayer.getFilter();
            if (filter == null) {
                continue;
            }

            Expression updatedFilter = applyFloorFilter(filter, floorId);
            if (updatedFilter == null) {
                continue;
            }
            fLayer.filter(updatedFilter);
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
        if (this.visible != visible) {
            applyVisibility(visible ? Visibility.VISIBLE : Visibility.NONE);
            this.visible = visible;
        }
    }
}
