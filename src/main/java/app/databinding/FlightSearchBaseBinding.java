package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of dialog_flight_tab_introduction: the introduction of the flight tab with
 * its title, subtitle and footer.
 */
public abstract class FlightSearchBaseBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;

    protected FlightSearchBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout footerLayout,
            TextView subtitleText,
            TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.footerLayout = footerLayout;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }
}
