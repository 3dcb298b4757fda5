/*
 * Shows a single selected ramen pin by rendering a dedicated pin layout into a style image and
 * placing one point feature in its own GeoJSON source. attach must run before showSelection,
 * because the stored style is both where images go and the guard that makes showSelection do
 * nothing while detached. Each selection cancels the previous image load and loads the new pin
 * image off the main thread. Back on the main thread, it replaces the source contents with the new
 * feature.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.ramen

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import rx.schedulers.Schedulers
import jp.co.weltalin.android.app.navi.lsp.map.feature.RamenPoiFeature
import jp.co.weltalin.android.app.navi.lsp.map.route.BitmapUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.MapLoader
import rx.android.schedulers.AndroidSchedulers
import rx.Observable
import rx.Subscription
import jp.co.weltalin.android.app.navi.lsp.R as LspR

class RamenSelectedMarkerSource {
    companion object {
        private const val SOURCE_ID = "app-ramen-selected-marker-source"
        private const val SELECT_IMAGE_ID = "app-ramen-selected"
    }

    val source = GeoJsonSource.Builder(SOURCE_ID).build()
    /**
     * Set only between attach and detach. Images are added to this style, not to the loader's map
     * style.
     */
    private var style: Style? = null
    private var subscription: Subscription? = null

    fun attach(style: Style) {
        this.style = style
        style.addSource(source)
    }

    fun detach(style: Style) {
        this.style = null
        style.removeStyleSource(source.sourceId)
    }

    fun showSelection(feature: RamenPoiFeature?, loader: MapLoader) {
        if (style == null) return
        subscription?.unsubscribe()
        if (feature == null) {
            source.featureCollection(FeatureCollection.fromFeatures(emptyArray()))
            return
        }

        // The view is inflated on the calling thread and shared by the IO load and the main-thread
        // capture.
        val view = loader.activity.layoutInflater.inflate(R.layout.layout_ramen_pin_selected, null)
        // onErrorReturn turns a failed image load into a null bitmap, so a failed load still
        // produces a pin instead of an error.
        subscription = Observable.just(feature)
            .map {
                feature.pinImage
                    .takeUnless { it.isNullOrEmpty() }
                    ?.let {
                        // Blocks until the image is decoded at the pin_image size. An empty or
                        // missing pinImage skips loading and yields null.
                        ImageLoader.with(view.findViewById<ImageView>(LspR.id.pin_image))
                            .asBitmap()
                            .apply(RequestOptions.centerCropTransform())
                            .load(feature.pinImage)
                            .submit(
                                view.findViewById<ImageView>(LspR.id.pin_image).layoutParams.width,
                                view.findViewById<ImageView>(LspR.id.pin_image).layoutParams.height
                            )
                            .get()
                    }
            }
            .onErrorReturn { null }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bitmap ->

                bitmap?.let {
                    view.findViewById<ImageView>(LspR.id.pin_image).setImageBitmap(it)
                    // The fixed image id is removed first so each selection replaces the previous
                    // selected icon.
                    style?.removeStyleImage(SELECT_IMAGE_ID)
                    style?.addImage(
                        SELECT_IMAGE_ID,
                        BitmapUtils.captureView(
                            view,
                            true
                        )
                    )
                }
                val selectedPin = Feature.fromGeometry(
                    Point.fromLngLat(
                        feature.lon,
                        feature.lat
                    ),
                    null,
                    feature.gid
                )
                // When the bitmap is null, the capture above is skipped and the feature carries no
                // icon property. RamenPinSource, by contrast, captures the layout even without a
                // photo.
                if (bitmap != null) {
                    selectedPin.addStringProperty("icon", SELECT_IMAGE_ID)
                }
                // source.feature replaces the source data with this single feature, so only one
                // selected pin exists at a time.
                source.feature(selectedPin)
            }, { e -> ignoreError(e) })
    }

    private fun ignoreError(e: Throwable) {
        // エラーは無視
    }
}
