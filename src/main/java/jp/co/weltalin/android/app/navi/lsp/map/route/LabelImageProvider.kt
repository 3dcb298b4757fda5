/*
 * Renders label text into bitmaps through one inflated TextView and registers them as style images
 * named after the text. Images added here are remembered, so removeAddedImages can drop all of
 * them together.
 */
package jp.co.weltalin.android.app.navi.lsp.map.route

import android.view.LayoutInflater
import android.view.View.MeasureSpec.AT_MOST
import android.view.View.MeasureSpec.UNSPECIFIED
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import com.mapbox.maps.Style
import jp.co.weltalin.android.maps.mapcore.MapLoader
import jp.co.weltalin.android.maps.mapcore.MapPadding

/**
 * マップ上に表示可能なラベル画像を追加するマネージャークラス.
 *
 * 画像はAndroidのViewから動的に生成し、Style#addImageで{link MapboxMap} に登録する.
 *
 * @param loader {link MapLoader}
 */
class LabelImageProvider(private val loader: MapLoader) {

    /**
     * Inflated once on first use and reused for every label. It has no parent, so its layout
     * params are set explicitly.
     */
    private val markerView: TextView by lazy {
        val inflater =
            LayoutInflater.from(loader.activity)
        inflater.inflate(
            jp.co.weltalin.android.apps.map.R.layout.marker_navigation_label,
            null
        )
            .also { it.layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT) } as TextView
    }

    /**
     * Holds only images this class added, so other style images are never removed here.
     */
    private val addedImageNames = HashSet<String>()

    /**
     * 登録された画像を全て削除する
     *
     * @param style the mapbox style
     */
    fun removeAddedImages(style: Style?) {
        for (imageName in addedImageNames) {
            // If style is null, nothing is removed, but the names are still cleared below.
            style?.removeStyleImage(imageName)
        }
        addedImageNames.clear()
    }

    /**
     * 画像を登録する.
     *
     * @param text the label text
     * @param style the mapbox style
     * @return 登録された画像名
     */
    fun loadLabelImage(text: String, style: Style): String {
        val imageName = "app-$text"
        // The same text always gives the same name, so an existing image is reused without
        // re-rendering. For example, "Exit 3" becomes "app-Exit 3".
        if (style.getStyleImage(imageName) == null) {
            markerView.text = text

            // AT_MOST caps the label at the padded map width, so longer text wraps. Height is
            // unconstrained and follows the wrapped lines.
            val width = MapPadding.getPaddingRect(loader.mapboxMap).width().toInt()
            markerView.measure(
                makeMeasureSpec(width, AT_MOST),
                makeMeasureSpec(0, UNSPECIFIED)
            )
            markerView.layout(0, 0, markerView.measuredWidth, markerView.measuredHeight)

            style.addImage(imageName, BitmapUtils.captureView(markerView, reMeasure = false))
            addedImageNames.add(imageName)
        }
        return imageName
    }
}
