/*
 * Abstract binding for a time picker panel: a TimePicker, a TabLayout with four TabItems, and a
 * hint text. It also holds close, previous-day, date, next-day, current-time and OK controls. The
 * constructor only copies its arguments into public final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;

public abstract class TimePickerBinding extends ViewDataBinding {
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final TextView nextDayButton;
    @NonNull
    public final TextView dateButton;
    @NonNull
    public final TextView previousDayButton;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final TextView currentTimeButton;
    /**
     * okButton is typed as a RelativeLayout, not a Button.
     */
    @NonNull
    public final RelativeLayout okButton;
    @NonNull
    public final TabItem tabItemFirst;
    @NonNull
    public final TabItem tabItemSecond;
    @NonNull
    public final TabItem tabItemThird;
    @NonNull
    public final TabItem tabItemFourth;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TimePicker timePicker;

    protected TimePickerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageView
        , TextView titleText
        , TextView subText
        , TextView cancelText
        , TabLayout tabLayout
        , TextView doneText
        , RelativeLayout pickerLayout
        , TabItem tabItemFirst
        , TabItem tabItemSecond
        , TabItem tabItemThird
        , TabItem tabItemFourth
        , TextView hintText
        , TimePicker timePicker
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Fields are filled by position, and six parameter names differ from their fields:
        // imageView goes to closeButton, titleText to nextDayButton, subText to dateButton,
        // cancelText to previousDayButton, doneText to currentTimeButton and pickerLayout to
        // okButton.
        this.closeButton = imageView;
        this.nextDayButton = titleText;
        this.dateButton = subText;
        this.previousDayButton = cancelText;
        this.tabLayout = tabLayout;
        this.currentTimeButton = doneText;
        this.okButton = pickerLayout;
        this.tabItemFirst = tabItemFirst;
        this.tabItemSecond = tabItemSecond;
        this.tabItemThird = tabItemThird;
        this.tabItemFourth = tabItemFourth;
        this.hintText = hintText;
        this.timePicker = timePicker;
    }

}
