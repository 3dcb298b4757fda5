package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.apps.map.R

/**
 * Adapter that shows each check info item with a check or close icon.
 *
 */
class ThemeMassPoiCheckListInfoAdapter(private val dataSet: List<ThemeMassPoiCheckInfoItem>) :
    ListAdapter<ThemeMassPoiCheckInfoItem, ThemeMassPoiCheckInfoViewHolder>(diffCallback){

    /**
     * Count and binding come from the constructor list, not the list held by ListAdapter, so
     * submitList does not change what is shown.
     */
    override fun getItemCount(): Int = dataSet.size

    /**
     *
     * @param holder ThemeMassPoiCheckInfoViewHolder
     * @param position Int
     * @return Unit
     */
    override fun onBindViewHolder(holder: ThemeMassPoiCheckInfoViewHolder, position: Int) {
        val textView = holder.checkInfo
        val imageView = holder.checkImage
        // Text may take half the screen width minus the room left for the icon. For example, a
        // 1080 px screen gives 540, and a 120 px dimension leaves a max width of 420.
        val screenWidth = ScreenUtils.getScreenWidth() / 2
        val marginLeft = textView.resources.getDimensionPixelSize(R.dimen.theme_mass_map_check_list_without_text_width)
        val checkInfoWidth = screenWidth - marginLeft
        textView.text = dataSet[position].checkInfo
        textView.maxWidth = checkInfoWidth
        // Both branches set the icon and the color because recycled holders keep the previous
        // item's state.
        if (dataSet[position].isCheckImage) {
            imageView.setImageResource(R.drawable.theme_mass_poi_list_check)
            textView.setTextColor(
                ContextCompat.getColor(textView.context,
                    R.color.text_common_primary_ui2021))
        } else {
            imageView.setImageResource(R.drawable.theme_mass_poi_list_close)
            textView.setTextColor(
                ContextCompat.getColor(textView.context,
                    R.color.text_common_disabled_ui2021)
            )
        }
    }

    /**
     *
     * @param parent ViewGroup
     * @param viewType Int
     * @return ThemeMassPoiCheckInfoViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeMassPoiCheckInfoViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.theme_mass_map_poi_check_info, parent, false)
        return ThemeMassPoiCheckInfoViewHolder(view)
    }

}

/**
 * Both checks use equals, so an item whose contents differ is treated as a different item, not as
 * an update of the same one.
 */
private val diffCallback = object : DiffUtil.ItemCallback<ThemeMassPoiCheckInfoItem>() {
    /**
     * Whether two 'ThemeMassPoiCheckInfoItem' items are the same;
     * then return a boolean value.
     *
     */
    override fun areItemsTheSame(oldItem: ThemeMassPoiCheckInfoItem, newItem: ThemeMassPoiCheckInfoItem): Boolean =
        oldItem == newItem

    /**
     * Whether the contents of two 'ThemeMassPoiCheckInfoItem' items are the same;
     * then return a boolean value.
     *
     */
    override fun areContentsTheSame(oldItem: ThemeMassPoiCheckInfoItem, newItem: ThemeMassPoiCheckInfoItem): Boolean =
        oldItem == newItem
}
