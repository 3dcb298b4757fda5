/*
 * Implements a card view that lists every OfflineMapStyle and tracks a single selected style, or
 * none. Any change to the selection rebuilds the whole item list through generateItem, submits it
 * to the adapter and then notifies the two-way binding listener. A row click reaches
 * onSelectorItemClick through the listener the adapter hands to each row. That method logs the
 * click and changes the selection. The companion methods expose the selection to data binding.
 */
package jp.co.weltalin.android.app.map.offline.map.selector

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.core.content.ContextCompat
import androidx.databinding.InverseBindingListener

import com.google.android.material.card.MaterialCardView

import app.databinding.OfflineMapStyleSelectorBinding
import app.map.style.OfflineMapStyleSelectorItem
import app.map.style.OfflineMapStyleSelectorListener

import jp.co.weltalin.android.app.map.offline.OfflineMapStyle
import jp.co.weltalin.android.app.map.offline.map.OfflineMapUlt
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.apps.map.R

class OfflineMapStyleSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr), OfflineMapStyleSelectorListener {

    private val binding: OfflineMapStyleSelectorBinding

    init {
        binding = OfflineMapStyleSelectorBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        // In the layout editor preview only the inflated layout is shown, with no adapter,
        // decoration or items.
        if (!isInEditMode) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.common_bg_transparent))
            binding.styleList.adapter = OfflineMapStyleSelectorAdapter(this)
            binding.styleList.addItemDecoration(OfflineMapStyleSelectorDividerItemDecoration(context))
            // Fills the list with nothing selected, so every row gets the border icon and the
            // secondary color. inverseBindingListener is still null here, so no change is
            // reported.
            setSelectedOfflineMapStyle(null)
        }
    }

    /**
     * Builds the item by reading selectedOfflineMapStyle. For example, with FLOOD selected, the
     * FLOOD item gets the fill icon and the key text color, and the other styles get border icons
     * and the secondary color. Each when is exhaustive over the enum, so a new style must be added
     * to all three.
     */
    private fun generateItem(itemOfflineMapStyle: OfflineMapStyle)
    : OfflineMapStyleSelectorItem {
        val titleStringId: Int = when (itemOfflineMapStyle) {
            OfflineMapStyle.DEFAULT -> R.string.offline_map_style_selector_default_title
            OfflineMapStyle.LANDSLIDE -> R.string.offline_map_style_selector_landslide_title
            OfflineMapStyle.FLOOD -> R.string.offline_map_style_selector_flood_title
            OfflineMapStyle.TSUNAMI -> R.string.offline_map_style_selector_tsunami_title
            OfflineMapStyle.EARTHQUAKE -> R.string.offline_map_style_selector_earthquake_title
        }
        val iconId: Int = if (itemOfflineMapStyle == selectedOfflineMapStyle) {
            when (itemOfflineMapStyle) {
                OfflineMapStyle.DEFAULT -> R.drawable.icon_map_fill_black_24
                OfflineMapStyle.LANDSLIDE -> R.drawable.icon_landslide_fill_black_24
                OfflineMapStyle.FLOOD -> R.drawable.icon_flood_fill_black_24
                OfflineMapStyle.TSUNAMI -> R.drawable.icon_tsunami_fill_black_24
                OfflineMapStyle.EARTHQUAKE -> R.drawable.icon_earthquake_fill_black_24
            }
        } else {
            when (itemOfflineMapStyle) {
                OfflineMapStyle.DEFAULT -> R.drawable.icon_map_border_black_24
                OfflineMapStyle.LANDSLIDE -> R.drawable.icon_landslide_border_black_24
                OfflineMapStyle.FLOOD -> R.drawable.icon_flood_border_black_24
                OfflineMapStyle.TSUNAMI -> R.drawable.icon_tsunami_border_black_24
                OfflineMapStyle.EARTHQUAKE -> R.drawable.icon_earthquake_border_black_24
            }
        }
        val colorId: Int = if (itemOfflineMapStyle == selectedOfflineMapStyle) {
            R.color.text_common_key_ui2021
        } else {
            R.color.text_common_secondary_ui2021
        }
        // The title string and color are resolved from the context now, so the item carries final
        // values rather than resource ids.
        return OfflineMapStyleSelectorItem(
            itemOfflineMapStyle,
            context.getString(titleStringId),
            iconId,
            ContextCompat.getColor(context, colorId)
        )
    }

    /**
     * null means no style is selected.
     */
    private var selectedOfflineMapStyle: OfflineMapStyle? = null

    /**
     * Set by setOfflineMapStyleAttrChanged. It stays null until binding supplies one.
     */
    private var inverseBindingListener: InverseBindingListener? = null

    /**
     * The value must be stored before the items are rebuilt, because generateItem compares against
     * it. Every call rebuilds all items and lets the diff decide which rows change.
     */
    private fun setSelectedOfflineMapStyle(value: OfflineMapStyle?) {
        selectedOfflineMapStyle = value
        val items = OfflineMapStyle.values().map { style ->
            generateItem(style)
        }
        (binding.styleList.adapter as? OfflineMapStyleSelectorAdapter)?.submitList(items)
        // The listener fires even when the value is unchanged, for example when the already
        // selected row is clicked again.
        inverseBindingListener?.onChange()
    }

    /**
     * The click is always logged, even when the style is already selected.
     */
    override fun onSelectorItemClick(offlineMapStyle: OfflineMapStyle) {
        CustomLoggerManager.logClick(
            context,
            SpaceId.NONSENSICAL,
            "layer",
            OfflineMapUlt.getStyleName(offlineMapStyle)
        )
        setSelectedOfflineMapStyle(offlineMapStyle)
    }

    // Two-way data binding accessors for the selected style
    companion object {

        @JvmStatic
        fun getOfflineMapStyle(view: OfflineMapStyleSelectorView): OfflineMapStyle? {
            return view.selectedOfflineMapStyle
        }

        @JvmStatic
        fun setOfflineMapStyle(view: OfflineMapStyleSelectorView, value: OfflineMapStyle?) {
            // Skips equal values so that binding writing back what it just read does not rebuild
            // the list and fire onChange again.
            if (value != getOfflineMapStyle(view)) {
                view.setSelectedOfflineMapStyle(value)
            }
        }

        @JvmStatic
        fun setOfflineMapStyleAttrChanged(
            view: OfflineMapStyleSelectorView,
            attrChange: InverseBindingListener?
        ) {
            // Passing null detaches the listener, and later selections then go unreported.
            view.inverseBindingListener = attrChange
        }
    }
}
