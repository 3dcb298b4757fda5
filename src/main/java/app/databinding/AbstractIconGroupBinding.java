/*
 * Base binding that exposes five ImageViews and a ProgressBar of one layout as public final
 * fields. A concrete subclass finds the views and passes them to the constructor. The constructor
 * forwards the binding component, root and local field count to ViewDataBinding, then stores each
 * view.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractIconGroupBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageFirst;

    @NonNull
    public final ImageView imageSecond;

    @NonNull
    public final ImageView imageThird;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ImageView imageFourth;

    @NonNull
    public final ImageView imageFifth;

    /**
     * Arguments are positional and five share the ImageView type, so swapping two of them still
     * compiles but binds the wrong views.
     */
    protected AbstractIconGroupBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imageFirst
        , ImageView imageSecond
        , ImageView imageThird
        , ProgressBar progressBar
        , ImageView imageFourth
        , ImageView imageFifth
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.progressBar = progressBar;
        this.imageFourth = imageFourth;
        this.imageFifth = imageFifth;
    }

}
