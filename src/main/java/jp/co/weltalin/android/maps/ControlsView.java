package jp.co.weltalin.android.maps;

import jp.co.weltalin.android.app.carnavi.map.LatLng;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedHashMap;

import jp.co.weltalin.android.maps.animate.Animation;
import jp.co.weltalin.android.maps.animate.RotateAnimation;
import jp.co.weltalin.android.maps.controller.AnimationListener;
import jp.co.weltalin.android.maps.controller.MapController;

@SuppressLint("ViewConstructor")
public class ControlsView extends RelativeLayout {

    private final int WRAP_CONTENT = LayoutParams.WRAP_CONTENT;

    // MapViewのコンパスViewレイアウト
    ImageView mCompass = null;
    private LayoutParams mCompassLayout = null;

    // MapViewのインスタンス
    MapView mMapView = null;

    // ScalebarView in Controls Layer
    ScalebarView mScalebarView;

    // copyright in Controls Layer
    TextView mCopyrightView;
    String mCopyright;

    // 現在の地図種別
    public byte mMapType;

    /**
     * Bound to the looper of the constructing thread, so every Runnable posted below runs there
     * and view changes from the setters happen on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Pixel height reserved per info-panel row; updateInfoText multiplies it by the entry count
     * without scaling by density.
     */
    private final byte mInfoRowSize = 40;
    /**
     * Info-panel entries; LinkedHashMap keeps insertion order, so rows appear in the order keys
     * were first added, and putting an existing key again keeps its row.
     */
    LinkedHashMap<String, String> mTextMap = null;
    /**
     * Paint for the optional crosshair that ScalebarView draws when mShowGrid is set; alpha 126
     * makes it half transparent.
     */
    Paint mGridLineStyle = new Paint();
    /**
     * Shifts the crosshair centre away from the map centre; x is added, y is subtracted, so a
     * positive y moves the crossing point up.
     */
    FloatPoint mTestCarOffset = new FloatPoint();
    boolean mShowGrid = false;
    TextView mInfoText = null;

