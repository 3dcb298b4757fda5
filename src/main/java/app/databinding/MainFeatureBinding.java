/*
 * Abstract base for a screen with a collapsing app bar, an image pager with a page indicator, a
 * recycler view, a footer with two route buttons, an error container and an included
 * floating-button binding. It only stores the seventeen objects a subclass passes in, in
 * constructor order. MainScreenBinding is the subclass that maps them from the inflated layout and
 * keeps the nested binding in step with itself.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.viewpagerindicator.CirclePageIndicator;

import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView;
import jp.co.weltalin.android.app.navi.lsp.views.AppBarLayoutRecyclerView;

public abstract class MainFeatureBinding extends ViewDataBinding {

    public final AppBarLayout appBar;
    public final View borderView;
    /**
     * This is a nested binding, not a view. MainScreenBinding registers it as contained and
     * forwards invalidation, pending checks, execution and lifecycle owner to it.
     */
    public final FabBinding commonFab;
    public final FrameLayout errorContainer;
    public final ViewPager featureViewPager;
    public final LinearLayout footerLayout;
    /**
     * The CollapsingToolbarLayout is stored here, while the Toolbar goes in toolbar. In
     * MainScreenBinding the view with id toolbar_layout is the one passed as toolbar, and
     * fv_collapsing_toolbar is passed here.
     */
    public final CollapsingToolbarLayout toolbarLayout;
    public final View fvGradation;
    public final ImageView noImageView;
    public final CirclePageIndicator pagerIndicator;
    public final AppBarLayoutRecyclerView recyclerView;
    public final FrameLayout routeSearchLayout;
    public final DrawableCenterTextView routeSearchView;
    public final FrameLayout routeTrainLayout;
    public final DrawableCenterTextView routeTrainTextView;
    public final Toolbar toolbar;
    public final TextView toolbarText;
    /**
     * Arguments are matched to fields by position, so a subclass must pass them in exactly this
     * order. Each parameter fills the field of the same name.
     */
    protected MainFeatureBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBar
        , View borderView
        , FabBinding commonFab
        , FrameLayout errorContainer
        , ViewPager featureViewPager
        , LinearLayout footerLayout
        , CollapsingToolbarLayout toolbarLayout
        , View fvGradation
        , ImageView noImageView
        , CirclePageIndicator pagerIndicator
        , AppBarLayoutRecyclerView recyclerView
        , FrameLayout routeSearchLayout
        , DrawableCenterTextView routeSearchView
        , FrameLayout routeTrainLayout
        , DrawableCenterTextView routeTrainTextView
        , Toolbar toolbar
        , TextView toolbarText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.borderView = borderView;
        this.commonFab = commonFab;
        this.errorContainer = errorContainer;
        this.featureViewPager = featureViewPager;
        this.footerLayout = footerLayout;
        this.toolbarLayout = toolbarLayout;
        this.fvGradation = fvGradation;
        this.noImageView = noImageView;
        this.pagerIndicator = pagerIndicator;
        this.recyclerView = recyclerView;
        this.routeSearchLayout = routeSearchLayout;
        this.routeSearchView = routeSearchView;
        this.routeTrainLayout = routeTrainLayout;
        this.routeTrainTextView = routeTrainTextView;
        this.toolbar = toolbar;
        this.toolbarText = toolbarText;
    }

}
