/*
 * Base binding for the main screen layout, exposing its containers, map views, title and search
 * widgets and two ViewStubProxy slots as public final fields. A concrete subclass maps the
 * inflated views and calls the constructor once. After that the references never change, so code
 * can hold them for as long as it holds the binding. The stub fields stand apart: they wrap views
 * that may not exist yet, while each other field is a @NonNull view reference.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.mapbox.maps.MapView;

import jp.co.weltalin.android.app.navi.lsp.views.GlobalNavigation;
import jp.co.weltalin.android.app.navi.lsp.views.OutlineTextView;
import jp.co.weltalin.android.app.navi.lsp.views.SearchBarView2;
import jp.co.weltalin.android.app.navi.lsp.views.maplayout.MapViewLayout;

public abstract class AbstractMainLayoutBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final ImageView imageLogo;

    @NonNull
    public final ImageButton buttonMenu;

    @NonNull
    public final TextView textTitle;

    @NonNull
    public final View viewDivider;

    @NonNull
    public final OutlineTextView outlineSearchText;

    @NonNull
    public final GlobalNavigation globalNavigation;

    @NonNull
    public final FrameLayout frameMapOverlay;

    @NonNull
    public final ConstraintLayout constraintRoot;

    @NonNull
    public final MapView mapView;

    @NonNull
    public final MapViewLayout mapViewLayout;

    @NonNull
    public final FrameLayout frameBottom;

    /**
     * A ViewStubProxy rather than a view. The notification layout exists only after the stub is
     * inflated, so check isInflated() before using its root or binding.
     */
    @NonNull
    public final ViewStubProxy notificationStub;

    @NonNull
    public final OutlineTextView outlineTitleText;

    @NonNull
    public final FrameLayout frameTop;

    /**
     * Same rule as notificationStub: not usable until inflated.
     */
    @NonNull
    public final ViewStubProxy rightContainerStub;

    /**
     * coordinatorRoot and constraintRoot are both layout fields. Which view is the binding's root
     * is decided by the _root argument the subclass passes, not by these fields.
     */
    @NonNull
    public final CoordinatorLayout coordinatorRoot;

    @NonNull
    public final SearchBarView2 searchBar;

    @NonNull
    public final LinearLayout linearContent;

    @NonNull
    public final NestedScrollView scrollContent;

    /**
     * The subclass must pass the twenty views in exactly this order. Several share a type (four
     * FrameLayouts, two OutlineTextViews, two ViewStubProxy), so a wrong order among those still
     * compiles.
     */
    protected AbstractMainLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout frameContainer
        , ImageView imageLogo
        , ImageButton buttonMenu
        , TextView textTitle
        , View viewDivider
        , OutlineTextView outlineSearchText
        , GlobalNavigation globalNavigation
        , FrameLayout frameMapOverlay
        , ConstraintLayout constraintRoot
        , MapView mapView
        , MapViewLayout mapViewLayout
        , FrameLayout frameBottom
        , ViewStubProxy notificationStub
        , OutlineTextView outlineTitleText
        , FrameLayout frameTop
        , ViewStubProxy rightContainerStub
        , CoordinatorLayout coordinatorRoot
        , SearchBarView2 searchBar
        , LinearLayout linearContent
        , NestedScrollView scrollContent
        ) {
        // ViewDataBinding receives its component, root and count of observed local fields before
        // any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.frameContainer = frameContainer;
        this.imageLogo = imageLogo;
        this.buttonMenu = buttonMenu;
        this.textTitle = textTitle;
        this.viewDivider = viewDivider;
        this.outlineSearchText = outlineSearchText;
        this.globalNavigation = globalNavigation;
        this.frameMapOverlay = frameMapOverlay;
        this.constraintRoot = constraintRoot;
        this.mapView = mapView;
        this.mapViewLayout = mapViewLayout;
        this.frameBottom = frameBottom;
        this.notificationStub = notificationStub;
        this.outlineTitleText = outlineTitleText;
        this.frameTop = frameTop;
        this.rightContainerStub = rightContainerStub;
        this.coordinatorRoot = coordinatorRoot;
        this.searchBar = searchBar;
        this.linearContent = linearContent;
        this.scrollContent = scrollContent;
    }

}
