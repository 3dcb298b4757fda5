/*
 * Base binding for the register place search screen. It holds typed references to the toolbar, the
 * title, the search field with its clear button, the divider, the suggestion list and an included
 * status bar spacer binding. It also holds the RegisterPlaceSearchViewModel, which can be read
 * through getViewModel and is set by a subclass through the abstract setViewModel. The inflate
 * overloads pass the layout's resource id to inflateInternal, with the default component when none
 * is given.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.map.register.RegisterPlaceSearchViewModel;
import jp.co.weltalin.android.apps.map.R;

public abstract class FragmentRegisterPlaceSearchBinding extends ViewDataBinding {
  public final ImageView clearButton;

  public final EditText searchInput;

  public final View divider;

  public final ListView suggestionList;

  /**
   * This is an included layout's binding, not a view; the views of that layout are reached through
   * it.
   */
  public final StatusBarSpaceBinding placeholder;

  public final TextView title;

  public final Toolbar toolbar;

  /**
   * Null until setViewModel runs.
   */
  protected RegisterPlaceSearchViewModel mViewModel;

  protected FragmentRegisterPlaceSearchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView clearButton, EditText searchInput, View divider,
      ListView suggestionList, StatusBarSpaceBinding placeholder, TextView title, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearButton = clearButton;
    this.searchInput = searchInput;
    this.divider = divider;
    this.suggestionList = suggestionList;
    this.placeholder = placeholder;
    this.title = title;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(RegisterPlaceSearchViewModel viewModel);

  public RegisterPlaceSearchViewModel getViewModel() {
    // Returns null before a model has been set.
    return mViewModel;
  }

  public static FragmentRegisterPlaceSearchBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater, so when true the inflated root is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRegisterPlaceSearchBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentRegisterPlaceSearchBinding>inflateInternal(inflater, R.layout.fragment_register_place_search, root, attachToRoot, component);
  }
}
