/*
 * Turns a list of ramen map features into custom pin icons and publishes them through one GeoJSON
 * source. Each call to onFeaturesReceived cancels the previous run. It then inflates a pin layout
 * for every feature, loads the feature's pin image on an IO thread and, on the main thread,
 * renders the layout into a style image keyed by gid. The rebuilt features each carry an icon
 * property naming their image, and they are written to the source in one batch once all have
 * finished. addLayers and removeLayers only attach and detach the source.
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
import app.map.style2.FeatureLayerListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import jp.co.weltalin.android.app.navi.lsp.R as LspR

class RamenPinSource : FeatureLayerListener {
    companion object {
        private const val SOURCE_ID = "app-ramen-marker-source"
    }

    val source = GeoJsonSource.Builder(SOURCE_ID).build()

    private var subscription: Subscription? = null

    override fun onFeaturesReceived(
        features: List<Feature>,
        loader: MapLoader
    ) {
        // Cancelling first stops a slower earlier batch from reaching onCompleted and overwriting
        // the source after a newer list has arrived.
        subscription?.unsubscribe()
        // An empty list clears the pins at once instead of leaving the previous batch on the map.
        if (features.isNullOrEmpty()) {
            source.featureCollection(FeatureCollection.fromFeatures(emptyArray()))
            return
        }

        // flatMap merges the per-feature streams, each subscribed on the IO scheduler, so features
        // can reach the subscriber in completion order rather than list order. Every feature gets
        // its own inflated view because that view is modified and captured separately for each
        // pin.
        subscription = Observable.from(features.indices)
            .flatMap { index ->
                val view = loader.activity.layoutInflater.inflate(R.layout.layout_ramen_pin, null)

                val feature = features[index]
                val ramenPoiFeature = RamenPoiFeature.fromFeature(feature)

                Observable.just(ramenPoiFeature)
                    .map { poi ->
                        ramenPoiFeature?.pinImage
                            .takeUnless { it.isNullOrEmpty() }
                            ?.let {
                                // submit(...).get() blocks until the image is decoded at the
                                // pin_image layout size, which is why this step runs on
                                // Schedulers.io(). An empty or missing pinImage skips loading and
                                // yields null.
                                ImageLoader.with(view.findViewById<ImageView>(LspR.id.pin_image))
                                    .asBitmap()
                                    .apply(RequestOptions.centerCropTransform())
                                    .load(poi?.pinImage)
                                    .submit(
                                        view.findViewById<ImageView>(LspR.id.pin_image).layoutParams.width,
                                        view.findViewById<ImageView>(LspR.id.pin_image).layoutParams.height
                                    )
                                    .get()
                            }
                    }
                    .subscribeOn(Schedulers.io())
                    .onErrorReturn { null } // 画像変換失敗時も無視して進める
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { bitmap -> // 画像部分を更新し、View全体をBitmapに変換
                        val photoImageId = "app-ramen${ramenPoiFeature?.gid}"

                        // The image id comes from gid, so gid 42 gives app-ramen42. Removing it
                        // first lets a repeated gid replace its earlier icon. A null bitmap still
                        // passes through here, so the pin is captured without a loaded photo.
                        loader.mapboxMap.style?.removeStyleImage(photoImageId)
                        view.findViewById<ImageView>(LspR.id.pin_image).setImageBitmap(bitmap)
                        loader.mapboxMap.style?.addImage(
                            photoImageId,
                            BitmapUtils.captureView(view, true)
                        )

                        // If parsing fails, the feature falls back to coordinates 0.0, 0.0. The
                        // original properties are kept, and the gid becomes the feature id.
                        Feature.fromGeometry(
                            Point.fromLngLat(
                                ramenPoiFeature?.lon ?: 0.0,
                                ramenPoiFeature?.lat ?: 0.0
                            ),
                            feature.properties(),
                            ramenPoiFeature?.gid
                        ).apply {
                            // 作ったアイコン画像を設定
                            addStringProperty("icon", photoImageId)
                        }
                    }
            }
            .subscribe(object : Subscriber<Feature>() {
                private val features = mutableListOf<Feature>()

                override fun onCompleted() {
                    source.featureCollection(FeatureCollection.fromFeatures(this.features))
                }

                override fun onNext(t: Feature) {

                    // ここでリストに溜め込み、完了時にまとめて反映する
                    this.features.add(t)

                }

                // With this empty handler, an error that escapes onErrorReturn ends the batch
                // without publishing, and the source keeps its previous contents.
                override fun onError(e: Throwable) {
                }
            })
    }

    /**
     * Only the source is registered here. This class adds no layer of its own.
     */
    override fun addLayers(style: Style) {
        style.addSource(source)
    }

    override fun removeLayers(style: Style) {
        style.removeStyleSource(source.sourceId)
    }
}
