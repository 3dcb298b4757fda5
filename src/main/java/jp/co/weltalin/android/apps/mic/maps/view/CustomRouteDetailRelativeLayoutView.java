package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * カスタム画像を描画するView for 経路詳細
 */
public class CustomRouteDetailRelativeLayoutView extends RelativeLayout {
    /**
     * 描画位置
     */
    private int position = 0;
    /**
     * 色
     */
    private int color = 0;
    /**
     * dp位置（左）
     */
    private int dpLeft = 54;
    /**
     * dp位置（上）
     */
    private int dpTop = 0;
    /**
     * バーの幅
     */
    private int barWidth = 6;
    /**
     * デバイスの密度
     */
    private float deviceDensity = 1.5F;
    /**
     * ペイント
     */
    private Paint paint = new Paint();
    /**
     * 描画フラグ
     */
    private boolean drawEnabled = true;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public CustomRouteDetailRelativeLayoutView(final Context context) {
        super(context);
        setWillNotDraw(false);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs アトリビュート
     */
    public CustomRouteDetailRelativeLayoutView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs アトリビュート
     * @param defStyle スタイル
     */
    public CustomRouteDetailRelativeLayoutView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /**
     * カラーをセット(Resources)
     *
     * @param colorResId 色のリソースID
     */
    public void setColorResourceId(final int colorResId) {
        color = getResources().getColor(colorResId);
    }

    /**
     * カラーをセット
     *
     * @param col 色
     */
    public void setColor(final int col) {
        this.color = col;
    }

    /**
     * デバイスの密度をセット
     *
     * @param density 密度
     */
    public void setDeviceDensity(final float density) {
        // The default of 1.5 is not read from the display, so callers need to set the real density
        // for correct sizes.
        this.deviceDensity = density;
    }

    /**
     * dpをセット（左）
     *
     * @param dpLeft dpLeft
     */
    public void setDpLeft(final int dpLeft) {
        this.dpLeft = dpLeft;
    }

    /**
     * dpをセット（上）
     *
     * @param dpTop dpTop
     */
    public void setDpTop(final int dpTop) {
        this.dpTop = dpTop;
    }


    /**
     * 描画フラグをセット
     *
     * @param enable フラグ
     */
    public void setDraw(final boolean enable) {
        this.drawEnabled = enable;
    }

    /**
     * 描画のポジションをセット
     *
     * @param position 表示位置
     */
    public void setPosition(final int position) {
        this.position = position;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (drawEnabled) {
            // The bar runs from top down to the full measured height of the layout.
            int height = getMeasuredHeight();
            // Width and offsets are dp values times deviceDensity. With the defaults, 6 × 1.5 = 9
            // px wide and 54 × 1.5 = 81 px from the left.
            float width = barWidth * deviceDensity;

            float left = dpLeft * deviceDensity;
            float top = dpTop * deviceDensity;
            // Color is applied on every draw, so setColor takes effect on the next redraw.
            paint.setColor(color);
            canvas.drawRect(left, top, left + width, height, paint);
        }
        // Called after the bar is drawn, so the layout's own drawing goes on top of it.
        super.onDraw(canvas);
    }
}
