package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of review_appeal_dialog: the dialog that asks for a review, with its image,
 * title, messages and buttons.
 */
public abstract class DialogMessageBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView mainMessage;
    @NonNull
    public final Button negativeButton;
    @NonNull
    public final Button positiveButton;
    @NonNull
    public final TextView subMessage;
    @NonNull
    public final TextView title;

    protected DialogMessageBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView closeButton,
            ImageView image,
            TextView mainMessage,
            Button negativeButton,
            Button positiveButton,
            TextView subMessage,
            TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.image = image;
        this.mainMessage = mainMessage;
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.subMessage = subMessage;
        this.title = title;
    }
}
