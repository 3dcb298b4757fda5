/*
 * Wraps yt_item_riding_position_num_of_car, whose whole layout is one TextView; the static inflate
 * and bind methods are the only way to build an instance, since the constructor is private.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public final class YtItemRidingPositionNumOfCarBinding implements ViewBinding {
  private final TextView rootView;

  private YtItemRidingPositionNumOfCarBinding(TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static YtItemRidingPositionNumOfCarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static YtItemRidingPositionNumOfCarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With a parent of, say, a LinearLayout, the view gets that parent's layout params but is only
    // added when attachToParent is true.
    View root = inflater.inflate(R.layout.yt_item_riding_position_num_of_car, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static YtItemRidingPositionNumOfCarBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails if the root is not a TextView.
    return new YtItemRidingPositionNumOfCarBinding((TextView) rootView);
  }
}
