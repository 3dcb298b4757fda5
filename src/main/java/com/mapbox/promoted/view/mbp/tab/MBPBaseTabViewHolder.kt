/*
 * An open RecyclerView view holder with no members of its own, meant for subclassing.
 */
package com.mapbox.promoted.view.mbp.tab

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class MBPBaseTabViewHolder(view: View) : RecyclerView.ViewHolder(view) {

}
