/*
 * Contract for managing the map style for promotions: loaded state, a Handler, a listener, an
 * image registry keyed by id, showing a promotion on a layer, applying style properties, and
 * toggling or removing layers. Images are added in bulk through addImages and then read or removed
 * one at a time by the same id. release disposes of everything the manager holds.
 */
package app.style

import android.graphics.Bitmap
import android.os.Handler
import com.mapbox.promoted.config.StylePropertyInternal
import com.mapbox.promoted.model.MapboxPromotion
import welmenex.PmeTracker
import java.util.HashMap

public interface StyleManager {

    // -------------------------------------------------------------------------
    // State & metadata
    // -------------------------------------------------------------------------

    public val isLoaded: Boolean
    public val handler: Handler

    public fun setListener(listener: PmeTracker?)

    /**
     * Returns Any?, so callers get no concrete image type from this contract.
     */
    public fun getImage(id: String): Any?

    // -------------------------------------------------------------------------
    // Image registry
    // -------------------------------------------------------------------------

    public fun addImages(images: HashMap<String, Bitmap>)

    /**
     * Takes the same id that was used as a key in addImages.
     */
    public fun removeImage(id: String)

    /**
     * promotion is nullable, and imageId names the image to use on layerId.
     */
    public fun showPromotion(
        layerId: String,
        promotion: MapboxPromotion?,
        imageId: String,
        animated: Boolean
    )

    // -------------------------------------------------------------------------
    // Layer / property operations
    // -------------------------------------------------------------------------

    public fun applyStyle(
        promotionId: String,
        sourceId: String,
        layerId: String?,
        styleId: String?,
        property: StylePropertyInternal
    )

    public fun removeLayer(id: String)

    /**
     * true makes the layer with this id visible and false hides it.
     */
    public fun setLayerVisible(id: String, value: Boolean)

    public fun setStringProperty(id: String, value: String)

    // -------------------------------------------------------------------------
    // Disposal
    // -------------------------------------------------------------------------

    /** Release all resources. */
    public fun release()
}
