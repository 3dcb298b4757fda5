/*
 * Shows promotion features on the map tile by tile. loadTiles finds the tiles that cover the
 * current viewport, fetches ads once per quad key, loads any icons the style lacks, and writes
 * each tile's features as JSON into a new style source and layer. FeatureCache holds the requested
 * quad keys and each tile's source and layer ids, and visibility, refresh and destroy all walk
 * over it. Style work after a fetch or image load is passed to runOnHandler with the style
 * manager's handler.
 */
package renbero

import ads.AdsLogger
import android.graphics.Bitmap
import app.promo2.AdManager
import app.promo2.ImageLoader
import app.style.PromotionHost
import app.util.runOnHandler
import app.util.TileCalculator
import app.util.TileCalculator.Viewport
import app.util.logThrowable
import app.view.DisplayInfo
import com.google.gson.Gson
import com.mapbox.promoted.config.PromotionRootConfiguration
import com.mapbox.promoted.model.AdFeature
import com.mapbox.promoted.model.AdFeatureCollection
import com.mapbox.promoted.model.MapboxPromotion
import com.mapbox.promoted.pme.model.PMESDKLogType
import renbero.cache.FeatureCache
import java.util.UUID

@Suppress("DEPRECATION", "unused")
class PromotionTileLayer(private val map: PromotionHost,
                                  private val config: PromotionRootConfiguration,
                                  private val belowLayerID: String?) {

    /**
     * setVisibility sets this flag. While it is false, loadTiles fetches no new tiles.
     */
    var enabled = true

    private val adLayer: AdManager by lazy {
        AdManager(config, map.listener)
    }

    private val imageLoader: ImageLoader by lazy {
        ImageLoader(map.listener)
    }

    private val featureCache by lazyOf(FeatureCache())

    val sourceIds: List<String>
        get() {
            return featureCache.sourceIds()
        }

    private val gson = Gson()

    init {
        loadTiles(emptyList())
    }

    fun destroy() {
        AdsLogger.logInfo("tile ad layer destroyed")

        // Both lazy helpers are restarted even when the map is not ready, and reading them here
        // creates them if they were never used.
        adLayer.restart()
        imageLoader.restart()

        // When the map is not ready, the style is not touched and the cache is kept.
        if (!map.isReady) {
            return
        }

        AdsLogger.logInfo("destroy tile ads layer")

        for (entry in featureCache.entries()) {
            // StyleManager2 removes a style layer in removeImage and a style source in removeLayer,
            // so the layer id goes first (a source can only go once no layer draws it).
            map.styleManager.removeImage(entry.layerId())
            map.styleManager.removeLayer(entry.sourceId())
        }
        featureCache.clear()
    }

    fun loadBanner(promotion: MapboxPromotion, onLoaded: ((Bitmap) -> Unit)?) {
        promotion.banner ?: return
        imageLoader.loadImages(listOf(promotion.banner)) {
            map.styleManager.handler.runOnHandler {
                onLoaded?.invoke(it.values.first())
            }
        }
    }

    fun refreshPromotion(promotion: MapboxPromotion?, expand: Boolean) {
        if (!map.isReady) {
            return
        }

        for (sourceId: String in sourceIds) {
            map.styleManager.showPromotion(sourceId, promotion, "cps", expand)
        }
    }

    fun reload() {
        AdsLogger.logInfo("tile ad layer reloaded")

        destroy()
        // The order matters: destroy empties the cache first, or else every visible quad key would
        // be skipped as already requested.
        loadTiles(emptyList())
    }

    fun loadTiles(properties: List<Map<String, Any>>) {
        if (!map.isReady) {
            return
        }

        if (!enabled) {
            return
        }

        val location = map.location
        val viewport = Viewport(location.longitude(), location.latitude(), map.zoom)
        // Display pixels are divided by density, so 1080x1920 px at density 3.0 gives 360x640.
        val tiles = TileCalculator.tilesFor(viewport, arrayOf((DisplayInfo.size.x / DisplayInfo.density).toInt(), (DisplayInfo.size.y / DisplayInfo.density).toInt()))
        val requestedIcons = ArrayList<String>()

        for (tile in tiles) {

            val quadKey = TileCalculator.quadKey(tile)
            if (featureCache.contains(quadKey)) {
                continue
            }

            // The quad key is marked before the fetch, so later calls skip it until the cache is
            // cleared, even if its fetch fails or returns nothing.
            featureCache.add(quadKey)

            adLayer.fetchAdsForQuadKey(quadKey) { _, collection, exception ->
                if (exception != null || collection == null) {
                    return@fetchAdsForQuadKey
                }

                val filterFeaturesCollection = featureCache.filterFeatures(collection)
                val icons = filterFeaturesCollection.features.map({
                    it.properties.icon
                })

                // requestedIcons is local to this call, so each distinct icon name is passed on
                // for loading only by the first tile whose ads contain it.
                val newIcons = icons.distinct().filter {
                    !requestedIcons.contains(it)
                }

                requestedIcons.addAll(newIcons)

                map.styleManager.handler.runOnHandler {
                    val missingIcons = newIcons.filter {
                        map.styleManager.getImage(it) == null
                    }
                    imageLoader.loadImages(missingIcons) { images: HashMap<String, Bitmap> ->
                        map.styleManager.handler.runOnHandler {
                            addFeatures(quadKey, images, filterFeaturesCollection)
                        }
                    }
                }
            }
        }
    }

    fun setVisibility(visibe: Boolean) {
        for (sourceId in featureCache.sourceIds()) {
            map.styleManager.setLayerVisible(sourceId, visibe)
        }
        enabled = visibe
    }

    private fun addFeatures(quadKey: String, images: HashMap<String, Bitmap>, collection: AdFeatureCollection) {
        map.styleManager.addImages(images)

        // Keeps only features whose icon is now in the style, so a feature whose image failed to
        // load is dropped.
        val filters = filterFeaturesWithIcons(collection)
        // A tile with no drawable features gets no source or layer, but its quad key stays marked.
        if (filters.features.isEmpty()) {
            return
        }

        val tileJson = gson.toJson(filters)

        try {

            // Random suffixes give each tile its own ids, which featureCache.put records for later
            // visibility, refresh and removal.
            val sourceId = "promotions-source-" + UUID.randomUUID()
            val layerId = "promotions-symbols-" + UUID.randomUUID()

            map.styleManager.setStringProperty(sourceId, tileJson)
            map.styleManager.applyStyle(sourceId, layerId, null, belowLayerID, config.backend.styleProperty)

            featureCache.put(quadKey, sourceId, layerId, filters)
        } catch (e: Exception) {
            // On failure the tile is not recorded with put, and the error goes to the host
            // listener and the ads log.
            e.logThrowable(map.listener, type = PMESDKLogType.errorInternal)
            AdsLogger.logError(e)
        }
    }

    private fun filterFeaturesWithIcons(collection: AdFeatureCollection): AdFeatureCollection {
        val filterFeatures = ArrayList<AdFeature>()

        for (item in collection.features) {
            if (map.styleManager.getImage(item.properties.icon) != null) {
                filterFeatures.add(item)
            }
        }

        // The collection is changed in place: its feature list is replaced and the same object is
        // returned.
        collection.features = filterFeatures
        return collection
    }
}
