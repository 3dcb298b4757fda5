package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView;

/**
 * Base of the binding of fragment_car_route: the route's bottom sheet with its summary (time,
 * distance, cost, CO2), the tabs of the found routes, the detail list and the bottom bar.
 */
public abstract class FragmentCarRouteBinding extends ViewDataBinding {
    @NonNull
    public final DrawableCenterTextView carRoutePriceGuideButton;
    @NonNull
    public final TextView carRouteArrivalTimeText;
    @NonNull
    public final LinearLayout carRouteBottomBar;
    @NonNull
    public final ConstraintLayout carRouteBottomSheet;
    @NonNull
    public final TextView carRouteCo2Text;
    @NonNull
    public final TextView carRouteCostTextWrapped;
    @NonNull
    public final TextView carRouteCostText;
    @NonNull
    public final TextView carRouteDepartureDateText;
    @NonNull
    public final TextView carRouteDepartureTimeText;
    @NonNull
    public final TextView carRouteDistanceTextWrapped;
    @NonNull
    public final TextView carRouteDistanceText;
    @NonNull
    public final View carRouteDivider;
    @NonNull
    public final TextView carRouteDot;
    @NonNull
    public final ImageView carRouteHandle;
    @NonNull
    public final TextView carRouteToggleButton;
    @NonNull
    public final RecyclerView carRouteDetailList;
    @NonNull
    public final View carRouteShadow;
    @NonNull
    public final TextView carRouteStartNaviButton;
    @NonNull
    public final TabLayout carRouteTabLayout;
    @NonNull
    public final ImageView carRouteTimeArrow;
    @NonNull
    public final LinearLayout carRouteTimeChangeButton;
    @NonNull
    public final TextView carRouteTotalTimeText;
    @NonNull
    public final LinearLayout carRouteSummaryHeader;

    protected FragmentCarRouteBinding(Object _bindingComponent, View _root, int _localFieldCount,
            DrawableCenterTextView carRoutePriceGuideButton,
            TextView carRouteArrivalTimeText,
            LinearLayout carRouteBottomBar,
            ConstraintLayout carRouteBottomSheet,
            TextView carRouteCo2Text,
            TextView carRouteCostTextWrapped,
            TextView carRouteCostText,
            TextView carRouteDepartureDateText,
            TextView carRouteDepartureTimeText,
            TextView carRouteDistanceTextWrapped,
            TextView carRouteDistanceText,
            View carRouteDivider,
            TextView carRouteDot,
            ImageView carRouteHandle,
            TextView carRouteToggleButton,
            RecyclerView carRouteDetailList,
            View carRouteShadow,
            TextView carRouteStartNaviButton,
            TabLayout carRouteTabLayout,
            ImageView carRouteTimeArrow,
            LinearLayout carRouteTimeChangeButton,
            TextView carRouteTotalTimeText,
            LinearLayout carRouteSummaryHeader) {
        super(_bindingComponent, _root, _localFieldCount);
        this.carRoutePriceGuideButton = carRoutePriceGuideButton;
        this.carRouteArrivalTimeText = carRouteArrivalTimeText;
        this.carRouteBottomBar = carRouteBottomBar;
        this.carRouteBottomSheet = carRouteBottomSheet;
        this.carRouteCo2Text = carRouteCo2Text;
        this.carRouteCostTextWrapped = carRouteCostTextWrapped;
        this.carRouteCostText = carRouteCostText;
        this.carRouteDepartureDateText = carRouteDepartureDateText;
        this.carRouteDepartureTimeText = carRouteDepartureTimeText;
        this.carRouteDistanceTextWrapped = carRouteDistanceTextWrapped;
        this.carRouteDistanceText = carRouteDistanceText;
        this.carRouteDivider = carRouteDivider;
        this.carRouteDot = carRouteDot;
        this.carRouteHandle = carRouteHandle;
        this.carRouteToggleButton = carRouteToggleButton;
        this.carRouteDetailList = carRouteDetailList;
        this.carRouteShadow = carRouteShadow;
        this.carRouteStartNaviButton = carRouteStartNaviButton;
        this.carRouteTabLayout = carRouteTabLayout;
        this.carRouteTimeArrow = carRouteTimeArrow;
        this.carRouteTimeChangeButton = carRouteTimeChangeButton;
        this.carRouteTotalTimeText = carRouteTotalTimeText;
        this.carRouteSummaryHeader = carRouteSummaryHeader;
    }
}
