package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of fragment_favorite_item_editor: the edited favourite (shown through the
 * included search-result or article row), its memo, the submit button and the toolbar.
 */
public abstract class FavoriteEditorBaseBinding extends ViewDataBinding {
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final PlaceInfoBinding searchOption;
    @NonNull
    public final LinearLayout bodyLayout;
    @NonNull
    public final TextView messageView;
    @NonNull
    public final EditText searchInput;
    @NonNull
    public final ContentListBinding searchInputBar;
    @NonNull
    public final LinearLayout layoutAddedPoiList;
    @NonNull
    public final FrameLayout progressFrame;
    @NonNull
    public final ToolbarBinding4 bottomBorder;

    protected FavoriteEditorBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ScrollView scrollView,
            PlaceInfoBinding searchOption,
            LinearLayout bodyLayout,
            TextView messageView,
            EditText searchInput,
            ContentListBinding searchInputBar,
            LinearLayout layoutAddedPoiList,
            FrameLayout progressFrame,
            ToolbarBinding4 bottomBorder) {
        super(_bindingComponent, _root, _localFieldCount);
        this.scrollView = scrollView;
        this.searchOption = searchOption;
        this.bodyLayout = bodyLayout;
        this.messageView = messageView;
        this.searchInput = searchInput;
        this.searchInputBar = searchInputBar;
        this.layoutAddedPoiList = layoutAddedPoiList;
        this.progressFrame = progressFrame;
        this.bottomBorder = bottomBorder;
    }
}
