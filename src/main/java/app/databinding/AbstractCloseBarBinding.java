/*
 * Base binding for a close bar layout: a concrete subclass finds the single TextView and hands it
 * in, and the constructor stores it after ViewDataBinding setup.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractCloseBarBinding extends ViewDataBinding {

    @NonNull
    public final TextView closeText;

    protected AbstractCloseBarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView closeText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeText = closeText;
    }

}
