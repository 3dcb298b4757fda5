/*
 * Holds typed references to a layout with five MaterialButtons, four TextViews, an ImageView and a
 * divider View, plus the OfflineMapDownloadPlaceViewModel it is bound to. The static inflate
 * methods build the fragment_offline_map_download_place layout and its binding together; the
 * subclass implements setViewModel, and getViewModel returns whatever model is stored.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import jp.co.weltalin.android.app.map.offline.top.place.OfflineMapDownloadPlaceViewModel;
import jp.co.weltalin.android.apps.map.R;

public abstract class FragmentOfflineMapDownloadPlaceBinding extends ViewDataBinding {

    /**
     * Null until a model is stored; getViewModel returns it as it is.
     */
    protected OfflineMapDownloadPlaceViewModel mViewModel;

    @NonNull
    public final MaterialButton primaryButton;
    @NonNull
    public final MaterialButton secondaryButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final TextView addressText;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final MaterialButton cancelButton;
    @NonNull
    public final MaterialButton downloadButton;
    @NonNull
    public final View divider;
    @NonNull
    public final MaterialButton deleteButton;

    protected FragmentOfflineMapDownloadPlaceBinding(Object _bindingComponent, View _root, int _localFieldCount
        , MaterialButton primaryButton, MaterialButton secondaryButton, TextView titleText,
        TextView descriptionText, TextView addressText, ImageView iconImage, TextView dateText,
        MaterialButton cancelButton, MaterialButton downloadButton, View divider,
        MaterialButton deleteButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.addressText = addressText;
        this.iconImage = iconImage;
        this.dateText = dateText;
        this.cancelButton = cancelButton;
        this.downloadButton = downloadButton;
        this.divider = divider;
        this.deleteButton = deleteButton;
    }

    @NonNull
    public static FragmentOfflineMapDownloadPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component; as with LayoutInflater, attachToRoot
        // true adds the inflated layout to root, while false uses root only for layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentOfflineMapDownloadPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The layout id fixes which layout is inflated, and the cast assumes the binding created
        // for that layout is of this type.
        return (FragmentOfflineMapDownloadPlaceBinding)inflateInternal(inflater, R.layout.fragment_offline_map_download_place, root, attachToRoot, bindingComponent);
    }

    public abstract void setViewModel(@Nullable OfflineMapDownloadPlaceViewModel viewModel);

    @Nullable
    public OfflineMapDownloadPlaceViewModel getViewModel() {
        return mViewModel;
    }
}
