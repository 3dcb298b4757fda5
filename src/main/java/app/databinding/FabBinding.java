/*
 * Holds the single floating action button of an included layout, so a parent such as
 * MainScreenBinding can reach it as a typed field.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FabBinding extends ViewDataBinding {

    public final FloatingActionButton favoriteButton;
    protected FabBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FloatingActionButton fab
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.favoriteButton = fab;
    }

}
