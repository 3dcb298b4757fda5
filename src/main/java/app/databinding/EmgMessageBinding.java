/*
 * Gives typed access to a message TextView and an EmgViews view in one layout; a subclass supplies
 * both through the constructor, which keeps them in final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.appnativeemg.appnativeemg.EmgViews;

public abstract class EmgMessageBinding extends ViewDataBinding {

    @NonNull
    public final TextView messageText;
    @NonNull
    public final EmgViews emgViews;

    protected EmgMessageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView messageText, EmgViews emgViews) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageText = messageText;
        this.emgViews = emgViews;
    }
}
