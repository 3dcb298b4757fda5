/*
 * Binds a favorites list row whose layout nests three included layouts (a title editor, a memo row
 * and a deleted-state color block) inside three container views. The constructor resolves every
 * view and child binding in one pass over the inflated tree. It hands them to ContentListBinding
 * and registers the three child bindings as contained in this one. One dirty-flag word tracks
 * pending work: invalidateAll sets bit 0x8, and the change callbacks for the children set bits
 * 0x1, 0x2 and 0x4. executeBindings clears the word and then flushes each child's pending bindings
 * in turn.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.weltalin.android.apps.map.R;

public class FavoriteItemBinding extends ContentListBinding  {

    /**
     * Include table for the 12-slot view array. Each entry names the slot of the container view
     * (0, 1 or 2) and the slot where the included layout's binding is stored (5, 4 and 3
     * respectively).
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(12);
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes.setIncludes(0, 
            new String[] {"include_favorite_deleted_color"}, 
            new int[] {5}, 
            new int[] {jp.co.weltalin.android.apps.map.R.layout.include_favorite_deleted_color});
        sIncludes.setIncludes(1, 
            new String[] {"include_favorite_memo"}, 
            new int[] {4}, 
            new int[] {jp.co.weltalin.android.apps.map.R.layout.include_favorite_memo});
        sIncludes.setIncludes(2, 
            new String[] {"include_favorite_item_title_editor"}, 
            new int[] {3}, 
            new int[] {jp.co.weltalin.android.apps.map.R.layout.include_favorite_item_title_editor});
        // Views found by id rather than by binding tag go to slots 6 through 11. With the three
        // containers (0 to 2) and the three includes (3 to 5), these cover all 12 slots passed to
        // mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_thumbnail, 6);
        sViewsWithIds.put(R.id.label_layout, 7);
        sViewsWithIds.put(R.id.title_text, 8);
        sViewsWithIds.put(R.id.deleted_text, 9);
        sViewsWithIds.put(R.id.element_layout, 10);
        sViewsWithIds.put(R.id.edit_image, 11);
    }
    // views
    @Nullable
    private final FrameLayout mImageContainer;
    @Nullable
    private final LinearLayout mLabelLayout;
    @Nullable
    private final LinearLayout mElementLayout;

    public FavoriteItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns an Object[12] holding views and included
        // bindings at the slots listed in the two static tables. The private constructor then
        // unpacks that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FavoriteItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of local observable fields, matching ids 0, 1 and 2 handled in
        // onFieldChange. Slots are passed in the parameter order ContentListBinding expects, not
        // in slot order; for example, slot 9 (deleted_text) goes first and slot 8 (title_text)
        // goes last.
        super(bindingComponent, root, 3
            , (TextView) bindings[9]
            , (ImageView) bindings[11]
            , (LinearLayout) bindings[10]
            , (AbstractSearchInputBinding) bindings[3]
            , (ImageView) bindings[6]
            , (FrameBinding) bindings[5]
            , (IconTextBinding) bindings[4]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[8]
            );
        // Marks each included binding as contained by this one, so its rebinds are tied to this
        // row rather than scheduled on their own.
        setContainedBinding(this.firstIncludedBinding);
        setContainedBinding(this.secondIncludedBinding);
        setContainedBinding(this.thirdIncludedBinding);
        this.mImageContainer = (FrameLayout) bindings[0];
        // Clears the tag that mapBindings used to locate this container, leaving the view's tag
        // free for other code.
        this.mImageContainer.setTag(null);
        this.mLabelLayout = (LinearLayout) bindings[1];
        this.mLabelLayout.setTag(null);
        this.mElementLayout = (LinearLayout) bindings[2];
        this.mElementLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Sets the initial dirty state and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the all-ones initial value of mDirtyFlags is
                // narrowed to bit 0x8, the bit the flag map lists with no variable behind it.
                mDirtyFlags = 0x8L;
        }
        // The children are invalidated as well, so a full invalidation here also redoes their
        // bindings.
        firstIncludedBinding.invalidateAll();
        thirdIncludedBinding.invalidateAll();
        secondIncludedBinding.invalidateAll();
        // Schedules executeBindings for later instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are read under the same lock the writers hold. The children are checked
            // outside that lock, and the first child with pending work ends the search.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (firstIncludedBinding.hasPendingBindings()) {
            return true;
        }
        if (thirdIncludedBinding.hasPendingBindings()) {
            return true;
        }
        if (secondIncludedBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwards the owner to each child, so LiveData observed inside the included layouts
        // follows the same lifecycle as this row.
        super.setLifecycleOwner(lifecycleOwner);
        firstIncludedBinding.setLifecycleOwner(lifecycleOwner);
        thirdIncludedBinding.setLifecycleOwner(lifecycleOwner);
        secondIncludedBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches on the local field id the change was registered under: 0 is the title editor,
        // 1 the memo and 2 the deleted color. Any other id is not handled and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeItemTitleEditor((AbstractSearchInputBinding) object, fieldId);
            case 1 :
                return onChangeMemo((IconTextBinding) object, fieldId);
            case 2 :
                return onChangeDeletedColor((FrameBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemTitleEditor(AbstractSearchInputBinding AbstractSearchInputBinding, int fieldId) {
        switch (fieldId) {
            // Field id 0 means the child object changed as a whole. Setting bit 0x1 and returning
            // true reports that a rebind is needed; other field ids are ignored.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeMemo(IconTextBinding IconTextBinding, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Same rule as the title editor, but it records the change in bit 0x2.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeDeletedColor(FrameBinding FrameBinding, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Same rule again, recording the change in bit 0x4.
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the children run, so a change that arrives during the pass
            // sets its bit again and is not lost.
            mDirtyFlags = 0;
        }
        // Runs each child's pending bindings now, in the same first, third, second order used by
        // invalidateAll and hasPendingBindings.
        executeBindingsOn(firstIncludedBinding);
        executeBindingsOn(thirdIncludedBinding);
        executeBindingsOn(secondIncludedBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemTitleEditor
        flag 1 (0x2L): memo
        flag 2 (0x4L): deletedColor
        flag 3 (0x8L): null
    flag mapping end*/
}
