/*
 * Abstract binding for a sort bottom sheet holding an icon and a ListView, created through the
 * static inflate methods from the search_result_sort_bottom_sheet layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public abstract class SearchSortSheetBinding extends ViewDataBinding {

    public final ImageView icon;
    public final ListView listView;

    protected SearchSortSheetBinding(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        ImageView icon,
        ListView listView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.listView = listView;
    }

    /**
     * Uses the default binding component from DataBindingUtil and delegates to the four-argument
     * form.
     */
    public static SearchSortSheetBinding inflate(
        LayoutInflater inflater,
        ViewGroup root,
        boolean attachToRoot
    ) {
        return inflate(
            inflater,
            root,
            attachToRoot,
            DataBindingUtil.getDefaultComponent()
        );
    }

    @Deprecated
    public static SearchSortSheetBinding inflate(
        LayoutInflater inflater,
        ViewGroup root,
        boolean attachToRoot,
        Object bindingComponent
    ) {
        // When attachToRoot is true the new view is added to root; the result is cast, so the
        // layout must map to this type.
        return (SearchSortSheetBinding) ViewDataBinding.
            inflateInternal(
                inflater,
                R.layout.search_result_sort_bottom_sheet,
                root,
                attachToRoot,
                bindingComponent
            );
    }

}
