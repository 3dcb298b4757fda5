package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of include_theme_mass_poi_module: a spot's info row, its thumbnail and the
 * arrow icon.
 */
public abstract class DividerImageBinding extends ViewDataBinding {
    @NonNull
    public final View themeMassPoiModuleArrowIcon;
    @NonNull
    public final View themeMassPoiModuleInfo;
    @NonNull
    public final ImageView themeMassPoiModuleThumbnailImage;

    protected DividerImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View themeMassPoiModuleArrowIcon,
            View themeMassPoiModuleInfo,
            ImageView themeMassPoiModuleThumbnailImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.themeMassPoiModuleArrowIcon = themeMassPoiModuleArrowIcon;
        this.themeMassPoiModuleInfo = themeMassPoiModuleInfo;
        this.themeMassPoiModuleThumbnailImage = themeMassPoiModuleThumbnailImage;
    }
}
