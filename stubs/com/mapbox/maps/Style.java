// Stand-in for the Mapbox Maps SDK (plain, draws nothing): a loaded style. It keeps its URI, the sources with their
// data, the layers in drawing order with their properties, and the images that the code adds; a remote style URI is
// not fetched, so a style starts with no layers but those that its style extension or the code adds.
package com.mapbox.maps;

import android.graphics.Bitmap;

import com.mapbox.bindgen.Expected;
import com.mapbox.bindgen.Value;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Style {

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    private final String styleURI;
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    private boolean loaded;

    Style(String styleURI) {
        this.styleURI = styleURI;
    }

    public String getStyleURI() {
        return styleURI;
    }

    public boolean isStyleLoaded() {
        return loaded;
    }

    void setLoaded() {
        loaded = true;
    }

    // --- layers (the extension functions of extension.style.layers work through these)

    public List<StyleObjectInfo> getStyleLayers() {
        List<StyleObjectInfo> list = new ArrayList<>();
        for (Layer layer : layers) {
            list.add(new StyleObjectInfo(layer.getLayerId(), layer.getLayerType()));
        }
        return list;
    }

    /** The layer with this id, or null. */
    public Layer findLayer(String layerId) {
        int index = indexOfLayer(layerId);
        return index < 0 ? null : layers.get(index);
    }

    /** The drawing position of the layer (0 is drawn first), or -1. */
    public int indexOfLayer(String layerId) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getLayerId().equals(layerId)) {
                return i;
            }
        }
        return -1;
    }

    /** Adds the layer at the position (clamped to the list); a layer with the same id is an error. */
    public Expected<String, Void> insertLayer(Layer layer, int index) {
        if (indexOfLayer(layer.getLayerId()) >= 0) {
            return Expected.failure("Layer " + layer.getLayerId() + " already exists");
        }
        layers.add(Math.max(0, Math.min(index, layers.size())), layer);
        return Expected.success(null);
    }

    public int getLayerCount() {
        return layers.size();
    }

    public Expected<String, Void> removeStyleLayer(String layerId) {
        int index = indexOfLayer(layerId);
        if (index < 0) {
            return Expected.failure("Layer " + layerId + " is not in style");
        }
        layers.remove(index);
        return Expected.success(null);
    }

    public StylePropertyValue getStyleLayerProperty(String layerId, String property) {
        Layer layer = findLayer(layerId);
        Object value = layer == null ? null : layer.getProperty(property);
        if (value == null) {
            return new StylePropertyValue(Value.nullValue(), StylePropertyValueKind.UNDEFINED);
        }
        StylePropertyValueKind kind = value instanceof Expression
                ? StylePropertyValueKind.EXPRESSION : StylePropertyValueKind.CONSTANT;
        return new StylePropertyValue(value instanceof Value ? (Value) value : new Value(value), kind);
    }

    public Expected<String, Void> setStyleLayerProperty(String layerId, String property, Value value) {
        Layer layer = findLayer(layerId);
        if (layer == null) {
            return Expected.failure("Layer " + layerId + " is not in style");
        }
        layer.setProperty(property, value instanceof Expression ? value : value.getContents());
        return Expected.success(null);
    }

    /** All properties of the layer as one map value. */
    public Expected<String, Value> getStyleLayerProperties(String layerId) {
        Layer layer = findLayer(layerId);
        if (layer == null) {
            return Expected.failure("Layer " + layerId + " is not in style");
        }
        return Expected.success(new Value(layer.getPropertyMap()));
    }

    // --- sources

    public Source findSource(String sourceId) {
        return sources.get(sourceId);
    }

    public Expected<String, Void> putSource(Source source) {
        if (sources.containsKey(source.getSourceId())) {
            return Expected.failure("Source " + source.getSourceId() + " already exists");
        }
        sources.put(source.getSourceId(), source);
        return Expected.success(null);
    }

    public Expected<String, Void> removeStyleSource(String sourceId) {
        for (Layer layer : layers) {
            if (sourceId.equals(layer.getSourceId())) {
                return Expected.failure("Source " + sourceId + " is in use by layer " + layer.getLayerId());
            }
        }
        return sources.remove(sourceId) == null
                ? Expected.failure("Source " + sourceId + " is not in style")
                : Expected.success(null);
    }

    // --- images

    public Expected<String, Void> addImage(String imageId, Bitmap bitmap) {
        images.put(imageId, bitmap);
        return Expected.success(null);
    }

    public Bitmap getStyleImage(String imageId) {
        return images.get(imageId);
    }

    public Expected<String, Void> removeStyleImage(String imageId) {
        return images.remove(imageId) == null
                ? Expected.failure("Image " + imageId + " is not in style")
                : Expected.success(null);
    }

    /** The style sets no camera of its own: the default camera is the world view. */
    public CameraOptions getStyleDefaultCamera() {
        return new CameraOptions.Builder().center(com.mapbox.geojson.Point.fromLngLat(0.0, 0.0)).zoom(0.0)
                .bearing(0.0).pitch(0.0).build();
    }
}
