/*
 * Carries typed references to nine parts of a content list item layout: two text views, two image
 * views, two LinearLayout containers and three bindings for included layouts.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ContentListBinding extends ViewDataBinding {
    public final TextView deletedCover;
    public final ImageView iconImage;
    public final LinearLayout infoContainer;
    public final AbstractSearchInputBinding firstIncludedBinding;
    public final ImageView poiImage;
    public final FrameBinding secondIncludedBinding;
    public final IconTextBinding thirdIncludedBinding;
    public final LinearLayout extraContainer;
    public final TextView poiName;

    /**
     * Arguments are stored by position, not by parameter name: titleText becomes deletedCover,
     * headerLayout becomes infoContainer, secondImage becomes poiImage, contentLayout becomes
     * extraContainer and footerText becomes poiName, while the other four go to fields of the same
     * name.
     */
    protected ContentListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView titleText, ImageView iconImage, LinearLayout headerLayout,
            AbstractSearchInputBinding firstIncludedBinding, ImageView secondImage,
            FrameBinding secondIncludedBinding, IconTextBinding thirdIncludedBinding,
            LinearLayout contentLayout, TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deletedCover = titleText;
        this.iconImage = iconImage;
        this.infoContainer = headerLayout;
        this.firstIncludedBinding = firstIncludedBinding;
        this.poiImage = secondImage;
        this.secondIncludedBinding = secondIncludedBinding;
        this.thirdIncludedBinding = thirdIncludedBinding;
        this.extraContainer = contentLayout;
        this.poiName = footerText;
    }
}
