/*
 * Abstract holder for a row made of a LinearLayout, an icon ImageView and a label TextView. A
 * concrete subclass supplies the three views from its mapped bindings, and the final fields keep
 * them for the binding's life.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class IconTextBinding extends ViewDataBinding {

    public final LinearLayout root;
    public final ImageView iconView;
    public final TextView labelText;
    protected IconTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout root
        , ImageView iconView
        , TextView labelText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.iconView = iconView;
        this.labelText = labelText;
    }

}
