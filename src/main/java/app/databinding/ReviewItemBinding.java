/*
 * Abstract binding for a list item inside a ConstraintLayout. The item shows an author name and
 * icon, a date, a rating bar, body and reply text, an image container and an open-detail text. The
 * constructor only stores the views a subclass maps from the layout. There is no view model field,
 * so the public fields are the only way to reach the views.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.review.RatingBarVectorFix;
import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView;

public abstract class ReviewItemBinding extends ViewDataBinding {

    public final TextView bodyText;

    public final ConstraintLayout containerLayout;

    public final TextView dateText;

    public final FrameLayout imageContainer;

    public final ImageView iconImage;

    public final TextView nameText;

    public final DrawableCenterTextView openDetailText;

    public final TextView replyText;

    public final RatingBarVectorFix ratingBar;

    /**
     * Parameter order differs from field order: name text first, then container, icon, image
     * container, date, rating bar, body, reply and open-detail text. The four plain text views
     * share a type, so a wrong order still compiles.
     */
    protected ReviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textView, ConstraintLayout constraintLayout, ImageView imageView, FrameLayout frameLayout, TextView textView2, RatingBarVectorFix ratingBarVectorFix, TextView textView3, TextView textView4, DrawableCenterTextView drawableCenterTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = textView;
        this.containerLayout = constraintLayout;
        this.iconImage = imageView;
        this.imageContainer = frameLayout;
        this.dateText = textView2;
        this.ratingBar = ratingBarVectorFix;
        this.bodyText = textView3;
        this.replyText = textView4;
        this.openDetailText = drawableCenterTextView;
    }
}
