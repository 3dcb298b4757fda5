/*
 * Binds one place search result row, setting the container's start padding from a favorite flag
 * and the content row's visibility from the result's image count. setFavorite and setPoiResult, or
 * setVariable with ids 10 and 2, store a value, set dirty bit 0x1 or 0x2 and request a rebind,
 * while invalidateAll sets 0x4. executeBindings then applies only the parts whose inputs changed,
 * so a favorite change leaves the content row alone and a result change leaves the padding alone.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ViewBindingAdapter;
import jp.co.weltalin.android.apps.map.R;

public class PoiResultItemBinding2 extends PoiResultItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with ids go to slots 2 to 6; slot 0 is the root container and slot 1 the content
     * layout, which have no id here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.searchResultListInfoView, 2);
        sViewsWithIds.put(R.id.imageThumbnail1, 3);
        sViewsWithIds.put(R.id.imageThumbnail2, 4);
        sViewsWithIds.put(R.id.imageThumbnail3, 5);
        sViewsWithIds.put(R.id.favoriteBalloonUpper, 6);
    }

    private final LinearLayout container;
    private long dirtyFlags = -1L;

    public PoiResultItemBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(
            bindingComponent,
            root,
            7,
            sIncludes,
            sViewsWithIds
        ));
    }

    private PoiResultItemBinding2(
        DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        // Slot 6 is passed first and slot 1 last, so the argument order follows the parent's
        // parameters, not the slot numbers.
        super(bindingComponent,
            root,
            0,
            (TextView) bindings[6],
            (ImageView) bindings[3],
            (ImageView) bindings[4],
            (ImageView) bindings[5],
            (View) bindings[2],
            (LinearLayout) bindings[1]
        );
        this.container = (LinearLayout) bindings[0];

        // The container and content layout are updated in executeBindings, and their locating tags
        // are cleared after mapping.
        this.container.setTag(null);

        this.contentLayout.setTag(null);

        this.setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(
        int variableId,
        Object variable
    ) {
        // Each accepted id is cast to its type, so a wrong type throws ClassCastException; unknown
        // ids return false.
        if (10 == variableId) {
                this.setFavorite(
                    (java.lang.Boolean) variable
                );

            return true;
        }
        else if (2 == variableId) {
                this.setPoiResult(
                    (jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity) variable
                );

            return true;
        }
        else {
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId,
        Object object,
        int fieldId
    ) {
        return false;
    }

    @Override
    public void setFavorite(
        java.lang.Boolean favorite
    ) {
        this.mFavorite = favorite;

        synchronized (this) {
            dirtyFlags |= 0x1L;
        }

        // Property ids match the variable ids in setVariable: 10 for favorite and 2 for the
        // result.
        notifyPropertyChanged(10);

        super.requestRebind();
    }

    @Override
    public void setPoiResult(
        jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity poiResult
    ) {
        this.mPoiResult = poiResult;

        synchronized (this) {
            dirtyFlags |= 0x2L;
        }

        notifyPropertyChanged(2);

        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;

        float containerPaddingStart = 0;
        boolean favLocal;

        int imageCount = 0;
        boolean hasImages = false;
        int contentLayoutVisibility = 0;

        synchronized (this) {
            // Taking and clearing the flags under one lock lets a setter that runs during this
            // pass schedule its own rebind.
            dirtyFlags = this.dirtyFlags;

            this.dirtyFlags = 0;
        }

        java.lang.Boolean favorite = this.mFavorite;

        favLocal = false;

        jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity poiResult = this.mPoiResult;

        containerPaddingStart = 0;

        // Favorites use the narrower margin.
        if (
            (dirtyFlags & 0x5L) != 0
        ) {
            // safeUnbox turns a null favorite into false, so an unset flag gets base_margin.
            favLocal = ViewDataBinding.safeUnbox(favorite);

            if (
                (dirtyFlags & 0x5L) != 0
            ) {
                if (favLocal) {
                    // Bits 0x8 through 0x40 only record the branch taken on the local copy and are
                    // not read again.
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }

            // For example favorite true picks half_base_margin, and false or null picks
            // base_margin, both read in pixels from the container's resources.
            containerPaddingStart = favLocal ?
            this.container.getResources().getDimension(jp.co.weltalin.android.haas.R.dimen.half_base_margin) : this.container.getResources().getDimension(jp.co.weltalin.android.haas.R.dimen.base_margin);
        }

        imageCount = 0;

        // The content row is shown only when the result has images.
        if (
            (dirtyFlags & 0x6L) != 0
        ) {
            // A null result counts as zero images, giving GONE; a count of 3 gives VISIBLE.
            imageCount = poiResult != null ? poiResult.getImageCount() : 0;
            hasImages = imageCount > 0;

            if (
                (dirtyFlags & 0x6L) != 0
            ) {
                if (hasImages) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }

            contentLayoutVisibility = hasImages ? View.VISIBLE : View.GONE;
        }

        // Each view is touched only when its own input or a full invalidation is dirty, since the
        // locals keep their defaults otherwise.
        if (
            (dirtyFlags & 0x5L) != 0
        ) {
            ViewBindingAdapter.setPaddingStart(
                this.container,
                containerPaddingStart
            );
        }

        if (
            (dirtyFlags & 0x6L) != 0
        ) {
            this.contentLayout.setVisibility(contentLayoutVisibility);
        }
    }

}
