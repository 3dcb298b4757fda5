/*
 * Holds the ImageView that is the whole yt_item_riding_position_normal layout; inflating builds
 * the view and bind wraps it, so callers reach it through getRoot.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public final class YtItemRidingPositionNormalBinding implements ViewBinding {
  private final ImageView rootView;

  private YtItemRidingPositionNormalBinding(ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  public ImageView getRoot() {
    return rootView;
  }

  public static YtItemRidingPositionNormalBinding inflate(LayoutInflater inflater) {
    // No parent means default layout params and no attaching.
    return inflate(inflater, null, false);
  }

  public static YtItemRidingPositionNormalBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.yt_item_riding_position_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A null view fails fast with a NullPointerException named rootView; a view that is not an
   * ImageView fails the cast with ClassCastException.
   */
  public static YtItemRidingPositionNormalBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new YtItemRidingPositionNormalBinding((ImageView) rootView);
  }
}
