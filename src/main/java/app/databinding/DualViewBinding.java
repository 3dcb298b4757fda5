/*
 * Abstract binding base that keeps two included sub-bindings, a toolbar and a header, next to the
 * root view. Subclasses create both and pass them in.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * ToolbarとFavoriteGuideのInclude箇所をDataBindingでまとめた
 */
public abstract class DualViewBinding extends ViewDataBinding {

    @NonNull
    public final CommonToolbarBinding toolbar;

    @NonNull
    public final FavoriteGuideBinding header;

    /**
     * Both sub-bindings arrive already built; they are only stored here, and the local field count
     * is passed on.
     */
    protected DualViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 CommonToolbarBinding toolbar, FavoriteGuideBinding header) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.header = header;
    }
}
