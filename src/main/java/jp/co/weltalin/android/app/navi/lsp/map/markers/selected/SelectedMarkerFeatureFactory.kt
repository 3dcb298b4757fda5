/*
 * Builds the one GeoJSON feature for the selected pin and registers the style images that the
 * feature points to. createFeature adds the pin icon bitmap to the style once, under an "app-"
 * prefixed ID, and records its intrinsic size. It then swaps the label image for a new one
 * rendered by PoiMarkerTextView, using a favorite-specific text color only for FAVORITE targets.
 * The feature stores both image IDs in its "icon" and "name" properties, and SelectedMarkerLayer
 * reads those properties to pick its images.
 */
package jp.co.weltalin.android.app.navi.lsp.map.markers.selected

import android.content.Context
import android.util.Size
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import jp.co.weltalin.android.app.navi.lsp.models.entities.selectedmarker.SelectedTarget
import jp.co.weltalin.android.app.navi.lsp.views.poimarker.PoiMarkerTextView
import jp.co.weltalin.android.apps.map.R
import app.selectedmarker.SelectedMarker

class SelectedMarkerFeatureFactory {

    companion object {
        private const val SELECTED_TEXT_IMAGE_ID = "app-selected_text"
    }

    /**
     * Stays 0x0 until the icon drawable is first loaded into a style, and it is not updated when
     * the style already holds the icon or the drawable resolves to null.
     */
    var iconSize: Size = Size(0, 0)
        private set

    fun createFeature(context: Context, entity: SelectedMarker, style: Style, poiMarkerTextView: PoiMarkerTextView): Feature {
        // Image ID is used as Expression and can refer image resource as "app-" prepended ID
        val iconResource = getIconResource()
        val imageId = "app-${iconResource}"
        // The icon is loaded only when the style lacks it, so later selections on the same style
        // reuse the bitmap and leave iconSize as the first load set it.
        if (style.getStyleImage(imageId) == null) {
            ContextCompat.getDrawable(context, iconResource)?.let {
                iconSize = Size(it.intrinsicWidth, it.intrinsicHeight)
                style.addImage(imageId, it.toBitmap())
            }
        }
        removeTextImage(style) // 既存の文字画像を一旦消す

        if(entity.target == SelectedTarget.FAVORITE) {
            // お気に入りの時だけ文字色を変える
            poiMarkerTextView.setNormalTextColor(R.color.limited_pin_text_favorite)
        } else {
            // Passing null clears the favorite color, so it does not carry over when the same view
            // is passed again for a non-favorite target.
            poiMarkerTextView.setNormalTextColor(null)
        }

        // Every selection uses this one fixed ID, so a style holds at most one selected label
        // image.
        style.addImage(SELECTED_TEXT_IMAGE_ID, poiMarkerTextView.createSelectedBitmap(entity))


        // fromLngLat takes longitude first, and the entity id becomes the feature id.
        val feature = Feature.fromGeometry(Point.fromLngLat(entity.lng, entity.lat), null, entity.id)
        feature.addStringProperty("icon", imageId)
        // Stores the enum ordinal, so reordering SelectedTarget constants changes this number.
        feature.addNumberProperty("target", entity.target.ordinal)
        feature.addStringProperty("name", SELECTED_TEXT_IMAGE_ID)
        return feature
    }

    fun removeTextImage(style: Style) {
        style.removeStyleImage(SELECTED_TEXT_IMAGE_ID)
    }

    @DrawableRes
    private fun getIconResource(): Int {
        return R.drawable.icn_pin_selected
    }
}
