package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of fragment_area_setting: one row for home and one for the office, each with
 * its icon, name and the arrow that turns into a delete button once a place is set.
 */
public abstract class AreaSettingBinding extends ViewDataBinding {
    @NonNull
    public final ImageView homeIcon;
    @NonNull
    public final ImageView workIcon;
    @NonNull
    public final LinearLayout homeLayout;
    @NonNull
    public final LinearLayout workLayout;
    @NonNull
    public final ImageView iconHome;
    @NonNull
    public final ImageView iconOffice;
    @NonNull
    public final TextView homeText;
    @NonNull
    public final TextView workText;

    protected AreaSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView homeIcon,
            ImageView workIcon,
            LinearLayout homeLayout,
            LinearLayout workLayout,
            ImageView iconHome,
            ImageView iconOffice,
            TextView homeText,
            TextView workText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.homeIcon = homeIcon;
        this.workIcon = workIcon;
        this.homeLayout = homeLayout;
        this.workLayout = workLayout;
        this.iconHome = iconHome;
        this.iconOffice = iconOffice;
        this.homeText = homeText;
        this.workText = workText;
    }
}
