package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds

class CopyrightHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Unlike the other holders, these properties are var, so binding code can replace the
     * references after construction.
     */
    var copyrightLinearLayout: LinearLayout = itemView.findViewById(ViewIds.copyright_parent)
    var copyrightFlexboxLayout: FlexboxLayout = itemView.findViewById(ViewIds.copyright_item_flexBox_layout)
}
