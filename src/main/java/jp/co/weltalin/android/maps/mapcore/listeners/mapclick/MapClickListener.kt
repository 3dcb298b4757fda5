package jp.co.weltalin.android.maps.mapcore.listeners.mapclick

import com.mapbox.geojson.Feature
import com.mapbox.maps.extension.style.layers.Layer

/**
 * Listeners are asked layer by layer, top first. A non-empty result for one listener stops the
 * search for the rest.
 */
interface MapClickListener {
  /**
   * Occurs when feature queried and callback with full queried result.
   *
   * @param features queried by pixel point with filtered layers.
   * @param layer A given layer by filtered layers.
   * @see acceptsLayer;
   * @see onFeatureClicked;
   */
  fun onFeaturesQueried(features: MutableList<Feature>, layer: Layer) {
    // Passes only the first feature. It is null when the query found nothing, failed or timed out.
    onFeatureClicked(features.firstOrNull(), layer)
  }

  /**
   * Occurs when feature queried and callback with given feature.
   *
   * @param feature single feature in full queried list.
   * @param layer A given layer by filtered layers.
   * @see acceptsLayer;
   * @see onFeaturesQueried;
   */
  fun onFeatureClicked(feature: Feature?, layer: Layer)

  /**
   * Allow customize queried layers.
   *
   * @param layer A given layer of all;
   * @return query feature layer if true, vice versa.
   * @see onFeaturesQueried;
   * @see onFeatureClicked;
   */
  fun acceptsLayer(layer: Layer): Boolean
}
