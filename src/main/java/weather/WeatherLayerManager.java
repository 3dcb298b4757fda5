/*
 * Shows a weather raster tile layer on a Mapbox map for one time from an observation's list of
 * times. Each time has its own source and layer, both named "jam_" plus the time string.
 * updateData stores the times and index limits. onTimeChanged, setVisible and selectTime then lead
 * to updateLayers, which shows the selected time, prepares the next one fully transparent and
 * fades or removes the rest. After each style reload a listener fetches the new Style and rebuilds
 * the layers on it; clear removes the layers, the sources and that listener.
 */
package weather;

import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.Style;
import com.mapbox.maps.StyleObjectInfo;
import com.mapbox.maps.extension.observable.eventdata.StyleLoadedEventData;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.RasterLayer;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.RasterResampling;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.SourceUtils;
import com.mapbox.maps.extension.style.sources.generated.RasterSource;
import com.mapbox.maps.plugin.delegates.listeners.OnStyleLoadedListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *  時刻ごとのラスタータイルレイヤを生成するクラスです。
 *  選択されたタイムスタンプ時刻に応じてレイヤを入れ替えて、表示状態とopacityの調整を行います。
 */
public final class WeatherLayerManager {

    /**
     * Holds its manager and, on every style load, asks it to fetch the new style.
     */
    static class StyleLoadedListener implements OnStyleLoadedListener {
        private final WeatherLayerManager owner;

        StyleLoadedListener(final WeatherLayerManager owner) {
            this.owner = owner;
        }

        @Override
        public void onStyleLoaded(StyleLoadedEventData eventData) {
            if (owner != null) {
                owner.reloadOnStyleLoaded();
            }
        }
    };

    /**
     * The base URL with x, y and z placeholders; buildTileUrl appends the date parameter for each
     * layer.
     */
    private final String tileUrlTemplate;
    private final MapboxMap mapboxMap;
    private Style style;
    private final String beforeLayerId;
    private boolean visible, enabled;
    private List<String> times;
    /**
     * selectedIndex is an offset from currentIndex, the observation's position in times.
     * onTimeChanged keeps it between minIndexLimit and maxIndexLimit.
     */
    private Integer selectedIndex = 0, currentIndex = 0, maxIndexLimit = 0, minIndexLimit = 0;
    private float opacity = .5f;
    private Style.OnStyleLoaded loadedListener = null;
    /**
     * The MapView's map, kept so that the listener is removed from the same object it was added
     * to.
     */
    private final MapboxMap listenerMap;
    private StyleLoadedListener styleLoadedListener = null;

    /**
     * 引数では、tile-request用のBaseのURLを渡します。
     * styleが未ロード、またはenabledがfalseの場合はRuntimeExceptionを投げます。
     *
     * @param map MapView
     * @param mapboxMap MapboxMap
     * @param style Style
     * @param enabled boolean
     * @param tileRequestBaseUrl String
     * @param beforeLayerId String
     */
    public WeatherLayerManager(
            final MapView map
            , final MapboxMap mapboxMap
            , final Style style
            , final boolean enabled
            , final String tileRequestBaseUrl
            , final String beforeLayerId) {

        // Only the map's current style and the enabled flag are checked here. enabled is assigned
        // only in this constructor.
        if (mapboxMap.getStyle() == null || !enabled) {
            throw new RuntimeException("The style has to be non-null and fully loaded.");
        }

        this.enabled = enabled;
        this.mapboxMap = mapboxMap;
        this.style = style;
        // Example: a base ending in /tiles gets "?x={x}&y={y}&z={z}", while a base that already
        // contains "?a=1" gets "&x=..." so the query string stays valid.
        this.tileUrlTemplate =  tileRequestBaseUrl + (tileRequestBaseUrl.contains("?") ? "&x={x}&y={y}&z={z}" : "?x={x}&y={y}&z={z}");
        this.beforeLayerId = beforeLayerId;

        // Registered for every instance; clear removes it and updateData registers it again.
        this.listenerMap = map.getMapboxMap();
        registerStyleLoadedListener();
    }

    private void registerStyleLoadedListener() {
        // The null check means repeated updateData calls register only one listener until clear
        // drops it.
        if (styleLoadedListener == null) {
            styleLoadedListener = new StyleLoadedListener(this);
            listenerMap.addOnStyleLoadedListener(styleLoadedListener);
        }
    }



