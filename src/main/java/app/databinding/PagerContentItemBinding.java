/*
 * Concrete binding for an offline map navigation button row. It writes an
 * OfflineMapNavigationButtonItem's icon resource and text into the icon and label views and
 * attaches a click listener to the root. setItem records the item, sets dirty bit 0x1 and requests
 * a rebind. executeBindings snapshots and clears the dirty bits under the lock, then updates views
 * by bit. _internalCallbackOnClick, the ClickHandler.Listener method, runs the item's onClick
 * function.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import callback.ClickHandler;
import jp.co.weltalin.android.app.map.offline.top.pagercontent.OfflineMapNavigationButtonItem;
import jp.co.weltalin.android.apps.map.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class PagerContentItemBinding extends OfflineNavigationButtonBinding implements ClickHandler.Listener{

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views with ids but no binding expressions get slots 3 and 4. Slots 0 to 2 hold the root,
        // icon and label, five slots in all.
        sViewsWithIds.put(R.id.arrow_icon, 3);
        sViewsWithIds.put(R.id.bottom_border, 4);
    }

    /**
     * The initial all-ones value is overwritten to 0x2 by the constructor's invalidateAll. Bit 0x2
     * means a full rebind including the click listener; bit 0x1 means a new item.
     */
    private long mDirtyFlags = -1L;
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;
    /**
     * Built once in the constructor from this binding and source id 1, and attached to the root
     * only on a full rebind.
     */
    private final android.view.View.OnClickListener mCallback;

    public PagerContentItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The item is read from the field at click time, not from the last bound value. A click
        // after setItem but before the rebind therefore already uses the new item.
        boolean item_onClick;
        OfflineMapNavigationButtonItem item = this.item;
        item_onClick = (item != null);
        // A null item or a null onClick makes the click do nothing; the Unit result is discarded.
        if (item_onClick) {
            Function0<Unit> onClick = item.getOnClick();

            item_onClick = (onClick != null);
            if (item_onClick) {
                Unit unit = onClick.invoke();
            }
        }
    }

    @Override
    public void setItem(OfflineMapNavigationButtonItem item) {
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Id 11 is the same id setVariable checks for the item.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemIconRes = 0;
        OfflineMapNavigationButtonItem item = this.item;
        java.lang.String itemText = null;

        // Mask 0x3 covers a new item (0x1) and a full rebind (0x2). Example: after setItem alone
        // the flags are 0x1, so the icon and label refresh but the listener block below is
        // skipped.
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null item, itemIconRes stays 0 and itemText stays null, and those defaults
            // are written to the views.
            if (item != null) {
                // read item.iconRes
                itemIconRes = item.getIconRes();
                // read item.text
                itemText = item.getText();
            }
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.mRootLayout.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.icon.setImageResource(itemIconRes);
            TextViewBindingAdapter.setText(this.label, itemText);
        }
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
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setItem((OfflineMapNavigationButtonItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    private PagerContentItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.icon.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
