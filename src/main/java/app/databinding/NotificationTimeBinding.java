package app.databinding;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of fragment_notification_time_setting: the switch of the quiet hours and
 * the texts of their start and end.
 */
public abstract class NotificationTimeBinding extends ViewDataBinding {
    @NonNull
    public final TextView fromTimeText;
    @NonNull
    public final Switch notificationSwitch;
    @NonNull
    public final TextView toTimeText;

    protected NotificationTimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView fromTimeText,
            Switch notificationSwitch,
            TextView toTimeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fromTimeText = fromTimeText;
        this.notificationSwitch = notificationSwitch;
        this.toTimeText = toTimeText;
    }
}
