/*
 * A sliding panel that shows the current route as a header and lists the route summaries from a
 * search result below it. For transit routes, each list item also shows how it differs from the
 * current route. The setters supply the selected route, the search result and the FragmentHelper
 * before createView builds the view. createView fills the header and the scrolling list, choosing
 * walk, car or transit layouts from the controller's route type. A click on the view with id
 * 2131623978 logs the click and asks the controller to clear the reroute. Choosing an item records
 * its index and opens a confirmation dialog, whose listener gets that index and the search result.
 */
package jp.co.weltalin.android.apps.mic.maps.tohonavi;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.FragmentHelper;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.common.Utils;
import jp.co.weltalin.android.apps.mic.maps.fragment.BaseFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.dialog.ConfirmDialogFragment;
import jp.co.weltalin.android.apps.mic.maps.view.CarRouteSummaryView;
import jp.co.weltalin.android.apps.mic.maps.view.TransitRouteSummaryView;
import jp.co.weltalin.android.apps.mic.maps.view.WalkRouteSummaryView;
import jp.co.weltalin.android.navikit.route.summarysearch.NKSummarySearchResult;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData;

class TohoNaviMainController$NaviRouteSummaryView extends SlidingPanelView
{
    /**
     * Item views in list order, so position n here matches the index given to each
     * RouteItemClickListener; stays null until populateRouteList finds a non-null list.
     */
    ArrayList<View> routeViews;
    
    FragmentHelper mapController;
    NKSummarySearchResult searchResult;
    NKSummaryData selectedRoute;
    /**
     * Zero-based position of the chosen list item, -1 until one is chosen; onClick turns it into a
     * one-based string.
     */
    int selectedIndex;
    /**
     * Held weakly so the panel does not keep the controller alive; every use calls get() and
     * expects a live controller, and onDestroy nulls the reference itself.
     */
    WeakReference<TohoNaviMainController> controllerRef;
    MainActivity activity;
    private boolean animate;
    
    /**
     * Starts with no route, no result and no selection; setSelectedRoute, setSearchResult and
     * setMapController must be called before createView, which reads all three.
     */
    public TohoNaviMainController$NaviRouteSummaryView(final MainActivity activity, final int n, final int n2, TohoNaviMainController tohoNaviMainController) {
        super(activity, n, n2);
        this.activity = activity;
        this.selectedRoute = null;
        this.searchResult = null;
        this.controllerRef = new WeakReference<TohoNaviMainController>(tohoNaviMainController);
        this.routeViews = null;
        this.selectedIndex = -1;
        this.animate = true;
    }
    
    /**
     * Drops the references and then lets the superclass finish; after this, getNaviViewMode and
     * onClick cannot run because controllerRef is null.
     */
    @Override
    public void onDestroy() {
        this.selectedRoute = null;
        this.searchResult = null;
        this.controllerRef.clear();
        this.controllerRef = null;
        if (this.routeViews != null) {
            this.routeViews.clear();
        }
        this.routeViews = null;
        super.onDestroy();
    }
    
