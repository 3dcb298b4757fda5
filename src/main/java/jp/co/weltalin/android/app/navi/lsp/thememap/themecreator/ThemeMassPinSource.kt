/*
 * Shows theme points as map pins by filling a GeoJSON source whose features each refer to a style
 * image drawn from an inflated pin layout. Each call to onFeaturesReceived cancels the previous
 * build, then works through the features on IO threads. For each one it converts it to a
 * ThemeMassPoiFeature and may load a pin image. On the main thread it registers a captured bitmap
 * of the pin view as a style image, then writes every resulting feature to the source in one
 * batch. addLayers and removeLayers attach and detach that source on a Style.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.themecreator

import android.widget.ImageView
import rx.android.schedulers.AndroidSchedulers
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.SourceUtils
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemeMassPoiFeature
import jp.co.weltalin.android.app.navi.lsp.map.route.BitmapUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.MapLoader
import app.map.style2.FeatureLayerListener
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

class ThemeMassPinSource : FeatureLayerListener {
    val source = GeoJsonSource.Builder("app-theme-mass-marker-source").build()

    override fun addLayers(style: Style) {
        SourceUtils.addSource(style, source)
    }

    /**
     * Holds the running pin build so that the next call can unsubscribe it, which stops its result
     * from overwriting newer data.
     */
    private var subscription: Subscription? = null

    /**
     * An empty list clears the source at once. Any other list rebuilds every pin from scratch.
     */
    override fun onFeaturesReceived(featureCollection: List<Feature>, loader: MapLoader) {
        if (featureCollection.isNullOrEmpty()) {
            subscription?.unsubscribe()
            source.featureCollection(FeatureCollection.fromFeatures(emptyArray()))
        } else {
            subscription?.unsubscribe()
            subscription = Observable.from(
                0 until featureCollection.size
            )
                .subscribeOn(Schedulers.io())
                .flatMap { p ->
                    val view = featureCollection[p]
                    // Conversion may yield null, so every later use of iconSetFeature is null-safe
                    // and falls back to defaults.
                    val iconSetFeature = ThemeMassPoiFeature.fromFeature(view)
                    // Each pin gets its own inflated view with no parent, so one capture can't
                    // alter another pin's drawing.
                    val markerView =
                        loader.activity.layoutInflater.inflate(R.layout.layout_theme_mass_pin, null)
                    Observable.just(iconSetFeature)
                        .map { massPoi: ThemeMassPoiFeature? ->
                            val url = iconSetFeature?.pinImageUrl
                            if (iconSetFeature != null && url != null && url.isNotEmpty()) {
                                // Only the first 50 pins get their image loaded
                                if (p < 50) {
                                    // submit(width, height).get() blocks the IO thread until Glide
                                    // returns a bitmap sized to the ImageView's layout params. A
                                    // load failure throws, and onErrorReturn turns that into null.
                                    return@map ImageLoader.with(markerView.findViewById<ImageView>(jp.co.weltalin.android.app.navi.lsp.R.id.imageSales))
                                        .asBitmap()
                                        .apply(RequestOptions.centerCropTransform())
                                        .load(massPoi?.pinImageUrl)
                                        .submit(
                                            markerView.findViewById<ImageView>(jp.co.weltalin.android.app.navi.lsp.R.id.imageSales).layoutParams.width,
                                            markerView.findViewById<ImageView>(jp.co.weltalin.android.app.navi.lsp.R.id.imageSales).layoutParams.height
                                        ).get()
                                }
                            }
                            // Null means no image. It is also the result for index 50 and beyond,
                            // so those features carry no "icon" property.
                            null
                        }
                        .subscribeOn(Schedulers.io())
                        .onErrorReturn { null }
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { salesBitmap ->
                            if (iconSetFeature?.recommendFlag == 1) {
                                // The background is only captured further down when a bitmap
                                // exists, so a recommended pin with no image shows no recommend
                                // background.
                                markerView.background = ContextCompat.getDrawable(
                                    loader.activity,
                                    R.drawable.ic_yj_icn_theme_mass_pin_recommend_large
                                )
                            }
                            // Missing coordinates fall back to 0.0, so a feature with no parsed
                            // lon or lat lands at (0, 0). The feature id is gid.
                            val feature = Feature.fromGeometry(
                                Point.fromLngLat(
                                    iconSetFeature?.lon ?: 0.0,
                                    iconSetFeature?.lat ?: 0.0
                                ), view.properties(), iconSetFeature?.gid
                            )
                            if (salesBitmap == null) return@map feature

                            // Image names are keyed by gid. For example, gid 123 gives
                            // "app-theme-mass123", and a null gid gives "app-theme-massnull".
                            val styleName = "app-theme-mass${iconSetFeature?.gid}"
                            // Removing the old image first lets a refresh with the same gid
                            // replace the earlier bitmap.
                            loader.mapboxMap.style?.removeStyleImage(styleName)

                            markerView.findViewById<ImageView>(jp.co.weltalin.android.app.navi.lsp.R.id.imageSales).setImageBitmap(salesBitmap)
                            loader.mapboxMap.style?.addImage(
                                styleName,
                                BitmapUtils.captureView(markerView, true)
                            )
                            // Stores the image name under "icon", which ties the feature to the
                            // bitmap just registered.
                            feature.addStringProperty("icon", styleName)
                            feature
                        }
                }
                .toList()
                .subscribe({ features ->

                    val collection = FeatureCollection.fromFeatures(features)
                    // The whole list replaces the source data only after every pin has finished,
                    // so pins never appear one by one.
                    source.featureCollection(collection)
                }, {
                })

        }
    }

    override fun removeLayers(style: Style) {
        // Removes the source by its id, which undoes addLayers.
        style.removeStyleSource(source.sourceId)
    }

    companion object {

    }
}
