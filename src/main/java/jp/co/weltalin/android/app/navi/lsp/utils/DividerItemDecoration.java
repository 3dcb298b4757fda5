/*
 * Draws a horizontal divider under list items in a RecyclerView and reserves the same height as
 * bottom space for each item. getItemOffsets makes the space and onDraw paints the divider into
 * it, across the list width minus padding and a side margin. The drawable is either the caller's
 * or the theme's list divider, and only the context-only constructor tints it with the app color.
 * Flags remove the space after the first item or after the last one, and Builder picks the
 * constructor.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.apps.map.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int COLOR_RES = R.color.common_divider;
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private final Context context;
    private Drawable divider;
    private int margin = 0;
    private int height = 0;
    private boolean isRemoveFirstDivider;
    private boolean isRemoveLastDivider = false;
    /**
     * Stays true only with the context-only constructor. In that case every draw applies the
     * divider color filter.
     */
    private boolean isOriginalDivider = true;

    public DividerItemDecoration(Context context,
                                 Drawable drawable,
                                 int margin,
                                 int height,
                                 boolean isRemoveFirstDivider,
                                 boolean isRemoveLastDivider) {
        this.context = context;
        divider = drawable;
        this.margin = margin;
        // A height of zero or less falls back to the drawable's intrinsic height, so the drawable
        // must not be null here.
        this.height = height <= 0 ? drawable.getIntrinsicHeight() : height;
        this.isRemoveFirstDivider = isRemoveFirstDivider;
        this.isRemoveLastDivider = isRemoveLastDivider;
        isOriginalDivider = false;
    }

    public DividerItemDecoration(Context context, int margin, boolean isRemoveFirstDivider, boolean isRemoveLastDivider) {
        // Reads the theme's android:listDivider. The TypedArray is recycled once the drawable and
        // its height have been taken.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);

        this.height = divider.getIntrinsicHeight();
        styledAttributes.recycle();

        this.context = context;
        this.margin = margin;
        this.isRemoveFirstDivider = isRemoveFirstDivider;
        this.isRemoveLastDivider = isRemoveLastDivider;
        this.isOriginalDivider = false;
    }

    public DividerItemDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);

        this.height = divider.getIntrinsicHeight();
        styledAttributes.recycle();

        this.context = context;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // Horizontal bounds shared by every divider: padding plus margin on each side.
        final int left = parent.getPaddingLeft() + margin;
        final int right = parent.getWidth() - parent.getPaddingRight() - margin;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Skips the divider under the child at the adapter's last position. Without an
            // adapter, the flag has no effect on drawing.
            if (isRemoveLastDivider && parent.getAdapter() != null
                    && parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1) {
                continue;
            }

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Starts below the child's bottom margin and is height pixels tall, matching the space
            // from getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;

            final int bottom = top + height;

            divider.setBounds(left, top, right, bottom);

            if (isOriginalDivider)
                divider.setColorFilter(ContextCompat.getColor(context, COLOR_RES), PorterDuff.Mode.SRC_OVER);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position 0 gets no bottom space when the first flag is set, and the state's last
        // position gets none when the last flag is set. Every other item gets height pixels below
        // it.
        if ((isRemoveFirstDivider && position == 0) || (isRemoveLastDivider && position == state.getItemCount() - 1)) {
            outRect.setEmpty();
        } else {
            outRect.set(0, 0, 0, height);
        }
    }

    public void setRemoveFirstDivider(boolean isRemoveFirstDivider) {
        this.isRemoveFirstDivider = isRemoveFirstDivider;
    }

    public static class Builder {
        private Context context;
        private boolean removeFirstDivider, removeLastDivider;
        private int height = 0;
        private int margin = 0;
        private Drawable divider;

        public Builder(Context context) {
            this.context = context;
        }

        public DividerItemDecoration build() {
            // Without a drawable, the theme divider is used. With one, height is 0 here, so the
            // drawable's intrinsic height applies.
            return divider == null
                    ? new DividerItemDecoration(context, margin, removeFirstDivider, removeLastDivider)
                    : new DividerItemDecoration(context, divider, margin, height, removeFirstDivider, removeLastDivider);
        }

        public Builder setDivider(Drawable divider) {
            this.divider = divider;
            return this;
        }

        public Builder setRemoveFirstDivider(boolean removeFirstDivider) {
            this.removeFirstDivider = removeFirstDivider;
            return this;
        }

        public Builder setRemoveLastDivider(boolean removeLastDivider) {
            this.removeLastDivider = removeLastDivider;
            return this;
        }
    }
}
