/*
 * Holds typed references to the nineteen views and included layouts of a scrolling screen: title
 * and header texts, three LinearLayout sections, a RelativeLayout header, a NestedScrollView with
 * a ListView, several status and count TextViews, footer parts and two included layouts kept as
 * their own bindings. A subclass maps all of them and passes them in constructor order.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

public abstract class ScrollListBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final LinearLayout firstSection;
    @NonNull
    public final LinearLayout secondSection;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final LinearLayout thirdSection;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final LinearLayout footerLayout;
    /**
     * An included layout: this field is the child binding, not a view, so its views are reached
     * through it.
     */
    @NonNull
    public final FragmentSearchResultListBinding bannerInclude;
    @NonNull
    public final View divider;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final ListView listView;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final TextView errorText;
    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView noticeText;
    /**
     * A second included layout, also exposed as its own binding.
     */
    @NonNull
    public final IncludedListBinding toolbarInclude;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final LinearLayout footerContainer;

    /**
     * Parameters arrive in the same order as the fields; two of the same type, such as two
     * TextViews, could be passed the wrong way round without any compile error.
     */
    protected ScrollListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText, TextView subtitleText, LinearLayout firstSection,
        LinearLayout secondSection, TextView headerText, LinearLayout thirdSection,
        RelativeLayout headerLayout, LinearLayout footerLayout,
        FragmentSearchResultListBinding bannerInclude, View divider, NestedScrollView scrollView,
        ListView listView, TextView emptyText, TextView errorText, TextView countText,
        TextView noticeText, IncludedListBinding toolbarInclude, TextView footerText,
        LinearLayout footerContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.firstSection = firstSection;
        this.secondSection = secondSection;
        this.headerText = headerText;
        this.thirdSection = thirdSection;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.bannerInclude = bannerInclude;
        this.divider = divider;
        this.scrollView = scrollView;
        this.listView = listView;
        this.emptyText = emptyText;
        this.errorText = errorText;
        this.countText = countText;
        this.noticeText = noticeText;
        this.toolbarInclude = toolbarInclude;
        this.footerText = footerText;
        this.footerContainer = footerContainer;
    }
}
