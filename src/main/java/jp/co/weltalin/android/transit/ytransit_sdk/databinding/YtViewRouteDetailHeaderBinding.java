/*
 * Holds typed references to every view of the route detail header layout and offers static ways to
 * create them or attach them to existing views. Callers either inflate the layout through an
 * inflate overload, which hands R.layout.yt_view_route_detail_header to
 * ViewDataBinding.inflateInternal, or wrap an already inflated view through bind. The overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent() and delegate to the
 * deprecated ones, so all paths meet in the same two library calls. Each reference is assigned
 * once in the constructor and is final, so a binding stays tied to the views of one inflation.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;

import jp.co.weltalin.android.transit.ytransit_sdk.R;
import jp.co.weltalin.android.transit.ytransit_sdk.view.TextSizeAdjustLayout;

/**
 * Abstract so that a subclass resolves the views from the inflated hierarchy and passes them to
 * the protected constructor; no bindable variables are declared, only view fields.
 */
public abstract class YtViewRouteDetailHeaderBinding extends ViewDataBinding {
    /**
     * The change count is spread over three text views: title, value and label.
     */
    public final TextView changeNum;

    public final TextView changeNumLabel;

    public final TextView changeNumTitle;

    /**
     * This leaf image and the following text views make up the CO2 part of the summary.
     */
    public final ImageView co2Leaf;

    public final TextView co2Text;

    public final TextView diaAdjustedLabel;

    public final TextView exhaustCo2;

    public final TextView exhaustCo2Unit;

    public final TextView exhaustText;

    public final TextView goalTime;

    /**
     * Group containers are exposed as well as their children, so a whole group can be shown,
     * hidden or rearranged through one reference.
     */
    public final LinearLayout routeInfoLayout;

    public final Space space;

    public final TextView startTime;

    public final FlexboxLayout summaryLayout;

    public final LinearLayout timeLayout;

    public final TextView totalPrice;

    public final TextView totalPriceLabel;

    public final TextView totalPriceMidpoint;

    public final TextView totalPriceTitle1;

    public final TextView totalPriceTitle2;

    public final TextView totalTimeHour;

    public final TextView totalTimeHourLabel;

    /**
     * Total time is split across seven views: this layout plus the hour, minute, label and
     * parenthesis text views.
     */
    public final TextSizeAdjustLayout totalTimeLayout;

    public final TextView totalTimeLeftParenthesis;

    public final TextView totalTimeMinute;

    public final TextView totalTimeMinuteLabel;

    public final TextView totalTimeRightParenthesis;

    /**
     * Views arrive in alphabetical field order; many parameters share the TextView type, so a
     * wrong argument order compiles and silently swaps views. _localFieldCount tells the base
     * class how many observable fields it must track.
     */
    protected YtViewRouteDetailHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView changeNum, TextView changeNumLabel, TextView changeNumTitle, ImageView co2Leaf,
        TextView co2Text, TextView diaAdjustedLabel, TextView exhaustCo2, TextView exhaustCo2Unit,
        TextView exhaustText, TextView goalTime, LinearLayout routeInfoLayout, Space space,
        TextView startTime, FlexboxLayout summaryLayout, LinearLayout timeLayout, TextView totalPrice,
        TextView totalPriceLabel, TextView totalPriceMidpoint, TextView totalPriceTitle1,
        TextView totalPriceTitle2, TextView totalTimeHour, TextView totalTimeHourLabel,
        TextSizeAdjustLayout totalTimeLayout, TextView totalTimeLeftParenthesis,
        TextView totalTimeMinute, TextView totalTimeMinuteLabel, TextView totalTimeRightParenthesis) {
        super(_bindingComponent, _root, _localFieldCount);
        this.changeNum = changeNum;
        this.changeNumLabel = changeNumLabel;
        this.changeNumTitle = changeNumTitle;
        this.co2Leaf = co2Leaf;
        this.co2Text = co2Text;
        this.diaAdjustedLabel = diaAdjustedLabel;
        this.exhaustCo2 = exhaustCo2;
        this.exhaustCo2Unit = exhaustCo2Unit;
        this.exhaustText = exhaustText;
        this.goalTime = goalTime;
        this.routeInfoLayout = routeInfoLayout;
        this.space = space;
        this.startTime = startTime;
        this.summaryLayout = summaryLayout;
        this.timeLayout = timeLayout;
        this.totalPrice = totalPrice;
        this.totalPriceLabel = totalPriceLabel;
        this.totalPriceMidpoint = totalPriceMidpoint;
        this.totalPriceTitle1 = totalPriceTitle1;
        this.totalPriceTitle2 = totalPriceTitle2;
        this.totalTimeHour = totalTimeHour;
        this.totalTimeHourLabel = totalTimeHourLabel;
        this.totalTimeLayout = totalTimeLayout;
        this.totalTimeLeftParenthesis = totalTimeLeftParenthesis;
        this.totalTimeMinute = totalTimeMinute;
        this.totalTimeMinuteLabel = totalTimeMinuteLabel;
        this.totalTimeRightParenthesis = totalTimeRightParenthesis;
    }

    /**
     * Inflates with no parent and attachToRoot false, so the returned root view is detached until
     * the caller adds it somewhere.
     */
    public static YtViewRouteDetailHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static YtViewRouteDetailHeaderBinding inflate(LayoutInflater inflater,
        Object component) {
        // One library call inflates the header layout and builds the concrete binding for it,
        // returned as this type.
        return ViewDataBinding.<YtViewRouteDetailHeaderBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_header, null, false, component);
    }

    /**
     * With attachToRoot true the root view is added to root; with false, root only supplies the
     * layout parameters.
     */
    public static YtViewRouteDetailHeaderBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static YtViewRouteDetailHeaderBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<YtViewRouteDetailHeaderBinding>inflateInternal(inflater, R.layout.yt_view_route_detail_header, root, attachToRoot, component);
    }

    /**
     * Uses the default component to return the binding of a view inflated from this layout.
     */
    public static YtViewRouteDetailHeaderBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static YtViewRouteDetailHeaderBinding bind(View view, Object component) {
        // The library finds or creates the binding for view against the header layout id; the cast
        // assumes view belongs to that layout.
        return (YtViewRouteDetailHeaderBinding)ViewDataBinding.bind(component, view, R.layout.yt_view_route_detail_header);
    }
}
