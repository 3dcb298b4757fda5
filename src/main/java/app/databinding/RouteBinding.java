package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.fragments.route.RouteTabLayout;
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteDetourLineView;

/**
 * Base of the binding of fragment_route: the route search screen with the route input, the
 * toolbar and its buttons, the tabs of the means of transport, the summary, the detail sheets, the
 * empty and error states and the start-navigation button.
 */
public abstract class RouteBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout routeSearchLayout;
    @NonNull
    public final StatusBarSpaceBinding toolbarHeader;
    @NonNull
    public final YTRouteDetourLineView detourNotificationView;
    @NonNull
    public final ImageView errorSymbol;
    @NonNull
    public final PoiSearchResultBinding routeInput;
    @NonNull
    public final TextView errorReloadButton;
    @NonNull
    public final RelativeLayout progressContainer;
    @NonNull
    public final LinearLayout routeDetailLayout;
    @NonNull
    public final RelativeLayout routeDetailMediumLayout;
    @NonNull
    public final LinearLayout routeDetailStartWalkLayout;
    @NonNull
    public final LinearLayout emptyStateLayout;
    @NonNull
    public final TextView emptyStateText;
    @NonNull
    public final TextView errorHintText;
    @NonNull
    public final TextView errorDetailText;
    @NonNull
    public final LinearLayout errorLayout;
    @NonNull
    public final TextView errorHeaderText;
    @NonNull
    public final FrameLayout routeSummaryLayout;
    @NonNull
    public final View routeDetailHeaderLayout;
    @NonNull
    public final RelativeLayout naviStartButtonLayout;
    @NonNull
    public final ImageView naviStartButtonImage;
    @NonNull
    public final TextView naviStartButtonText;
    @NonNull
    public final RouteTabLayout transitTabLayout;
    @NonNull
    public final ImageButton viaAddButton;
    @NonNull
    public final Toolbar toolbarLayout;
    @NonNull
    public final ImageButton routeOptionButton;
    @NonNull
    public final LinearLayout routeActionLayout;
    @NonNull
    public final ImageButton swapButton;
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final ImageView detailBackButton;

    protected RouteBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout routeSearchLayout,
            StatusBarSpaceBinding toolbarHeader,
            YTRouteDetourLineView detourNotificationView,
            ImageView errorSymbol,
            PoiSearchResultBinding routeInput,
            TextView errorReloadButton,
            RelativeLayout progressContainer,
            LinearLayout routeDetailLayout,
            RelativeLayout routeDetailMediumLayout,
            LinearLayout routeDetailStartWalkLayout,
            LinearLayout emptyStateLayout,
            TextView emptyStateText,
            TextView errorHintText,
            TextView errorDetailText,
            LinearLayout errorLayout,
            TextView errorHeaderText,
            FrameLayout routeSummaryLayout,
            View routeDetailHeaderLayout,
            RelativeLayout naviStartButtonLayout,
            ImageView naviStartButtonImage,
            TextView naviStartButtonText,
            RouteTabLayout transitTabLayout,
            ImageButton viaAddButton,
            Toolbar toolbarLayout,
            ImageButton routeOptionButton,
            LinearLayout routeActionLayout,
            ImageButton swapButton,
            ImageButton backButton,
            ImageView detailBackButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.routeSearchLayout = routeSearchLayout;
        this.toolbarHeader = toolbarHeader;
        this.detourNotificationView = detourNotificationView;
        this.errorSymbol = errorSymbol;
        this.routeInput = routeInput;
        this.errorReloadButton = errorReloadButton;
        this.progressContainer = progressContainer;
        this.routeDetailLayout = routeDetailLayout;
        this.routeDetailMediumLayout = routeDetailMediumLayout;
        this.routeDetailStartWalkLayout = routeDetailStartWalkLayout;
        this.emptyStateLayout = emptyStateLayout;
        this.emptyStateText = emptyStateText;
        this.errorHintText = errorHintText;
        this.errorDetailText = errorDetailText;
        this.errorLayout = errorLayout;
        this.errorHeaderText = errorHeaderText;
        this.routeSummaryLayout = routeSummaryLayout;
        this.routeDetailHeaderLayout = routeDetailHeaderLayout;
        this.naviStartButtonLayout = naviStartButtonLayout;
        this.naviStartButtonImage = naviStartButtonImage;
        this.naviStartButtonText = naviStartButtonText;
        this.transitTabLayout = transitTabLayout;
        this.viaAddButton = viaAddButton;
        this.toolbarLayout = toolbarLayout;
        this.routeOptionButton = routeOptionButton;
        this.routeActionLayout = routeActionLayout;
        this.swapButton = swapButton;
        this.backButton = backButton;
        this.detailBackButton = detailBackButton;
    }
}
