/*
 * Lays out a row's cells on a grid ten cell widths wide: the first child spans three widths and
 * each later child spans one, so seven later children fill the row. onMeasure remembers the last
 * specs and skips re-measuring when they repeat, and onLayout positions cells with the cellWidth
 * computed there. The header flag is set by the grid and read when the grid draws its lines.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SearchResultDetailTimeTableRowView extends ViewGroup {
	private boolean headerRow;
	private int cellWidth;
	private int lastWidthSpec;
	private int lastHeightSpec;
    public SearchResultDetailTimeTableRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	public void addView(View child, int index, LayoutParams params) {
		super.addView(child, index, params);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxHeight = 0;
		// When both specs match the last call, the previous size is kept and the children are not
		// measured again, so a change inside a cell alone does not resize the row.
		if (lastWidthSpec == widthMeasureSpec && lastHeightSpec == heightMeasureSpec) {
			// 計測し直しの必要なし
			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
		} else {
			// 計測し直し
			int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
			int layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
			// Example: width 720 gives cellWidth 72, so the first child is 216 px wide and each
			// later child is 72 px.
			cellWidth = layoutWidth / 10;
			int headerWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth * 3, MeasureSpec.EXACTLY);
			int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
			// Children may be at most the row's height; the row then takes the tallest child's
			// height plus its vertical padding.
			int heightSpec = MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.AT_MOST);
			int childCount = getChildCount();
			for (int childIdx = 0; childIdx < childCount; childIdx++) {
				View childView = getChildAt(childIdx);
				if (childIdx > 0) {
					childView.measure(childWidthSpec, heightSpec);
				} else {
					childView.measure(headerWidthSpec, heightSpec);
				}
				if (childView.getMeasuredHeight() > maxHeight) {
					maxHeight = childView.getMeasuredHeight();
				}
			}
			setMeasuredDimension(this.getPaddingLeft() + layoutWidth + this.getPaddingRight(),
					maxHeight + this.getPaddingTop() + this.getPaddingBottom());
			lastWidthSpec = widthMeasureSpec;
			lastHeightSpec = heightMeasureSpec;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		int childCount = getChildCount();
		for (int childIdx = 0; childIdx < childCount; childIdx++) {
			View childView = getChildAt(childIdx);
			if (childIdx > 0) {
				// Child i starts at (i + 2) cell widths, right after the three-width first cell:
				// with cellWidth 72, child 1 spans 216–288 and child 7 spans 648–720.
				childView.layout((childIdx + 2) * cellWidth, 0, (childIdx + 3) * cellWidth, height);
			} else {
				// childIdx is 0 here, so the first child spans 0 to three cell widths.
				childView.layout(cellWidth * childIdx, 0, (childIdx + 3) * cellWidth, height);
			}
		}
	}

	/**
	 * @param headerRow 見出し行かどうか
	 */
	public void setIsHeaderRow(boolean headerRow) {
		this.headerRow = headerRow;
	}
	/**
	 * @return 見出し行かどうか
	 */
	public boolean getIsHeaderRow() {
		return this.headerRow;
	}
}
