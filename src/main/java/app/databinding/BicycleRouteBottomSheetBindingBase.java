package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of fragment_bicycle_route: the summary of a bicycle route (times,
 * distance) and the start-navigation button.
 */
public abstract class BicycleRouteBottomSheetBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView arrivalTimeText;
    @NonNull
    public final TextView departureTimeText;
    @NonNull
    public final TextView distanceText;
    @NonNull
    public final TextView startNaviButton;
    @NonNull
    public final TextView totalTimeText;

    protected BicycleRouteBottomSheetBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            TextView arrivalTimeText,
            TextView departureTimeText,
            TextView distanceText,
            TextView startNaviButton,
            TextView totalTimeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.arrivalTimeText = arrivalTimeText;
        this.departureTimeText = departureTimeText;
        this.distanceText = distanceText;
        this.startNaviButton = startNaviButton;
        this.totalTimeText = totalTimeText;
    }
}
