/*
 * Draws a route connector: a vertical bar above a point, a vertical bar below it, and an outer and
 * an inner circle centered on that point, all centered horizontally. Sizes and colors come from
 * XML attributes in the constructor and can be changed later by the setters, each of which calls
 * invalidate so the view repaints with the new values. A width or radius of 0 disables that part,
 * which is how the reset methods hide pieces while keeping their colors.
 */
package jp.co.weltalin.android.app.navi.lsp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import jp.co.weltalin.android.app.navi.lsp.R;

public class RouteConnectorView extends View {

    private Paint paint;
    private int beforeLineWidth = 0;
    private int beforeLineColor = Color.DKGRAY;
    private int afterLineWidth = 0;
    private int afterLineColor = Color.DKGRAY;
    private int circleRadius = 0;
    private int circleColor = Color.DKGRAY;
    private int innerCircleRadius = 0;
    private int innerCircleColor = Color.WHITE;
    /**
     * Vertical position in pixels of the circle center and of the join between the two bars.
     */
    private int centerY = 0;

    public RouteConnectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCircleCommon(int r, int ir, int c) {
        setCircleCommon(r, ir, c, null);
    }

    public void setCircleCommon(int r, int ir, int c, Integer yourCenterY) {
        circleRadius = r;
        circleColor = c;
        innerCircleRadius = ir;
        // The inner color is always taken from a color resource here, replacing any color given in
        // XML.
        innerCircleColor = ContextCompat.getColor(getContext(), jp.co.weltalin.android.apps.map.R.color.circleColorInner_ui2021);
        // A null center keeps the current centerY.
        if (null != yourCenterY) {
            centerY = yourCenterY;
        }
        invalidate();
    }

    public void resetCircles() {
        circleRadius = 0;
        innerCircleRadius = 0;
        invalidate();
    }

    public void setLine(int w, int c) {
        // Sets both bars to the same width and color; the before and after setters change only one
        // side.
        beforeLineWidth = w;
        beforeLineColor = c;
        afterLineWidth = w;
        afterLineColor = c;
        invalidate();
    }

    public void setLineAfterPoint(int w, int c) {
        afterLineWidth = w;
        afterLineColor = c;
        invalidate();
    }

    public void setLineBeforePoint(int w, int c) {
        beforeLineWidth = w;
        beforeLineColor = c;
        invalidate();
    }

    public void resetAfterLine() {
        afterLineWidth = 0;
        invalidate();
    }

    public void resetBeforeLine() {
        beforeLineWidth = 0;
        invalidate();
    }

    public RouteConnectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }

        paint = new Paint();
        paint.setAntiAlias(true);

        if (null != attrs) {
            // Each attribute falls back to the field's current value when absent, so widths and
            // radii stay 0 and colors stay dark gray, with white for the inner circle.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RouteConnectorView);
            beforeLineWidth = a.getDimensionPixelSize(R.styleable.RouteConnectorView_lineWidthBefore, beforeLineWidth);
            beforeLineColor = a.getColor(R.styleable.RouteConnectorView_lineColorBefore, beforeLineColor);
            afterLineWidth = a.getDimensionPixelSize(R.styleable.RouteConnectorView_lineWidthAfter, afterLineWidth);
            afterLineColor = a.getColor(R.styleable.RouteConnectorView_lineColorAfter, afterLineColor);
            circleRadius = a.getDimensionPixelSize(R.styleable.RouteConnectorView_circleRadiusOuter, circleRadius);
            circleColor = a.getColor(R.styleable.RouteConnectorView_circleColorOuter, circleColor);
            innerCircleRadius = a.getDimensionPixelSize(R.styleable.RouteConnectorView_circleRadiusInner, innerCircleRadius);
            innerCircleColor = a.getColor(R.styleable.RouteConnectorView_circleColorInner, innerCircleColor);
            centerY = a.getDimensionPixelSize(R.styleable.RouteConnectorView_centerY, centerY);
            a.recycle();
        }
    }

    /**
     * Paints only the bars and circles, switching the shared Paint's color before each shape. The
     * inner circle is drawn last, so it sits on top of the outer one and forms a ring.
     */
    @Override
    public void draw(Canvas canvas) {
        int centerX;
        int vw = canvas.getWidth();
        int vh = canvas.getHeight();
        // 左右中央揃え
        centerX = vw / 2;

        // ▼上部の線
        if (beforeLineWidth > 0 && 0 < centerY) {
            paint.setColor(beforeLineColor); // 線の色
            // The bar is centered on x: on a 40 px canvas a 4 px bar spans 18 to 22, from the top
            // down to centerY. It needs centerY above 0 to have any height.
            canvas.drawRect((vw - beforeLineWidth) / 2.0F, 0, (vw + beforeLineWidth) / 2.0F, centerY, paint);
        }

        // ▼下部の線
        if (afterLineWidth > 0) {
            paint.setColor(afterLineColor); // 線の色
            // The lower bar runs from centerY to the bottom of the canvas, so it is drawn even
            // when centerY is 0.
            canvas.drawRect((vw - afterLineWidth) / 2.0F, centerY, (vw + afterLineWidth) / 2.0F, vh, paint);
        }

        // ▼外部の円
        if (circleRadius > 0) {
            paint.setColor(circleColor);
            canvas.drawCircle(centerX, centerY, circleRadius, paint);
        }

        // ▼内部の円
        if (innerCircleRadius > 0) {
            paint.setColor(innerCircleColor);
            canvas.drawCircle(centerX, centerY, innerCircleRadius, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        draw(canvas);
    }
}
