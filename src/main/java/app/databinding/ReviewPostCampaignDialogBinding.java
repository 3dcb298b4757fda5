/*
 * Abstract binding for a dialog layout. It exposes the dialog's message, image, cancel, progress
 * and error views as public final fields, keeps a protected view model reference, and declares
 * setViewModel for a subclass to implement. Static inflate helpers inflate the dialog layout and
 * cast the result to this type, with the three-argument form using DataBindingUtil's default
 * component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostCampaignDialogViewModel;
import jp.co.weltalin.android.apps.map.R;

public abstract class ReviewPostCampaignDialogBinding extends ViewDataBinding {
    public final TextView messageText;
    public final FrameLayout progressContainer;
    public final TextView cancelText;
    public final ImageView image;
    public final FrameLayout errorContainer;
    public final TextView errorMessageText;
    public final FrameLayout cancelButton;
    /**
     * Assigned through setViewModel; the annotation there allows null.
     */
    protected ReviewPostCampaignDialogViewModel mViewModel;
    protected ReviewPostCampaignDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView messageText, FrameLayout progressContainer, TextView cancelText, ImageView image, FrameLayout errorContainer, TextView errorMessageText, FrameLayout cancelButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageText = messageText;
        this.progressContainer = progressContainer;
        this.cancelText = cancelText;
        this.image = image;
        this.errorContainer = errorContainer;
        this.errorMessageText = errorMessageText;
        this.cancelButton = cancelButton;
    }
    /**
     * The shown implementation stores the model, marks it dirty and requests a rebind, so views
     * reflect it only after bindings execute.
     */
    public abstract void setViewModel(@Nullable ReviewPostCampaignDialogViewModel viewModel);
    @NonNull
    public static ReviewPostCampaignDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the component DataBindingUtil currently holds as default and delegates to the
        // four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance that is used by a
     * Data Binding Adapter method.
     *
     * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
     */
    @Deprecated
    public static ReviewPostCampaignDialogBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object bindingComponent) {
        // inflateInternal returns the binding created for this layout id; the cast assumes it
        // extends this class.
        return (ReviewPostCampaignDialogBinding)ViewDataBinding.inflateInternal(inflater,
            R.layout.dialog_review_post_campaign, root, attachToRoot, bindingComponent);
    }
}
