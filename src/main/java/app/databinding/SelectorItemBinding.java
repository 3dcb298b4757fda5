/*
 * Binds one row of a map-style selector: a title TextView and an icon inside a ConstraintLayout.
 * The row is fed from an OfflineMapStyleSelectorItem and reports clicks to an
 * OfflineMapStyleSelectorListener. Each setter stores its variable, raises a dirty bit and
 * requests a rebind. executeBindings then copies title, colour and icon from the item into the
 * views, and on a full pass it attaches the click listener. A click goes through ClickHandler to
 * _internalCallbackOnClick, which reads both variables at click time, so replacing the listener
 * needs no view update.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickHandler;
import app.map.style.OfflineMapStyleSelectorItem;
import app.map.style.OfflineMapStyleSelectorListener;

public class SelectorItemBinding extends AbstractMapStyleSelectorItemBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * There is no id table: the three views are found through their binding tags alone, with the
     * root in slot 0.
     */
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 0x1 is the item, 0x2 the listener and 0x4 a full invalidation. The initial -1 keeps
     * hasPendingBindings true until the first pass.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout root;

    private final View.OnClickListener clickListener;

    public SelectorItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SelectorItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (AppCompatImageView) bindings[1]
        );
        // Clears the tags mapBindings used to locate these views.
        this.textTitle.setTag(null);
        this.imageSelected.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Created once per binding. The 1 is the callback id handed back to
        // _internalCallbackOnClick, which does not check it.
        clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 11 is the item and id 13 the listener. Any other id returns false and leaves both
        // variables untouched.
        if (11 == variableId) {
            setStyleViewModel((OfflineMapStyleSelectorItem) variable);
        }
        else if (13 == variableId) {
            setSelectionViewModel((OfflineMapStyleSelectorListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStyleViewModel(OfflineMapStyleSelectorItem StyleViewModel) {
        this.styleViewModel = StyleViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding's variable with id 11 before the rebind is scheduled.
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setSelectionViewModel(OfflineMapStyleSelectorListener SelectionViewModel) {
        this.styleSelectionViewModel = SelectionViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A setter that runs during this pass
        // then raises a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With a null item these defaults are applied as they are: no title, colour 0 and icon
        // resource 0.
        int styleViewModelGetColor = 0;
        String styleViewModelGetTitle = null;
        OfflineMapStyleSelectorItem styleViewModel = this.styleViewModel;
        int styleViewModelGetIconRes = 0;

        // 0x1: item changed, 0x4: full rebind (click listener)
        if ((dirtyFlags & 0x5L) != 0) {
                if (styleViewModel != null) {
                    styleViewModelGetTitle = styleViewModel.getTitle();
                    styleViewModelGetIconRes = styleViewModel.getIconRes();
                    styleViewModelGetColor = styleViewModel.getColor();
                }
        }
        // Bit 0x2 is outside the mask. A new listener alone (dirty 0x2, and 0x2 & 0x5 = 0) changes
        // no view, while a new item (0x1 & 0x5 = 0x1) refreshes every view property.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.textTitle, styleViewModelGetTitle);
            this.textTitle.setTextColor(styleViewModelGetColor);
            this.imageSelected.setImageResource(styleViewModelGetIconRes);
            // The title doubles as the icon's content description. The thresholds 4 and 21 are the
            // API levels these two setters need, so older devices skip them.
            if(getBuildSdkInt() >= 4) {
                this.imageSelected.setContentDescription(styleViewModelGetTitle);
            }
            if(getBuildSdkInt() >= 21) {
                // The single colour is wrapped in a ColorStateList so the icon is tinted with the
                // same colour as the title text.
                this.imageSelected.setImageTintList(Converters.convertColorToColorStateList(styleViewModelGetColor));
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached only on a full pass, because the listener object never changes after
            // construction.
            this.root.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int __internalMethodId, View __internalExecutorView)  {
        OfflineMapStyleSelectorItem styleViewModel = this.styleViewModel;
        OfflineMapStyleSelectorListener styleSelectionViewModel = this.styleSelectionViewModel;

        // A click before both variables are set is ignored. Otherwise the listener receives the
        // item's style, not the item itself.
        if (styleSelectionViewModel != null && styleViewModel != null) {
            styleSelectionViewModel.onSelectorItemClick(styleViewModel.getStyle());
        }
    }
}
