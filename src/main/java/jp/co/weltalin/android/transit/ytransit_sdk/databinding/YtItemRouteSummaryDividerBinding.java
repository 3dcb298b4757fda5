/*
 * Wraps yt_item_route_summary_divider, a layout consisting of one ImageView, exposing it through
 * getRoot after inflate or bind.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public final class YtItemRouteSummaryDividerBinding implements ViewBinding {
  private final ImageView rootView;

  private YtItemRouteSummaryDividerBinding(ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  public ImageView getRoot() {
    return rootView;
  }

  public static YtItemRouteSummaryDividerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against the parent for layout params, then calls addView only on request; a null
   * parent is fine as long as attachToParent is false.
   */
  public static YtItemRouteSummaryDividerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.yt_item_route_summary_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static YtItemRouteSummaryDividerBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the ImageView; no child lookups are made.
    return new YtItemRouteSummaryDividerBinding((ImageView) rootView);
  }
}
