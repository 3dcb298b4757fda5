package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Mixes plain views with three nested bindings for included layouts. The views of those included
 * layouts are reached through the nested bindings.
 */
public abstract class ContentListBinding extends ViewDataBinding {
    public final TextView titleText;
    public final ImageView iconImage;
    public final LinearLayout headerLayout;
    public final AbstractSearchInputBinding firstIncludedBinding;
    public final ImageView secondImage;
    public final FrameBinding secondIncludedBinding;
    public final IconTextBinding thirdIncludedBinding;
    public final LinearLayout contentLayout;
    public final TextView footerText;

    /**
     * Every argument is stored unchanged, in the order the subclass passes it.
     */
    protected ContentListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView titleText, ImageView iconImage, LinearLayout headerLayout,
            AbstractSearchInputBinding firstIncludedBinding, ImageView secondImage,
            FrameBinding secondIncludedBinding, IconTextBinding thirdIncludedBinding,
            LinearLayout contentLayout, TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.headerLayout = headerLayout;
        this.firstIncludedBinding = firstIncludedBinding;
        this.secondImage = secondImage;
        this.secondIncludedBinding = secondIncludedBinding;
        this.thirdIncludedBinding = thirdIncludedBinding;
        this.contentLayout = contentLayout;
        this.footerText = footerText;
    }
}
