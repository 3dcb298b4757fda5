/*
 * Holds the genre icon, genre name and bottom divider of a near-me row, looked up once when the
 * holder is built, so an adapter can fill them without repeated findViewById calls.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.R

class NearMeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val genreImageView = view.findViewById<ImageView>(R.id.genre_image)
    val genreNameTextView = view.findViewById<TextView>(R.id.genre_name)
    val bottomBorderLine = view.findViewById<View>(R.id.bottom_border_line)

}
