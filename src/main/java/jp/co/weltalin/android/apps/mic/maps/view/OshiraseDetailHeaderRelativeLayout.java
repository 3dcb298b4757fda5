/*
 * Draws a vertical marker strip along the left edge and a separator line along the bottom of a
 * header layout, both in the oshirase_blue color. The Paint and Rect are created on the first
 * onDraw and reused on every later draw.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.R;

/**
 *
 * お知らせダイアログの詳細画面の、RelativeLayout
 *
 */
public class OshiraseDetailHeaderRelativeLayout extends RelativeLayout {

    /** ダイアログ左のマーカを描画する、Paint */
    private Paint paint;
    /** ダイアログ左のマーカを描画する、Rectangle */
    private Rect rect;

    public OshiraseDetailHeaderRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OshiraseDetailHeaderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OshiraseDetailHeaderRelativeLayout(Context context) {
        super(context);
    }

    /**
     * The bottom line is recomputed on each draw. It sits 1 dp above the measured bottom edge and
     * spans the full measured width.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // 実行環境のリソースと、デバイスのピクセルの関係
        final Resources res = getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        final float density = metrics.density;

        if (paint == null) {
            paint = new Paint();
            paint.setColor(res.getColor(R.color.oshirase_blue));
        }

        // The marker's size is fixed on the first draw: 7 dp wide (21 px at density 3) and as tall
        // as the measured height at that moment. Later height changes do not resize it.
        if (rect == null) {
            rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = (int) (7 * density);
            rect.bottom = getMeasuredHeight();
            AppLog.debug("OshiraseDetailHeaderRelativeLayout", "rect: " + rect.toString());
        }

        // 左端のマーカ
        canvas.drawRect(rect, paint);

        // 下端の区切り線
        canvas.drawLine(0, getMeasuredHeight() - 1 * density, getMeasuredWidth(), getMeasuredHeight() - 1
                * density, paint);
    }

}
