package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of layout_search_toolbar: the search box with its input, the back, clear,
 * voice and close buttons.
 */
public abstract class SearchBarBinding extends ViewDataBinding {
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final ImageView clearButton;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final EditText searchInput;
    @NonNull
    public final ImageView voiceButton;
    @NonNull
    public final LinearLayout toolbarLayout;

    protected SearchBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView closeButton,
            ImageView clearButton,
            ImageView backButton,
            EditText searchInput,
            ImageView voiceButton,
            LinearLayout toolbarLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.clearButton = clearButton;
        this.backButton = backButton;
        this.searchInput = searchInput;
        this.voiceButton = voiceButton;
        this.toolbarLayout = toolbarLayout;
    }
}
