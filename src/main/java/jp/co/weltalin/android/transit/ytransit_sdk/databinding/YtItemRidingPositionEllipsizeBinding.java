/*
 * Wraps the yt_item_riding_position_ellipsize layout, whose root is a single ImageView: both
 * inflate paths end in bind, which checks for null and casts the root, and getRoot hands that view
 * back.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public final class YtItemRidingPositionEllipsizeBinding implements ViewBinding {
  private final ImageView rootView;

  private YtItemRidingPositionEllipsizeBinding(ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  public ImageView getRoot() {
    return rootView;
  }

  public static YtItemRidingPositionEllipsizeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only for layout params; attaching is done by addView, so
   * attachToParent true with a null parent throws NullPointerException.
   */
  public static YtItemRidingPositionEllipsizeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.yt_item_riding_position_ellipsize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static YtItemRidingPositionEllipsizeBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new YtItemRidingPositionEllipsizeBinding((ImageView) rootView);
  }
}
