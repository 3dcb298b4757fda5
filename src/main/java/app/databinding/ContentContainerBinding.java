/*
 * Gives typed access to one included layout's binding, of type ToolbarBinding, kept as
 * contentInclude; a subclass supplies it through the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ContentContainerBinding extends ViewDataBinding {

    @NonNull
    public final ToolbarBinding contentInclude;

    protected ContentContainerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ToolbarBinding contentInclude) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentInclude = contentInclude;
    }
}
