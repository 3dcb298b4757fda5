/*
 * Holds typed references to a row built on a ConstraintLayout: an icon and a text on the left and
 * an icon and a text on the right. A subclass maps these views and passes them to the constructor,
 * which keeps them in final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class DefaultItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final TextView leftText;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final TextView rightText;
    @NonNull
    public final ConstraintLayout rootLayout;

    protected DefaultItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView leftIcon, TextView leftText, ImageView rightIcon, TextView rightText,
        ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.leftText = leftText;
        this.rightIcon = rightIcon;
        this.rightText = rightText;
        this.rootLayout = rootLayout;
    }
}
