/*
 * Binds yt_item_route_summary_name, whose root is a TextView; the same view is exposed twice, as
 * getRoot and as the public field name, so writes through either affect one widget.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public final class YtItemRouteSummaryNameBinding implements ViewBinding {
  private final TextView rootView;

  /**
   * Same object as rootView, assigned in bind.
   */
  public final TextView name;

  private YtItemRouteSummaryNameBinding(TextView rootView, TextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static YtItemRouteSummaryNameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static YtItemRouteSummaryNameBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.yt_item_route_summary_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static YtItemRouteSummaryNameBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's only view is its root, so name is just the root cast; a root that is not a
    // TextView throws ClassCastException.
    TextView name = (TextView) rootView;

    return new YtItemRouteSummaryNameBinding((TextView) rootView, name);
  }
}
