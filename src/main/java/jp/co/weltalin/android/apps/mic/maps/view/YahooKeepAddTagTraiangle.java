/*
 * Fills the view with a triangle in a color taken from a resource. Its corners are the top-right
 * corner, the bottom-left corner and a point 60% along the bottom edge. Paint and Path are created
 * at the first draw and then reused; the path is rebuilt on every draw so it follows the current
 * size.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import jp.co.weltalin.android.apps.mic.maps.R;

public class YahooKeepAddTagTraiangle extends View {
	private Path path;
	private Paint paint;
	public YahooKeepAddTagTraiangle(Context context) {
		super(context);
	}
	public YahooKeepAddTagTraiangle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public YahooKeepAddTagTraiangle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// 描画色の決定
		if (paint == null) {
			int fillColor = this.getResources().getColor(R.color.yahoo_keep_add_tag_triangle);
			paint = new Paint();
			paint.setColor(fillColor);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(1);
			paint.setAntiAlias(true);
		}
		if (path == null) {
			path = new Path();
		}

		int width = getWidth();
		int height = getHeight();
		// 三角形を描画
        path.reset();
        path.moveTo(width * 1, 0);
        path.lineTo(0, height);
        // Example: a 50×30 view gives corners (50,0), (0,30) and (30,30); the FILL style closes
        // the shape.
        path.lineTo(width * 0.6f, height);

		canvas.drawPath(path, paint);
	}
}
