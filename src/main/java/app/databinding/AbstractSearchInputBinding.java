/*
 * Base binding for a search input layout, holding its EditText and the LinearLayout around it. The
 * constructor stores both after ViewDataBinding setup, in that argument order.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractSearchInputBinding extends ViewDataBinding {

    @NonNull
    public final EditText editText;

    @NonNull
    public final LinearLayout layoutContainer;

    protected AbstractSearchInputBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText editText
        , LinearLayout layoutContainer
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editText = editText;
        this.layoutContainer = layoutContainer;
    }

}
