package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.map.register.RegisterPlaceMapViewModel;
import jp.co.weltalin.android.apps.map.R;

/**
 * Base of the binding of fragment_register_place_map: the map to pick a place on, the toolbar,
 * the bottom area with the place's title and the action button, and the status bar space.
 */
public abstract class RegisterPlaceMapFragmentBinding extends ViewDataBinding {
    @NonNull
    public final TextView actionButton;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final LinearLayout selectFragmentBottomArea;
    @NonNull
    public final StatusBarSpaceBinding statusBarSpace;
    @NonNull
    public final Toolbar toolbar;

    @Nullable
    protected RegisterPlaceMapViewModel mViewModel;

    protected RegisterPlaceMapFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView actionButton,
            TextView titleView,
            LinearLayout selectFragmentBottomArea,
            StatusBarSpaceBinding statusBarSpace,
            Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.titleView = titleView;
        this.selectFragmentBottomArea = selectFragmentBottomArea;
        this.statusBarSpace = statusBarSpace;
        this.toolbar = toolbar;
    }

    public abstract void setViewModel(@Nullable RegisterPlaceMapViewModel viewModel);

    @Nullable
    public RegisterPlaceMapViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static RegisterPlaceMapFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_register_place_map, root, attachToRoot);
    }
}
