/*
 * Base binding for one row of an offline map style selector list. It holds the row's title text
 * and selected-state image, plus two bindable variables: an OfflineMapStyleSelectorItem for the
 * row and an OfflineMapStyleSelectorListener. Concrete subclasses implement the two setters.
 * Callers create a binding through inflate, which inflates the row layout and returns it typed as
 * this class.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.map.style.OfflineMapStyleSelectorItem;
import app.map.style.OfflineMapStyleSelectorListener;
import jp.co.weltalin.android.apps.map.R;

public abstract class AbstractMapStyleSelectorItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView textTitle;

    @NonNull
    public final AppCompatImageView imageSelected;

    @Bindable
    protected OfflineMapStyleSelectorItem styleViewModel;

    @Bindable
    protected OfflineMapStyleSelectorListener styleSelectionViewModel;

    protected AbstractMapStyleSelectorItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textTitle
        , AppCompatImageView imageSelected
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textTitle = textTitle;
        this.imageSelected = imageSelected;
    }

    public abstract void setStyleViewModel(@Nullable OfflineMapStyleSelectorItem styleViewModel);

    public abstract void setSelectionViewModel(@Nullable OfflineMapStyleSelectorListener selectionViewModel);

    @NonNull
    public static AbstractMapStyleSelectorItemBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Delegates with DataBindingUtil's default component, so callers need not supply one; the
        // four-argument form is marked deprecated.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AbstractMapStyleSelectorItemBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // The cast holds only if the binding inflateInternal returns for
        // item_offline_map_style_selector extends this class; otherwise it throws
        // ClassCastException.
        return (AbstractMapStyleSelectorItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_offline_map_style_selector, parent, attachToParent, component);
    }

}
