/*
 * Base for groups of map style layers that are switched together. The constructor records each
 * layer and its id in two parallel lists, subclasses decide how visibility is applied, and
 * applyFloorFilter lets them rewrite a layer filter so it matches a single floor. The visible flag
 * is kept here so that setVisible only pushes a change to the layers when the requested state
 * differs from the current one.
 */
package app.maplayers;

import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.Style;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.mapfilters.FilterExpressions;

abstract public class LayerGroup {
    protected List<String> layerIds = new ArrayList<>();
    protected List<Layer> layers = new ArrayList<>();
    /**
     * Starts false, so a first setVisible(false) does nothing and the layers keep whatever
     * visibility the style gave them.
     */
    protected boolean visible = false;
    protected MapboxMap map;
    protected Style style;

    protected LayerGroup(MapboxMap map, Style style, List<Layer> layers) {
        this.map = map;
        this.style = style;

        for (Layer l : layers) {
            addLayer(l);
        }
    }

    public void updateFloor(int floorId) {}

    public String[] getLayerIds() {
        return this.layerIds.toArray(new String[this.layerIds.size()]);
    }

    public void addLayer(Layer layer) {
        this.layers.add(layer);
        this.layerIds.add(layer.getLayerId());
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.applyVisibility(visible ? Visibility.VISIBLE : Visibility.NONE);
            this.visible = visible;
        }
    }

    // Replaces the filter's floor_id condition (if any) with a match on the given floor.
    protected Expression applyFloorFilter(Expression filter, int floorId) {
        List<JSONArray> nodes = FilterExpressions.decompose(filter);
        JSONArray floorFilter = null;
        try {
            floorFilter = new JSONArray
                    ("[\"match\",[\"get\",\"floor_id\"]," + floorId + ", true, false]");
            // Only the last node that mentions floor_id is removed, because later matches
            // overwrite the index; with floorId 3, the node
            // ["match",["get","floor_id"],3,true,false] is then appended.
            int deleteIndex = -1;
            for (int i = 0, l = nodes.size(); i < l; i++) {
                JSONArray node = nodes.get(i);
                if (hasFloorId(node)) {
                    deleteIndex = i;
                }
            }
            if (deleteIndex >= 0) {
                nodes.remove(deleteIndex);
            }
            nodes.add(floorFilter);
        } catch (JSONException e) {
            // If the JSON cannot be built or inspected, the original nodes are composed without
            // change, so no floor condition is added.
            e.printStackTrace();
        }
        return FilterExpressions.compose(nodes);
    }

    /**
     * Searches one level deep: true when any array directly inside the node holds the string
     * floor_id, as in ["get","floor_id"]; deeper nesting is not searched.
     */
    private boolean hasFloorId(JSONArray node) throws JSONException {
        for (int i = 0, l = node.length(); i < l; i++) {
            Object o = node.get(i);
            if (o instanceof JSONArray) {

                JSONArray inner = (JSONArray)o;
                for (int j = 0, len = inner.length(); j < len; j++) {
                    Object id = inner.get(j);
                    if (id.equals("floor_id")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public abstract void applyVisibility(Visibility visibility);
}
