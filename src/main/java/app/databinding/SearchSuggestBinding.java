/*
 * Abstract holder for a search input screen. It has root and header layouts, an included
 * CommonToolbarBinding, an EditText, history and settings rows, results, empty and progress
 * layouts, a suggestion ListView and an empty-state TextView. The constructor only stores what a
 * concrete subclass passes, in positional order.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SearchSuggestBinding extends ViewDataBinding {

    public final RelativeLayout rootLayout;
    public final LinearLayout headerLayout;
    public final CommonToolbarBinding includedBinding;
    public final EditText searchInputEditText;
    public final LinearLayout historyLayout;
    public final LinearLayout mapSettingButton;
    public final RelativeLayout resultsLayout;
    public final RelativeLayout emptyLayout;
    public final ListView suggestListView;
    public final RelativeLayout progressLayout;
    public final TextView emptyText;
    /**
     * Three parameters land under other names: searchInput becomes searchInputEditText,
     * clearLayout becomes mapSettingButton, and suggestionList becomes suggestListView. The rest
     * keep their names.
     */
    protected SearchSuggestBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout rootLayout
        , LinearLayout headerLayout
        , CommonToolbarBinding includedBinding
        , EditText searchInput
        , LinearLayout historyLayout
        , LinearLayout clearLayout
        , RelativeLayout resultsLayout
        , RelativeLayout emptyLayout
        , ListView suggestionList
        , RelativeLayout progressLayout
        , TextView emptyText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.includedBinding = includedBinding;
        this.searchInputEditText = searchInput;
        this.historyLayout = historyLayout;
        this.mapSettingButton = clearLayout;
        this.resultsLayout = resultsLayout;
        this.emptyLayout = emptyLayout;
        this.suggestListView = suggestionList;
        this.progressLayout = progressLayout;
        this.emptyText = emptyText;
    }

}
