package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.app.navi.lsp.review.RatingBarVectorFix;
import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView;

/**
 * Base of the binding of fragment_review_detail: the review's author, place, date, rating, body,
 * images, the owner's reply and the copyright line, under the toolbar.
 */
public abstract class FragmentReviewDetailBinding extends ViewDataBinding {
    @NonNull
    public final NestedScrollView contents;
    @NonNull
    public final LinearLayout copyrightView;
    @NonNull
    public final LinearLayout linearLayout2;
    @NonNull
    public final DrawableCenterTextView poiLinkButton;
    @NonNull
    public final LinearLayout ownerReplyLayout;
    @NonNull
    public final TextView ownerReplyTextView;
    @NonNull
    public final TextView authorName;
    @NonNull
    public final TextView reviewBody;
    @NonNull
    public final TextView poiItemCopyrightText;
    @NonNull
    public final TextView poiName;
    @NonNull
    public final TextView reviewDate;
    @NonNull
    public final RatingBarVectorFix ratingBar;
    @NonNull
    public final LinearLayout ratingReviewLayout;
    @NonNull
    public final TextView ratingText;
    @NonNull
    public final RecyclerView reviewImageLayout;
    @NonNull
    public final Toolbar toolbarLayout;
    @NonNull
    public final ImageView authorIcon;

    protected FragmentReviewDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            NestedScrollView contents,
            LinearLayout copyrightView,
            LinearLayout linearLayout2,
            DrawableCenterTextView poiLinkButton,
            LinearLayout ownerReplyLayout,
            TextView ownerReplyTextView,
            TextView authorName,
            TextView reviewBody,
            TextView poiItemCopyrightText,
            TextView poiName,
            TextView reviewDate,
            RatingBarVectorFix ratingBar,
            LinearLayout ratingReviewLayout,
            TextView ratingText,
            RecyclerView reviewImageLayout,
            Toolbar toolbarLayout,
            ImageView authorIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contents = contents;
        this.copyrightView = copyrightView;
        this.linearLayout2 = linearLayout2;
        this.poiLinkButton = poiLinkButton;
        this.ownerReplyLayout = ownerReplyLayout;
        this.ownerReplyTextView = ownerReplyTextView;
        this.authorName = authorName;
        this.reviewBody = reviewBody;
        this.poiItemCopyrightText = poiItemCopyrightText;
        this.poiName = poiName;
        this.reviewDate = reviewDate;
        this.ratingBar = ratingBar;
        this.ratingReviewLayout = ratingReviewLayout;
        this.ratingText = ratingText;
        this.reviewImageLayout = reviewImageLayout;
        this.toolbarLayout = toolbarLayout;
        this.authorIcon = authorIcon;
    }
}
