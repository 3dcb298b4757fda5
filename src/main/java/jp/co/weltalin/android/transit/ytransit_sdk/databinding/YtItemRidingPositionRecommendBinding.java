/*
 * Gives typed access to the TextView that forms the yt_item_riding_position_recommend layout;
 * inflate creates and optionally attaches it, bind only wraps an existing view.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public final class YtItemRidingPositionRecommendBinding implements ViewBinding {
  private final TextView rootView;

  private YtItemRidingPositionRecommendBinding(TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static YtItemRidingPositionRecommendBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static YtItemRidingPositionRecommendBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.yt_item_riding_position_recommend, parent, false);
    if (attachToParent) {
      // Adding after inflation means the parent must be non-null whenever attachToParent is true,
      // or a NullPointerException is thrown here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on views inflated elsewhere, as long as the root is a TextView.
   */
  public static YtItemRidingPositionRecommendBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new YtItemRidingPositionRecommendBinding((TextView) rootView);
  }
}
