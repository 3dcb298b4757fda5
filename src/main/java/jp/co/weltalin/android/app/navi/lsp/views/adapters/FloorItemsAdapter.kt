/*
 * Supplies floor rows to an AdapterView: each row shows a floor name and is marked activated when
 * its floor id equals selectedId. Assigning a new items list or a new selectedId redraws the rows
 * through notifyDataSetChanged. Each inflated row stores a ViewHolder as its tag, so a recycled
 * row reuses its text view without looking it up again.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.indoor.FloorItem
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.apps.map.R

/**
 * Adapter for FloorItem.
 */
class FloorItemsAdapter(context: Context) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)

    var items: List<FloorItem> = emptyList()
        set(value) {
            // This is an identity check, so an equal but separate list instance still triggers a
            // refresh.
            if (field === value) {
                return
            }
            field = value
            notifyDataSetChanged()
        }

    /**
     * Int.MIN_VALUE means no row is activated, as long as no floorId equals it.
     */
    var selectedId: Int = Int.MIN_VALUE
        set(value) {
            if (field == value) {
                return
            }
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): FloorItem {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so they change whenever the items list changes.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        val view: View = convertView ?: inflater.inflate(R.layout.item_indoor_list, viewGroup, false).apply {
            tag = ViewHolder(this)
        }

        // The cast holds only because every convertView passed in was inflated here with a
        // ViewHolder tag.
        val viewHolder = view.tag as ViewHolder
        val floorItem = getItem(position)

        viewHolder.floorLevelText.text = floorItem.floorName
        // This is set to true or false on every bind, so a recycled row never keeps an earlier
        // row's selection.
        view.isActivated = (selectedId == floorItem.floorId)

        return view
    }

    class ViewHolder(itemView: View) {
        val floorLevelText: TextView = itemView.findViewById(ViewIds.floor_level_text)
    }
}
