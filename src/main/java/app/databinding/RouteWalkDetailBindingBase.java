package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of view_route_detail_start_walk_summary: the summary of a walking route
 * (guide text, total time and distance) with the return and start-navigation buttons.
 */
public abstract class RouteWalkDetailBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView walkSummaryText;
    @NonNull
    public final TextView naviStartButton;
    @NonNull
    public final TextView routeReturn;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final View summaryArea;
    @NonNull
    public final ConstraintLayout timeDistanceLayout;
    @NonNull
    public final TextView totalDistanceKilometer;
    @NonNull
    public final TextView totalDistanceKilometerLabel;
    @NonNull
    public final TextView totalDistanceMeter;
    @NonNull
    public final TextView totalDistanceMeterLabel;
    @NonNull
    public final TextView totalTimeHour;
    @NonNull
    public final TextView totalTimeHourLabel;
    @NonNull
    public final TextView totalTimeMinute;
    @NonNull
    public final TextView totalTimeMinuteLabel;

    protected RouteWalkDetailBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView imageView,
            TextView walkSummaryText,
            TextView naviStartButton,
            TextView routeReturn,
            ConstraintLayout rootLayout,
            View summaryArea,
            ConstraintLayout timeDistanceLayout,
            TextView totalDistanceKilometer,
            TextView totalDistanceKilometerLabel,
            TextView totalDistanceMeter,
            TextView totalDistanceMeterLabel,
            TextView totalTimeHour,
            TextView totalTimeHourLabel,
            TextView totalTimeMinute,
            TextView totalTimeMinuteLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.walkSummaryText = walkSummaryText;
        this.naviStartButton = naviStartButton;
        this.routeReturn = routeReturn;
        this.rootLayout = rootLayout;
        this.summaryArea = summaryArea;
        this.timeDistanceLayout = timeDistanceLayout;
        this.totalDistanceKilometer = totalDistanceKilometer;
        this.totalDistanceKilometerLabel = totalDistanceKilometerLabel;
        this.totalDistanceMeter = totalDistanceMeter;
        this.totalDistanceMeterLabel = totalDistanceMeterLabel;
        this.totalTimeHour = totalTimeHour;
        this.totalTimeHourLabel = totalTimeHourLabel;
        this.totalTimeMinute = totalTimeMinute;
        this.totalTimeMinuteLabel = totalTimeMinuteLabel;
    }
}
