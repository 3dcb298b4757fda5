/*
 * Draws a series of values as a filled line graph across the view's width, with an optional text
 * label at each point. Data comes from setData as an array or from setDataList as a list; whenever
 * the list is non-empty, onDraw copies it over the array, so the list wins. The y scale is the
 * largest value times scaleFactor. Paints and paths are created lazily in onDraw, so after release
 * nulls them a later draw rebuilds them.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class AltitudeGraphView extends View {

	private int borderColor = Color.BLACK;
	/**
	 * Border width in dp; onDraw multiplies it by display density, and 0 skips the border.
	 */
	private int borderWidth = 0;
	private Paint paint = null;
	private Paint textPaint = null;
	private Path fillPath = null;
	private Path linePath = null;
	private ArrayList<Float> dataList;
	private boolean labelsVisible = false;
	private float[] values = new float[0];
	/**
	 * Headroom above the peak: with a maximum of 1000 the top edge stands for 1200, so the peak
	 * sits one sixth of the height below the top.
	 */
	private float scaleFactor = 1.2f;

	public AltitudeGraphView(Context context) {
		super(context);
	}

	public AltitudeGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AltitudeGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * If dataList is kept but emptied, onDraw finds values null and draws only the background.
	 */
	public void clearData() {
		values = null;
		if (dataList != null) {
			dataList.clear();
		}
		invalidate();
	}

	public void release() {
		if (paint != null) {
			paint.reset();
			paint = null;
		}
		if (textPaint != null) {
			textPaint.reset();
			textPaint = null;
		}
		if (fillPath != null) {
			fillPath.rewind();
			fillPath = null;
		}
		if (linePath != null) {
			linePath.rewind();
			linePath = null;
		}
		values = null;

		if (dataList != null) {
			dataList.clear();
			dataList = null;
		}
	}

	public void setDataList(ArrayList<Float> dataList) {
		this.dataList = dataList;
		invalidate();
	}

	/**
	 * An empty list leaves values as they were.
	 */
	private void copyListToArray() {
		int length = dataList.size();
		if (length > 0) {
			values = new float[length];
			for (int i = 0; i < length; i++) {
				float currValue = dataList.get(i);
				values[i] = currValue;
			}
		}
	}

	/**
	 * float配列のデータを設定する
	 * 
	 * @param aValues
	 */
	public void setData(float[] aValues) {
		this.values = aValues;
		invalidate();
	}

	/**
	 * Sets only the label flag and does not invalidate, so the change shows at the next redraw.
	 */
	public void setVisibility(boolean labelsVisible) {
		this.labelsVisible = labelsVisible;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Context context = getContext();
		Resources res = context.getResources();
		float density = res.getDisplayMetrics().density;

		// 下地を塗る
		canvas.drawColor(res.getColor(2131558543));

		float origWidth = getMeasuredWidth();
		float origHeight = getMeasuredHeight();
		int width = (int) origWidth;
		int height = (int) origHeight;

		if (paint == null) {
			paint = new Paint();
		}
		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(10.0f * density);
		}

		if (borderWidth > 0) {
			paint.setColor(borderColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth * density);
			canvas.drawRect(0, 0, width - 1, height - 1, paint);
		}

		if (fillPath == null) {
			fillPath = new Path();
		}
		fillPath.reset();

		if (linePath == null) {
			linePath = new Path();
		}
		linePath.reset();

		if (dataList != null && dataList.size() > 0) {
			copyListToArray();
		}

		if (values == null || values.length == 0) {
			return;
		}

		int fillColor = res.getColor(2131558410);
		int lineColor = res.getColor(2131558411);

		float[] list = values;
		int count = list.length;

		float maxValue = getMaxValue();
		maxValue *= scaleFactor;

		// Points are spaced evenly: width 300 with 4 values gives xStep 100 and x at 0, 100, 200
		// and 300; a single value is drawn at x 0 only.
		float xStep = (count > 1) ? (float) width / (count - 1) : width;

		float currX, currY, currV;
		currV = list[0];
		currY = toYCoordinate(currV, maxValue, height);
		float firstY = currY;
		currX = 0;
		fillPath.moveTo(currX, currY);
		linePath.moveTo(currX, currY);

		if (labelsVisible) {
			canvas.drawText(String.valueOf(currV), currX, currY, textPaint);
		}

		for (int i = 1; i < count; i++) {
			currV = list[i];
			currY = toYCoordinate(currV, maxValue, height);
			// The last point is pinned to the right edge so that rounding in the stepping leaves no
			// gap there.
			if (i == count - 1) {
				// clip last point to be on the right edge of view
				currX = width;
			} else {
				currX += xStep;
			}
			fillPath.lineTo(currX, currY);
			linePath.lineTo(currX, currY);

			if (labelsVisible) {
				canvas.drawText(String.valueOf(currV), currX, currY, textPaint);
			}
		}

		// 塗りつぶしパスを下端に沿って始点まで閉じる。
		fillPath.lineTo(width, height);
		fillPath.lineTo(0, height);
		fillPath.lineTo(0, firstY);

		// The fill is drawn before the line so the line stays visible on top.
		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawPath(fillPath, paint);

		paint.setColor(lineColor);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(linePath, paint);
	}

	/**
	 * Maps a value to y with 0 at the bottom and maxValue at the top: with height 600 and maxValue
	 * 1200, a value of 1000 maps to 100. Results above the top clamp to 0, and a maxValue of 0
	 * puts every point at y 0.
	 */
	private float toYCoordinate(float value, float maxValue, float drawHeight) {
		float retValue = 0;

		if (maxValue != 0) {
			retValue = drawHeight - value * (drawHeight / maxValue);
			if (retValue < 0)
				retValue = 0;
		}
		return retValue;
	}

	// 配列のmax値を取得
	private float getMaxValue() {
		// Starts at 0, so values of 0 or below never become the maximum; if none exceeds 0 the
		// scale falls back to 500 (600 after scaleFactor), which puts zeros on the bottom edge.
		float maxV = 0;

		for (float value : values) {
			maxV = (value > maxV) ? value : maxV;
		}
		return (0 == maxV) ? 500 : maxV;
	}

}
