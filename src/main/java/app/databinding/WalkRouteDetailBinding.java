/*
 * Abstract holder for a walking route detail layout with a divider, an icon, a start walk summary
 * view, a route detail list and a ConstraintLayout container, each passed once by a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.views.RouteDetailStartWalkSummaryView;
import jp.co.weltalin.android.app.navi.lsp.views.walk.WalkRouteDetailListView;

public abstract class WalkRouteDetailBinding extends ViewDataBinding {

    public final View divider;
    public final ImageView icon;
    public final RouteDetailStartWalkSummaryView startWalkSummary;
    public final WalkRouteDetailListView walkRouteDetailList;
    public final ConstraintLayout container;

    /**
     * Arguments arrive as divider, icon, container, summary, list, while the fields declare the
     * container last.
     */
    protected WalkRouteDetailBinding(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        View divider,
        ImageView icon,
        ConstraintLayout container,
        RouteDetailStartWalkSummaryView startWalkSummary,
        WalkRouteDetailListView walkRouteDetailList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.icon = icon;
        this.startWalkSummary = startWalkSummary;
        this.walkRouteDetailList = walkRouteDetailList;
        this.container = container;
    }

}
