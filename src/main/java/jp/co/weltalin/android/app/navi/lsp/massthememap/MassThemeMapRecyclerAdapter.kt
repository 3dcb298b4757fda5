/*
 * Binds paged MassThemeMapEntity rows into MassThemeMapViewHolder views and reports clicks to the
 * supplied listener. DiffUtil matches rows by themeMapId and treats a row as unchanged only when
 * the two entities are equal. Each bind resets every optional field before filling it, because
 * holders are reused across rows.
 */
package jp.co.weltalin.android.app.navi.lsp.massthememap

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.apps.map.R

class MassThemeMapRecyclerAdapter(private val itemClickListener: OnItemClickListener) :
    PagedListAdapter<MassThemeMapEntity, RecyclerView.ViewHolder>(POST_COMPARATOR)
{
    companion object
    {
        private val POST_COMPARATOR = object : DiffUtil.ItemCallback<MassThemeMapEntity>()
        {
            override fun areContentsTheSame(oldItem: MassThemeMapEntity,
                                            newItem: MassThemeMapEntity): Boolean = oldItem == newItem

            // Identity rests on themeMapId alone, so a change in any other field shows up as a
            // content change of the same row.
            override fun areItemsTheSame(oldItem: MassThemeMapEntity,
                                         newItem: MassThemeMapEntity): Boolean =
                    oldItem.themeMapId == newItem.themeMapId
        }
    }

    interface OnItemClickListener
    {
        fun onItemClick(entity: MassThemeMapEntity, position: Int)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        // getItem returns null for a row that is not loaded yet, and then nothing is bound.
        val item = getItem(position) ?: return
        val holderImpl = holder as MassThemeMapViewHolder

        holderImpl.title.text = item.name

        // These are hidden first so that a recycled holder does not keep the previous row's count
        // or creator.
        holderImpl.viewCount.visibility = View.GONE
        holderImpl.creatorName.visibility = View.GONE
        item.viewCount?.let {
            // Counts of zero or less stay hidden; 12345, for example, is shown as 12,345 after a
            // leading separator character and before the word views.
            if (it > 0)
            {
                holderImpl.viewCount.visibility = View.VISIBLE
                val format = ViewCountFormatter.formatViewCount(it, holderImpl.viewCount.resources)
                holderImpl.viewCount.text = "\u30FB$format views"
            }
        }

        // Clips the image to the view's outline so that it takes the shape of its background.
        holderImpl.image.clipToOutline = true
        val context = holderImpl.image.context
        // A null or empty URL gets the no-image drawable instead of a load.
        if (item.thumbnailImageUrl.isNullOrEmpty())
        {
            holderImpl.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.app_comn_img_s_noimage))
        }
        else
        {
            ViewUtils.loadImageWithPlaceholder(context, holderImpl.image, item.thumbnailImageUrl!!)
        }

        // Both patterns come from string resources, and updateTime must match this input pattern
        // before it is shown again in the output pattern.
        val formatter = SimpleDateFormat(
                ResourceUtils.getString(R.string.string_format_mass_theme_map_date_utc_format),
                Locale.getDefault())
        // Cleared first so that a reused holder shows no stale date when updateTime is null or
        // empty.
        holderImpl.description.text = ""
        if (!item.updateTime.isNullOrEmpty())
        {
            // An unparseable time is logged and leaves the description empty.
            try
            {
                val now = formatter.parse(item.updateTime)
                now?.let {
                    val outputFormatter = SimpleDateFormat(
                            ResourceUtils.getString(R.string.string_format_mass_theme_map_simple_date_format),
                            Locale.getDefault())
                    holderImpl.description.text = outputFormatter.format(it)
                }
            }
            catch (e: Exception)
            {
                e.printStackTrace()
                AppLogger2.logDebug(e.message)
            }
        }

        item.creatorName?.let {
            holderImpl.creatorName.visibility = View.VISIBLE
            holderImpl.creatorName.text = it
        }

        //クリック
        holderImpl.itemView.setOnClickListener {
            // Position is read at click time, since rows can move without a rebind.
            val currentPosition = holderImpl.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION)
            {
                // item is the entity captured when this row was bound.
                itemClickListener.onItemClick(item, currentPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        return MassThemeMapViewHolder.create(parent)
    }
}
