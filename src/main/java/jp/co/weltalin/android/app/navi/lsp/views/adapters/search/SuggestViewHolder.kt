/*
 * Fills one search-suggestion row from a ResultEntity. The title is shown alone or above the
 * address, depending on whether an address is present. The icon comes from the type through
 * SuggestIconMapper. For address, poi and station types, the distance from
 * IndoorLocationController's last location is shown when it is below MAX_DISTANCE. The add-input
 * button and bottom border are public so the adapter can configure them itself.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.search

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.ResultEntity
import jp.co.weltalin.android.app.navi.lsp.utils.DistanceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController

class SuggestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val searchSuggestSingleNameTextView =
        view.findViewById<TextView>(R.id.search_suggest_single_name)
    private val searchSuggestNameTextView =
        view.findViewById<TextView>(R.id.search_suggest_name)
    private val searchSuggestAddressTextView =
        view.findViewById<TextView>(R.id.search_suggest_address)
    val searchSuggestAddingInputImageView =
        view.findViewById<ImageButton>(R.id.searchSuggestAddingInputImageView)
    val bottomBorderLine =
        view.findViewById<View>(R.id.bottom_border_line)
    private val searchSuggestIconContainer =
        view.findViewById<ImageView>(R.id.search_suggest_icon)
    private val searchSuggestDistanceTextView =
        view.findViewById<TextView>(R.id.search_suggest_distance)

    fun setIcon(type: String) {
        // A new mapper is built on every call and used only for this lookup.
        val typeToIdMapper = SuggestIconMapper()
        searchSuggestIconContainer.setImageResource(typeToIdMapper.getIconResource(type))
    }

    fun setItem(item: ResultEntity) {
        // A null or empty address switches to the single-line title. Both branches set every
        // view's visibility, because a recycled holder would otherwise keep the previous row's
        // layout.
        if (item.address.isNullOrEmpty()) {
            searchSuggestNameTextView.visibility = View.GONE
            searchSuggestAddressTextView.visibility = View.GONE
            searchSuggestSingleNameTextView.visibility = View.VISIBLE
            searchSuggestSingleNameTextView.text = item.title
        } else {
            searchSuggestSingleNameTextView.visibility = View.GONE
            searchSuggestNameTextView.text = item.title
            searchSuggestAddressTextView.text = item.address
            searchSuggestNameTextView.visibility = View.VISIBLE
            searchSuggestAddressTextView.visibility = View.VISIBLE
        }
        if (item.type == "address" ||
            item.type == "poi" ||
            item.type == "station"
        ) {
            // If there is no last location yet, the distance text is hidden instead of showing a
            // value.
            val lastLocation = IndoorLocationController.getInstance().lastLocation
            if (lastLocation != null) {
                val distance = DistanceUtils.distanceMeters(
                    lastLocation.latitude,
                    lastLocation.longitude,
                    item.geometry.lat.toDouble(),
                    item.geometry.lon.toDouble()
                )
                // The comparison is strict, so a distance of exactly 2000000 is hidden. Every
                // branch of this block sets the visibility, so a recycled row never shows a stale
                // distance.
                if (distance < MAX_DISTANCE) {
                    searchSuggestDistanceTextView.text = DistanceUtils.formatDistance(distance)
                    searchSuggestDistanceTextView.visibility = View.VISIBLE
                } else {
                    searchSuggestDistanceTextView.visibility = View.GONE
                }
            } else {
                searchSuggestDistanceTextView.visibility = View.GONE
            }
        } else {
            searchSuggestDistanceTextView.visibility = View.GONE
        }

    }

    companion object {
        /**
         * This limit is in the same unit that DistanceUtils.distanceMeters returns.
         */
        const val MAX_DISTANCE = 2000000
    }
}
