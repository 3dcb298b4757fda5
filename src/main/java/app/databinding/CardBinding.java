package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * A view holder with no bound variables. The parameters are ordered icon, container, iconSecond,
 * iconThird, actionButton, titleText. Three of them are ImageViews, so swapping them would compile
 * silently.
 */
public abstract class CardBinding extends ViewDataBinding {

    public final Button actionButton;
    public final ImageView icon;
    public final ImageView iconSecond;
    public final ImageView iconThird;
    public final LinearLayout container;
    public final TextView titleText;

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
        this.icon = icon;
        this.container = container;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.actionButton = actionButton;
        this.titleText = titleText;
    }

}
