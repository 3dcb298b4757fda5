/*
 * Base binding for the offline map bottom sheet download state layout. It holds the root linear
 * container and the view model field that the concrete binding reads. The inflate overloads lead
 * into inflateInternal with the layout's resource id, using the default binding component when
 * none is given. OfflineMapBottomSheetDownloadStateBinding implements setViewModel to store the
 * model and schedule a rebind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.map.offline.map.bottomsheet.OfflineMapBottomSheetDownloadStateViewModel;
import jp.co.weltalin.android.apps.map.R;

public abstract class FragmentOfflineMapBottomSheetDownloadStateBinding extends ViewDataBinding {
  public final LinearLayout container;

  /**
   * Protected so the concrete binding can read it in executeBindings and in click callbacks; there
   * is no getter for it here.
   */
  protected OfflineMapBottomSheetDownloadStateViewModel mViewModel;

  protected FragmentOfflineMapBottomSheetDownloadStateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  public abstract void setViewModel(OfflineMapBottomSheetDownloadStateViewModel viewModel);

  public static FragmentOfflineMapBottomSheetDownloadStateBinding inflate(
      LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil returns its default component, which is null unless one has been registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOfflineMapBottomSheetDownloadStateBinding inflate(
      LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return ViewDataBinding.<FragmentOfflineMapBottomSheetDownloadStateBinding>inflateInternal(inflater, R.layout.fragment_offline_map_bottom_sheet_download_state, root, attachToRoot, component);
  }
}
