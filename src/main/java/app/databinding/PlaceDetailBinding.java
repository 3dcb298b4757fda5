/*
 * Abstract binding for a place detail screen with twenty-two public final members: twenty-one
 * views and one included FabBinding. The views include an app bar with a collapsing toolbar and
 * toolbar, a photo pager with a page indicator, a recycler view, call, route and feedback buttons
 * with their containers, a floating tooltip and several spacer and shadow views. The constructor
 * only copies each argument into the field of the same name. It declares no variables, setters or
 * inflate helpers.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.viewpagerindicator.CirclePageIndicator;

import jp.co.weltalin.android.app.navi.lsp.closedplace.FeedbackUnderView;
import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView;
import jp.co.weltalin.android.app.navi.lsp.views.AppBarLayoutRecyclerView;
import jp.co.weltalin.android.app.navi.lsp.views.FloatTooltip;

public abstract class PlaceDetailBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final View divider;
    /**
     * This is the binding of an included layout, not a view; its root view and inner views are
     * reached through it.
     */
    @NonNull
    public final FabBinding includeTooltip;
    @NonNull
    public final FrameLayout photoContainer;
    /**
     * The call, route and feedback buttons share the DrawableCenterTextView type.
     */
    @NonNull
    public final DrawableCenterTextView feedbackButton;
    @NonNull
    public final FloatTooltip floatTooltip;
    @NonNull
    public final View spacer;
    @NonNull
    public final ViewPager photoPager;
    @NonNull
    public final FeedbackUnderView feedbackUnderView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final View shadowView;
    @NonNull
    public final ImageView photoImage;
    @NonNull
    public final CirclePageIndicator pageIndicator;
    /**
     * Uses the app's AppBarLayoutRecyclerView type rather than a plain RecyclerView.
     */
    @NonNull
    public final AppBarLayoutRecyclerView recyclerView;
    /**
     * mapContainer, routeContainer and shareContainer are FrameLayouts, separate from the buttons
     * themselves.
     */
    @NonNull
    public final FrameLayout mapContainer;
    @NonNull
    public final DrawableCenterTextView callButton;
    @NonNull
    public final FrameLayout routeContainer;
    @NonNull
    public final DrawableCenterTextView routeButton;
    @NonNull
    public final FrameLayout shareContainer;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView titleText;

    protected PlaceDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBar
        , View divider
        , FabBinding includeTooltip
        , FrameLayout photoContainer
        , DrawableCenterTextView feedbackButton
        , FloatTooltip floatTooltip
        , View spacer
        , ViewPager photoPager
        , FeedbackUnderView feedbackUnderView
        , LinearLayout contentLayout
        , CollapsingToolbarLayout collapsingToolbar
        , View shadowView
        , ImageView photoImage
        , CirclePageIndicator pageIndicator
        , AppBarLayoutRecyclerView recyclerView
        , FrameLayout mapContainer
        , DrawableCenterTextView callButton
        , FrameLayout routeContainer
        , DrawableCenterTextView routeButton
        , FrameLayout shareContainer
        , Toolbar toolbar
        , TextView titleText
    ) {
        // _localFieldCount is passed through unchanged; the base class sizes its table of
        // observable-field listeners from it.
        super(_bindingComponent, _root, _localFieldCount);
        // The @NonNull annotations declare every argument non-null, but the constructor does not
        // check them; a null would only surface when a field is used.
        this.appBar = appBar;
        this.divider = divider;
        this.includeTooltip = includeTooltip;
        this.photoContainer = photoContainer;
        this.feedbackButton = feedbackButton;
        this.floatTooltip = floatTooltip;
        this.spacer = spacer;
        this.photoPager = photoPager;
        this.feedbackUnderView = feedbackUnderView;
        this.contentLayout = contentLayout;
        this.collapsingToolbar = collapsingToolbar;
        this.shadowView = shadowView;
        this.photoImage = photoImage;
        this.pageIndicator = pageIndicator;
        this.recyclerView = recyclerView;
        this.mapContainer = mapContainer;
        this.callButton = callButton;
        this.routeContainer = routeContainer;
        this.routeButton = routeButton;
        this.shareContainer = shareContainer;
        this.toolbar = toolbar;
        this.titleText = titleText;
    }

}
