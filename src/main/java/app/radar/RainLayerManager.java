/*
 * Keeps Mapbox fill layers for the frames of an ObservationSeries in step with the selected
 * offset. setObservation installs a series, clears the layers and sources from the last pass, and
 * selects offset 0. setIndex and setVisible then run updateLayers, which shows the selected frame,
 * preloads the next frame at zero opacity, keeps the previous frame transparent and removes the
 * rest. A style-loaded listener registered in the constructor rebuilds the layers for the current
 * offset after each style load, and release unregisters it. Nothing happens unless isReady holds.
 */
package app.radar;

import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.Style;
import com.mapbox.maps.StyleObjectInfo;
import com.mapbox.maps.extension.observable.eventdata.StyleLoadedEventData;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.FillLayer;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.Source;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.VectorSource;
import com.mapbox.maps.plugin.delegates.listeners.OnStyleLoadedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RainLayerManager {
    private Style.OnStyleLoaded styleLoadedListener = null;
    private StyleLoadedHandler styleLoadedHandler = null;
    private Style style = null;
    private MapboxMap mapboxMap = null;
    private MapView mapView = null;
    private ObservationSeries observation = null;
    /**
     * This is an offset into the series, not a list position. Integer.MIN_VALUE means nothing has
     * been shown yet, and indexFromOffset turns it into -1.
     */
    private int currentIndex = Integer.MIN_VALUE;
    private String belowLayerId = null;
    private float opacity = 0.5f;
    // 状態
    private boolean visible = true;
    private boolean active;
    /**
     * These hold the IDs kept on the style by the last updateLayers pass, and clearAll removes
     * exactly these.
     */
    private List<String> sourceIds = new ArrayList<>();
    private List<String> layerIds = new ArrayList<>();

    public RainLayerManager(MapboxMap mapboxMap, MapView mapView, Style style, boolean active, String belowLayerId) {
        this.mapboxMap = mapboxMap;
        this.mapView = mapView;
        this.style = style;
        this.active = active;
        this.belowLayerId = belowLayerId;
        this.styleLoadedHandler = new StyleLoadedHandler(this);
        mapView.getMapboxMap().addOnStyleLoadedListener(this.styleLoadedHandler);
    }

    static class StyleLoadedHandler implements OnStyleLoadedListener {
        private RainLayerManager owner = null;

        StyleLoadedHandler(RainLayerManager owner) {
            this.owner = owner;
        }

        @Override
        public void onStyleLoaded(StyleLoadedEventData eventData) {
            if (owner == null) return;;
            owner.loadStyle();
        }
    };

    // 降雨ソースを全削除
    private void clearAll() {
        removeLayers();
        removeSources();
    }

    // レイヤーIDを生成
    private String layerId(Map<String, String> data) {
      // Layer IDs combine time and layer name, so each frame gets its own layer. Source IDs depend
      // only on the tileset, so frames that share a tileset share one source.
      return "vector_rain_" + data.get("time") + "_" + data.get("layer");
    }
    // ソースIDを生成
    private String sourceId(Map<String, String> data) {
      return "vector_rain_" + data.get("tileset");
    }

    /**
     * A new layer starts hidden at zero opacity, and updateLayers sets its real opacity and
     * visibility afterwards.
     */
    private FillLayer createLayer(String id, String sourceLayer, String source, String belowLayerId) {
        FillLayer layer = new FillLayer(id, source);
        layer.fillOpacity(0.0);
        layer.fillColor(Expression.fromRaw(colorExpression()));
        layer.fillAntialias(false);
        layer.visibility(Visibility.NONE);
        layer.sourceLayer(sourceLayer);
        layer.maxZoom(15.0);
        layer.minZoom(0.0);
        LayerUtils.addLayerBelow(style, layer, belowLayerId);
        return layer;
    }

    private void addSource(String sourceId, String tileset) {
        VectorSource vectorSource = new VectorSource.Builder(sourceId)
                .url("mapbox://" + tileset)
                .build();
        SourceUtils.addSource(style, vectorSource);
    }

    /**
     * The held style is replaced before rebuilding, so layers go onto the newly loaded style.
     */
    private void setStyleAndUpdateLayers(Style style) {
        this.style = style;
        updateLayers(currentIndex);
    }

    private void loadStyle() {
        this.styleLoadedListener = style -> this.setStyleAndUpdateLayers(style);
        mapboxMap.getStyle(this.styleLoadedListener);
    }

    private String findBelowLayerId() {
        // layerId指定がない場合はシンボルレイヤー以外の最上位レイヤーの下に追加。指定があれば該当IDの下
        if (this.belowLayerId != null &&
                !this.belowLayerId.isEmpty() &&
                LayerUtils.getLayer(style, this.belowLayerId) != null) {
            return this.belowLayerId;
        }
        // シンボルレイヤー以外の最上位レイヤーを探す
        List<StyleObjectInfo> list = style.getStyleLayers();
        // Scans from the end of the layer list and returns null when every layer is a symbol layer
        // or the style has no layers.
        for (int i = list.size() - 1 ; i >=0 ; i--) {
            StyleObjectInfo so = list.get(i);
            Layer layer = LayerUtils.getLayer(style, so.getId());
            if (layer != null && !(layer instanceof SymbolLayer)) {
                return layer.getLayerId();
            }
        }
        return null;
    }

    // 既存の雨雲レイヤーをすべて削除
    private void removeLayers() {
        if (!isReady()) return;
        int size = layerIds.size();
        int i;
        for (i = 0 ; i < size ; i++) {
            style.removeStyleLayer(layerIds.get(i));
        }
        layerIds.clear();
    }

    // 既存の雨雲ソースをすべて削除
    private void removeSources() {
        if (!isReady()) return;
        int size = sourceIds.size();
        int i;
        for (i = 0 ; i < size ; i++) {
            style.removeStyleSource(sourceIds.get(i));
        }
        sourceIds.clear();
    }

    // 個別削除
    private void removeLayer(String id) {
        if (!isReady()) return;
        style.removeStyleLayer(id);
    }
    private void removeSource(String id) {
        if (!isReady()) return;
        style.removeStyleSource(id);
    }

    private void updateLayers(int offset) {
        if (!isReady()) return;

        int newIndex = observation.indexFromOffset(offset);
        if (newIndex < 0) return;
        // setIndex updates currentIndex only after this call, so oldIndex is the previously shown
        // frame, and -1 on the first call. When called from setVisible or after a style load,
        // newIndex equals oldIndex and the first branch below handles that frame.
        int oldIndex = observation.indexFromOffset(currentIndex);
        List<Map<String, String>> dataList = observation.getDataList();
        String belowLayerId = findBelowLayerId();

        int size = dataList.size();

        // 前後参照用
        List<String> retainedSourceIds = new ArrayList<>();
        // The shown, preloaded and previous frames' sources are protected, because a removed frame
        // may share a tileset source with one of them.
        retainedSourceIds.add(sourceId(dataList.get(newIndex)));
        if (newIndex + 1 < size) retainedSourceIds.add(sourceId(dataList.get(newIndex + 1)));
        if (oldIndex >= 0 && oldIndex < size) retainedSourceIds.add(sourceId(dataList.get(oldIndex)));

        sourceIds.clear();
        layerIds.clear();
        try {
            for (int i = 0 ; i < size ; i++) {
                final Map<String, String> data = dataList.get(i);
                final String id = layerId(data);
                final String sourceLayer = data.get("layer");
                final String tileSet = data.get("tileset");
                final String sourceId = sourceId(data);
                FillLayer layer = (FillLayer)LayerUtils.getLayer(style, id);
                Source source = SourceUtils.getSource(style, sourceId);
                if (i == newIndex) {
                    if (source == null) {
                      addSource(sourceId, tileSet);
                    }
                    if (!sourceIds.contains(sourceId)) {
                      sourceIds.add(sourceId);
                    }
                    if (layer == null) {
                      layer = createLayer(id, sourceLayer, sourceId, belowLayerId);
                    }
                    // Only the selected frame gets the configured opacity; every kept layer's
                    // visibility follows the visible flag.
                    layer.fillOpacity(opacity);
                    layer.fillColor(Expression.fromRaw(colorExpression()));
                    layer.fillAntialias(false);
                    layer.visibility(visible ? Visibility.VISIBLE : Visibility.NONE);
                    layerIds.add(id);
                } else if (i == newIndex + 1) {// 先読み
                    if (source == null) {
                      addSource(sourceId, tileSet);
                    }
                    if (!sourceIds.contains(sourceId)) {
                      sourceIds.add(sourceId);
                    }
                    if (layer == null) {
                      layer = createLayer(id, sourceLayer, sourceId, belowLayerId);
                    }
                    // The next frame stays at zero opacity so its tiles load ahead of time. At the
                    // last frame, newIndex + 1 equals size and nothing is preloaded.
                    layer.fillOpacity(0);
                    layer.fillColor(Expression.fromRaw(colorExpression()));
                    layer.fillAntialias(false);
                    layer.visibility(visible ? Visibility.VISIBLE : Visibility.NONE);
                    layerIds.add(id);
                } else if (i == oldIndex) {// 直前読み込んだものを透明にして残す
                    // The previous frame is kept only if its source and layer already exist;
                    // nothing is created for it.
                    if (source != null && !sourceIds.contains(sourceId)) {
                        sourceIds.add(sourceId);
                    }
                    if (layer != null) {
                        layer.fillOpacity(0);
                        layer.fillColor(Expression.fromRaw(colorExpression()));
                        layer.fillAntialias(false);
                        layer.visibility(visible ? Visibility.VISIBLE : Visibility.NONE);
                        layerIds.add(id);
                    }
                }  else {// 使わないものは削除
                    if (layer != null) {
                        removeLayer(id);
                    }
                    // Example: if frame 0 and the shown frame 3 use the same tileset, frame 0's
                    // layer is removed but the shared source stays, because its ID is in
                    // retainedSourceIds.
                    if (!retainedSourceIds.contains(sourceId)) {
                        removeSource(sourceId);
                    }
                }
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException stops the rest of the pass, and the ID lists then cover
            // only the frames handled so far.
            app.debug.DebugUtil.INSTANCE.recordMarker("UiThread以外で操作");
        }
    }

    public void setIndex(int index) {
        if (!isReady()) return;
        // Offsets outside the series and repeats of the current offset are ignored. currentIndex
        // is assigned after updateLayers because updateLayers reads it as the previous frame.
        if (!observation.isInRange(index)) return;
        if (this.currentIndex == index)  return;

        updateLayers(index);
        this.currentIndex = index;
    }

    public boolean isReady() {
        // Requires a loaded style, the active flag from the constructor and a valid series.
        return (mapboxMap.getStyle() != null && active && observation != null && observation.isValid())  ;
    }

    /**
     * clearAll removes layers and sources only while isReady still holds. After that the manager
     * detaches from style events and drops the series, so later calls do nothing.
     */
    public void release() {
        clearAll();
        currentIndex = Integer.MIN_VALUE;
        styleLoadedListener = null;
        if (styleLoadedHandler != null) {
            mapView.getMapboxMap().removeOnStyleLoadedListener(styleLoadedHandler);
            styleLoadedHandler = null;
        }
        this.observation = null;
    }

    // 表示設定
    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            // Reapplies the current offset so every kept layer picks up the new visibility.
            updateLayers(currentIndex);
        }
    }

    public boolean setObservation(ObservationSeries observation) {
        // ObservationSeries does not override equals, so passing the same object again, or passing
        // an invalid series, returns false and changes nothing.
        if (this.observation != null && this.observation.equals(observation)) return false;
        if (!observation.isValid()) return false;
        this.observation = observation;
        // 一旦クリア
        clearAll();
        // Resetting currentIndex lets setIndex(0) pass its repeat check and marks that there is no
        // previous frame.
        currentIndex = Integer.MIN_VALUE;
        setIndex(0);
        return true;
    }

    private String colorExpression() {
        // A Mapbox expression that interpolates the fill color linearly on the feature property DN
        // across fourteen stops.
        return "[\"interpolate\",[\"linear\"],[\"get\", \"DN\"],"       +
               "1, \"#ccffff\",2, \"#66ffff\",3, \"#00ccff\","          +
               "4, \"#0099ff\",5, \"#3366ff\",6, \"#33ff00\","          +
               "7, \"#33cc00\",8, \"#199900\",9, \"#ffff00\","          +
               "10, \"#ffcc00\",11, \"#ff9900\",12, \"#ff5066\","       +
               "13, \"#ff0000\",14, \"#b70014\"]";
    }

}
