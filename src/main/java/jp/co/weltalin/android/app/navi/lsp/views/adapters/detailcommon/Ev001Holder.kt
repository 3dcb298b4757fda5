/*
 * Caches five title and value TextView pairs for an EV charging detail row: charge type, usage
 * fee, parking fee, contact type and description. Each pair is found once when the holder is
 * created, so binding code can fill or hide a title together with its value without repeated
 * lookups.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds

class Ev001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Both ids of each pair must exist in the layout, or the non-null assignment throws.
     */
    val evChargeTypeTitleView: TextView = itemView.findViewById(ViewIds.ev_charge_type_title)
    val evChargeTypeView: TextView = itemView.findViewById(ViewIds.ev_charge_type)

    val evUsageFeeTitleView: TextView = itemView.findViewById(ViewIds.ev_usage_fee_title)
    val evUsageFeeView: TextView = itemView.findViewById(ViewIds.ev_usage_fee)

    val evParkingFeeTitleView: TextView = itemView.findViewById(ViewIds.ev_parking_fee_title)
    val evParkingFeeView: TextView = itemView.findViewById(ViewIds.ev_parking_fee)

    val evContactTypeTitleView: TextView = itemView.findViewById(ViewIds.ev_contact_type_title)
    val evContactTypeView: TextView = itemView.findViewById(ViewIds.ev_contact_type)

    val evDescriptionTitleView: TextView = itemView.findViewById(ViewIds.ev_description_title)
    val evDescriptionView: TextView = itemView.findViewById(ViewIds.ev_description)
}
