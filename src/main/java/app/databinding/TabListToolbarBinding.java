package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.map.multitask.tabs.TabsViewModel;
import jp.co.weltalin.android.apps.map.R;

/**
 * Base of the binding of fragment_tab_list_toolbar: the toolbar of the tab list with its two
 * icons.
 */
public abstract class TabListToolbarBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final ImageView menuIcon;

    @Nullable
    protected TabsViewModel mViewModel;

    protected TabListToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView backIcon,
            ImageView menuIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIcon = backIcon;
        this.menuIcon = menuIcon;
    }

    public abstract void setViewModel(@Nullable TabsViewModel viewModel);

    @Nullable
    public TabsViewModel getViewModel() {
        return mViewModel;
    }

    public static TabListToolbarBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