    public ControlsView(Context context, MapView mapview) {
        super(context);
        mMapView = mapview;

        mScalebarView = new ScalebarView(this, getContext());

        addView(mScalebarView);

        mCopyrightView = new TextView(getContext());

        LayoutParams copyrightlp = new LayoutParams(WRAP_CONTENT,
                WRAP_CONTENT);
        copyrightlp.addRule(ALIGN_PARENT_BOTTOM);
        copyrightlp.addRule(ALIGN_PARENT_RIGHT);
        // Right and bottom margins of 6 and 3 scaled pixels; ScalebarView uses this label's height
        // to lift the bar above it.
        copyrightlp.setMargins(0, 0, (int)(6*MapView.mMetrics.scaledDensity), (int)(3*MapView.mMetrics.scaledDensity));
        mCopyrightView.setLayoutParams(copyrightlp);
        mCopyrightView.setGravity(Gravity.RIGHT);
        mCopyrightView.setTextSize(10);

        addView(mCopyrightView);

        mTextMap = new LinkedHashMap<String, String>();

        mGridLineStyle.setStyle(Paint.Style.FILL);
        mGridLineStyle.setARGB(126, 177, 255, 00);
        mGridLineStyle.setStrokeWidth(3F);

        // 地図以外の表示オブジェクトの追加。
        // コンパス。
        mCompass = new ImageView(context);
        // MATRIX scale type makes the image follow setImageMatrix, which setCompassAngle uses to
        // rotate it.
        mCompass.setScaleType(ImageView.ScaleType.MATRIX);
        // タッチ
        mCompass.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Masking drops the pointer index bits so multi-touch variants still match DOWN
                // and UP.
                int actionCode = action & MotionEvent.ACTION_MASK;
                
                switch (actionCode) {
                case MotionEvent.ACTION_DOWN: 
                    String pkg = v.getContext().getPackageName();
                    // Pressing swaps to the second compass drawable, looked up by name in the app
                    // package at runtime.
                    int id = v.getContext().getResources().getIdentifier("compass02", "drawable", pkg);
                    mCompass.setImageResource(id);
                    break;
                case MotionEvent.ACTION_UP: 
                    pkg = v.getContext().getPackageName();
                    id = v.getContext().getResources().getIdentifier("compass01", "drawable", pkg);
                    mCompass.setImageResource(id);
                    break;
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires after the image swap.
                return false;
            }
        });

        // クリック
        mCompass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                MapController c = mMapView.getMapController();
                // Tapping the compass starts a RotateAnimation(0.0f, 5000) on the map through its
                // controller.
                c.animateTo(new RotateAnimation(0.0f, 5000));
            }
        });

        mCompassLayout = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Hidden until setCompassVisible(true); setCompassAngle ignores angles while it stays
        // hidden.
        mCompass.setVisibility(View.INVISIBLE);
        Context con = context;
        String pkg = con.getPackageName();
        int id = con.getResources()
                .getIdentifier("compass01", "drawable", pkg);
        mCompass.setImageResource(id);
        addView(mCompass, mCompassLayout);

        // InfoText
        mInfoText = new TextView(context);
        // Hidden at start; updateInfoText does no work while the panel is INVISIBLE.
        mInfoText.setVisibility(View.INVISIBLE);
        LayoutParams textlp = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        mInfoText.setLayoutParams(textlp);
        mInfoText.setTextColor(Color.BLACK);
        mInfoText.setBackgroundColor(Color.argb(128, 255, 255, 255));

        addView(mInfoText);

        // Seeds the panel with one entry so it has a row when first shown.
        setInfoText("Version", "1.8.5");
        }

    /**
     * Drops the map view, child views and handler so the overlay can be collected. Must run at
     * most once and last: mTextMap is cleared without a null check, and setters such as
     * setCompassVisible dereference the nulled fields. Runnables already posted either check their
     * fields for null or catch the exception.
     */
    public void release() {
        mMapView = null;
        mCopyrightView = null;
        mCompass = null;
        mInfoText = null;
        mCopyright = null;
        if (mScalebarView != null) {
            mScalebarView.release();
            mScalebarView = null;
        }
        mTextMap.clear();
        mTextMap = null;
        mHandler = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout places the children first; the compass is then moved by hand, overriding
        // its layout rules.
        super.onLayout(changed, l, t, r, b);

        // 各種オブジェクトレイアウトオブジェクト割り当て。
        // コンパスをコンパスレイアウトから
        int comw = 0;
        // Pins the compass to the top-right of the map view with no margin (comw is zero); e.g.
        // map width 1080 and compass width 96 give left 984 and right 1080.
        int comx = (int) (mMapView.getWidth() - mCompass.getWidth() - comw);
        int comy = (int) (0);
        mCompass.layout(comx, comy, mMapView.getWidth(), comy
                + mCompass.getHeight());

        // Re-lays the info panel against the new map size.
        updateInfoText();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // コンパスの表示/非表示の切換
    public void setCompassVisible(boolean on) {
        if (on) {
            mCompass.setVisibility(View.VISIBLE);
        } else {
            mCompass.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Reused on every rotation so no matrix is allocated per call; only touched inside the posted
     * runnable.
     */
    final Matrix tmp_setCompassAngle_matrix = new Matrix();

    /*
     * コンパスアイコンの回転 degree:回転角度
     */
    public void setCompassAngle(final float degree) {

        // Angles sent while the compass is hidden are dropped, not queued, so the image keeps its
        // old rotation until a call arrives while it is visible.
        if (mCompass.getVisibility() == View.VISIBLE) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mCompass != null) {
                            // Rotates by half the angle around a point at half the width, then
                            // concatenates the matrix with itself, doubling the turn to a net
                            // rotation of -degree.
                            tmp_setCompassAngle_matrix.setRotate(-degree / 2,
                                    mCompass.getWidth() / 2,
                                    mCompass.getWidth() / 2);
                            tmp_setCompassAngle_matrix
                                    .preConcat(tmp_setCompassAngle_matrix);
                            mCompass.setImageMatrix(tmp_setCompassAngle_matrix);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    public void setInfoText(String key, String text) {
        // Adds or replaces one panel row; the shown text changes only on the next updateInfoText
        // call or layout pass.
        mTextMap.put(key, text);
    }

    public void removeInfoText(String key) {
        mTextMap.remove(key);
    }

    public boolean isShowInfoText() {
        // VISIBLE and GONE both count as shown; only INVISIBLE returns false.
        return mInfoText.getVisibility() == View.INVISIBLE ? false : true;
    }

    public void setInfoTextVisible(boolean on) {
        if (on) {
            mInfoText.setVisibility(View.VISIBLE);
            // Refreshes at once so rows added while the panel was hidden appear.
            updateInfoText();
        } else {
            mInfoText.setVisibility(View.INVISIBLE);
        }
    }

    public void updateInfoText() {

        if (mInfoText.getVisibility() != View.INVISIBLE) {

            // The text is built later on the handler thread; the null check covers release()
            // having run before this executes.
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mTextMap == null || mInfoText == null) {
                        return;
                    }

                    String text = "";

                    Iterator<String> iterator = mTextMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        // Each entry becomes one line "key : value"; e.g. key Speed with value 40
                        // gives "Speed : 40" and a newline.
                        text += key + " : " + mTextMap.get(key) + "\n";
                    }

                    mInfoText.setText(text);
                }
            });

            // Panel height is rows times 40 pixels, anchored to the map bottom: 3 entries on a
            // 1920-high map span 1800 to 1920. This layout runs at once on the calling thread,
            // before the posted text update.
            int size = mTextMap.size() * mInfoRowSize;
            mInfoText.layout(0, mMapView.getHeight() - size,
                    mMapView.getWidth(), mMapView.getHeight());
        }
    }

    public void setCopyright(final byte mapType, final String text) {
        // Only a change of text triggers an update; a new mapType sent with the same text is not
        // stored.
        if (mCopyright == null || !mCopyright.equals(text)) {
            mMapType = mapType;
            mCopyright = text;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Type 0x01 gets white text and every other type black, the same choice
                        // the scale bar makes for controller map type 1.
                        if (mMapType == 0x01) {
                            mCopyrightView.setTextColor(Color.argb(255, 255,
                                    255, 255));
                        } else {
                            mCopyrightView.setTextColor(Color.argb(255, 0, 0, 0));
                        }

                        // Reads the field when the runnable runs, so several quick calls all end
                        // up showing the latest text.
                        mCopyrightView.setText(mCopyright);
                    } catch (Exception e) {
                        DebugLog.printStackTrace(e);
                    }
                }
            });
        }
    }

    /**
     * Requests a scale bar redraw on the handler thread; onDraw then decides whether the scale
     * must be recomputed.
     */
    public void setScalebar() {
        // 描画更新
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mScalebarView != null) {
                        mScalebarView.invalidate();
                    }
                } catch (Exception e) {
                    DebugLog.printStackTrace(e);
                }
            }
        });

    }

    /**
     * コピーライト TextViewを取得します.
     *
     * @return コピーライトTextView
     */
    public TextView getCopyrightView() {
        return mCopyrightView;
    }

    /**
     * スケールバー Viewを取得します.
     *
     * @return スケールバーView
     */
    public ScalebarView getScalebarView() {
        return mScalebarView;
    }

    /**
     * Draws the distance scale at the bottom right and, optionally, a crosshair. The scale comes
     * from projecting a fixed 120-scaled-pixel span at screen centre to latitude and longitude,
     * measuring its ground distance and rounding it down to its leading digit.
     */
    public static class ScalebarView extends View {

        float mStrokeWidth = 2.0f;
        float mTextSize = 10.0f;

        float mOffsetX = (float) 0;
        float mOffsetY = (float) 0;

        /**
         * Ground distance of the bar in metres after rounding; also the value shown in the label.
         */
        double mDistByMeters = 0.0;
        double mZoomLevel;

        int mScale;

        String mScaleString = "";

        /**
         * Anchor of the last recompute in absolute map coordinates; a move of more than 10000
         * units on either axis forces a new measurement.
         */
        DoublePoint mOldPoint = new DoublePoint(0.0, 0.0);

        Paint mScalebarPaint = new Paint();
        Paint mScalebarTextPaint;

        /**
         * Bar length in pixels, shorter than the measured span by the rounding ratio.
         */
        double mScaleLength;

        final ControlsView controlsView;

        public ScalebarView(ControlsView con,Context context) {
            super(context);

            controlsView = con; //コントロールビューのポインタ保存


            // スケールバー線ペイント設定
            mScalebarPaint.setStyle(Paint.Style.STROKE);
            // Stroke width is rounded to whole pixels after density scaling.
            mScalebarPaint
                    .setStrokeWidth((float) Math.round(mStrokeWidth
                            * MapView.mMetrics.scaledDensity));

            // スケールバーテキストペイント設定
            mScalebarTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mScalebarTextPaint
                    .setTextSize(mTextSize * MapView.mMetrics.scaledDensity);

        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            try {
                float w = 120;
                float density = MapView.mMetrics.scaledDensity;
                int width = controlsView.mMapView.getWidth();
                int height = controlsView.mMapView.getHeight();
                float strokeW = mStrokeWidth * density / 2.0f;
                float copyright = 0.0f;

                if ((mOffsetY == 0.0f) && (controlsView.mCopyrightView.getVisibility() != View.GONE)) {
                    copyright = controlsView.mCopyrightView.getHeight();
                }

                MapController controller = controlsView.mMapView.getMapController();

                if (controller.getMapType() == 1) {
                    mScalebarPaint.setColor(Color.argb(255, 255, 255, 255));
                    mScalebarTextPaint.setColor(Color.argb(255, 255, 255, 255));
                } else {
                    mScalebarPaint.setColor(Color.argb(255, 0, 0, 0));
                    mScalebarTextPaint.setColor(Color.argb(255, 0, 0, 0));
                }

                // スケールバーの算出
                w *= density;
                // Left end of a w-pixel span centred horizontally at mid-height; point1 and point2
                // are its two ends in map coordinates.
                float x = (float) (width / 2 - w / 2);
                float y = height / 2;

                DoublePoint point1 = controller.device2AbsoluteMapPoint(x, y);

                // Recomputes only when zoom, scale or position changed enough; otherwise the
                // cached label and length are reused.
                if (mZoomLevel != controller.getZoomLevel()
                        || mScale != controller.getScale()
                        || (Math.abs(point1.y - mOldPoint.y) > 10000.0)
                        || (Math.abs(point1.x - mOldPoint.x) > 10000.0)) {
                    // 変更があった場合のみ、不要な処理を行わないようにする
                    DoublePoint point2 = controller
                            .device2AbsoluteMapPoint(x + w, y);
                    mZoomLevel = controller.getZoomLevel();
                    mScale = controller.getScale();
                    mOldPoint = point1;

                    LatLng lt1 = CoordinateManager.absolueMapPoint2LatLng(point1.x,
                            point1.y);
                    LatLng lt2 = CoordinateManager.absolueMapPoint2LatLng(point2.x,
                            point2.y);

                    mDistByMeters = Coordinate.distance(lt1.latitude, lt1.longitude,
                            lt2.latitude, lt2.longitude);

                    // Finds the largest power of ten not above the distance, starting from 10:
                    // 1234 m climbs 10, 100, 1000, stops at 10000, and the division gives 1000.
                    // Below 10 m, n ends at 1.
                    long n = 10;
                    while (!(mDistByMeters < n)) {
                        n *= 10;
                    }
                    n /= 10;

                    // 距離を最上位桁で切り捨て、バーの長さをその比率で縮める
                    double rounded = n * Math.floor(mDistByMeters / n);
                    mScaleLength = w * rounded / mDistByMeters;
                    mDistByMeters = rounded;

                    // Whole metres below 1000, otherwise kilometres rounded to an integer, e.g.
                    // 20000 gives "20km".
                    if (mDistByMeters < 1000) {
                        mScaleString = String.valueOf((int) Math
                                .round(mDistByMeters))
                                + "m";
                    } else {
                        mScaleString = String.valueOf((int) Math
                                .round(mDistByMeters / 1000)) + "km";
                    }
                }

                // The measurement state is refreshed even without a canvas; only the drawing needs
                // one.
                if ( canvas == null ) return;

                // Left x of the label, counted back from the right edge: 6 scaled pixels of
                // margin, the stroke width, the bar length, a 2-pixel gap and the text width, so
                // the label sits just left of the bar.
                float text_x = width - mScalebarTextPaint.measureText(mScaleString, 0, mScaleString.length())
                        - 2.0f * density - (float)mScaleLength - 6.0f * density - mStrokeWidth * density;
                canvas.drawText(mScaleString, text_x + mOffsetX,
                        height - copyright - 7.0f * density + mOffsetY,
                        mScalebarTextPaint);

                // 線で囲う
                x = width - 6.0f * density - strokeW + mOffsetX;
                y = height - 7.0f * density - copyright - strokeW + mOffsetY;
                float length = (float) mScaleLength;
                // Three segments given as x/y pairs: a right tick rising 4 scaled pixels, the bar
                // running left by length, and a matching left tick.
                float[] lines = { x, y - 4.0f * density, x, y + strokeW, x, y,
                        x - length, y, x - length, y + strokeW, x - length,
                        y - 4.0f * density, };
                canvas.drawLines(lines, mScalebarPaint);

                // Debug crosshair through the map centre, shifted by mTestCarOffset.
                if (controlsView.mShowGrid) {
                    float baseX = controlsView.mMapView.getWidth() / 2.0f + controlsView.mTestCarOffset.x;
                    float baseY = controlsView.mMapView.getHeight() / 2.0f - controlsView.mTestCarOffset.y;

                    // 横線表示
                    canvas.drawLine(0,baseY,controlsView.mMapView.getWidth(),baseY,controlsView.mGridLineStyle);

                    // 縦線表示
                    canvas.drawLine(baseX, 0, baseX, controlsView.mMapView.getHeight(), controlsView.mGridLineStyle);
                }

            } catch (Exception e) {
                DebugLog.printStackTrace(e);
            }
        }

        public void setOffset(float x, float y) {

            mOffsetX = x * MapView.mMetrics.scaledDensity;
            mOffsetY = y * MapView.mMetrics.scaledDensity;
        }

        public void setTextSize(float textSize) {
            if (mScalebarTextPaint != null) {
                mScalebarTextPaint.setTextSize(textSize
                        * MapView.mMetrics.scaledDensity);
            }
        }


        /**
         * Drops both paints; a draw after this ends in onDraw's catch block.
         */
        public void release() {
            mScalebarPaint = null;
            mScalebarTextPaint = null;
        }
    }

    /**
     * Animation listener whose three callbacks return false and do nothing else.
     */
    static class TestAnimationListener implements AnimationListener {
        final ControlsView  controlsView;

        public TestAnimationListener(ControlsView con)
        {
            controlsView = con;
        }

        @Override
        public boolean onAnimationStart(MapView mapView, Animation animation) {
            return false;

        }

        @Override
        public boolean onAnimationEnd(MapView mapView, Animation animation) {
            return false;
        }


        @Override
        public boolean onAnimationCancel(MapView mapView, Animation animation) {
            return false;

        }
    }
}
