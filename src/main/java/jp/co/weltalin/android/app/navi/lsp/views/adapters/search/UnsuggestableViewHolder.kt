/*
 * Holds the input, start and end text views and the add-input button of a row for input that has
 * no suggestion, found once when the holder is built and left for the adapter to fill.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.search

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.R

class UnsuggestableViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val searchUnsuggestableInputTextView = view.findViewById<TextView>(R.id.search_unsuggestable_input)
    val searchUnsuggestableStartTextView = view.findViewById<TextView>(R.id.search_unsuggestable_start)
    val searchUnsuggestableEndTextView = view.findViewById<TextView>(R.id.search_unsuggestable_end)
    val searchSuggestAddingInputImageView = view.findViewById<ImageButton>(R.id.searchSuggestAddingInputImageView)

}
