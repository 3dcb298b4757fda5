/*
 * Binds the yt_item_riding_position_recommend_first layout, which is a single TextView, along one
 * path: inflate builds the view, bind checks and casts it, getRoot returns it.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public final class YtItemRidingPositionRecommendFirstBinding implements ViewBinding {
  private final TextView rootView;

  private YtItemRidingPositionRecommendFirstBinding(TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static YtItemRidingPositionRecommendFirstBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static YtItemRidingPositionRecommendFirstBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false at this call, so the returned view is the TextView itself rather than
    // the parent.
    View root = inflater.inflate(R.layout.yt_item_riding_position_recommend_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static YtItemRidingPositionRecommendFirstBinding bind(View rootView) {
    // Null is rejected before the cast so the error names rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new YtItemRidingPositionRecommendFirstBinding((TextView) rootView);
  }
}
