package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of fragment_top_card: the card's root, the home registration row, the top
 * information block and the containers of the card's modules (functions, for-you, theme maps,
 * pick-up themes).
 */
public abstract class HomeTopCardBindingBase extends ViewDataBinding {
    @NonNull
    public final FrameLayout forYouContainer;
    @NonNull
    public final ImageView image;
    @NonNull
    public final FrameLayout massThemeMapListContainer;
    @NonNull
    public final FrameLayout pickupThemeContainer;
    @NonNull
    public final View registerHomeView;
    @NonNull
    public final View tempMargin;
    @NonNull
    public final FrameLayout themeMapListContainer;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final FrameLayout topCardFunctionsContainer;
    @NonNull
    public final TextView topInfoDescription;
    @NonNull
    public final View topInfoDivider;
    @NonNull
    public final ImageView topInfoImage;
    @NonNull
    public final ConstraintLayout topInfoLayout;
    @NonNull
    public final TextView topInfoTitle;

    protected HomeTopCardBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout forYouContainer,
            ImageView image,
            FrameLayout massThemeMapListContainer,
            FrameLayout pickupThemeContainer,
            View registerHomeView,
            View tempMargin,
            FrameLayout themeMapListContainer,
            LinearLayout container,
            FrameLayout topCardFunctionsContainer,
            TextView topInfoDescription,
            View topInfoDivider,
            ImageView topInfoImage,
            ConstraintLayout topInfoLayout,
            TextView topInfoTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.forYouContainer = forYouContainer;
        this.image = image;
        this.massThemeMapListContainer = massThemeMapListContainer;
        this.pickupThemeContainer = pickupThemeContainer;
        this.registerHomeView = registerHomeView;
        this.tempMargin = tempMargin;
        this.themeMapListContainer = themeMapListContainer;
        this.container = container;
        this.topCardFunctionsContainer = topCardFunctionsContainer;
        this.topInfoDescription = topInfoDescription;
        this.topInfoDivider = topInfoDivider;
        this.topInfoImage = topInfoImage;
        this.topInfoLayout = topInfoLayout;
        this.topInfoTitle = topInfoTitle;
    }
}
