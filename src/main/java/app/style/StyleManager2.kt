/*
 * Manages a map Style for promoted pins. It adds GeoJSON sources, symbol layers styled with
 * zoom-driven expressions and images, and it toggles layer visibility and highlight colour. Each
 * mutating method passes its work to runOnHandler with a handler bound to the main looper. The
 * reads getImage, getLayer and getSource go through isLoaded and return null while the style is
 * absent or not fully loaded. applyStyle builds a SymbolLayer, styles it with applyPinStyle and
 * inserts it with addLayer. release drops the style, so later calls find nothing.
 */
package app.style

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.view.DisplayInfo
import ads.AdsLogger
import app.util.runOnHandler
import app.util.toHexColor
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.expressions.dsl.generated.gte
import com.mapbox.maps.extension.style.expressions.dsl.generated.literal
import com.mapbox.maps.extension.style.expressions.dsl.generated.step
import com.mapbox.maps.extension.style.expressions.dsl.generated.switchCase
import com.mapbox.maps.extension.style.expressions.dsl.generated.zoom
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.TextTranslateAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.Source
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import com.mapbox.promoted.config.StylePropertyInternal
import com.mapbox.promoted.model.MapboxPromotion
import welmenex.PmeTracker

/**
 * The style is nullable and replaceable, so every access uses a null-safe call, and the reads also
 * require isStyleLoaded.
 */
