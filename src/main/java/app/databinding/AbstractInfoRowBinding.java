/*
 * Base binding that holds four TextViews and their LinearLayout row. The constructor fills these
 * fields once from views a concrete subclass has found.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractInfoRowBinding extends ViewDataBinding {

    @NonNull
    public final TextView addressButton;

    @NonNull
    public final TextView homeButton;

    @NonNull
    public final TextView officeButton;

    @NonNull
    public final TextView favoriteButton;

    @NonNull
    public final LinearLayout layoutRow;

    protected AbstractInfoRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textDeparture
        , TextView textArrival
        , TextView textPlatform
        , TextView textTime
        , LinearLayout layoutRow
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Assignment goes by position: the first TextView argument lands in addressButton, the
        // second in homeButton, the third in officeButton and the fourth in favoriteButton,
        // whatever the parameter names say.
        this.addressButton = textDeparture;
        this.homeButton = textArrival;
        this.officeButton = textPlatform;
        this.favoriteButton = textTime;
        this.layoutRow = layoutRow;
    }

}
