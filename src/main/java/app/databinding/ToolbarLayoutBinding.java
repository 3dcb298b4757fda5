/*
 * Abstract base binding that only adds a Toolbar field, set once in the constructor after the base
 * class receives the root view and local field count.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarLayoutBinding extends ViewDataBinding {
    public final Toolbar toolbar;

    protected ToolbarLayoutBinding(Object _bindingComponent, View view, int localFieldCount, Toolbar toolbar) {
        super(_bindingComponent, view, localFieldCount);
        this.toolbar = toolbar;
    }
}
