/*
 * Base binding for one row of a tab list: title, subtitle and badge TextViews, a TabImageView, and
 * a bindable Tab whose setter concrete subclasses implement. inflate builds the item_tab_list
 * layout through data binding and returns it as this type. Callers thus get typed access to the
 * row's views without looking them up.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.map.multitask.tabs.Tab;
import jp.co.weltalin.android.app.map.multitask.tasklist.TabImageView;
import jp.co.weltalin.android.apps.map.R;

public abstract class AbstractTabListItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView textTitle;

    @NonNull
    public final TextView textSubtitle;

    @NonNull
    public final TabImageView imageTab;

    @NonNull
    public final TextView textBadge;

    @Bindable
    protected Tab tab;

    protected AbstractTabListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textTitle
        , TextView textSubtitle
        , TabImageView imageTab
        , TextView textBadge
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
        this.imageTab = imageTab;
        this.textBadge = textBadge;
    }

    public abstract void setTab(@Nullable Tab tab);

    @NonNull
    public static AbstractTabListItemBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Delegates with DataBindingUtil's default component; the four-argument form is marked
        // deprecated, so new code should call this one.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AbstractTabListItemBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // The cast holds only if the binding inflateInternal returns for item_tab_list extends
        // this class; otherwise it throws ClassCastException.
        return (AbstractTabListItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_tab_list, parent, attachToParent, component);
    }

}
