/*
 * Holds a GeoJSON source for the single selected theme mass marker. attach must run before
 * updateSource, which does nothing while no style is held. updateSource clears the marker when
 * given null. Otherwise it loads the pin image on an IO thread, renders it into an inflated pin
 * view and registers the view as a style image. Then, on the main thread, it publishes one feature
 * at the model's coordinates. Each call cancels the previous load, so only the latest selection is
 * applied.
 */
package jp.co.weltalin.android.app.navi.lsp.thememap.themecreator

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import rx.schedulers.Schedulers
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemeMassPoiFeature
import jp.co.weltalin.android.app.navi.lsp.map.route.BitmapUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.MapLoader
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class ThemeMassSelectedMarkerSource {

    val source = GeoJsonSource.Builder(SOURCE_NAME).build()
    /**
     * This is null before attach and after detach, and updateSource returns early while it is
     * null.
     */
    private var style: Style? = null
    /**
     * The pending image load. It is kept so the next updateSource can cancel it.
     */
    private var subscription: Subscription? = null

    fun attach(style: Style) {
        this.style = style
        style.addSource(source)
    }

    fun detach(style: Style) {
        this.style = null
        style.removeStyleSource(SOURCE_NAME)
    }

    fun updateSource(model: ThemeMassPoiFeature?, loader: MapLoader) {
        val style = this.style ?: return
        // Cancelling first stops an older, slower load from overwriting a newer selection.
        subscription?.unsubscribe()
        // 削除指示が出た場合
        if (null == model) {
            // An empty collection removes the marker from the map.
            source.featureCollection(FeatureCollection.fromFeatures(emptyArray()))
            return
        }
        // The check is on the pin layer's anchor. If that anchor is missing, the old marker stays,
        // but its pending load has already been cancelled.
        if (style.getLayer("creator-labels-pic-app") == null) {
            return
        }
        // A new view is inflated on each call, so an earlier selection's background does not carry
        // over.
        val pinView = loader.activity.layoutInflater.inflate(R.layout.layout_theme_mass_pin_selected, null)
        // Ignores its argument and uses the captured model instead. It returns null when the URL
        // is null or empty. Because get() blocks, this must stay on the IO scheduler.
        val transform: (ThemeMassPoiFeature) -> Bitmap? = { _ ->
            model.pinImageUrl?.takeIf { 0 < it.length }?.run {
                ImageLoader.with(pinView.findViewById<ImageView>(jp.co.weltalin.android.app.navi.lsp.R.id.pin_image))
                        .asBitmap()
                        .apply(RequestOptions.centerCropTransform())
                        .load(model.pinImageUrl)
                        .submit(
                                loader.activity.resources.getDimensionPixelSize(R.dimen.theme_mass_selected_pin_size),
                                loader.activity.resources.getDimensionPixelSize(R.dimen.theme_mass_selected_pin_size))
                        .get()
            }
        }
        // Runs on the main thread. A recommendFlag of 1 swaps in the large selected background
        // before the view is captured.
        val onSuccess: (Bitmap?) -> Unit = { bitmap ->
            if (1 == model.recommendFlag) {
                pinView.background = ContextCompat.getDrawable(loader.activity, R.drawable.ic_yj_icn_theme_mass_pin_selected_large)
            }
            bitmap?.let {
                pinView.findViewById<ImageView>(jp.co.weltalin.android.app.navi.lsp.R.id.pin_image).setImageBitmap(it)
                // The image is removed and then added under the same fixed name, so the newest
                // capture replaces the old one.
                this.style?.removeStyleImage("app-theme-mass-selected")
                this.style?.addImage("app-theme-mass-selected", BitmapUtils.captureView(pinView, true))
            }
            val feature = Feature.fromGeometry(Point.fromLngLat(model.lon, model.lat), null, model.gid)
            bitmap?.let { feature.addStringProperty("icon", "app-theme-mass-selected") }

            source.feature(feature)
        }
        // On error, onSuccess(null) still places the feature, just without an icon.
        subscription = Observable.just(model)
                .map(transform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onSuccess(it) }, { onSuccess(null) })

    }

    companion object {
        const val SOURCE_NAME = "app-theme-mass-selected-marker-source"
    }
}
