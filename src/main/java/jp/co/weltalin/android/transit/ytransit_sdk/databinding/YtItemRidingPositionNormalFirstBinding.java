/*
 * Binds yt_item_riding_position_normal_first, a layout made of one ImageView; the one-argument
 * inflate falls to the three-argument one, which inflates, optionally attaches, then calls bind.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public final class YtItemRidingPositionNormalFirstBinding implements ViewBinding {
  private final ImageView rootView;

  private YtItemRidingPositionNormalFirstBinding(ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  public ImageView getRoot() {
    return rootView;
  }

  public static YtItemRidingPositionNormalFirstBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static YtItemRidingPositionNormalFirstBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root instead of the parent, which is
    // what bind needs to cast to ImageView.
    View root = inflater.inflate(R.layout.yt_item_riding_position_normal_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static YtItemRidingPositionNormalFirstBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The instance keeps only this reference.
    return new YtItemRidingPositionNormalFirstBinding((ImageView) rootView);
  }
}
