/*
 * Keeps a GeoJSON source holding at most one destination point, whose icon is a balloon bitmap
 * built from a remotely loaded image. Each observed destination derives an image name from its
 * URL. If the style already has that image, it is reused; otherwise a Glide load starts.
 * onResourceReady posts to the main looper to draw the image into the balloon view, capture it,
 * register it and publish the feature. addSource must run before a destination with a URL is
 * observed, because onChanged dereferences the stored style.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.app.navi.lsp.utils.ImageRequestManager
import jp.co.weltalin.android.apps.map.R

class NavigationDestinationSource(private val context: Context) :
    RequestListener<Drawable>, Observer<NavigationDestinationImage?> {

    val source: GeoJsonSource = GeoJsonSource.Builder(SOURCE_NAVI_DESTINATION).build()

    /**
     * Set before the image is ready; the "icon" property is added only once the image exists in
     * the style.
     */
    private var feature: Feature? = null
    private var style: Style? = null
    private var imageName: String? = null
    /**
     * The pending load, cancelled before a new one starts and cleared after a successful one.
     */
    private var glideRequest: FutureTarget<Drawable>? = null

    private val goalView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.balloon_navi_goal, null)
    }

    private val imageView: ImageView by lazy {
        goalView.findViewById(ViewIds.balloon_navi_goal_image)
    }

    private val glideRequestManager: ImageRequestManager by lazy {
        ImageLoader.with(context.applicationContext)
    }

    /**
     * Style and view updates from the Glide callback are posted to the main looper.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onChanged(searchPoint: NavigationDestinationImage?) {
        updateImageName(searchPoint?.url, style)
        // A null destination or an empty URL leaves no image name, so the source is emptied.
        if (imageName.isNullOrEmpty()) {
            source.featureCollection(FeatureCollection.fromFeatures(emptyArray<Feature>()))
            return
        }

        val balloonSize = context.resources.getDimensionPixelSize(R.dimen.navi_goal_balloon_image_size)
        // fromLngLat takes longitude first.
        feature = Feature.fromGeometry(Point.fromLngLat(searchPoint!!.lng, searchPoint.lat))

        // The image can already be present, for example when the same URL was loaded before.
        if (style!!.getStyleImage(imageName!!) != null) {
            // Style にすでにアイコンがある場合は画像ロードは不要
            updateFeatureIcon()
            return
        }
        glideRequest?.let { glideRequestManager.clear(it) }
        glideRequest = glideRequestManager.load(searchPoint.url)
            .dontAnimate()
            .listener(this)
            .submit(balloonSize, balloonSize)
    }

    fun clearImage(style: Style?) {
        updateImageName(null, style)
        glideRequest?.let {
            glideRequestManager.clear(it)
            glideRequest = null
        }
    }

    private fun updateImageName(iconUrl: String?, style: Style?) {
        // For example, "a.png" gives "app-a.png".
        val newImageName = if (iconUrl.isNullOrEmpty()) {
            null
        } else {
            IMAGE_NAME_PREFIX + iconUrl
        }
        // This also covers both names being null.
        if (newImageName == imageName) {
            // 既に同じIconになっているのでアップデートは必要なし
            return
        }

        // The old image is removed only while it is still registered and a style is known.
        imageName?.let { oldImageName ->
            // 以前のアイコンがStyleに残っていたらそれを消す
            if (style?.getStyleImage(oldImageName) != null) {
                style.removeStyleImage(oldImageName)
            }
        }
        imageName = newImageName
    }

    private fun updateFeatureIcon() {
        // "icon" is the property that the layer's iconImage expression reads.
        feature!!.addStringProperty("icon", imageName!!)
        source.featureCollection(FeatureCollection.fromFeature(feature!!))
    }

    fun addSource(style: Style) {
        this.style = style
        style.addSource(source)
    }

    fun removeSource(style: Style) {
        style.removeStyleSource(source.sourceId)
        this.style = null
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        if (e != null) {
            AppLogger2.logThrowable(e)
        }
        // Returning true marks the failure as handled, so the target is not told of it.
        return true
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        handler.post {
            // Drops the result if the source is detached, no feature exists, or the destination
            // changed while loading. The model is the URL, so it is compared after adding the
            // prefix.
            if (!(imageName != null && feature != null && style != null) || imageName != IMAGE_NAME_PREFIX + model) {
                return@post
            }
            // The drawable is set only for the capture, then removed so the view does not keep it.
            imageView.setImageDrawable(resource)
            style!!.addImage(
                imageName!!,
                BitmapUtils.captureView(goalView, reMeasure = true)
            )
            imageView.setImageDrawable(null)
            glideRequest?.let { glideRequestManager.clear(it) }
            glideRequest = null
            updateFeatureIcon()
        }
        // Returning true stops Glide from also delivering the resource to the target.
        return true
    }

    companion object {
        private const val SOURCE_NAVI_DESTINATION = "app-navi-destination-source"
        private const val IMAGE_NAME_PREFIX = "app-"
    }
}
