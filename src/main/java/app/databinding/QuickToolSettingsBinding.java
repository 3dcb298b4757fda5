package app.databinding;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of fragment_quicktool_setting: the switch of the quick tools.
 */
public abstract class QuickToolSettingsBinding extends ViewDataBinding {
    @NonNull
    public final Switch quickToolSwitch;

    protected QuickToolSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Switch quickToolSwitch) {
        super(_bindingComponent, _root, _localFieldCount);
        this.quickToolSwitch = quickToolSwitch;
    }
}