    /**
     * ラスターレイヤを生成します。
     * 非表示かつ透明な状態でbeforeLayerの下に追加します。
     *
     * @param id String
     * @param source String
     * @param beforeLayer String
     * @return rasterLayer RasterLayer
     * @throws IllegalStateException IllegalStateException
     */
    private RasterLayer createRasterLayer(final String id, final String source, final String beforeLayer)
            throws IllegalStateException {
        final RasterLayer rasterLayer = new RasterLayer(id, source);
        // New layers start hidden and fully transparent; updateLayers sets their real visibility
        // and opacity right after.
        rasterLayer.rasterOpacity(0d);
        rasterLayer.visibility(Visibility.NONE);
        rasterLayer.rasterResampling(RasterResampling.NEAREST);
        // Tiles are drawn only from zoom 7 to 16, and nearest resampling keeps the pixel edges
        // sharp instead of blending them.
        rasterLayer.maxZoom(16);
        rasterLayer.minZoom(7);
        LayerUtils.addLayerBelow(style, rasterLayer, beforeLayer);

        return rasterLayer;
    }

    /**
     * 指定したindexの時刻のsourceとレイヤを追加します。
     */
    private RasterLayer addRasterLayer(final int index, final String beforeLayer)
            throws IllegalStateException {
        final String sourceId = sourceIdAt(index);
        final String url = buildTileUrl(timeAt(index));
        addRasterSource(sourceId, url);
        // The source and the layer share one id, so removeLayerAt can drop both by index.
        return createRasterLayer(layerIdAt(index), sourceId, beforeLayer);
    }

    /**
     * Raster sourceを生成してstyleに追加します。
     *
     * @param id String
     * @param uri String
     * @throws IllegalStateException IllegalStateException
     */
    private void addRasterSource(final String id, final String uri) throws IllegalStateException {
        final RasterSource source = new RasterSource.Builder(id).build();
        source.tiles(Collections.singletonList(uri));
        SourceUtils.addSource(style, source);
    }

    /**
     * 選択中の時刻のレイヤを表示し、その次の時刻のレイヤは透明な状態で用意します。
     * それ以外の既存レイヤは、opacityが現在の値と異なれば透明にし、同じであれば削除します。
     */
    private void updateLayers() {
        final String selectedId = selectedLayerId();
        // Computed once per pass, so every new layer goes below the same anchor layer.
        final String beforeLayer = findBelowLayerId();
        try {
            boolean found = false;
            final int size = times.size();
            for (int i = 0; i < size; i++) {
                final String id = layerIdAt(i);
                RasterLayer rasterLayer = (RasterLayer) LayerUtils.getLayer(style, id);
                // Example: with the selection at absolute index 4, only the id for times[4]
                // matches. An out-of-range selection gives the bare prefix, which contains no id
                // built from a non-empty time.
                if (selectedId.contains(id)) {
                    found = true;
                    if (rasterLayer == null) {
                        rasterLayer = addRasterLayer(i, beforeLayer);
                    }
                    rasterLayer.visibility(visible ? Visibility.VISIBLE : Visibility.NONE);
                    rasterLayer.rasterOpacity(opacity);
                } else if (found) {
                    found = false;
                    if (rasterLayer == null) {
                        rasterLayer = addRasterLayer(i, beforeLayer);
                    }
                    rasterLayer.visibility(visible ? Visibility.VISIBLE : Visibility.NONE);
                    rasterLayer.rasterOpacity(0d);
                } else if (rasterLayer != null) {
                    // A layer whose opacity differs from the current value, such as the
                    // transparent preloaded one, is set to 0 and kept. A layer still at the
                    // current opacity, such as the previously selected one, is removed together
                    // with its source.
                    if (!Double.valueOf(getOpacity()).equals(rasterLayer.getRasterOpacity())) {
                        rasterLayer.rasterOpacity(0d);
                    } else {
                        removeLayerAt(i);
                    }
                }
            }
        } catch (IllegalStateException e) {
            // The catch is outside the loop, so layers after the failing index are left as they
            // were.
            android.util.Log.d("WeatherLayerManager", "Cannot create layer with MapboxSdk.");
        }
    }

    /**
     * Tile requestのURLを組み立てます。
     * 選択時刻を引数で渡します。
     *
     * @param date String 選択時刻
     * @return tile request URL
     */
    private String buildTileUrl(final String date) {
        return tileUrlTemplate
                + (date != null ? "&date=" + date : "");
    }

    private String selectedLayerId() {
        // The selection is relative: with the observation at index 6 and a selection of -2, this
        // is the id for times[4].
        return "jam_" + timeAt(selectedIndex + currentIndex);
    }

    private String layerIdAt(final int index) {
        return "jam_" + timeAt(index);
    }

    private String sourceIdAt(final int index) {
        return "jam_" + timeAt(index);
    }

    private String timeAt(final int index) {
        // Callers therefore always get a string, so ids built from it are never null.
        String data = "";
        try {
            data = times.get(index);
        } catch (IndexOutOfBoundsException e) {
            // 範囲外の場合は空文字を返す
        } catch (NullPointerException e) {
            // リストが未設定の場合は空文字を返す
        }
        return data;
    }

