/*
 * Abstract holder of the views of a card layout, filled once by a subclass through the
 * constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CardBinding extends ViewDataBinding {

    public final Button linkText;
    public final ImageView image;
    public final ImageView helpButton;
    public final ImageView menuButton;
    public final LinearLayout container;
    public final TextView copyrightText;

    protected CardBinding(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        ImageView icon,
        LinearLayout container,
        ImageView iconSecond,
        ImageView iconThird,
        Button actionButton,
        TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = icon;
        this.container = container;
        this.helpButton = iconSecond;
        this.menuButton = iconThird;
        this.linkText = actionButton;
        this.copyrightText = titleText;
    }

}
