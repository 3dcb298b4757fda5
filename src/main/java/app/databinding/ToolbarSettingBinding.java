package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of common_toolbar_setting: the toolbar of the setting screens.
 */
public abstract class ToolbarSettingBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;

    protected ToolbarSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
    }
}
