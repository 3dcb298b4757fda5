package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.transit.ytransit_sdk.route.view.YTRouteListView;

/**
 * Base of the binding of fragment_transit_summary_list: the list of found transit routes, the
 * included date-and-time selector, the eco introduction and the shortcut button.
 */
public abstract class EcoRouteListBaseBinding extends ViewDataBinding {
    @NonNull
    public final View ecoIntroduction;
    @NonNull
    public final YTRouteListView route;
    @NonNull
    public final RouteDateTimeBinding routeOptionLayout;
    @NonNull
    public final TextView shortcutButton;
    @NonNull
    public final TextView shortcutLabel;

    protected EcoRouteListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View ecoIntroduction,
            YTRouteListView route,
            RouteDateTimeBinding routeOptionLayout,
            TextView shortcutButton,
            TextView shortcutLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ecoIntroduction = ecoIntroduction;
        this.route = route;
        this.routeOptionLayout = routeOptionLayout;
        this.shortcutButton = shortcutButton;
        this.shortcutLabel = shortcutLabel;
    }
}
