package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.app.navi.lsp.review.RatingBarVectorFix;
import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView;
import jp.co.weltalin.android.apps.map.R;

/**
 * Binding of item_review_top_mini_poi_card: a small card of a place to review, with its image,
 * name, genre, rating, number of reviews and the button that writes a review.
 */
public class PoiReviewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_layout, 1);
        sViewsWithIds.put(R.id.genre_text, 2);
        sViewsWithIds.put(R.id.poi_image, 3);
        sViewsWithIds.put(R.id.poi_name, 4);
        sViewsWithIds.put(R.id.rating_bar, 5);
        sViewsWithIds.put(R.id.rating_text, 6);
        sViewsWithIds.put(R.id.review_count_text, 7);
        sViewsWithIds.put(R.id.review_post_button, 8);
    }

    @NonNull
    public final ConstraintLayout cardLayout;
    @NonNull
    public final TextView genreText;
    @NonNull
    public final ImageView poiImage;
    @NonNull
    public final TextView poiName;
    @NonNull
    public final RatingBarVectorFix ratingBar;
    @NonNull
    public final TextView ratingText;
    @NonNull
    public final TextView reviewCountText;
    @NonNull
    public final DrawableCenterTextView reviewPostButton;
    @NonNull
    private final FrameLayout mboundView0;
    private long mDirtyFlags = -1;

    public PoiReviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private PoiReviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.cardLayout = (ConstraintLayout) bindings[1];
        this.genreText = (TextView) bindings[2];
        this.poiImage = (ImageView) bindings[3];
        this.poiName = (TextView) bindings[4];
        this.ratingBar = (RatingBarVectorFix) bindings[5];
        this.ratingText = (TextView) bindings[6];
        this.reviewCountText = (TextView) bindings[7];
        this.reviewPostButton = (DrawableCenterTextView) bindings[8];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
