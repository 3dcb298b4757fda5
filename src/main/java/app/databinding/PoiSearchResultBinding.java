package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Holds a search result row with name, address, category, photo, icon, badge and arrow views.
 */
public abstract class PoiSearchResultBinding extends ViewDataBinding {
    public final View background;
    public final View divider;
    public final TextView nameText;
    public final ConstraintLayout itemContainer;
    public final TextView addressText;
    public final TextView categoryText;
    public final View rankBadge;
    public final ImageView photo;
    public final View overlay;
    public final ImageView icon;
    public final View iconBackground;
    public final ImageView badge;
    public final ImageView arrow;
    /**
     * Thirteen views are passed by position, many typed View or ImageView. An order mistake
     * compiles without warning and binds the wrong view.
     */
    protected PoiSearchResultBinding(Object _bindingComponent, View _root, int _localFieldCount, View background, View divider, TextView nameText, ConstraintLayout itemContainer, TextView addressText, TextView categoryText, View rankBadge, ImageView photo, View overlay, ImageView icon, View iconBackground, ImageView badge, ImageView arrow) {
        super(_bindingComponent, _root, _localFieldCount);
        this.background = background;
        this.divider = divider;
        this.nameText = nameText;
        this.itemContainer = itemContainer;
        this.addressText = addressText;
        this.categoryText = categoryText;
        this.rankBadge = rankBadge;
        this.photo = photo;
        this.overlay = overlay;
        this.icon = icon;
        this.iconBackground = iconBackground;
        this.badge = badge;
        this.arrow = arrow;
    }
}
