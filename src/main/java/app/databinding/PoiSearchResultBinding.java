/*
 * Holds references to the views of one inflated layout so callers can reach them without lookups.
 * The constructor does nothing but store each of its thirteen view arguments in a public final
 * field, and no bound variables are declared. A generated subclass supplies the views and handles
 * rebinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the route input: the departure, via and destination rows with their icons and texts,
 * the dividers and the swap button.
 */
public abstract class PoiSearchResultBinding extends ViewDataBinding {
    public final View viaDivider;
    public final View divider;
    public final TextView destinationText;
    public final ConstraintLayout routeInputContainer;
    public final TextView departureText;
    public final TextView viaText;
    public final View destinationLayout;
    public final ImageView photo;
    public final View departureLayout;
    public final ImageView icon;
    public final View viaLayout;
    public final ImageView viaIcon;
    public final ImageView arrow;
    /**
     * Each field takes the argument in the same position, not the one with the matching name:
     * background is stored in viaDivider and rankBadge in destinationLayout, so callers must pass
     * views in this positional order.
     */
    protected PoiSearchResultBinding(Object _bindingComponent, View _root, int _localFieldCount, View background, View divider, TextView nameText, ConstraintLayout itemContainer, TextView addressText, TextView categoryText, View rankBadge, ImageView photo, View overlay, ImageView icon, View iconBackground, ImageView badge, ImageView arrow) {
        super(_bindingComponent, _root, _localFieldCount);
        this.viaDivider = background;
        this.divider = divider;
        this.destinationText = nameText;
        this.routeInputContainer = itemContainer;
        this.departureText = addressText;
        this.viaText = categoryText;
        this.destinationLayout = rankBadge;
        this.photo = photo;
        this.departureLayout = overlay;
        this.icon = icon;
        this.viaLayout = iconBackground;
        this.viaIcon = badge;
        this.arrow = arrow;
    }
}
