package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of fragment_anti_crime_detail: the crime report's texts and icon, and the
 * included common toolbar.
 */
public abstract class AntiCrimeDetailBinding extends ViewDataBinding {
    @NonNull
    public final TextView addressText;
    @NonNull
    public final TextView contentsText;
    @NonNull
    public final TextView postdateText;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView crimeLinkText;
    @NonNull
    public final TextView kindText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final CommonToolbarBinding commonToolbar;

    protected AntiCrimeDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView addressText,
            TextView contentsText,
            TextView postdateText,
            ImageView iconImage,
            TextView crimeLinkText,
            TextView kindText,
            TextView nameText,
            CommonToolbarBinding commonToolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addressText = addressText;
        this.contentsText = contentsText;
        this.postdateText = postdateText;
        this.iconImage = iconImage;
        this.crimeLinkText = crimeLinkText;
        this.kindText = kindText;
        this.nameText = nameText;
        this.commonToolbar = commonToolbar;
    }
}
