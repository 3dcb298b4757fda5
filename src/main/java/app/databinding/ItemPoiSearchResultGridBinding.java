/*
 * Abstract binding for a grid row with three result views and a spacer. Static inflate helpers
 * create it from R.layout.item_poi_search_result_grid_3. The constructor stores arguments by
 * position: headerView into result1, imageView into result2, priceView into result3 and footerView
 * into space.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public abstract class ItemPoiSearchResultGridBinding extends ViewDataBinding {
  @NonNull
  public final View result1;

  @NonNull
  public final View result2;

  @NonNull
  public final View result3;

  @NonNull
  public final View space;

  protected ItemPoiSearchResultGridBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View headerView, View imageView, View priceView, View footerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.result1 = headerView;
    this.result2 = imageView;
    this.result3 = priceView;
    this.space = footerView;
  }

  @NonNull
  public static ItemPoiSearchResultGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. When attachToRoot is true, the inflated row is added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPoiSearchResultGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the grid layout under the given parent and returns its binding
    // typed as this class.
    return ViewDataBinding.<ItemPoiSearchResultGridBinding>inflateInternal(inflater, R.layout.item_poi_search_result_grid_3, root, attachToRoot, component);
  }
}
