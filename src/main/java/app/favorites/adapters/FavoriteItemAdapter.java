/*
 * Shared binding for favorites rows, used by the article and search-result subclasses, which fill
 * their own views and then call these helpers. Flags set through the setters (editable, memo
 * visible, title editable) decide which helpers do anything, and clicks go to one
 * ItemClickListener together with the adapter's viewType. The memo's collapsed or expanded state
 * is kept on each FavoriteItemEntity, so it survives rebinding.
 */
package app.favorites.adapters;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import layout.GlobalLayoutRegistrar;
import jp.co.weltalin.android.app.navi.lsp.models.entities.FavoriteItemEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.ItemEntity;
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ItemClickListener;
import jp.co.weltalin.android.app.navi.lsp.views.viewHolder.FavoriteItemViewHolder;
import jp.co.weltalin.android.apps.map.R;

import org.apache.commons.lang.StringUtils;

public abstract class FavoriteItemAdapter<T extends FavoriteItemViewHolder, U extends ItemEntity> {

  protected final Context context;
  protected boolean editable;
  protected ItemClickListener listener;
  protected boolean memoVisible;
  protected final int viewType;
  protected boolean titleEditable;

  public abstract boolean bind(T holder, U item);

  public FavoriteItemAdapter(Context context, int viewType) {
    this.context = context;
    this.viewType = viewType;
  }

  protected void bindEditButton(FavoriteItemViewHolder holder, FavoriteItemEntity entity) {
    // When not editable, nothing is changed, so the edit image keeps whatever visibility and
    // listener it already had.
    if (!this.editable) {
      return;
    }
    holder.getEditImage().setVisibility(View.VISIBLE);
    holder.getEditImage().setOnClickListener(view -> {
      onEditClicked(holder, entity, view);
    });
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  protected void bindFinishedCover(FavoriteItemViewHolder holder, FavoriteItemEntity entity) {
    // The entity must be non-null, since isDeleted is called on it.
    holder.getFavoriteFinishedCover().setVisibility(entity.isDeleted() ? View.VISIBLE : View.GONE);
  }

  private void onEditClicked(FavoriteItemViewHolder holder, FavoriteItemEntity entity, View view) {
    // Reports the click with this adapter's viewType; it does nothing when no listener has been
    // set.
    if (this.listener != null) {
      this.listener.onItemClick(holder, view, this.viewType, entity);
    }
  }

  protected void bindMemo(FavoriteItemViewHolder holder, FavoriteItemEntity entity, String memo) {
    if (!this.memoVisible) {
      return;
    }
    // A memo that is null, empty or whitespace only hides the whole memo group.
    if (StringUtils.isBlank(memo)) {
      holder.getFavoriteMemoGroup().setVisibility(View.GONE);
      return;
    }
    holder.getFavoriteMemoGroup().setVisibility(View.VISIBLE);
    SpannableStringBuilder text = new SpannableStringBuilder();
    text.length();
    text.append(memo);
    holder.getFavoriteMemoText().setText(text);
    // This click goes to the item listener; when the entity is non-null, the toggle listener set
    // below replaces it.
    holder.getFavoriteMemoExpandableImage().setOnClickListener(view -> {
      onMemoClicked(holder, entity, view);
    });
    int collapsedLine = context.getResources().getInteger(R.integer.favorite_memo_max_lines);
    // Hands the memo view and the toggle check to GlobalLayoutRegistrar; the check reads the text
    // layout, which exists only after the view is laid out.
    new GlobalLayoutRegistrar(holder.getFavoriteMemoText(), () -> updateMemoExpandButton(holder));
    if (entity != null) {
      updateMemoExpansion(holder, entity);
      holder.getFavoriteMemoText()
          .setMaxLines(entity.isMemoElipsized() ? collapsedLine : Integer.MAX_VALUE);
      holder.getFavoriteMemoExpandableImage()
          .setOnClickListener(v -> onMemoToggled(entity, holder, v));
    }
  }

  // The expand toggle is shown only when the memo does not fit in the collapsed lines.
  private static void updateMemoExpandButton(FavoriteItemViewHolder holder) {
    boolean visible;
    Layout layout = holder.getFavoriteMemoText().getLayout();
    // Before layout there is no Layout, so the toggle stays hidden.
    if (layout != null) {
      int line = holder.getFavoriteMemoText().getLayout().getLineCount();
      // Three or more lines always show the toggle; with exactly two it shows only when the last
      // line is cut with an ellipsis, and one line hides it.
      visible = line >= 3 || line >= 2 && holder.getFavoriteMemoText().getLayout()
          .getEllipsisCount(line - 1) > 0;
    } else {
      visible = false;
    }
    holder.getFavoriteMemoExpandableImage().setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void onMemoClicked(FavoriteItemViewHolder holder, FavoriteItemEntity entity, View view) {
    if (this.listener != null) {
      this.listener.onItemClick(holder, view, this.viewType, entity);
    }
  }

  private void onMemoToggled(FavoriteItemEntity entity, FavoriteItemViewHolder holder, View view) {
    // The flag lives on the entity, so a later bindMemo with the same entity restores the same
    // state.
    entity.toggleElipsized();
    updateMemoExpansion(holder, entity);
  }

  /**
   * A collapsed memo gets the down icon and the resource line limit; an expanded memo gets the up
   * icon and no limit.
   */
  private void updateMemoExpansion(FavoriteItemViewHolder holder, FavoriteItemEntity entity) {
    int collapsedLine = context.getResources().getInteger(R.integer.favorite_memo_max_lines);
    holder.getFavoriteMemoExpandableImage().setImageDrawable(
        ContextCompat.getDrawable(
            context,
            entity.isMemoElipsized() ?
                R.drawable.app_comn_icn_s_down :
                R.drawable.app_comn_icn_s_up));
    holder.getFavoriteMemoText()
        .setMaxLines(entity.isMemoElipsized() ? collapsedLine : Integer.MAX_VALUE);
  }

  public void setMemoVisible(boolean memoVisible) {
    this.memoVisible = memoVisible;
  }

  public void setItemClickListener(ItemClickListener listener) {
    this.listener = listener;
  }

  public void setTitleEditable(boolean titleEditable) {
    this.titleEditable = titleEditable;
  }

  protected void bindTitleEdit(FavoriteItemViewHolder holder, ItemEntity item, TextView nameLabel) {
    if (!this.titleEditable) {
      return;
    }
    // The static title is hidden and the edit field is filled with the item name; nothing here
    // restores them when titleEditable is false.
    nameLabel.setVisibility(View.GONE);
    holder.getTitleEditTextContainer().setVisibility(View.VISIBLE);
    holder.getTitleEditText().setText(item.getName());
  }
}
