/*
 * Typed view holder for the search result list mode layout. Inside a linear container it holds a
 * top view, a filter toolbar, a search bar, a content frame, the result list and a view for zero
 * matches. Unlike the inflate-based bindings, it offers bind, which wraps a view that is already
 * inflated. The one-argument form uses the default component, and the other calls
 * ViewDataBinding.bind with the layout id and casts the result.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.app.navi.lsp.views.SearchBarView2;
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.FilterToolbar;
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.SearchResultsListTopView;
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.ZeroMatchingView;
import jp.co.weltalin.android.apps.map.R;

public abstract class FragmentSearchResultListModeBinding extends ViewDataBinding {
  public final SearchResultsListTopView topView;

  public final FrameLayout contentContainer;

  public final FilterToolbar filterToolbar;

  public final RecyclerView resultList;

  public final LinearLayout container;

  public final SearchBarView2 searchBarTopContainer;

  public final ZeroMatchingView zeroMatchingView;

  protected FragmentSearchResultListModeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SearchResultsListTopView topView, FrameLayout contentContainer,
      FilterToolbar filterToolbar, RecyclerView resultList, LinearLayout container,
      SearchBarView2 searchBar, ZeroMatchingView zeroMatchingView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topView = topView;
    this.contentContainer = contentContainer;
    this.filterToolbar = filterToolbar;
    this.resultList = resultList;
    this.container = container;
    // The searchBar parameter is stored as searchBarTopContainer, so callers reach it only under
    // that field name.
    this.searchBarTopContainer = searchBar;
    this.zeroMatchingView = zeroMatchingView;
  }

  /**
   * The view must be the root of an inflated fragment_search_result_list_mode layout, because the
   * binding is looked up by that layout id.
   */
  public static FragmentSearchResultListModeBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSearchResultListModeBinding bind(View view,
      Object component) {
    // The cast relies on the binding found for that layout id being this class or a subclass.
    return (FragmentSearchResultListModeBinding)bind(component, view, R.layout.fragment_search_result_list_mode);
  }
}
