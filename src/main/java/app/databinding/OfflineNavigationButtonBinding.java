/*
 * Abstract binding for a navigation button row with an icon, a label, an arrow and a divider, plus
 * an item variable whose setter a subclass supplies. The static inflate methods create the view
 * from the item_offline_map_navigation_button layout and return its binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.map.offline.top.pagercontent.OfflineMapNavigationButtonItem;
import jp.co.weltalin.android.apps.map.R;

public abstract class OfflineNavigationButtonBinding extends ViewDataBinding {

    public final AppCompatImageView arrow;
    public final View divider;
    public final ImageView icon;
    public final TextView label;
    /**
     * Left at the Java default of null by this class; only a subclass assigns it.
     */
    protected OfflineMapNavigationButtonItem item;

    protected OfflineNavigationButtonBinding(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        AppCompatImageView arrow,
        View divider,
        ImageView icon,
        TextView label
    ) {
        // Fields take the arguments of the same names, so subclasses must keep the order arrow,
        // divider, icon, label.
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.divider = divider;
        this.arrow = arrow;
        this.label = label;
    }

    public abstract void setItem(
        OfflineMapNavigationButtonItem item);

    public static OfflineNavigationButtonBinding inflate(
        LayoutInflater inflater,
        ViewGroup root,
        boolean attachToRoot
    ) {
        // Uses the default binding component set through DataBindingUtil, which is null when none
        // has been set.
        return inflate(
            inflater,
            root,
            attachToRoot,
            DataBindingUtil.getDefaultComponent()
        );
    }

    @Deprecated
    public static OfflineNavigationButtonBinding inflate(
        LayoutInflater inflater,
        ViewGroup root,
        boolean attachToRoot,
        Object bindingComponent
    ) {
        // When attachToRoot is true the new view is added to root; the result is cast, so the
        // layout must map to a subclass of this type.
        return (OfflineNavigationButtonBinding) ViewDataBinding.
            inflateInternal(
                inflater,
                R.layout.item_offline_map_navigation_button,
                root,
                attachToRoot,
                bindingComponent
            );
    }

}
