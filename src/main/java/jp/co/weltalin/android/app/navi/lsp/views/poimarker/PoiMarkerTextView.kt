/*
 * Renders a POI marker label into a Bitmap: a vertical layout is inflated once, its title and
 * count text views are filled by marker type, and the whole view is captured with
 * BitmapUtils.captureView. Every public create method goes through renderBitmap, which sets the
 * selected state before binding. setSelected recolors both text views only when that state
 * changes, using the color from setNormalTextColor for the unselected look. The count view's
 * compound drawables are saved once after inflation, so a parking label can strip them and a later
 * default label on the same view can restore them.
 */
package jp.co.weltalin.android.app.navi.lsp.views.poimarker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import app.poi.toListItem
import app.selectedmarker.SelectedMarker
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.map.route.BitmapUtils
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.apps.map.R
import poimarker.PoiMarkerTextEntity

@SuppressLint("ViewConstructor")
class PoiMarkerTextView(
    context: Context, @LayoutRes customLayoutResId: Int? = null
) : LinearLayout(context) {

    private val tvTitle by lazy {
        findViewById<TextView>(R.id.tvTitle)
    }
    private val tvPoiNum by lazy { findViewById<TextView>(R.id.tvPoiNum) }

    /**
     * Color resource for the unselected state; null falls back to limited_pin_text_searched in
     * updateTextColor.
     */
    @ColorRes
    private var normalTextColor: Int? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Attached directly to this layout; a custom layout must still contain tvTitle and
        // tvPoiNum, since both are looked up by those ids.
        LayoutInflater.from(context).inflate(
            customLayoutResId ?: R.layout.poi_marker_text, this, true
        )
    }

    // Declared after init, so it holds the drawables from the inflated layout.
    private val poiNumDrawables = tvPoiNum.compoundDrawables

    private fun bindDefault(textEntity: PoiMarkerTextEntity) {
        tvTitle.text = textEntity.name
        // Restores the drawables saved at construction, which bindParking may have cleared during
        // an earlier render of this view.
        tvPoiNum.setCompoundDrawablesWithIntrinsicBounds(
            poiNumDrawables[0], poiNumDrawables[1], poiNumDrawables[2], poiNumDrawables[3]
        )

        val reviewCount = textEntity.reviewCount
        val realEstatePrice = textEntity.realEstateBudgetPrices

        // Reviews take priority over price: 3 reviews plus a price shows the review string, 0
        // reviews plus a price shows the price, and neither hides the count row.
        when {
            reviewCount != null && reviewCount > 0 -> {
                tvPoiNum.visibility = View.VISIBLE
                tvPoiNum.text =
                    context.getString(R.string.poi_marker_text_review, textEntity.reviewCount)
            }
            !realEstatePrice.isNullOrEmpty() -> {
                tvPoiNum.visibility = View.VISIBLE
                tvPoiNum.text = textEntity.realEstateBudgetPrices
            }
            else -> tvPoiNum.visibility = View.GONE
        }
    }

    private fun bindParking(textEntity: PoiMarkerTextEntity) {
        tvTitle.text = textEntity.name
        // Only the first tag is used; a null tag list, an empty list or empty text all hide the
        // count row.
        val parkingTag = textEntity.tags?.firstOrNull()?.text

        if (parkingTag.isNullOrEmpty()) {
            tvPoiNum.visibility = View.GONE
        } else {
            tvPoiNum.visibility = View.VISIBLE
            tvPoiNum.text = parkingTag
            tvPoiNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0) // hide drawable
        }
    }

    private fun bindStation(textEntity: PoiMarkerTextEntity) {
        tvTitle.text = textEntity.name
        tvPoiNum.visibility = View.GONE
    }

    private fun renderBitmap(textEntity: PoiMarkerTextEntity, isSelected: Boolean): Bitmap {
        // Set before binding and capture so any color change from setSelected is already in the
        // captured bitmap.
        this.isSelected = isSelected
        when (textEntity.type) {
            "parking" -> bindParking(textEntity)
            // Any type other than "parking" or the station type string is drawn with the default
            // binding.
            PlaceResultType.STATION.typeString -> bindStation(textEntity)
            else -> bindDefault(textEntity)
        }
        return BitmapUtils.captureView(this, true)
    }

    private fun updateTextColor() {
        // Selected always uses limited_pin_text_selected and ignores normalTextColor.
        val targetColor = if (isSelected) {
            ContextCompat.getColor(context, R.color.limited_pin_text_selected)
        } else {
            ContextCompat.getColor(
                context, normalTextColor ?: R.color.limited_pin_text_searched
            )
        }
        tvTitle.setTextColor(targetColor)
        tvPoiNum.setTextColor(targetColor)
    }

    fun createMarkerBitmap(markerTextEntity: PoiMarkerTextEntity): Bitmap {
        return renderBitmap(markerTextEntity, false)
    }

    fun createPoiBitmap(entity: PoiResultEntity): Bitmap {
        return renderBitmap(entity.toListItem(), false)
    }

    fun createSelectedBitmap(entity: SelectedMarker): Bitmap {
        return renderBitmap(entity.markerTextEntity, true)
    }

    fun setNormalTextColor(@ColorRes colorResId: Int?) {
        normalTextColor = colorResId
    }

    /**
     * Returns early when the state is unchanged, so colors are recomputed only on a transition; an
     * unselected render on a view that has never been selected keeps the layout's own text colors.
     */
    override fun setSelected(selected: Boolean) {
        if (selected == this.isSelected) return
        super.setSelected(selected)
        updateTextColor()
    }

}
