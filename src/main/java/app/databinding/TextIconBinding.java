/*
 * Abstract holder for a title TextView, an icon ImageView and a secondary TextView, passed by a
 * concrete subclass in that constructor order. It has no variables or binding logic of its own.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextIconBinding extends ViewDataBinding {

    public final TextView titleText;
    public final ImageView iconView;
    public final TextView subText;
    protected TextIconBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText
        , ImageView iconView
        , TextView subText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.iconView = iconView;
        this.subText = subText;
    }

}
