package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.views.walk.WalkRouteDetailListView;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetailView;

/**
 * Base of the binding of fragment_route_detail: the sheet with the handle, the summary (time and
 * distance) and the detail view of a transit or a walking route.
 */
public abstract class RouteDetailContentBinding extends ViewDataBinding {
    @NonNull
    public final WalkRouteDetailListView walkDetailView;
    @NonNull
    public final RelativeLayout summaryLayout;
    @NonNull
    public final LinearLayout detailSummaryInfo;
    @NonNull
    public final TextView distanceText;
    @NonNull
    public final ImageView handleImage;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final YTRouteDetailView transitDetailView;
    @NonNull
    public final TextView totalTimeText;

    protected RouteDetailContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            WalkRouteDetailListView walkDetailView,
            RelativeLayout summaryLayout,
            LinearLayout detailSummaryInfo,
            TextView distanceText,
            ImageView handleImage,
            RelativeLayout container,
            YTRouteDetailView transitDetailView,
            TextView totalTimeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.walkDetailView = walkDetailView;
        this.summaryLayout = summaryLayout;
        this.detailSummaryInfo = detailSummaryInfo;
        this.distanceText = distanceText;
        this.handleImage = handleImage;
        this.container = container;
        this.transitDetailView = transitDetailView;
        this.totalTimeText = totalTimeText;
    }
}