    /**
     * Handles two ids. 2131623978 sends a click log through the current fragment, if there is one,
     * and then calls clearReroute. 2131623979, which selectRouteAt also feeds in, opens a
     * confirmation dialog.
     */
    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        final TohoNaviMainController tohoNaviMainController = this.controllerRef.get();
        if (2131623978 == id) {
            final BaseFragment baseFragment = (BaseFragment)this.mapController.getFragment(this.mapController.getCurrentFragmentId());
            if (baseFragment != null) {
                baseFragment.sendClickLog("nav", "reclear", "0");
            }
            tohoNaviMainController.clearReroute();
            return;
        }
        if (2131623979 == id) {
            // The dialog gets the position as a one-based string, so selectedIndex 0 becomes "1".
            final String s = String.valueOf(this.selectedIndex + 1);
            // The index and the result are copied into locals for the listener, so it keeps the
            // values from this click even if the fields change before the user answers.
            final int selectedIndex = this.selectedIndex;
            final NKSummarySearchResult searchResult = this.searchResult;
            final String message = this.activity.getString(2131165953);
            ConfirmDialogFragment.show(this.activity, "", message, new RouteChangeConfirmListener(this, s, tohoNaviMainController, selectedIndex, searchResult));
        }
    }
    
    /**
     * Builds the panel: a header item for selectedRoute with some of its child views hidden, a
     * scroll area listing every summary of the matching type, and this panel as click listener for
     * the view with id 2131623978.
     */
    @Override
    public View createView() {
        final View inflate = View.inflate(this.context, 2130903240, null);
        inflate.setLayoutParams(this.createLayoutParams(-1));
        ((RelativeLayout)inflate.findViewById(2131625128)).setOnTouchListener(new RouteSummaryTouchListener(this));
        final RelativeLayout relativeLayout = (RelativeLayout)inflate.findViewById(2131625129);
        // Index -1 keeps the header item apart from the list positions, which start at 0.
        final View routeItemView = this.createRouteItemView(this.selectedRoute, -1);
        // This child is hidden only if the layout has it, whereas the view with id 2131623974 must
        // exist in every layout.
        final View viewById = routeItemView.findViewById(2131623975);
        if (viewById != null) {
            viewById.setVisibility(View.GONE);
        }
        routeItemView.findViewById(2131623974).setVisibility(View.GONE);
        this.hideParentGroup(routeItemView);
        relativeLayout.addView(routeItemView);
        this.populateRouteList(inflate);
        this.setClickListener(inflate, 2131623978, this);
        // The slide starts one pixel below the screen height and moves to 0 over 300 ms, for
        // example from y 1921 on a 1920-pixel-tall screen, so the panel begins fully off screen.
        if (this.animate) {
            final FragmentHelper mapController = this.mapController;
            final float n = Utils.getScreenSize(this.context).y + 1.0f;
            final TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, n, 0.0f);
            animation.setDuration(300L);
            animation.setAnimationListener(new RouteSlideInListener(this, mapController));
            inflate.setAnimation(animation);
        }
        return inflate;
    }
    
    /**
     * Hides the whole group that contains the view with id 2131624734, not just that view; layouts
     * without it are left alone.
     */
    private void hideParentGroup(final View itemView) {
        final View viewById = itemView.findViewById(2131624734);
        if (viewById == null) {
            return;
        }
        final ViewParent parent = viewById.getParent();
        if (parent != null) {
            ((ViewGroup)parent).setVisibility(View.GONE);
        }
    }
    
    /**
     * Route type 3 selects walk layouts and lists, 2 selects car, and any other value selects
     * transit; 1 also turns on the difference badges.
     */
    private int getNaviViewMode() {
        return this.controllerRef.get().getRouteType();
    }
    
    private View createRouteItemView(final NKSummaryData nkSummaryData, final int n) {
        final int naviViewMode = this.getNaviViewMode();
        if (3 == naviViewMode) {
            return WalkRouteSummaryView.create(this.context, null, nkSummaryData, 2130903156, n);
        }
        if (2 == naviViewMode) {
            return CarRouteSummaryView.create(this.context, null, nkSummaryData, 2130903152, n);
        }
        return TransitRouteSummaryView.create(this.context, 3, nkSummaryData, 2130903156, n, true);
    }
    
    /**
     * Picks the summary list that matches the route type, so the header and the items share a
     * layout family; searchResult must be non-null. A null list leaves routeViews null and adds
     * nothing to the scroll view.
     */
    private void populateRouteList(final View view) {
        final NKSummarySearchResult searchResult = this.searchResult;
        final int naviViewMode = this.getNaviViewMode();
        final ArrayList<NKSummaryData> list = (3 == naviViewMode) ? searchResult.getOnlyWalkRouteSummaries() : ((2 == naviViewMode) ? searchResult.getCarRouteSummaries() : searchResult.getTransitRouteSummaries());
        if (list == null) {
            return;
        }
        this.routeViews = new ArrayList<View>();
        final ScrollView scrollView = (ScrollView)view.findViewById(2131625130);
        // All items go into one vertical LinearLayout because a ScrollView holds a single child.
        final LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int n = 0;
        for (final NKSummaryData nkSummaryData : list) {
            final View routeItemView = this.createRouteItemView(nkSummaryData, n);
            if (1 == naviViewMode) {
                this.showRouteDiff(routeItemView, this.selectedRoute, nkSummaryData);
            }
            this.hideParentGroup(routeItemView);
            // Each listener carries its own position n, which equals the item's index both in
            // routeViews and in the summary list.
            routeItemView.setOnClickListener(new RouteItemClickListener(this, n));
            linearLayout.addView(routeItemView);
            this.registerItemView(routeItemView);
            this.routeViews.add(routeItemView);
            ++n;
        }
        scrollView.addView(linearLayout);
    }
    
    /**
     * Each difference is the candidate (second argument) minus the current route (first): 25
     * minutes against 30 gives -5, shown as "-5分". The time and price badges must exist in the
     * layout; the transfer badge is filled only when present.
     */
    private void showRouteDiff(final View view, final NKSummaryData nkSummaryData, final NKSummaryData nkSummaryData2) {
        this.getNaviViewMode();
        final TextView textView = (TextView)view.findViewById(2131624733);
        final double n = nkSummaryData2.getTotalTimeMinute() - nkSummaryData.getTotalTimeMinute();
        AppLog.debug(TohoNaviMainController$NaviRouteSummaryView.TAG, "時間： new: " + nkSummaryData2.getTotalTimeMinute() + " old: " + nkSummaryData.getTotalTimeMinute());
        this.setDiffText(n, textView, TohoNaviMainController$NaviRouteSummaryView$UnitType.Time);
        final TextView textView2 = (TextView)view.findViewById(2131624739);
        final int n2 = nkSummaryData2.getTotalPriceYen() - nkSummaryData.getTotalPriceYen();
        AppLog.debug(TohoNaviMainController$NaviRouteSummaryView.TAG, "料金： new: " + nkSummaryData2.getTotalPriceYen() + " old: " + nkSummaryData.getTotalPriceYen());
        this.setDiffText(n2, textView2, TohoNaviMainController$NaviRouteSummaryView$UnitType.Amount);
        final TextView textView3 = (TextView)view.findViewById(2131624741);
        if (textView3 != null) {
            final int n3 = nkSummaryData2.getTransferCount() - nkSummaryData.getTransferCount();
            AppLog.debug(TohoNaviMainController$NaviRouteSummaryView.TAG, "回数： new: " + nkSummaryData2.getTransferCount() + " old: " + nkSummaryData.getTransferCount());
            this.setDiffText(n3, textView3, TohoNaviMainController$NaviRouteSummaryView$UnitType.TranCount);
        }
    }
    
    /**
     * Hides the badge first, so a zero difference leaves it invisible. Otherwise the sign comes
     * from n and the magnitude is truncated to an int, so 2.7 shows as "+2分". Amounts use the
     * default locale's number grouping, for example "+1,200円" where the separator is a comma.
     */
    private void setDiffText(final double n, final TextView textView, final TohoNaviMainController$NaviRouteSummaryView$UnitType unitType) {
        textView.setVisibility(View.INVISIBLE);
        if (textView != null && n != 0.0) {
            String s;
            if (n > 0.0) {
                s = "+";
            }
            else {
                s = "-";
            }
            String valueOf;
            if (TohoNaviMainController$NaviRouteSummaryView$UnitType.Time == unitType) {
                valueOf = s + String.valueOf(Math.abs((int)n)) + "分";
            }
            else if (TohoNaviMainController$NaviRouteSummaryView$UnitType.Amount == unitType) {
                valueOf = s + NumberFormat.getNumberInstance().format(Math.abs((int)n)) + "円";
            }
            else {
                valueOf = s + String.valueOf(Math.abs((int)n)) + "回";
            }
            textView.setText(valueOf);
            textView.setVisibility(View.VISIBLE);
            final Resources resources = this.activity.getResources();
            int color;
            int n2;
            // Positive and negative differences get separate text colors and background drawables.
            if (n > 0.0) {
                color = resources.getColor(2131558499);
                resources.getColor(2131558498);
                n2 = 2130838420;
            }
            else {
                color = resources.getColor(2131558497);
                resources.getColor(2131558496);
                n2 = 2130838419;
            }
            textView.setTextColor(color);
            textView.setBackgroundResource(n2);
        }
    }
    
    /**
     * Sends a throwaway View with id 2131623979 through onClick, so choosing an item takes the
     * same confirmation path; the index is set first because onClick reads it.
     */
    private void selectRouteAt(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
        final View view = new View(this.context);
        view.setId(2131623979);
        this.onClick(view);
    }
    
    public void setSelectedRoute(final NKSummaryData selectedRoute) {
        this.selectedRoute = selectedRoute;
    }
    
    public void setSearchResult(final NKSummarySearchResult searchResult) {
        this.searchResult = searchResult;
    }
    
    public void setMapController(final FragmentHelper mapController) {
        this.mapController = mapController;
    }
}
