/*
 * Fills a favorites row for a place from an ItemEntity whose POI may be null: thumbnail, name,
 * deleted cover, and the shared edit, memo and title helpers. Row clicks report the whole item,
 * while the edit button and memo report the POI. The one-argument constructor uses view type 0.
 */
package app.favorites.adapters;

import android.content.Context;
import android.view.View;

import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.ItemEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.ImageEntity;
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader;
import jp.co.weltalin.android.app.navi.lsp.views.viewHolder.SearchResultViewHolder;
import jp.co.weltalin.android.apps.map.R;

public class SearchResultAdapter extends FavoriteItemAdapter<SearchResultViewHolder, ItemEntity> {

  public SearchResultAdapter(Context context) {
    this(context, 0);
  }

  public SearchResultAdapter(Context context, int viewType) {
    super(context, viewType);
  }

  @Override
  public boolean bind(SearchResultViewHolder holder, ItemEntity item) {
    // The row listener is attached only if a listener is set at bind time.
    if (this.listener != null) {
      holder.itemView.setOnClickListener(view -> {
        onItemViewClicked(holder, item, view);
      });
    }
    // Because && binds tighter than ||, the placeholder is used when there is no POI, or when it
    // has neither a single image nor any list entries; a POI with only a single image still loads.
    if (item.getPoi() == null || jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils.isEmptyCollection(item.getPoi().getImages()) && item.getPoi().getImage() == null) {
      holder.getBinding().poiImage.setImageResource(R.drawable.article_poi_no_image);
    } else {
      // The single image wins; the first list entry is used only when it is null, and then the
      // check above has found the list non-empty.
      ImageEntity imageEntity =
          item.getPoi().getImage() != null ?
              item.getPoi().getImage() :
              item.getPoi().getImages().get(0);
      ImageLoader.with(this.context)
          .load(imageEntity.getThumbnail())
          .centerCrop()
          .placeholder(R.drawable.article_poi_no_image)
          .into(holder.getBinding().poiImage);
    }
    holder.getBinding().poiName.setText(item.getName());
    if (item.getPoi() != null && item.getPoi().isDeleted()) {
      holder.getBinding().deletedCover.setVisibility(View.VISIBLE);
    } else {
      holder.getBinding().deletedCover.setVisibility(View.GONE);
      // Only rows that are not deleted clear both containers.
      holder.getBinding().infoContainer.removeAllViews();
      holder.getBinding().extraContainer.removeAllViews();
    }
    // These helpers also receive a null POI; bindMemo then skips the expansion setup, and the edit
    // click passes null to the listener.
    bindEditButton(holder, item.getPoi());
    bindMemo(holder, item.getPoi(), item.getMemo());
    bindTitleEdit(holder, item, holder.getBinding().poiName);
    // bindFinishedCover calls isDeleted on the entity, so it is skipped when there is no POI.
    if (item.getPoi() != null) {
      bindFinishedCover(holder, item.getPoi());
    }
    return false;
  }

  private void onItemViewClicked(SearchResultViewHolder holder, ItemEntity item, View view) {
    this.listener.onItemClick(holder, view, this.viewType, item);
  }
}
