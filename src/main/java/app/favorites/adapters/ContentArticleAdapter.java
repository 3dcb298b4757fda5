package app.favorites.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.co.weltalin.android.app.navi.lsp.models.entities.common.CommonLabelEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.content.StationEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.ItemEntity;
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader;
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils;
import jp.co.weltalin.android.app.navi.lsp.views.viewHolder.ContentArticleViewHolder;
import jp.co.weltalin.android.apps.map.R;

public class ContentArticleAdapter extends FavoriteItemAdapter<ContentArticleViewHolder, ItemEntity> {

  public ContentArticleAdapter(Context context) {
    this(context, 0);
  }

  public ContentArticleAdapter(Context context, int viewType) {
    super(context, viewType);
  }

  @Override
  public boolean bind(ContentArticleViewHolder holder, ItemEntity item) {
    ImageLoader.with(this.context)
        .load(item.getEvent().getImageUrl())
        .placeholder(R.drawable.article_event_no_image)
        .centerCrop()
        .into(holder.getBinding().articleImage);
    holder.getBinding().articleTitle.setMaxLines(2);
    holder.getBinding().articleTitle.setText(item.getName());
    StationEntity station = item.getEvent().getStation();
    holder.getBinding().articlePlace.setVisibility(View.VISIBLE);
    // A deleted event shows the deleted notice in the place line. Otherwise station, station name
    // and time must all be non-null; for example a station with a name but a null time hides the
    // line.
    if (item.getEvent().isDeleted()) {
      holder.getBinding().articlePlace.setText(context.getString(R.string.favorite_deleted_item));
    } else if (station != null && station.getName() != null && station.getTime() != null) {
      holder.getBinding().articlePlace.setText(context.getString(R.string.content_event_place, item.getEvent().getStation().getName(), item.getEvent().getStation().getTime()));
    } else {
      holder.getBinding().articlePlace.setVisibility(View.GONE);
    }
    holder.getBinding().articleCopyright.setText(null);
    if (item.getEvent().getCopyright() != null) {
      holder.getBinding().articleCopyright.setText(item.getEvent().getCopyright().getName());
    }
    bindEditButton(holder, item.getEvent());
    bindMemo(holder, item.getEvent(), item.getMemo());
    bindTitleEdit(holder, item, holder.getBinding().articleTitle);
    bindFinishedCover(holder, item.getEvent());
    // The label is optional; when present, its text and style are both applied, and when absent
    // the view is hidden so earlier content does not show.
    CommonLabelEntity labelEntity = item.getEvent().getLabel();
    TextView label = holder.getBinding().articleLabel;
    if (labelEntity != null) {
      label.setVisibility(View.VISIBLE);
      label.setText(labelEntity.getText());
      ViewUtils.applyTextStyle(label, labelEntity.getStyle());
    } else {
      holder.getBinding().articleLabel.setVisibility(View.GONE);
    }
    return false;
  }
}
