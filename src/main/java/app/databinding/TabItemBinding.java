/*
 * Binds one entry of a tab list from a Tab. The tab's address, date and title go into three
 * TextViews, and the tab itself drives a TabImageView, all inside a ConstraintLayout. setTab
 * stores the tab, marks it dirty and schedules a rebind. executeBindings reads the tab's getters
 * once per pass and pushes the values out, using TabListViewHolder helpers for the image and the
 * badge icon.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import jp.co.weltalin.android.app.map.multitask.tabs.Tab;
import jp.co.weltalin.android.app.map.multitask.tasklist.TabImageView;
import jp.co.weltalin.android.app.map.multitask.tasklist.TabListViewHolder;

public class TabItemBinding extends AbstractTabListItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * There is no id table: all five views are located by their binding tags, with the root in
     * slot 0.
     */
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 0x1 is the tab and 0x2 a full invalidation. The initial -1 keeps hasPendingBindings true
     * until the first pass.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout root;

    public TabItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TabItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes title, subtitle, image and badge in that order, which is slots 3, 2, 1
        // and 4.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TabImageView) bindings[1]
            , (TextView) bindings[4]
        );
        this.textTitle.setTag(null);
        this.textSubtitle.setTag(null);
        this.imageTab.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.textBadge.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Id 11 is the only variable. Any other id returns false without changing anything.
        if (11 == variableId) {
            setTab((Tab) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTab(Tab Tab) {
        this.tab = Tab;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int tabGetIcon = 0;
        String tabGetAddress = null;
        String tabGetDate = null;
        String tabGetTitle = null;
        Tab tab = this.tab;

        // A new tab (0x1) and a full invalidation (0x2) both refresh every view. A pass with no
        // tab set pushes null texts, icon 0 and a null tab.
        if ((dirtyFlags & 0x3L) != 0) {
                if (tab != null) {
                    tabGetTitle = tab.getTitle();
                    tabGetAddress = tab.getAddress();
                    tabGetDate = tab.getDate();
                    tabGetIcon = tab.getIcon();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The views are not filled by name: textTitle shows the address, textSubtitle the
            // date, and textBadge the title together with the icon resource.
            TextViewBindingAdapter.setText(this.textTitle, tabGetAddress);
            TextViewBindingAdapter.setText(this.textSubtitle, tabGetDate);
            // The whole tab object is passed, null or not, and the image handling is left to
            // TabListViewHolder.
            TabListViewHolder.bindItemImage(this.imageTab, tab);
            TextViewBindingAdapter.setText(this.textBadge, tabGetTitle);
            TabListViewHolder.bindIcon(this.textBadge, tabGetIcon);
        }
    }
}