class StyleManager2(
    val isDebugPrintable: Boolean,
    private var style: Style?,
) : StyleManager {
    override val handler: Handler get() = mainHandler

    /**
     * lazyOf wraps a value that is already built, so the main-looper Handler is created together
     * with the instance rather than on first use.
     */
    private val mainHandler: Handler by lazyOf(Handler(Looper.getMainLooper()))

    private var listener: PmeTracker? = null

    /**
     * Returns null instead of querying the style until it reports fully loaded.
     */
    override fun getImage(id: String): Any? {
        AdsLogger.debugLog("[Style] image: in style:$style", isDebugPrintable)
        return if (isLoaded) {
            style?.getStyleImage(id)
        } else {
            null
        }
    }

    override fun setListener(listener: PmeTracker?) {
        this.listener = listener
    }

    /**
     * NONE hides the layer without removing it. An id with no matching layer, or a style that is
     * not loaded, makes getLayer return null, so the call does nothing.
     */
    override fun setLayerVisible(id: String, visible: Boolean) {
        handler.runOnHandler {
            AdsLogger.debugLog("[Style] update visibility: id:$id visible:$visible", isDebugPrintable)
            val visibility = if (visible) Visibility.VISIBLE else Visibility.NONE
            getLayer(id)?.visibility(visibility)
        }
    }

    /**
     * Wraps the raw GeoJSON string in a source named sourceID. addSource skips ids that already
     * exist, so calling this again with new data for the same id leaves the old data in place.
     */
    override fun setStringProperty(sourceID: String, data: String) {
        handler.runOnHandler {
            AdsLogger.debugLog("[Style] add GeoJSON source: sourceID:$sourceID in style:${getStyle()}", isDebugPrintable)
            val dataSource = GeoJsonSource.Builder(sourceID).data(data).build()
            addSource(dataSource, sourceID)
        }
    }

    /**
     * Removes the style source with this id. The getSource check skips ids that are absent and
     * styles that are not loaded.
     */
    override fun removeLayer(id: String) {
        handler.runOnHandler {
            AdsLogger.debugLog("[Style] remove source: $id in style:${getStyle()}", isDebugPrintable)
            if (getSource(id) != null) {
                getStyle()?.removeStyleSource(id)
            }
        }
    }

    override fun applyStyle(
        sourceID: String,
        layerID: String,
        sourceLayerID: String?,
        belowLayerID: String?,
        styleProperty: StylePropertyInternal
    ) {
        handler.runOnHandler {
            AdsLogger.debugLog(
                "[Style] add symbol layer: sourceID:$sourceID layerID:$layerID sourceLayerID:$sourceLayerID belowLayerID:$belowLayerID in style:${getStyle()}",
                isDebugPrintable
            )
            // The source layer is set only when sourceLayerID is given. The layer is styled by
            // applyPinStyle and inserted by addLayer, and each of those two calls passes its own
            // work to runOnHandler.
            val layer = SymbolLayer(layerID, sourceID).apply {
                sourceLayerID?.let { sourceLayer(it) }
                applyPinStyle(this, styleProperty)
            }
            addLayer(layer, belowLayerID)
        }
    }

    /**
     * Removes the style layer with this id, and only when getLayer finds it in a loaded style.
     */
    override fun removeImage(id: String) {
        handler.runOnHandler {
            AdsLogger.debugLog("[Style] remove layer: $id in style:${getStyle()}", isDebugPrintable)
            if (getLayer(id) != null) {
                getStyle()?.removeStyleLayer(id)
            }
        }
    }

    /**
     * Is false both when the style has been released and when it is still loading.
     */
    override val isLoaded: Boolean get() {
        AdsLogger.debugLog("[Style] is fully loaded: style:$style (fullyLoaded:${style?.isStyleLoaded()})", isDebugPrintable)
        return style?.isStyleLoaded() ?: false
    }

    override fun addImages(images: HashMap<String, Bitmap>) {
        handler.runOnHandler {
            AdsLogger.debugLog("[Style] add images: count:${images.size}", isDebugPrintable)
            // Images passed before the style is loaded are dropped, not kept for later.
            if (!isLoaded) return@runOnHandler
            images.iterator().forEach {
                getStyle()?.addImage(it.key, it.value)
                AdsLogger.logInfo("[Style] added image: ${it.key}")
            }
        }
    }

    override fun showPromotion(layerID: String, promotion: MapboxPromotion?, propertyKey: String, selected: Boolean) {
        handler.runOnHandler {
            AdsLogger.debugLog("[Style] update selected font style: layerID:$layerID selected:$selected key:$propertyKey", isDebugPrintable)
            (getLayer(layerID) as? SymbolLayer)?.apply {
                if (selected) {
                    // Features whose propertyKey value equals the promotion id get the divider
                    // colour, and all others keep the primary text colour. For example, with a
                    // promotion id of "p7", only features whose property holds "p7" are
                    // highlighted.
                    textColor(
                        switchCase {
                            eq {
                                get(propertyKey)
                                literal(promotion?.id ?: "")
                            }
                            literal(DisplayInfo.dividerColor.toHexColor())
                            literal(DisplayInfo.primaryTextColor.toHexColor())
                        }
                    )
                } else {
                    textColor(DisplayInfo.primaryTextColor.toHexColor())
                }
            }
        }
    }

    /**
     * Takes Any, but returns without changes unless it is given a Layer. A layer whose id already
     * exists is not added again. A null belowLayerID puts the layer on top of the stack.
     */
    fun addLayer(layer: Any, belowLayerID: String?) {
        handler.runOnHandler {
            AdsLogger.debugLog("[Style] add layer: $layer in style:${getStyle()} below:$belowLayerID", isDebugPrintable)
            if (layer !is Layer) return@runOnHandler
            if (getLayer(layer.layerId) != null) return@runOnHandler
            belowLayerID?.let { below ->
                getStyle()?.let { it.addLayerBelow(layer, below) }
            } ?: run {
                getStyle()?.let { it.addLayer(layer) }
            }
        }
    }

    /**
     * Does nothing when a source with this id already exists. The source argument is cast to
     * Source before it is added.
     */
    fun addSource(source: Any, id: String) {
        handler.runOnHandler {
            AdsLogger.debugLog("[Style] add source: $id in style:${getStyle()}", isDebugPrintable)
            if (getSource(id) != null) return@runOnHandler
            getStyle()?.let { it.addSource(source as Source) }
        }
    }

    fun applyPinStyle(layer: Any, prop: StylePropertyInternal) {
        handler.runOnHandler {
            AdsLogger.debugLog("[Style] apply pin style: $layer", isDebugPrintable)
            (layer as? SymbolLayer)?.apply {
                // Each feature picks its icon from the property named by iconKey.
                iconImage(Expression.get(prop.iconKey))

                if (prop.mbxIconScale.isNotEmpty()) {
                    val list = mutableListOf<Expression>()
                    list.add(Expression.exponential { literal(1.5) })
                    list.add(zoom())
                    // mbxIconScale is appended flat after the zoom input, so it is read as
                    // zoom/value pairs. For example, [10, 0.8, 16, 1.2] scales icons from 0.8 at
                    // zoom 10 to 1.2 at zoom 16, with exponential base 1.5 in between.
                    list.addAll(prop.mbxIconScale.map { literal(it) })

                    iconSize(Expression.interpolate(*list.toTypedArray()))
                }

                visibility(Visibility.VISIBLE)
                iconHaloColor(2130706431)
                iconHaloWidth(1.0)
                textField(get("name"))
                textAnchor(TextAnchor.TOP)
                textColor(DisplayInfo.primaryTextColor)
                // Uses the same flat zoom/value pair layout as the icon scale above.
                if (prop.mbxTextFontSize.isNotEmpty()) {
                    val list = mutableListOf<Expression>()
                    list.add(Expression.exponential { literal(1.5) })
                    list.add(zoom())
                    list.addAll(prop.mbxTextFontSize.map { literal(it) })

                    textSize(Expression.interpolate(*list.toTypedArray()))
                }

                // The label moves 12 px down at zoom 10 and 24 px at zoom 16, and the offset is
                // held at those ends outside that range. Because the anchor is VIEWPORT, the
                // offset stays screen-aligned when the map rotates.
                textTranslate(
                    Expression.interpolate {
                        exponential { literal(1.5) }
                        zoom()
                        stop {
                            literal(10L)
                            // [x-offset, y-offset]
                            literal(listOf(0.0, 12.0))
                        }
                        stop {
                            literal(16L)
                            literal(listOf(0.0, 24.0))
                        }
                    }
                )

                textTranslateAnchor(TextTranslateAnchor.VIEWPORT)
                // Opacity is a hard step, not a fade. If mbxTextOpacityZoom is 14, labels are
                // hidden at zoom 13.9 and fully opaque from 14.
                textOpacity(
                    step {
                        zoom()
                        // below mbxTextOpacityZoom the text stays invisible
                        literal(0L)
                        stop {
                            literal(prop.mbxTextOpacityZoom.toDouble())
                            literal(1L)
                        }
                    }
                )

                textHaloColor(DisplayInfo.primaryCardColor)
                textHaloWidth(1.5)

                // A feature is drawn only once the current zoom reaches its own min_zoom property.
                // For example, a feature with min_zoom 12 is hidden at zoom 11.5.
                filter(gte {
                    zoom()
                    get("min_zoom")
                })
            }
        }
    }

    fun getStyle() = style

    /**
     * Returns null while the style is released or not fully loaded, so callers cannot tell a
     * missing layer from an unready style.
     */
    fun getLayer(id: String): Layer? {
        AdsLogger.debugLog("[Style] layer: $id in style:$style", isDebugPrintable)
        return if (isLoaded) {
            style?.let { it.getLayer(id) }
        } else {
            null
        }
    }

    /**
     * Follows the same loaded check as getLayer and returns the source untyped.
     */
    fun getSource(id: String): Any? {
        AdsLogger.debugLog("[Style] source: $id in style:$style (fullyLoaded:${isLoaded})", isDebugPrintable)
        return if (isLoaded) {
            style?.let { it.getSource(id) }
        } else {
            null
        }
    }

    /**
     * Clearing the style makes isLoaded false, so later reads return null and writes become
     * no-ops.
     */
    override fun release() {
        AdsLogger.debugLog("[Style] release style", isDebugPrintable)
        style = null
    }

    companion object {
    }

}
