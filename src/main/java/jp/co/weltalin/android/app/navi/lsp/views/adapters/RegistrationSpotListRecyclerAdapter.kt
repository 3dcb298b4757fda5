/*
 * Shows a list of ItemEntity rows and picks each row's layout from the entity's poi
 * registrationType. getItemViewType and onCreateViewHolder work as a pair: type 0 inflates a
 * loading row and type 1 inflates a spot row. onBindViewHolder switches on the same field, so only
 * type 1 rows get a name and a click handler. Clicks go to the single listener registered through
 * setOnItemClickListener.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.ItemEntity
import jp.co.weltalin.android.app.navi.lsp.views.viewHolder.LoadingViewHolder
import jp.co.weltalin.android.apps.map.R

class RegistrationSpotListRecyclerAdapter(context: Context, private val poiResultEntityList: List<ItemEntity>)
    :RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Stays null until setOnItemClickListener is called, and taps on bound rows do nothing while
     * it is null.
     */
    private var onItemClickListener :ItemClickListener? = null

    private val layoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return poiResultEntityList.size
    }

    /**
     * A null poi or a null registrationType gives 0, the loading row. Any value other than 0 or 1
     * reaches the else branch of onCreateViewHolder, which throws.
     */
    override fun getItemViewType(position: Int): Int {
        return poiResultEntityList[position].poi?.registrationType ?: 0
    }

    interface ItemClickListener {
        fun onItemClick(poiResultEntity: ItemEntity, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: ItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This switches on the same field as getItemViewType, so a value of 1 always meets the
        // RegistrationSpotListViewHolder created for type 1 and the cast holds. Every other value,
        // null included, leaves the row unbound.
        when(poiResultEntityList[position].poi?.registrationType) {
            1 -> (holder as RegistrationSpotListViewHolder).onBind(poiResultEntityList[position], position)
            else -> {}

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            0 -> {
                val view = layoutInflater.inflate( jp.co.weltalin.android.apps.map.R.layout.item_common_loading , parent, false)
                LoadingViewHolder(view)

            }
            1 -> {
                val view = layoutInflater.inflate( jp.co.weltalin.android.apps.map.R.layout.item_registration_spot, parent, false )
                 RegistrationSpotListViewHolder(view)
            }
            else -> throw IllegalStateException("UndefinedViewType")

        }
    }

    inner class RegistrationSpotListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        fun onBind(poiResultEntity: ItemEntity, position: Int) {
            // Prefers poi.keep.name and falls back to the entity's own name when poi, keep or that
            // name is null.
            var tumName: String? = poiResultEntity.poi?.keep?.name ?: poiResultEntity.name
            itemView.findViewById<TextView>(ViewIds.registrationSpotName).text = tumName
            // The position is captured when the row is bound and reported one-based, so the first
            // row reports 1.
            itemView.setOnClickListener {
                onItemClickListener?.onItemClick(poiResultEntity, position + 1)
            }
        }
    }
}
