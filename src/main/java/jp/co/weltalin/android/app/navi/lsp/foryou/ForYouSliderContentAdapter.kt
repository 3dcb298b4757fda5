/*
 * Drives a slider of content cards from the view model's data. It starts observing that LiveData
 * as soon as it is constructed. Each emission replaces the whole item list and rebinds every card.
 * A card hands its ContentItem to the data-binding layout, and a click on a card is reported back
 * to the view model. The companion binding adapter picks one image source for each item.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ForYouCardSliderBinding
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import app.foryou.model.ContentItem

class ForYouSliderContentAdapter(
    private val viewModel: ForYouSliderViewModel, lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<ForYouSliderContentAdapter.ViewHolder>(), Observer<List<ContentItem>?> {
    init {
        viewModel.data.observe(lifecycleOwner, this)
    }

    var items: List<ContentItem> = emptyList()

    fun createBinding(parent: ViewGroup): ForYouCardSliderBinding {
        return ForYouCardSliderBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    }


    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onChanged(items: List<ContentItem>?) {
        // Fall back to the selected item when no data is available
        val list = if (items.isNullOrEmpty()) viewModel.getSelectedItem()?.let { listOf(it) } else items
        this.items = list ?: emptyList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(createBinding(parent)).apply {
            itemView.setOnClickListener {
                // What gets posted is the clicked root view's id, not the adapter position or the
                // item.
                viewModel.postEvent(it.id)
            }
        }
    }

    class ViewHolder(
        private val binding: ForYouCardSliderBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ContentItem) {
            binding.viewModel = item
        }
    }

    companion object {
        @JvmStatic
        @BindingAdapter("app:imageItem")
        fun bindItemImage(view: ImageView, item: ContentItem?) {
            // Sources are tried in a fixed order: a non-zero resource id, then a drawable, then a
            // bitmap, then a URL. A null item, or an item with no URL, gets its image cleared, so
            // a reused view does not keep the previous card's picture. Only a non-empty URL goes
            // to ImageLoader, which is why the forced non-null access is reached only in that
            // branch.
            when {
                item == null -> view.setImageDrawable(null)
                item.imageResource != 0 -> view.setImageResource(item.imageResource)
                item.drawable != null -> view.setImageDrawable(item.drawable)
                item.image != null -> view.setImageBitmap(item.image)
                item.imageUrl.isNullOrEmpty() -> view.setImageDrawable(null)
                else -> ImageLoader.with(view.context)
                    .load(item.imageUrl!!)
                    .into(view)
            }
        }
    }
}
