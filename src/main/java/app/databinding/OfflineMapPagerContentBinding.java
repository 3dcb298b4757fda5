/*
 * Serves as the base binding for the offline map pager page layout. It has typed fields for a
 * banner, an expiration message, a RecyclerView of navigation buttons, two FragmentContainerViews
 * and a separator. inflate builds the layout through DataBindingUtil and returns it as this type.
 * setViewModel is abstract, and mViewModel is the field an implementation reads during a binding
 * pass.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.app.map.offline.top.pagercontent.OfflineMapViewPagerContentViewModel;
import jp.co.weltalin.android.apps.map.R;

public abstract class OfflineMapPagerContentBinding extends ViewDataBinding {
    public final ImageView banner;
    public final TextView expirationMessage;
    public final RecyclerView navigationButtonList;
    public final FragmentContainerView firstFragmentContainer;
    public final FragmentContainerView secondFragmentContainer;
    public final View separator;
    /**
     * Stays null until setViewModel runs; OfflineMapPagerContentBindingImpl reads it on each
     * binding pass.
     */
    protected OfflineMapViewPagerContentViewModel mViewModel;

    protected OfflineMapPagerContentBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView banner, TextView expirationMessage,
            RecyclerView navigationButtonList, FragmentContainerView firstFragmentContainer,
            FragmentContainerView secondFragmentContainer, View separator) {
        super(_bindingComponent, _root, _localFieldCount);
        this.banner = banner;
        this.expirationMessage = expirationMessage;
        this.navigationButtonList = navigationButtonList;
        this.firstFragmentContainer = firstFragmentContainer;
        this.secondFragmentContainer = secondFragmentContainer;
        this.separator = separator;
    }

    public abstract void setViewModel(OfflineMapViewPagerContentViewModel viewModel);

    /**
     * Inflates with the default component; attachToRoot has the usual LayoutInflater meaning for
     * root.
     */
    public static OfflineMapPagerContentBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OfflineMapPagerContentBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // The layout id fixes which layout is inflated, so the cast matches the binding created
        // for it.
        return (OfflineMapPagerContentBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.fragment_offline_map_view_pager_content, root, attachToRoot, component);
    }
}
