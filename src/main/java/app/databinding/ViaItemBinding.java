/*
 * Abstract binding for the item_via row. It has a root view, three icons, a title TextView and two
 * variables, a ViaEditViewModel and a ViaPoint, each set through an abstract setter. Instances are
 * created through the inflate helpers, which resolve the concrete binding for that layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.apps.map.R;

public abstract class ViaItemBinding extends ViewDataBinding {

    public final View root;
    public final ImageView viaDelete;
    public final ImageView iconRight;
    public final TextView titleText;
    /**
     * Protected, so the concrete binding can read it while binding. It is expected to be set
     * through setViewModel.
     */
    protected jp.co.weltalin.android.app.navi.lsp.viewmodels.route.ViaEditViewModel viewModel;
    protected jp.co.weltalin.android.app.navi.lsp.models.ViaPoint model;
    public final ImageView viaSort;
    protected ViaItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View root
        , ImageView iconLeft
        , ImageView iconRight
        , TextView titleText
        , ImageView iconEnd
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        // iconLeft fills viaDelete and iconEnd fills viaSort, so a subclass must pass the views by
        // position.
        this.viaDelete = iconLeft;
        this.iconRight = iconRight;
        this.titleText = titleText;
        this.viaSort = iconEnd;
    }
    public abstract void setViewModel(jp.co.weltalin.android.app.navi.lsp.viewmodels.route.ViaEditViewModel viewModel);
    public abstract void setModel(jp.co.weltalin.android.app.navi.lsp.models.ViaPoint model);
    public static ViaItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates using whatever default component DataBindingUtil holds, and casts the binding
        // made for item_via.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ViaItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (ViaItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_via, root, attachToRoot, component);
    }

}
