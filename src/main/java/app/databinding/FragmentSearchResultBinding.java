/*
 * Abstract binding for the search-result screen. It holds that layout's views, an included
 * status-bar-space binding and a SearchResultViewModel slot. A subclass fills the final fields
 * through the constructor and implements setViewModel, while getViewModel returns whatever is in
 * mViewModel. The static bind methods attach a binding of this type to a view already inflated
 * from R.layout.fragment_search_result.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import jp.co.weltalin.android.app.map.search.SearchResultViewModel;
import jp.co.weltalin.android.apps.map.R;

public abstract class FragmentSearchResultBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView searchIcon;

  @NonNull
  public final CheckedTextView closeCheck;

  @NonNull
  public final CheckedTextView sortCheck;

  @NonNull
  public final CheckedTextView gridCheck;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final StatusBarSpaceBinding statusBarSpace;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Null until a subclass stores a view model here, and getViewModel returns it as is.
   */
  protected SearchResultViewModel mViewModel;

  protected FragmentSearchResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView searchIcon, CheckedTextView closeCheck, CheckedTextView sortCheck,
      CheckedTextView gridCheck, FrameLayout container, TextView titleText,
      FragmentContainerView fragmentContainer, StatusBarSpaceBinding statusBarSpace,
      ConstraintLayout rootLayout) {
    // _localFieldCount is the number of observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.searchIcon = searchIcon;
    this.closeCheck = closeCheck;
    this.sortCheck = sortCheck;
    this.gridCheck = gridCheck;
    this.container = container;
    this.titleText = titleText;
    this.fragmentContainer = fragmentContainer;
    this.statusBarSpace = statusBarSpace;
    this.rootLayout = rootLayout;
  }

  public abstract void setViewModel(@Nullable SearchResultViewModel viewModel);

  @Nullable
  public SearchResultViewModel getViewModel() {
    return mViewModel;
  }

  public static FragmentSearchResultBinding bind(@NonNull View view) {
    // Uses the default DataBindingComponent set for the process.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSearchResultBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for view with this layout id and casts it. A view from a
    // different layout yields another binding type, so the cast fails.
    return (FragmentSearchResultBinding)bind(component, view, R.layout.fragment_search_result);
  }
}
