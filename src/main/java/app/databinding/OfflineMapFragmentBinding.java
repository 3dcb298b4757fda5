package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import jp.co.weltalin.android.app.map.offline.map.OfflineMapViewModel;
import jp.co.weltalin.android.apps.map.R;

/**
 * Base of the binding of fragment_offline_map: the offline map with its style selector, the bar
 * above it (icon, place name, message, close button), the download state and the status bar
 * space.
 */
public abstract class OfflineMapFragmentBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final ConstraintLayout bottomContainer;
    @NonNull
    public final TextView messageView;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final View divider;
    @NonNull
    public final FragmentContainerView downloadState;
    @NonNull
    public final StatusBarSpaceBinding statusBarSpace;

    @Nullable
    protected OfflineMapViewModel viewModel;

    protected OfflineMapFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView iconView,
            ConstraintLayout bottomContainer,
            TextView messageView,
            ImageView closeButton,
            TextView titleView,
            View divider,
            FragmentContainerView downloadState,
            StatusBarSpaceBinding statusBarSpace) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.bottomContainer = bottomContainer;
        this.messageView = messageView;
        this.closeButton = closeButton;
        this.titleView = titleView;
        this.divider = divider;
        this.downloadState = downloadState;
        this.statusBarSpace = statusBarSpace;
    }

    public abstract void setViewModel(@Nullable OfflineMapViewModel viewModel);

    @Nullable
    public OfflineMapViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static OfflineMapFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_offline_map, root, attachToRoot);
    }
}
