package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of ramen_button_layout: a row with an image, a title, a description and an
 * arrow.
 */
public abstract class ConstraintItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView arrow;
    @NonNull
    public final TextView description;
    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView title;
    @NonNull
    public final ConstraintLayout topInfoLayout;

    protected ConstraintItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView arrow,
            TextView description,
            ImageView image,
            TextView title,
            ConstraintLayout topInfoLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.arrow = arrow;
        this.description = description;
        this.image = image;
        this.title = title;
        this.topInfoLayout = topInfoLayout;
    }
}
