/*
 * Abstract binding for one related theme map list item with a title and two images, plus an entity
 * variable whose setter a subclass supplies. The static inflate methods build it from the
 * item_search_result_related_thememap layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity;
import jp.co.weltalin.android.apps.map.R;

public abstract class RelatedThemeMapItemBinding extends ViewDataBinding {

    public final ImageView iconFirst;
    public final ImageView thumbnailImageView;
    public final TextView titleText;
    /**
     * Left at the Java default of null by this class; only a subclass assigns it.
     */
    protected MassThemeMapEntity entity;

    /**
     * Arguments come as title, first icon, second icon; the second icon is stored as
     * thumbnailImageView.
     */
    protected RelatedThemeMapItemBinding(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        TextView titleText,
        ImageView iconFirst,
        ImageView iconSecond
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconFirst = iconFirst;
        this.thumbnailImageView = iconSecond;
        this.titleText = titleText;
    }

    public abstract void setEntity(
        MassThemeMapEntity entity);

    public static RelatedThemeMapItemBinding inflate(
        LayoutInflater inflater,
        ViewGroup root,
        boolean attachToRoot
    ) {
        // Falls back to the default component from DataBindingUtil.
        return inflate(
            inflater,
            root,
            attachToRoot,
            DataBindingUtil.getDefaultComponent()
        );
    }

    @Deprecated
    public static RelatedThemeMapItemBinding inflate(
        LayoutInflater inflater,
        ViewGroup root,
        boolean attachToRoot,
        Object bindingComponent
    ) {
        // The result is cast to this type, so the layout must map to a subclass of it.
        return (RelatedThemeMapItemBinding) ViewDataBinding.
            inflateInternal(
                inflater,
                R.layout.item_search_result_related_thememap,
                root,
                attachToRoot,
                bindingComponent
            );
    }

}
