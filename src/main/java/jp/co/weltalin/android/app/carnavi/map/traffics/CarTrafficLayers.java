package jp.co.weltalin.android.app.carnavi.map.traffics;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.mapbox.maps.Style;
import com.mapbox.maps.StyleObjectInfo;
import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.LayerUtils;
import com.mapbox.maps.extension.style.layers.generated.LineLayer;
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.generated.VectorSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The road traffic layers of the car map: jam (level "3"), congestion ("2") and smooth ("1")
 * sections from the two providers of the traffic tiles (JARTIC and probe), each in a map and a
 * navigation width, and the traffic icons. The map styles add them to their style; the map view
 * hands the loaded style in, and the visibility switches them all on or off together.
 */
public final class CarTrafficLayers {
    public static final CarTrafficLayers instance = new CarTrafficLayers();

    public static CarTrafficLayers getInstance() {
        return instance;
    }

    private static final String SOURCE_ID = "car-traffic-source";
    private static final String TILESET_ID = "car-traffic";
    private static final String LEVEL = "level";

    private Context context;
    private Style style;
    private Visibility visibility = Visibility.VISIBLE;

    private final VectorSource trafficSource = new VectorSource.Builder(SOURCE_ID).url("mapbox://" + TILESET_ID).build();
    private final List<Layer> layers = new ArrayList<>();

    private final LineLayer jarticJamLayer = line("jartic-jam", "jartic", "3", false);
    private final LineLayer proveJamLayer = line("prove-jam", "prove", "3", false);
    private final LineLayer jarticCongestionLayer = line("jartic-congestion", "jartic", "2", false);
    private final LineLayer proveCongestionLayer = line("prove-congestion", "prove", "2", false);
    private final LineLayer jarticSmoothLayer = line("jartic-smooth", "jartic", "1", false);
    private final LineLayer proveSmoothLayer = line("prove-smooth", "prove", "1", false);
    private final LineLayer jarticJamNavLayer = line("jartic-jam-nav", "jartic", "3", true);
    private final LineLayer proveJamNavLayer = line("prove-jam-nav", "prove", "3", true);
    private final LineLayer jarticCongestionNavLayer = line("jartic-congestion-nav", "jartic", "2", true);
    private final LineLayer proveCongestionNavLayer = line("prove-congestion-nav", "prove", "2", true);
    private final LineLayer jarticSmoothNavLayer = line("jartic-smooth-nav", "jartic", "1", true);
    private final LineLayer proveSmoothNavLayer = line("prove-smooth-nav", "prove", "1", true);
    private final SymbolLayer iconLayer = icons();

    private CarTrafficLayers() {
    }

    /** The colours of the traffic lines are the app's resources, read through this context. */
    public void bindActivity(Activity activity) {
        context = activity.getApplicationContext();
        for (Layer layer : layers) {
            if (layer instanceof LineLayer) {
                ((LineLayer) layer).lineColor(lineColor());
            }
        }
    }

    public int resolveColor(@ColorRes int color) {
        return context == null ? 0 : ContextCompat.getColor(context, color);
    }

    /** The style just loaded: its traffic layers take the current visibility. */
    public void setStyle(Style style) {
        this.style = style;
        applyVisibility();
    }

    public Visibility getVisibility() {
        return visibility;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
        applyVisibility();
    }

    private void applyVisibility() {
        for (Layer layer : layers) {
            layer.visibility(visibility);
            if (style != null && style.findLayer(layer.getLayerId()) != null) {
                style.setStyleLayerProperty(layer.getLayerId(), "visibility", Expression.literal(visibility.getValue()));
            }
        }
    }

