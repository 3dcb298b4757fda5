/*
 * Stacks time-table rows top to bottom at the full grid width and draws black ruled lines over
 * them. onMeasure rounds the available width down to a multiple of ten and measures each visible
 * row, and onLayout stacks the visible rows in child order. The first child added is flagged as
 * the header row, so drawChild draws a top line above it and a bottom line under every row.
 * dispatchDraw then draws vertical lines down to the grid's bottom at positions taken from the
 * header row's cells. Every child must be a SearchResultDetailTimeTableRowView, or the casts in
 * addView and drawChild throw.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SearchResultDetailTimeTableGridView extends ViewGroup {
	/*
	 * (non-Javadoc)
	 * @see android.view.ViewGroup#addView(android.view.View, int, android.view.ViewGroup.LayoutParams)
	 */
	@Override
	public void addView(View child, int index, LayoutParams params) {
		// Only the row added while the grid is still empty becomes the header; rows added later
		// keep whatever flag they already have.
		if (getChildCount() == 0) {
			((SearchResultDetailTimeTableRowView)child).setIsHeaderRow(true);
		}
		super.addView(child, index, params);
	}

	private final Paint paint = new Paint();

	public SearchResultDetailTimeTableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 縦、横の罫線

		// 横罫線はdrawChild内で処理する

		// 縦線を描画する
		ViewGroup headerRow = (ViewGroup)getChildAt(0);
		int startY = headerRow.getTop();		// 縦罫線開始Y座標
		int endY = getBottom();					// 縦罫線終了Y座標
		// The left edge of the header's first cell, in grid coordinates, plus a 2 px inset that
		// matches the inset of the horizontal lines.
		int firstX = headerRow.getChildAt(0).getLeft() + headerRow.getLeft() + 2;		// 縦罫線開始X座標
		canvas.drawLine(firstX, startY, firstX, endY, paint);
		// One line at the right edge of each of the header's first eight cells, so the header row
		// must have at least eight children.
		for (int i = 0; i < 8; i++) {
			// A cell's right edge is relative to its row, so firstX adds the row offset back, less
			// 3 px: with firstX 2, a right edge of 96 gives x = 95.
			int x = headerRow.getChildAt(i).getRight() + firstX - 3;	// 縦罫線開始X座標(移動ぶん足し算する)
			canvas.drawLine(x, startY, x, endY, paint);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The row is drawn first, so the lines sit on top of its content.
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (((SearchResultDetailTimeTableRowView)child).getIsHeaderRow()) {
			int y = child.getTop();
			// 最初の行限定で上線を追加する
			canvas.drawLine(child.getLeft() + 2, y, child.getRight() - 3, y, paint);
		}
		// 下線を描画する
		int y = child.getBottom() - 1;
		// getBottom() - 1 keeps the bottom line inside the row's own bounds, inset 2 px on the
		// left and 3 px on the right.
		canvas.drawLine(child.getLeft() + 2, y, child.getRight() - 3, y, paint);
		return result;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredHeight = 0;
		int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Example: a 725 px spec gives childWidth 72 and layoutWidth 720, and the grid reports 722
		// once the 2 px is added.
		int childWidth = layoutWidth / 10;
		layoutWidth = childWidth * 10;
		int childWidthSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY);
		int headerWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
		int childCount = getChildCount();
		for (int childIdx = 0; childIdx < childCount; childIdx++) {
			View childView = getChildAt(childIdx);
			if (childView.getVisibility() == View.VISIBLE) {
				if (childIdx == 0) {
					// The first row's height is capped at childWidth. The other rows get exactly
					// childWidth, because the spec named headerWidthSpec is passed as their
					// height.
					measureChild(childView, childWidthSpec, MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST));
				} else {
					measureChild(childView, childWidthSpec, headerWidthSpec);
				}
				// Rows that are not VISIBLE add no height, matching onLayout, which skips them.
				measuredHeight += childView.getMeasuredHeight();
			}
		}

		setMeasuredDimension(layoutWidth + 2, measuredHeight);
	}
	/*
	 * (non-Javadoc)
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int childTop = 0;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() != View.VISIBLE) {
				continue;
			}
			int childHeight = childView.getMeasuredHeight();
			// Each row spans the grid's full width and starts where the previous visible row
			// ended.
			childView.layout(0, childTop, r - l, childTop + childHeight);
			childTop += childHeight;
		}
	}
}
