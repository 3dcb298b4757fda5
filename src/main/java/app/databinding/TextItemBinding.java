/*
 * Abstract binding holding a single TextView, stored by the constructor; it declares no variables
 * and no binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TextItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView;

    protected TextItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textView
    ) {
        // _localFieldCount is passed straight to the base class.
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

}
