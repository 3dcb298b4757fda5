/*
 * Holds typed references to a layout combining a FrameLayout, a NestedScrollView, a RecyclerView,
 * a LinearLayout, an AppCompat Toolbar and an ImageView. A concrete subclass finds these views and
 * passes them, with its observer count, to the constructor, which keeps them in final fields for
 * callers to use directly.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerToolbarBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout container;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ImageView imageView;

    protected RecyclerToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout container, NestedScrollView scrollView, RecyclerView recyclerView,
        LinearLayout contentLayout, Toolbar toolbar, ImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.scrollView = scrollView;
        this.recyclerView = recyclerView;
        this.contentLayout = contentLayout;
        this.toolbar = toolbar;
        this.imageView = imageView;
    }
}