    private void onStyleReloaded(final Style newStyle) {
        this.style = newStyle;
        // Reapplying the current visibility runs updateLayers against the new style.
        setVisible(isVisible());
    }

    private void reloadOnStyleLoaded() {
        final WeatherLayerManager manager = this;
        this.loadedListener = new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(Style newStyle) {
                manager.onStyleReloaded(newStyle);
            }
        };
        // The callback receives the style once it is loaded and passes it to onStyleReloaded.
        mapboxMap.getStyle(this.loadedListener);
    }

    private String findBelowLayerId() {
        /* beforeLayerIdが未指定の場合は、最上位にあるSymbolLayer以外のレイヤのIDを返す */
        if (beforeLayerId == null || beforeLayerId.isEmpty()) {
            final List<StyleObjectInfo> layers = style.getStyleLayers();
            final int size = layers.size();
            // Walks from the top of the layer list downwards, so the new layers go just below the
            // highest layer that is not a symbol layer.
            for (int i = size - 1; i >= 0; i--) {
                final com.mapbox.maps.StyleObjectInfo layerInfo = layers.get(i);
                com.mapbox.maps.extension.style.layers.Layer layer = LayerUtils.getLayer(
                        style, layerInfo.getId());
                if (layer != null && !(layer instanceof SymbolLayer)) {
                    return layer.getLayerId();
                }
            }
        }
        // Also reached when no such layer exists, and then the null or empty id is used as the
        // anchor.
        return beforeLayerId;
    }

    private void removeLayerAt(final int index) {
        style.removeStyleLayer(layerIdAt(index));
        style.removeStyleSource(sourceIdAt(index));
    }

    private void removeAllLayers() {
        // Does nothing before updateData or after clear, because times is null then.
        if (times != null
                && mapboxMap.getStyle() != null
                && enabled) {

            final int size = times.size();
            for (int i = 0; i < size; i++) {
                style.removeStyleLayer(layerIdAt(i));
            }
        }
    }

    private void removeAllSources() {
        if (times != null
                && mapboxMap.getStyle() != null
                && enabled) {

            final int size = times.size();
            for (int i = 0; i < size; i++) {
                style.removeStyleSource(sourceIdAt(i));
            }
        }
    }

    public void onTimeChanged(final Integer selectedIndex) {
        // Out-of-range requests are ignored and the previous selection is kept. Example: with
        // limits -6 and 3, a request of 4 is dropped.
        if (maxIndexLimit < selectedIndex || minIndexLimit > selectedIndex) {
            return;
        }
        this.selectedIndex = selectedIndex;
        // The index is stored even when the map is not ready, so the next updateLayers pass uses
        // it.
        if (!isReady()) {
            return;
        }
        updateLayers();
    }

    public void updateData(final Observation observation) {
        synchronized (this) {
            // Copies the list, so later changes to the Observation's own list do not reach this
            // manager.
            times = new CopyOnWriteArrayList<>(observation.getTimeList());
            currentIndex = observation.getCurrentIndex();
            maxIndexLimit = observation.getMaxIndexLimit();
            minIndexLimit = observation.getMinIndexLimit();
        }
        registerStyleLoadedListener();
    }

    public float getOpacity() {
        return opacity;
    }

    boolean isReady() {
        return mapboxMap.getStyle() != null && enabled && times != null;
    }

    public boolean isVisible() {
        return visible;
    }

    public void clear() {
        // Both removals loop over times, so they have to run before times is set to null.
        removeAllLayers();
        removeAllSources();
        times = null;
        loadedListener = null;
        if (styleLoadedListener != null) {
            listenerMap.removeOnStyleLoadedListener(styleLoadedListener);
            styleLoadedListener = null;
        }
    }

    /**
     * レイヤの表示状態を設定します。
     *
     * @param newVisibility boolean
     */
    public void setVisible(final boolean newVisibility) {
        visible = newVisibility;
        if (!isReady()) {
            return;
        }
        updateLayers();
    }

    /**
     * 時刻を選択し、すべてのレイヤとsourceを作り直します。
     *
     * @param newIndex Integer
     * @return 時刻リストが未設定の場合はfalse
     */
    public boolean selectTime(final Integer newIndex) {
        // Unlike onTimeChanged, this method does not check the index against the limits.
        if (times == null) {
            return false;
        }
        selectedIndex = newIndex;
        // Dropping every layer and source makes updateLayers recreate the selected and next layers
        // with fresh sources.
        removeAllLayers();
        removeAllSources();
        setVisible(isVisible());
        return true;
    }
}
