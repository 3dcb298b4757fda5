/*
 * Holds typed references to the views of a date and time setting screen. These are a cancel image,
 * previous, picker and next date buttons, a tab layout with departure and arrival tabs, a
 * set-current-time button, a submit layout, a title and a TimePicker. Subclasses find the views
 * and pass them once through the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;

public abstract class DateTimeSettingBinding extends ViewDataBinding {
    public final ImageView cancelButton;
    public final TextView dateNextButton;
    public final TextView datePickerButton;
    public final TextView datePrevButton;
    public final TabLayout dateTimeSettingTabs;
    public final TextView setCurrentTimeButton;
    public final RelativeLayout submitButton;
    public final TabItem tabArrivalTime;
    public final TabItem tabDepartureTime;
    public final TextView titleText;
    public final TimePicker timePicker;

    /**
     * Passes the component, root and observed field count to ViewDataBinding, then stores each
     * view in the field of the same name; the fields are final, so the set of views is fixed for
     * the life of the binding.
     */
    protected DateTimeSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView cancelButton, TextView dateNextButton, TextView datePickerButton,
            TextView datePrevButton, TabLayout dateTimeSettingTabs, TextView setCurrentTimeButton,
            RelativeLayout submitButton, TabItem tabArrivalTime, TabItem tabDepartureTime,
            TextView titleText, TimePicker timePicker) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.dateNextButton = dateNextButton;
        this.datePickerButton = datePickerButton;
        this.datePrevButton = datePrevButton;
        this.dateTimeSettingTabs = dateTimeSettingTabs;
        this.setCurrentTimeButton = setCurrentTimeButton;
        this.submitButton = submitButton;
        this.tabArrivalTime = tabArrivalTime;
        this.tabDepartureTime = tabDepartureTime;
        this.titleText = titleText;
        this.timePicker = timePicker;
    }
}
