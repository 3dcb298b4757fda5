package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of fragment_map_anticrime: the bottom bar (research, filter, home), the
 * period filter menu, the error container and the included common toolbar.
 */
public abstract class FragmentMapAnticrimeBinding extends ViewDataBinding {
    @NonNull
    public final CommonToolbarBinding commonToolbar;
    @NonNull
    public final LinearLayout bottomBar;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final TextView filterOptionAll;
    @NonNull
    public final LinearLayout filterMenu;
    @NonNull
    public final ImageView filterMenuClose;
    @NonNull
    public final TextView filterOptionMonth;
    @NonNull
    public final TextView filterOptionWeek;
    @NonNull
    public final TextView filterOptionYear;
    @NonNull
    public final TextView gotoHomeButton;
    @NonNull
    public final TextView researchButton;
    @NonNull
    public final TextView filterButton;

    protected FragmentMapAnticrimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CommonToolbarBinding commonToolbar,
            LinearLayout bottomBar,
            FrameLayout container,
            TextView filterOptionAll,
            LinearLayout filterMenu,
            ImageView filterMenuClose,
            TextView filterOptionMonth,
            TextView filterOptionWeek,
            TextView filterOptionYear,
            TextView gotoHomeButton,
            TextView researchButton,
            TextView filterButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commonToolbar = commonToolbar;
        this.bottomBar = bottomBar;
        this.container = container;
        this.filterOptionAll = filterOptionAll;
        this.filterMenu = filterMenu;
        this.filterMenuClose = filterMenuClose;
        this.filterOptionMonth = filterOptionMonth;
        this.filterOptionWeek = filterOptionWeek;
        this.filterOptionYear = filterOptionYear;
        this.gotoHomeButton = gotoHomeButton;
        this.researchButton = researchButton;
        this.filterButton = filterButton;
    }
}
