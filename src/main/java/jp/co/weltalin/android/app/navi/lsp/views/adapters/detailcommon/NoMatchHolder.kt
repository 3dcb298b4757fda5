/*
 * A RecyclerView holder that keeps no references beyond its item view.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class NoMatchHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
