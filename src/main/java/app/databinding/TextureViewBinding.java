/*
 * Holds typed references to a title TextView, a subtitle TextView and a preview TextureView,
 * passed once to the constructor and stored in final fields; the component, root and observed
 * field count go to ViewDataBinding.
 */
package app.databinding;

import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextureViewBinding extends ViewDataBinding {
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextureView previewTexture;

    protected TextureViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView titleText, TextView subtitleText, TextureView previewTexture) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.previewTexture = previewTexture;
    }
}
