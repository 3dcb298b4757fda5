/*
 * Abstract holder for a list page's views: an included status bar binding, a ListView, a
 * RelativeLayout container and a toolbar. Subclasses supply the views; the included binding is the
 * one field marked nullable, so callers should check it for null before use, unlike the other
 * three.
 */
package app.databinding;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ListPageBinding extends ViewDataBinding {
  @Nullable
  public final ListBinding includedStatusBar;

  @NonNull
  public final ListView listView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final Toolbar toolbar;

  protected ListPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListBinding includedStatusBar, ListView listView, RelativeLayout container,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includedStatusBar = includedStatusBar;
    this.listView = listView;
    this.container = container;
    this.toolbar = toolbar;
  }
}
