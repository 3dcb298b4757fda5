package jp.co.weltalin.android.app.navi.lsp.review;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * The rating bar of the review screens and the place cards. Its star drawables may be vector
 * drawables, which the framework RatingBar cannot tile; AppCompatRatingBar tiles them itself, so
 * this view is that bar under the name the layouts and the code use.
 */
public class RatingBarVectorFix extends AppCompatRatingBar {

    public RatingBarVectorFix(Context context) {
        super(context);
    }

    public RatingBarVectorFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingBarVectorFix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
