/*
 * Exposes the views of the rail-info top layout as public final fields and supplies static
 * factories to create or attach the binding. The fields are set once through the protected
 * constructor, which the concrete subclass calls with views it has located in the tree. The
 * inflate overloads inflate R.layout.yt_view_route_detail_rail_info_top through
 * ViewDataBinding.inflateInternal, and bind attaches to a view that is already inflated. The
 * overloads without a component delegate to the ones taking DataBindingUtil.getDefaultComponent().
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.R;

public abstract class YtViewRouteDetailRailInfoTopBinding extends ViewDataBinding {
  @NonNull
  public final Group departureTrack;

  @NonNull
  public final TextView departureTrackNum;

  @NonNull
  public final TextView departureTrackText;

  @NonNull
  public final TextView destination;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Guideline guidelineSubEnd;

  @NonNull
  public final Guideline guidelineSubStart;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final Group note;

  @NonNull
  public final ImageView noteIcon;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final Barrier railNameBarrier;

  @NonNull
  public final Space space;

  @NonNull
  public final ImageView trainBody;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; the view arguments
   * must arrive in this parameter order, since the subclass matches them by position.
   */
  protected YtViewRouteDetailRailInfoTopBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Group departureTrack, TextView departureTrackNum,
      TextView departureTrackText, TextView destination, Guideline guidelineEnd,
      Guideline guidelineStart, Guideline guidelineSubEnd, Guideline guidelineSubStart,
      ImageView icon, TextView name, Group note, ImageView noteIcon, TextView noteText,
      Barrier railNameBarrier, Space space, ImageView trainBody) {
    // Must run first; the superclass keeps the component and root before the view fields are
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.departureTrack = departureTrack;
    this.departureTrackNum = departureTrackNum;
    this.departureTrackText = departureTrackText;
    this.destination = destination;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.guidelineSubEnd = guidelineSubEnd;
    this.guidelineSubStart = guidelineSubStart;
    this.icon = icon;
    this.name = name;
    this.note = note;
    this.noteIcon = noteIcon;
    this.noteText = noteText;
    this.railNameBarrier = railNameBarrier;
    this.space = space;
    this.trainBody = trainBody;
  }

  @NonNull
  public static YtViewRouteDetailRailInfoTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater, root supplies layout params and the new tree is added to it only
    // when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static YtViewRouteDetailRailInfoTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding, built through the supplied component.
    return ViewDataBinding.<YtViewRouteDetailRailInfoTopBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_rail_info_top, root, attachToRoot, component);
  }

  @NonNull
  public static YtViewRouteDetailRailInfoTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static YtViewRouteDetailRailInfoTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means the caller attaches the returned root later, and
    // the root's XML layout params are not resolved against any parent.
    return ViewDataBinding.<YtViewRouteDetailRailInfoTopBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_rail_info_top, null, false, component);
  }

  /**
   * For a view already inflated from this layout, such as one included in another layout.
   */
  public static YtViewRouteDetailRailInfoTopBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static YtViewRouteDetailRailInfoTopBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the layout id resolving to a binding of this type.
    return (YtViewRouteDetailRailInfoTopBinding)bind(component, view, R.layout.yt_view_route_detail_rail_info_top);
  }
}
