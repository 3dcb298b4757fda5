package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.app.navi.lsp.review.RatingBarVectorFix;
import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView;
import jp.co.weltalin.android.apps.map.R;

public class ReviewDetailBindingImpl extends FragmentReviewDetailBinding {

    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags;

    private final LinearLayout mboundView0;

    static {
        // Seventeen ids get fixed slots 1 to 17; slot 0 is the root LinearLayout, which gives the
        // 18 slots passed to mapBindings.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.toolbar_layout, 1);
        sViewsWithIds.put(R.id.contents, 2);
        sViewsWithIds.put(R.id.linearLayout2, 3);
        sViewsWithIds.put(R.id.userIconImageView, 4);
        sViewsWithIds.put(R.id.poi_item_author_text, 5);
        sViewsWithIds.put(R.id.poi_item_place_name_text, 6);
        sViewsWithIds.put(R.id.poi_item_updatedate_text, 7);
        sViewsWithIds.put(R.id.openPlaceDetailText, 8);
        sViewsWithIds.put(R.id.ratingReviewLayout, 9);
        sViewsWithIds.put(R.id.ratingBar, 10);
        sViewsWithIds.put(R.id.ratingText, 11);
        sViewsWithIds.put(R.id.poi_item_body_text, 12);
        sViewsWithIds.put(R.id.reviewImageLayout, 13);
        sViewsWithIds.put(R.id.ownerReplyLayout, 14);
        sViewsWithIds.put(R.id.ownerReplyTextView, 15);
        sViewsWithIds.put(R.id.copyrightLayout, 16);
        sViewsWithIds.put(R.id.poi_item_copyright_text, 17);
    }

    public ReviewDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));

    }
    private ReviewDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (NestedScrollView) bindings[2], (LinearLayout) bindings[16], (LinearLayout) bindings[3], (DrawableCenterTextView) bindings[8], (LinearLayout) bindings[14], (TextView) bindings[15], (TextView) bindings[5], (TextView) bindings[12], (TextView) bindings[17], (TextView) bindings[6], (TextView) bindings[7], (RatingBarVectorFix) bindings[10], (LinearLayout) bindings[9], (TextView) bindings[11], (RecyclerView) bindings[13], (Toolbar) bindings[1], (ImageView) bindings[4]);
        this.mDirtyFlags = -1L;
        LinearLayout linearLayout = (LinearLayout)bindings[0];
        this.mboundView0 = linearLayout;
        // Only the root's tag is cleared after capture; the child views stay reachable through the
        // superclass fields.
        linearLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from invalidateAll until executeBindings clears the flag.
            return this.mDirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag used, since nothing else can change.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for any variable id without storing it.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag; no view is updated.
            this.mDirtyFlags = 0;
        }
    }
}
