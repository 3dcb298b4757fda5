/*
 * Binds the yt_item_route_summary_ellipsize layout, one ImageView with no children, so the binding
 * holds nothing beyond the root reference.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public final class YtItemRouteSummaryEllipsizeBinding implements ViewBinding {
  private final ImageView rootView;

  private YtItemRouteSummaryEllipsizeBinding(ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  public ImageView getRoot() {
    return rootView;
  }

  public static YtItemRouteSummaryEllipsizeBinding inflate(LayoutInflater inflater) {
    // Null parent and false attach: the view comes back unattached with default layout params.
    return inflate(inflater, null, false);
  }

  public static YtItemRouteSummaryEllipsizeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach stays false here because the returned value must be the inflated view, not the
    // parent; attaching happens below only if asked.
    View root = inflater.inflate(R.layout.yt_item_route_summary_ellipsize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static YtItemRouteSummaryEllipsizeBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new YtItemRouteSummaryEllipsizeBinding((ImageView) rootView);
  }
}
