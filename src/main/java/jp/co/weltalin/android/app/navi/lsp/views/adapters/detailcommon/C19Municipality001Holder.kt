/*
 * Caches the views of a detail row: a type title, then two parallel sections, 3rd and 4th, each
 * with a header, a phone title and value, and an online reservation title and value, followed by a
 * divider. All lookups run once in the constructor. If the layout lacks any of these ids, the null
 * result assigned to a non-null property throws at construction.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds

class C19Municipality001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val typeTitle: TextView = itemView.findViewById(ViewIds.c19_municipality_type_title)
    val header3rd: TextView = itemView.findViewById(ViewIds.c19_municipality_3rd_header)
    val tel3rdTitle: TextView = itemView.findViewById(ViewIds.c19_municipality_3rd_tel_title)
    val tel3rd: TextView = itemView.findViewById(ViewIds.c19_municipality_3rd_tel)
    val onlineReservation3rdTitle: TextView = itemView.findViewById(ViewIds.c19_municipality_3rd_online_reservation_title)
    val onlineReservation3rd: TextView = itemView.findViewById(ViewIds.c19_municipality_3rd_online_reservation)
    val header4th: TextView = itemView.findViewById(ViewIds.c19_municipality_4th_header)
    val tel4thTitle: TextView = itemView.findViewById(ViewIds.c19_municipality_4th_tel_title)
    val tel4th: TextView = itemView.findViewById(ViewIds.c19_municipality_4th_tel)
    val onlineReservation4thTitle: TextView = itemView.findViewById(ViewIds.c19_municipality_4th_online_reservation_title)
    val onlineReservation4th: TextView = itemView.findViewById(ViewIds.c19_municipality_4th_online_reservation)
    /**
     * The divider is typed as a plain View, so any view with this id satisfies it.
     */
    val divider: View = itemView.findViewById(ViewIds.c19_horizontal)
}
