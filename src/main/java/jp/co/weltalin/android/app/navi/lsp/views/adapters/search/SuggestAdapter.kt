/*
 * Builds the rows of a search-suggestion ListView from a list of SuggestRowEntity that setResults
 * and replaceItem fill. getView picks one of three row builders by the row type. The normal and
 * unsuggestable rows reuse convertView only when its tag holds the matching holder. Their add
 * buttons forward taps to the ListView as item clicks. Every list change calls
 * notifyDataSetChanged so the list redraws.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.search

import android.content.Context
import android.content.res.ColorStateList
import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import layout.GlobalLayoutRegistrar

import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.ResultEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.SuggestRowEntity
import jp.co.weltalin.android.app.navi.lsp.search.UnsuggestableRowFactory
import jp.co.weltalin.android.apps.map.R

/**
 * fromSearchTop only chooses which layout normal rows inflate.
 */
class SuggestAdapter(private val context: Context, private val fromSearchTop: Boolean) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * The adapter owns this list, and each position in it maps one-to-one to a ListView row below
     * any header views.
     */
    private val suggestResults = ArrayList<SuggestRowEntity>()

    /**
     * A fresh view is inflated for every call. The default near-me icon is overwritten only when
     * the query item has its own icon. A tint is applied only when it has a colour.
     */
    private fun inflateNearMeView(position: Int, rowEntity: SuggestRowEntity): View {
        val view = View.inflate(context, R.layout.search_suggest_nearme_list, null)
        val viewHolder = NearMeViewHolder(view)
        viewHolder.genreImageView.setImageResource(R.drawable.icn_nm_search)
        val queryItem = rowEntity.queryItem
        if (queryItem != null) {
            queryItem.queryIcon?.let {
                viewHolder.genreImageView.setImageResource(it)
            }
            queryItem.queryColor?.let {
                val color = ContextCompat.getColor(context, it)
                ImageViewCompat.setImageTintList(viewHolder.genreImageView, ColorStateList.valueOf(color))
            }
        }
        viewHolder.genreNameTextView.text = rowEntity.title
        // The last row hides its bottom border, so with 3 rows position 2 shows no line.
        viewHolder.bottomBorderLine.visibility = if (position == suggestResults.size - 1) View.GONE else View.VISIBLE
        return view
    }

    private fun inflateSuggestView(
        position: Int,
        convertView: View?,
        rowEntity: SuggestRowEntity,
        listView: ListView
    ): View {
        // A recycled view is kept only when its tag holds a SuggestViewHolder. A row of another
        // type gets a freshly inflated view, and the holder is stored in its tag.
        val view: View = convertView?.takeIf { it.tag is SuggestViewHolder }
            ?: inflater.inflate(if (fromSearchTop) R.layout.search_top_suggest_list else R.layout.search_suggest_list, listView, false).apply {
                tag = SuggestViewHolder(this)
            }
        val viewHolder = view.tag as SuggestViewHolder
        // Rows with no resultEntity keep whatever icon and text the recycled holder last showed.
        rowEntity.resultEntity?.let {
            viewHolder.setIcon(it.type)
            viewHolder.setItem(it)
        }
        // The listener is set again on every bind, so a recycled view reports its current position
        // rather than an old one.
        viewHolder.searchSuggestAddingInputImageView.setOnClickListener {
            onSuggestAddClick(listView, position, this, it)
        }
        viewHolder.bottomBorderLine.visibility = if (position == suggestResults.size - 1) View.GONE else View.VISIBLE
        return view
    }

    private fun onSuggestAddClick(listView: ListView, position: Int, adapter: SuggestAdapter, v: View) {
        // The position is shifted by the header count, so the item click listener gets the same
        // position as a tap on the row. For example, with 1 header, row 0 is reported as list
        // position 1 with id 0.
        listView.performItemClick(v, position + listView.headerViewsCount, adapter.getItemId(position))
    }

    private fun inflateUnsuggestableView(
        position: Int,
        convertView: View?,
        rowEntity: SuggestRowEntity,
        listView: ListView
    ): View {
        val view: View = convertView?.takeIf { it.tag is UnsuggestableViewHolder }
            ?: inflater.inflate(R.layout.search_unsuggestable_list, listView, false).apply {
                tag = UnsuggestableViewHolder(this)
            }
        val viewHolder = view.tag as UnsuggestableViewHolder
        // 末尾テキストの幅を確定し、入力テキストの最大幅を残りの幅に合わせる
        GlobalLayoutRegistrar(view) {
            val endWidth = Layout.getDesiredWidth(
                viewHolder.searchUnsuggestableEndTextView.text,
                viewHolder.searchUnsuggestableEndTextView.paint
            ).toInt()
            viewHolder.searchUnsuggestableEndTextView.width = endWidth
            val inputStartX = (viewHolder.searchUnsuggestableStartTextView.run { x + width }).toInt()
            val unusedWidth = viewHolder.searchSuggestAddingInputImageView.width
            val inputMaxWidth = view.width - inputStartX - endWidth - unusedWidth
            viewHolder.searchUnsuggestableInputTextView.maxWidth = inputMaxWidth
            // The input text is set only inside the block, after its maxWidth is fixed.
            viewHolder.searchUnsuggestableInputTextView.text = rowEntity.resultEntity?.title
        }
        viewHolder.searchSuggestAddingInputImageView.setOnClickListener {
            onUnsuggestableAddClick(listView, position, this, it)
        }
        return view
    }

    private fun onUnsuggestableAddClick(listView: ListView, position: Int, adapter: SuggestAdapter, v: View) {
        listView.performItemClick(v, position + listView.headerViewsCount, adapter.getItemId(position))
    }

    /**
     * This returns the adapter's own backing list typed as read-only, so later setResults or
     * replaceItem calls show through it.
     */
    fun getSuggestResults(): List<SuggestRowEntity> = suggestResults

    override fun getItem(position: Int): SuggestRowEntity = suggestResults[position]

    /**
     * The id is the position itself, which the add-button clicks pass on.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = suggestResults.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowEntity = getItem(position)
        val listView = parent as ListView
        // A row with a null type throws here.
        val view: View = when (rowEntity.type!!) {
            SuggestRowEntity.TYPE.NORMAL -> inflateSuggestView(position, convertView, rowEntity, listView)
            SuggestRowEntity.TYPE.NEAR_ME_GENRE -> inflateNearMeView(position, rowEntity)
            SuggestRowEntity.TYPE.UNSUGGESTABLE -> inflateUnsuggestableView(position, convertView, rowEntity, listView)
        }
        return view
    }

    /**
     * @param list      検索結果
     * @param inputText 入力テキスト
     */
    fun setResults(list: List<ResultEntity>?, inputText: String?) {
        // Earlier rows are always dropped first. A null or empty list with non-blank input gives
        // exactly one unsuggestable row, blank or null input gives an empty list, and any other
        // list gives the rows from toRows.
        suggestResults.clear()
        if (list.isNullOrEmpty()) {
            if (!inputText.isNullOrBlank()) {
                suggestResults.add(UnsuggestableRowFactory.createUnsuggestableRow(inputText))
            }
        } else {
            suggestResults.addAll(SuggestRowEntity.toRows(list))
        }
        notifyDataSetChanged()
    }

    /**
     * SuggestRow の項目を replace する
     */
    fun replaceItem(suggestRowEntity: SuggestRowEntity, i: Int) {
        // An index outside 0 until size is ignored without notifying.
        if (i < 0 || i >= suggestResults.size) {
            return
        }
        // Removing and then inserting at the same index keeps the size and every other row's
        // position unchanged.
        suggestResults.removeAt(i)
        suggestResults.add(i, suggestRowEntity)
        notifyDataSetChanged()
    }
}
