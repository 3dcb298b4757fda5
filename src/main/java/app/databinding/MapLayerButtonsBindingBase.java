package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.views.FullVisibleOnlyLayout;
import jp.co.weltalin.android.app.navi.lsp.views.ZoomView;

/**
 * Base of the binding of include_map_view_right_container: the buttons on the right of the map
 * (layers, traffic, rain, 2D/3D, route balloon, reload, whole route, location) and the zoom control.
 */
public abstract class MapLayerButtonsBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageView longClickButton;
    @NonNull
    public final ImageView pinButton;
    @NonNull
    public final FrameLayout layerButtonLayout;
    @NonNull
    public final ImageView mapClickButton;
    @NonNull
    public final ImageView rainButton;
    @NonNull
    public final ImageView dismissButton;
    @NonNull
    public final ImageView dimensionChangeLayerButton;
    @NonNull
    public final ImageView locationModeButton;
    @NonNull
    public final FullVisibleOnlyLayout buttonContainer;
    @NonNull
    public final ImageView trafficButton;
    @NonNull
    public final ZoomView zoomControl;

    protected MapLayerButtonsBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView dimensionChangeLayerButton,
            ImageView dismissButton,
            FrameLayout layerButtonLayout,
            ImageView mapClickButton,
            ImageView rainButton,
            ImageView pinButton,
            ImageView longClickButton,
            ImageView locationModeButton,
            FullVisibleOnlyLayout buttonContainer,
            ImageView trafficButton,
            ZoomView zoomControl) {
        super(_bindingComponent, _root, _localFieldCount);
        this.longClickButton = longClickButton;
        this.pinButton = pinButton;
        this.layerButtonLayout = layerButtonLayout;
        this.mapClickButton = mapClickButton;
        this.rainButton = rainButton;
        this.dismissButton = dismissButton;
        this.dimensionChangeLayerButton = dimensionChangeLayerButton;
        this.locationModeButton = locationModeButton;
        this.buttonContainer = buttonContainer;
        this.trafficButton = trafficButton;
        this.zoomControl = zoomControl;
    }
}
