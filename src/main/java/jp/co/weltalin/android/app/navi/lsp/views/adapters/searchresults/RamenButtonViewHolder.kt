/*
 * Holds the ramen button row view; PlaceSearchAdapter wires its clicks.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RamenButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
