/*
 * Abstract binding for a header row holding one title TextView and a title variable. Subclasses
 * supply setTitle, and the static inflate methods inflate header_item_poi_search_result and cast
 * the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public abstract class HeaderItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    /**
     * Holds the title for subclasses and starts as null.
     */
    protected String mTitle;

    protected HeaderItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
    }

    public abstract void setTitle(@Nullable String title);

    @NonNull
    public static HeaderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the app-wide default binding component, then delegates to the four-argument
        // overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HeaderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates the layout into root, attaching it only when attachToRoot is
        // true, and returns that layout's binding. The cast throws if the binding is not a
        // HeaderItemBinding.
        return (HeaderItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.header_item_poi_search_result,
                root, attachToRoot, bindingComponent);
    }
}
