/*
 * Shows a list of card types in a RecyclerView, using each card's type id both as its stable item
 * id and as its view type. Holders are built from that type id and get the fragment's child
 * fragment manager on bind, attach, detach and recycle.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.listcard

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardType

internal class ForYouCardListAdapter(
    private val forYouCardListFragment: ForYouCardListFragment
) : ListAdapter<ForYouCardType,
        ForYouCardViewHolder>(DiffCallback) {

    init {
        // Stable ids let RecyclerView match holders across list updates, which relies on type ids
        // being unique within a list.
        setHasStableIds(true)
    }

    /**
     * Counts only non-empty lists passed to submitList, so null or empty submissions leave it
     * unchanged.
     */
    @Volatile
    var submittedCount = 0
        private set

    override fun getItemId(position: Int): Long {
        return getItem(position).typeId.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).typeId
    }

    override fun submitList(list: List<ForYouCardType>?, commitCallback: Runnable?) {
        if (list != null && list.isNotEmpty()) {
            submittedCount++
        }
        super.submitList(list, commitCallback)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ForYouCardViewHolder {
        val context = parent.context
        // The view type is the card's type id, so it maps back to the card type here.
        val cardType = ForYouCardType.fromTypeId(viewType)
        return ForYouCardViewHolder(context, cardType)
    }

    override fun onBindViewHolder(holder: ForYouCardViewHolder, position: Int) {
        holder.bind(forYouCardListFragment.childFragmentManager)
    }

    override fun onViewAttachedToWindow(holder: ForYouCardViewHolder) {
        holder.onAttachedToWindow(forYouCardListFragment.childFragmentManager)
    }

    override fun onViewDetachedFromWindow(holder: ForYouCardViewHolder) {
        holder.onDetachedFromWindow(forYouCardListFragment.childFragmentManager)
    }

    override fun onViewRecycled(holder: ForYouCardViewHolder) {
        holder.onViewRecycled(forYouCardListFragment.childFragmentManager)
    }
}
