/*
 * An ImageView that tells an optional listener when a bitmap or drawable is set or cleared. It
 * also sizes itself from the drawable's aspect ratio. In mini-detail mode, measuring is left
 * entirely to ImageView. Otherwise, when the width spec is bounded, the width is kept and the
 * height follows the image ratio, capped by the spec height and shrunk to 70% when it exceeds 70%
 * of the screen height. When only the height is bounded, the height is kept minus the
 * grandparent's vertical padding, and the width follows the ratio.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SearchResultDetailThumbnailScaleView extends ImageView {

	private Context context;
	private boolean matchParent = false;
	private boolean isMiniDetail = false;
	
	private ImageChangeListener imageChangeListener;

	public SearchResultDetailThumbnailScaleView(Context context) {
		super(context);
		initScale(context);
	}

	public SearchResultDetailThumbnailScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScale(context);
	}

	public SearchResultDetailThumbnailScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScale(context);
	}

	private void initScale(Context context) {
		this.context = context;
		setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (imageChangeListener != null) {
			// Passes true when the image was cleared with null.
			imageChangeListener.onImageChanged(bm == null);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (imageChangeListener != null) {
			imageChangeListener.onImageChanged(drawable == null);
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}

	public ImageChangeListener getImageChangeListener() {
		return imageChangeListener;
	}

	public void setImageChangeListener(ImageChangeListener listener) {
		this.imageChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isMiniDetail) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int heightLimit = 0;
			if (this.context != null) {
				final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				final Display disp = wm.getDefaultDisplay();

				// Both branches give the display height in pixels. The older getHeight call serves
				// API 10 and below.
				if (Build.VERSION.SDK_INT <= 10) {
					heightLimit = disp.getHeight();
				} else if (Build.VERSION.SDK_INT >= 11) {
					Point pt = new Point();
					disp.getSize(pt);
					heightLimit = pt.y;
				}
			}

			final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
			final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
			final int width = View.MeasureSpec.getSize(widthMeasureSpec);
			final int height = View.MeasureSpec.getSize(heightMeasureSpec);

			// A bounded width takes priority and selects width-driven sizing. If neither dimension
			// is bounded, measuring fails with IllegalStateException.
			if (widthMode == View.MeasureSpec.EXACTLY || widthMode == View.MeasureSpec.AT_MOST) {
				this.matchParent = true;
			} else if (heightMode == View.MeasureSpec.EXACTLY || heightMode == View.MeasureSpec.AT_MOST) {
				this.matchParent = false;
			} else {
				throw new IllegalStateException("width or height needs to be set to match_parent or a specific dimension");
			}

			if (getDrawable() != null && getDrawable().getIntrinsicWidth() != 0) {
				if (this.matchParent) {
					int intrisicWidth = getDrawable().getIntrinsicWidth();
					int intrisicHeight = getDrawable().getIntrinsicHeight();

					// Example: a width of 600 and a 400×300 image give a height of 450. If the
					// spec height is 300, the box becomes 400×300. With a 1000 px screen, the 70%
					// limit is 700, so 450 is kept. Integer division truncates the results.
					int calcHeight = width * intrisicHeight / intrisicWidth;

					int limitWidth = width;
					int limitHeight = calcHeight;
					if (height > 0 && calcHeight > height) {
						limitHeight = height;
						limitWidth = limitHeight * intrisicWidth / intrisicHeight;
					}

					// 画面の高さの7割を超える場合は縦横とも7割に縮小する
					if (limitHeight > heightLimit * 0.7) {
						limitHeight = (int) (limitHeight * 0.7);
						limitWidth = (int) (limitWidth * 0.7);
					}

					// Crops so the image fills the computed box. This scale type is never reset,
					// so it stays in effect on later measures.
					setScaleType(ImageView.ScaleType.CENTER_CROP);

					setMeasuredDimension(limitWidth, limitHeight);
				} else {
					int paddingHeight = 0;
					if (getParent() != null && getParent().getParent() != null) {
						// The grandparent must be a RelativeLayout, or this cast throws
						// ClassCastException.
						paddingHeight += ((RelativeLayout) getParent().getParent()).getPaddingTop() + ((RelativeLayout) getParent().getParent()).getPaddingBottom();
					}
					setMeasuredDimension(height * getDrawable().getIntrinsicWidth() / getDrawable().getIntrinsicHeight(), height - paddingHeight);
				}
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	/**
	 * Applies from the next measure pass, as this call does not request a new layout.
	 */
	public void setIsMiniDetail(boolean isMiniDetail) {
		this.isMiniDetail = isMiniDetail;
	}
}