    /** Lines of one level from one provider: sections match their level, wider in navigation. */
    private LineLayer line(String id, String provider, String level, boolean navigation) {
        LineLayer layer = new LineLayer(id, SOURCE_ID);
        layer.sourceLayer(provider);
        Expression levelFilter = Expression.eq(Expression.get(LEVEL), Expression.literal(level));
        if ("1".equals(level)) {
            // Smooth sections are drawn on general roads only.
            Expression.ExpressionBuilder road = new Expression.ExpressionBuilder("==");
            Road0FilterEq.INSTANCE.invoke(road);
            layer.filter(Expression.all(levelFilter, road.build()));
        } else {
            layer.filter(levelFilter);
        }
        layer.lineColor(lineColor());
        if (navigation) {
            layer.lineWidth(Expression.interpolate(LineWidth2.INSTANCE));
            layer.setProperty("line-offset", Expression.interpolate("jartic".equals(provider) ? LineOffset3.INSTANCE : LineOffset4.INSTANCE));
        } else {
            layer.lineWidth(Expression.interpolate(LineWidth1.INSTANCE));
            layer.setProperty("line-offset", Expression.interpolate("jartic".equals(provider)
                    ? CarTrafficLayersLineOffset1.INSTANCE : CarTrafficLayersLineOffset2.INSTANCE));
        }
        layers.add(layer);
        return layer;
    }

    private Expression lineColor() {
        Expression.ExpressionBuilder color = new Expression.ExpressionBuilder("match");
        color.get(LEVEL);
        color.stop(CarTrafficLayersLineColorStop0.INSTANCE);
        color.stop(new CarTrafficLayersLineColorStop2(this));
        color.stop(new CarTrafficLayersLineColorStop3(this));
        color.rgba(0.0, 0.0, 0.0, 0.0);
        return color.build();
    }

    /** Traffic icons, except on highways (road "1") and urban expressways ("2") at zoom 8 or less. */
    private SymbolLayer icons() {
        SymbolLayer layer = new SymbolLayer("car-traffic-icon", SOURCE_ID);
        layer.sourceLayer("icon");
        Expression.ExpressionBuilder road1 = new Expression.ExpressionBuilder("!");
        CarTrafficLayersCreateLayerIconRoad1Not.INSTANCE.invoke(road1);
        Expression.ExpressionBuilder road2 = new Expression.ExpressionBuilder("!");
        CarTrafficLayersCreateLayerIconRoad2Not.INSTANCE.invoke(road2);
        layer.filter(Expression.all(road1.build(), road2.build()));
        layer.iconImage(Expression.get("icon"));
        layers.add(layer);
        return layer;
    }

    /** Reloads the traffic tiles of the current style (the traffic data is updated every few minutes). */
    public void refresh() {
        if (style != null && style.findSource(SOURCE_ID) != null) {
            // A source that layers use can't be removed: the traffic layers leave the style and come back in place,
            // each below the layer that was above it (from the top down).
            List<StyleObjectInfo> order = style.getStyleLayers();
            List<Layer> removed = new ArrayList<>();
            List<String> above = new ArrayList<>();
            for (int i = order.size() - 1; i >= 0; i--) {
                Layer layer = style.findLayer(order.get(i).getId());
                if (layers.contains(layer)) {
                    removed.add(layer);
                    above.add(i + 1 < order.size() ? order.get(i + 1).getId() : null);
                    style.removeStyleLayer(layer.getLayerId());
                }
            }
            style.removeStyleSource(SOURCE_ID);
            style.putSource(trafficSource);
            for (int i = 0; i < removed.size(); i++) {
                LayerUtils.addLayerBelow(style, removed.get(i), above.get(i));
            }
        }
    }

    public VectorSource getTrafficSource() { return trafficSource; }
    public LineLayer getJarticJamLayer() { return jarticJamLayer; }
    public LineLayer getProveJamLayer() { return proveJamLayer; }
    public LineLayer getJarticCongestionLayer() { return jarticCongestionLayer; }
    public LineLayer getProveCongestionLayer() { return proveCongestionLayer; }
    public LineLayer getJarticSmoothLayer() { return jarticSmoothLayer; }
    public LineLayer getProveSmoothLayer() { return proveSmoothLayer; }
    public LineLayer getJarticJamNavLayer() { return jarticJamNavLayer; }
    public LineLayer getProveJamNavLayer() { return proveJamNavLayer; }
    public LineLayer getJarticCongestionNavLayer() { return jarticCongestionNavLayer; }
    public LineLayer getProveCongestionNavLayer() { return proveCongestionNavLayer; }
    public LineLayer getJarticSmoothNavLayer() { return jarticSmoothNavLayer; }
    public LineLayer getProveSmoothNavLayer() { return proveSmoothNavLayer; }
    public SymbolLayer getIconLayer() { return iconLayer; }
}
