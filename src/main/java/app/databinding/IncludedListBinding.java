package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of layout_route_search_toolbar: the search field of the route search with
 * its focus holder and the voice and clear buttons.
 */
public abstract class IncludedListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView clearButton;
    @NonNull
    public final LinearLayout focusView;
    @NonNull
    public final EditText searchField;
    @NonNull
    public final ImageView voiceButton;

    protected IncludedListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView clearButton,
            LinearLayout focusView,
            EditText searchField,
            ImageView voiceButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clearButton = clearButton;
        this.focusView = focusView;
        this.searchField = searchField;
        this.voiceButton = voiceButton;
    }
}
