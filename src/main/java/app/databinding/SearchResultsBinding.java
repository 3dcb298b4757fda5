/*
 * Abstract holder for a search results screen. It has a SearchResultsListTopView, a RelativeLayout
 * and a LinearLayout, a scroll view, a ListView, a TextView, two plain views and three included
 * bindings for a list panel, a search bar and an info row. The constructor only assigns what a
 * concrete subclass passes in. It adds no variables or binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.views.searchresults.SearchResultsListTopView;

public abstract class SearchResultsBinding extends ViewDataBinding {

    public final SearchResultsListTopView bottomSheet;
    public final View contentLayout;
    public final ListPanelBinding historyLayout;
    public final RelativeLayout topLayout;
    public final LinearLayout bottomLayout;
    public final SearchBarBinding searchBox;
    public final NestedScrollView touchArea;
    public final ListView suggestListView;
    public final AbstractInfoRowBinding registeredPlaces;
    public final View themeSuggestView;
    public final TextView emptyHistoryView;
    /**
     * Many parameter names differ from the fields they fill. For example, resultsTopView goes to
     * bottomSheet, headerDivider to contentLayout, includedFooter to searchBox, scrollView to
     * touchArea and bottomDivider to themeSuggestView. Arguments therefore count by position, not
     * by name.
     */
    protected SearchResultsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , SearchResultsListTopView resultsTopView
        , View headerDivider
        , ListPanelBinding includedHeader
        , RelativeLayout topLayout
        , LinearLayout bottomLayout
        , SearchBarBinding includedFooter
        , NestedScrollView scrollView
        , ListView resultsList
        , AbstractInfoRowBinding includedSpot
        , View bottomDivider
        , TextView emptyText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomSheet = resultsTopView;
        this.contentLayout = headerDivider;
        this.historyLayout = includedHeader;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.searchBox = includedFooter;
        this.touchArea = scrollView;
        this.suggestListView = resultsList;
        this.registeredPlaces = includedSpot;
        this.themeSuggestView = bottomDivider;
        this.emptyHistoryView = emptyText;
    }

}
