/*
 * Abstract binding for a search-result item that holds a thumbnail container, its image and a
 * caption text. The constructor stores each view a subclass passes in a final field, matched by
 * position.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemPoiSearchResultBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout thumbnailContainer;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView captionText;

  protected ItemPoiSearchResultBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout thumbnailContainer, ImageView thumbnailImage,
      TextView captionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbnailContainer = thumbnailContainer;
    this.thumbnailImage = thumbnailImage;
    this.captionText = captionText;
  }
}
