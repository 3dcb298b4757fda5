/*
 * Abstract binding for a login message layout that exposes a content container, an image and four
 * text views as public final fields. The constructor only stores the views a subclass maps from
 * the layout; there is no view model and no inflate helper here.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LoginMessageBinding extends ViewDataBinding {

    public final LinearLayout contentLayout;

    public final TextView descriptionText;

    public final TextView loginText;

    public final ImageView mainImage;

    public final TextView mainMessageText;

    public final TextView subLinkText;

    protected LoginMessageBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout linearLayout, TextView textView, TextView textView2, ImageView imageView, TextView textView3, TextView textView4) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = linearLayout;
        this.descriptionText = textView;
        this.loginText = textView2;
        this.mainImage = imageView;
        this.mainMessageText = textView3;
        this.subLinkText = textView4;
    }
}
