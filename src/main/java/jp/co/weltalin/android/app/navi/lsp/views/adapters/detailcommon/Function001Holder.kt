/*
 * Looks up, once per inflated row, the views that Function001Builder.bind shows, hides, tags and
 * wires. These are the five action rows, the campaign banner container with its background, help
 * icon and two text views, and the spacer and arrow views placed between them. The holder keeps no
 * state of its own; visibility and tags live on the views and are reset by each bind.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds

class Function001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // function
    val poiTelFunction: LinearLayout = itemView.findViewById(ViewIds.tel_layout)
    val poiTicketFunction: LinearLayout = itemView.findViewById(ViewIds.ticket_layout)
    val poiReserveFunction: LinearLayout = itemView.findViewById(ViewIds.reserve_layout)
    val poiWebFunction: LinearLayout = itemView.findViewById(ViewIds.web_layout)
    val poiShareFunction: LinearLayout = itemView.findViewById(ViewIds.share_layout)
    /**
     * Looked up by its concrete layout class but exposed as plain View; bind uses only visibility,
     * tag, background and listener calls on these.
     */
    val goToBannerContainer: View = itemView.findViewById<FrameLayout>(ViewIds.goToTravelBannerContainer)
    val goToHelp: View = itemView.findViewById<ImageView>(ViewIds.gotoHelp)
    val goToBannerBg: View = itemView.findViewById<LinearLayout>(ViewIds.gotoBannerBg)
    val gotoMainText: TextView = itemView.findViewById(ViewIds.goToMainText)
    val gotoSubText: TextView = itemView.findViewById(ViewIds.goToSubText)

    // space
    val goToBannerDummy1: View = itemView.findViewById<ImageView>(ViewIds.dummy1)
    val goToBannerDummy2: View = itemView.findViewById<ImageView>(ViewIds.dummy2)
    val goToBannerDummy3: View = itemView.findViewById<ImageView>(ViewIds.dummy3)
    val goToBannerArrow: View = itemView.findViewById<ImageView>(ViewIds.arrow)

}
