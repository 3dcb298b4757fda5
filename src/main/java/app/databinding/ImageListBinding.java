/*
 * Exposes the FlexboxLayout of the fragment_image_list layout and attaches a binding of this type
 * to an already inflated view.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;

import jp.co.weltalin.android.apps.map.R;

public abstract class ImageListBinding extends ViewDataBinding {
    public final FlexboxLayout imageFlexboxLayout;

    protected ImageListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FlexboxLayout imageFlexboxLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageFlexboxLayout = imageFlexboxLayout;
    }

    public static ImageListBinding bind(View view) {
        // Uses the default component configured on DataBindingUtil.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ImageListBinding bind(View view, Object component) {
        // The view is bound as the root of fragment_image_list, and the resulting binding is cast
        // to this type.
        return (ImageListBinding) ViewDataBinding.bind(component, view, R.layout.fragment_image_list);
    }
}
