/*
 * Abstract holder for a favorites screen's views: an app bar with toolbar and title text, tabs and
 * a view pager, a sort and filter row, a submit text, a guide view, and a nested status-bar-space
 * binding. The constructor stores each view it receives into a public final field. A generated
 * subclass resolves those views from the inflated layout and drives rebinding, and no bound
 * variables are declared.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import jp.co.weltalin.android.app.navi.lsp.views.FavoriteGuideView;

public abstract class FavoriteListBinding extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final TextView favoriteSortText;
    public final TextView favoriteFilterText;
    public final LinearLayout sortAndFilterContainer;
    public final TextView favoriteSubmitText;
    public final FavoriteGuideView guideView;
    /**
     * Holds the binding of an included layout rather than a view, so its pending state and
     * invalidation are handled together with this binding's by the subclass.
     */
    public final StatusBarSpaceBinding statusBarSpace;
    public final TabLayout tabLayout;
    public final Toolbar toolbar;
    public final TextView toolbarText;
    public final ViewPager viewPager;
    /**
     * The subclass passes views in this parameter order; swapping two arguments of the same type,
     * such as the TextViews, would still compile but wire the wrong views.
     */
    protected FavoriteListBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appBar, TextView favoriteSortText, TextView favoriteFilterText, LinearLayout sortAndFilterContainer, TextView favoriteSubmitText, FavoriteGuideView guideView, StatusBarSpaceBinding statusBarSpace, TabLayout tabLayout, Toolbar toolbar, TextView toolbarText, ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.favoriteSortText = favoriteSortText;
        this.favoriteFilterText = favoriteFilterText;
        this.sortAndFilterContainer = sortAndFilterContainer;
        this.favoriteSubmitText = favoriteSubmitText;
        this.guideView = guideView;
        this.statusBarSpace = statusBarSpace;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.toolbarText = toolbarText;
        this.viewPager = viewPager;
    }
}
