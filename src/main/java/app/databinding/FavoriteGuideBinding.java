/*
 * Abstract holder for four views of a favorites guide screen: a frame container, a
 * FavoriteGuideView, a RecyclerView and a SwipeRefreshLayout. A subclass finds the views and
 * passes them in with its observed field count; the constructor hands the count to ViewDataBinding
 * and keeps each view in a public final field.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import jp.co.weltalin.android.app.navi.lsp.views.FavoriteGuideView;

public abstract class FavoriteGuideBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FavoriteGuideView favoriteGuideView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  protected FavoriteGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, FavoriteGuideView favoriteGuideView, RecyclerView recyclerView,
      SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.favoriteGuideView = favoriteGuideView;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }
}
