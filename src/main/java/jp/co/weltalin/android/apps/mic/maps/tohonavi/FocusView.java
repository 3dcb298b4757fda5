/*
 * Draws a rectangular outline along the view's measured bounds. Until its parent has a positive
 * measured height, it also forces its own layout height to match that parent. Each constructor
 * reads the border color and width once. onMeasure adjusts the layout parameters, and onDraw
 * rebuilds the stroke settings from the current fields on every pass, so the setters take effect
 * at the next draw.
 */
package jp.co.weltalin.android.apps.mic.maps.tohonavi;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.apps.map.R;

public class FocusView extends View {
	private boolean isHeightApplied;
	private int borderColor;
	private float borderWidth;
	private Paint paint;

	public FocusView(Context context) {
		super(context);

		readAttributes(context, null, 0);
	}

	public FocusView(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(context, attrs, 0);
	}

	public FocusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		readAttributes(context, attrs, defStyle);
	}
	
	/**
	 * Without attrs, or when an attribute is absent, the stroke falls back to three
	 * density-independent pixels (e.g. 6px when density is 2.0) and the same default color. In the
	 * styled array, index 1 holds the color and index 0 the width.
	 */
	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
		isHeightApplied = false;
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float scaledDensity = metrics.density;
		TypedArray a = null;
		if (attrs != null) {
			if (defStyle != 0) {
				a = context.obtainStyledAttributes(
						attrs, R.styleable.FocusView, defStyle, 0);
			} else {
				a = context.obtainStyledAttributes(
						attrs, R.styleable.FocusView);
			}
			borderColor = a.getColor(1, 0xff0000ff);			
			borderWidth = a.getDimension(0, scaledDensity * 3);
			if (a != null) {
				a.recycle();
			}
		} else {
			borderWidth = scaledDensity * 3;
			borderColor = 0xff0000ff;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (!isHeightApplied) {
			Resources resources = this.getResources();
			// The parent must be a ViewGroup and this view's layout parameters must be
			// RelativeLayout ones, or these casts throw. Missing parameters are replaced by
			// MATCH_PARENT ones before the height is overwritten.
			ViewGroup parent = (ViewGroup)this.getParent();
			if (parent != null) {
				// Stretch this view to the parent's measured height.
				int parentHeight = parent.getMeasuredHeight();

				RelativeLayout.LayoutParams layoutParam = 
						(RelativeLayout.LayoutParams)this.getLayoutParams();
				if (layoutParam == null) {
					layoutParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);					
				}
				layoutParam.height = parentHeight;
				this.setLayoutParams(layoutParam);
				// On the first pass the parent is not measured yet (0), so the height is applied
				// again on the next pass.
				isHeightApplied = parentHeight > 0;
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		drawBorder(canvas);
	}
	
	private void drawBorder(Canvas canvas) {
		if (paint == null) {
			paint = new Paint();
		}
		paint.setColor(borderColor);
		paint.setStrokeWidth(borderWidth);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is centered on the rectangle's edges, so with a 6px width about 3px fall
		// inside the view and the rest lies outside its bounds.
		Rect rect = new Rect(0, 0, 
				this.getMeasuredWidth(), this.getMeasuredHeight());

		canvas.drawRect(rect, paint);
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public float getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}

}
