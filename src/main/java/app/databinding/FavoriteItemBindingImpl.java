/*
 * Binds a favorite-item layout built from a FrameLayout root, two LinearLayout containers, seven
 * views found by id and three included layouts, with no data variables of its own. mapBindings
 * fills a thirteen-slot array: slots 0 to 2 are the containers, slots 3 to 5 the included bindings
 * and slots 6 to 12 the id-mapped views, and the private constructor passes them to the superclass
 * in its own argument order. The three included bindings are observed as local fields 0 to 2, each
 * change setting one dirty bit, while invalidateAll sets 0x8; executeBindings clears the bits and
 * then flushes the three children.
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

public class FavoriteItemBindingImpl extends PlaceInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    // views
    @NonNull
    private final FrameLayout favoriteRoot;
    @NonNull
    private final LinearLayout itemContainer;
    @NonNull
    private final LinearLayout titleContainer;
    /**
     * Every bit is set until the constructor's invalidateAll replaces the value with 0x8.
     */
    private long dirtyFlags = -1;

    static {
        includes = new ViewDataBinding.IncludedLayouts(13);
        // Each call attaches one included layout to a container slot: slot 0 holds the binding in
        // slot 5, slot 1 the one in slot 4, and slot 2 the one in slot 3.
        includes.setIncludes(0, new String[]{"include_favorite_deleted_color"}, new int[]{5}, new int[]{R.layout.include_favorite_deleted_color});
        includes.setIncludes(1, new String[]{"include_favorite_memo"}, new int[]{4}, new int[]{R.layout.include_favorite_memo});
        includes.setIncludes(2, new String[]{"include_favorite_item_title_editor"}, new int[]{3}, new int[]{R.layout.include_favorite_item_title_editor});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.image_thumbnail, 6);
        viewsWithIds.put(R.id.text_title, 7);
        viewsWithIds.put(R.id.text_first, 8);
        viewsWithIds.put(R.id.text_second, 9);
        viewsWithIds.put(R.id.text_third, 10);
        viewsWithIds.put(R.id.item_label, 11);
        viewsWithIds.put(R.id.edit_image, 12);
    }

    public FavoriteItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                   @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includes, viewsWithIds));
    }

    private FavoriteItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of local fields the superclass observes, matching the three cases in
        // onFieldChange; the view arguments are not in slot order, so each cast must stay paired
        // with its slot.
        super(bindingComponent, root, 3
                , (ImageView) bindings[12]
                , (AbstractSearchInputBinding) bindings[3]
                , (ImageView) bindings[6]
                , (FrameBinding) bindings[5]
                , (IconTextBinding) bindings[4]
                , (TextView) bindings[11]
                , (TextView) bindings[8]
                , (TextView) bindings[9]
                , (TextView) bindings[10]
                , (TextView) bindings[7]
        );
        // Registering each included binding as contained routes the child's rebind requests
        // through this binding.
        setContainedBinding(this.placeIcon);
        setContainedBinding(this.rating);
        setContainedBinding(this.badge);
        this.favoriteRoot = (FrameLayout) bindings[0];
        this.favoriteRoot.setTag(null);
        this.itemContainer = (LinearLayout) bindings[1];
        this.itemContainer.setTag(null);
        this.titleContainer = (LinearLayout) bindings[2];
        this.titleContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        // Invalidating all three children means a full rebind also refreshes every included
        // layout.
        placeIcon.invalidateAll();
        badge.invalidateAll();
        rating.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Returns true as soon as this binding or any of the three children has work not yet
        // flushed.
        if (placeIcon.hasPendingBindings()) {
            return true;
        }
        if (badge.hasPendingBindings()) {
            return true;
        }
        if (rating.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner is passed to each child so any LiveData it observes follows the same
        // lifecycle.
        placeIcon.setLifecycleOwner(lifecycleOwner);
        badge.setLifecycleOwner(lifecycleOwner);
        rating.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the FrameBinding, 1 the IconTextBinding and 2 the
        // AbstractSearchInputBinding; their changes set 0x1, 0x2 and 0x4 respectively, and any
        // other id returns false.
        switch (localFieldId) {
            case 0:
                return onChangePlaceIcon((FrameBinding) object, fieldId);
            case 1:
                return onChangeMemo((IconTextBinding) object, fieldId);
            case 2:
                return onChangeTitleEditor((AbstractSearchInputBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangePlaceIcon(FrameBinding PlaceIcon, int fieldId) {
        // Only fieldId 0 marks the binding dirty; other ids return false with the flags untouched.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeMemo(IconTextBinding Memo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitleEditor(AbstractSearchInputBinding TitleEditor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing before flushing means a child change raised during the flush sets a bit for
            // the next pass.
            dirtyFlags = 0;
        }
        executeBindingsOn(placeIcon);
        executeBindingsOn(badge);
        executeBindingsOn(rating);
    }
}
