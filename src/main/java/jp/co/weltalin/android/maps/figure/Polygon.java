/*
 * Draws a filled, optionally outlined map shape with OpenGL ES 2.0. The shape is either a LatLng
 * list, converted to map points with y negated and triangulated, or a circle of 160 segments
 * around a center. Vertices live in mVertexPoints as interleaved x,y doubles, and makeVertexBuffer
 * copies them as x,y,0 floats into a GL array buffer. Each draw call either advances the optional
 * expanding-radius animation or rebuilds that buffer when the scale, draw origin or center
 * changed. It then draws a triangle fan in the fill color and, if the line width is positive, a
 * line loop border.
 */
package jp.co.weltalin.android.maps.figure;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.data.triangulate.DoubleTriangulate;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GFrustum;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

/**
 * 円や多角形などの図形を表すクラス。
 */
public class Polygon extends FigureObject {
    private static final byte ANIMATAIONCOUNTER_START = 1;
    /**
     * Bytes per float, used to turn the FloatBuffer's float count into the byte size that
     * glBufferData expects.
     */
    private static final byte FSIZE = 4;
    private boolean EXPAND_ANIMATION;
    private double mDuration;
    private GFrustum mFrustum;
    /**
     * GL buffer name, or -1 when no buffer exists; draw treats -1 as a reason to rebuild.
     */
    private int mVetertexBuffer = -1;
    private int mVertexCount = -1;
    /**
     * Scale the current buffer was built for; -1 forces a rebuild on the next draw.
     */
    private int m_now_scale = -1;
    private double m_now_sporg_x = 0f;
    private double m_now_sporg_y = 0f;
    private LatLng mLatLng = new LatLng(0, 0);
    private double mRadius;
    /**
     * Radius change that the expansion animation adds on top of mRadius.
     */
    private double mRDiff;
    private GMatrix tmp_draw_matrix = new GMatrix();
    /** 多角形の頂点の実座標値リスト */
    private ArrayList<DoublePoint> mWorldPointList = new ArrayList<DoublePoint>();
    /** 多角形の描画する座標値へ変換後の座標値を格納するバッファ */
    private FloatPoint tmp_floatPoint = new FloatPoint();
    /**
     * Interleaved x,y pairs in map units with y negated, coming either from triangulation or from
     * makeCircumference.
     */
    private double[] mVertexPoints = null;
    private DoublePoint mPreviousCenter = new DoublePoint(0, 0);
    private DoublePoint mCenter = new DoublePoint(0, 0);
    /**
     * Circle radius in map units, derived by createCircle and reused when draw regenerates the
     * circumference.
     */
    private double mDistance;

    private final boolean NOW_EXPAND_ANIMATION = true;
    private final boolean NOW_NOT_EXPAND_ANIMATION = false;

    private double anim_counter = ANIMATAIONCOUNTER_START;
    private boolean mIsAnimationMode = false;
    /**
     * Segment count; the circle loops from 0 to this value inclusive, so it stores 161 points and
     * the last one repeats the first to close the ring.
     */
    private int mNumOfVertices = 160;

    public Polygon(FigureStyle style, List<LatLng> polygonPoints, int zLevel) {
        super(style, zLevel);
        this.setLatLonList(polygonPoints);
    }

    public Polygon(FigureStyle style, LatLng latLng, double radius, int zLevel) {
        super(style,zLevel);
        mLatLng = latLng;
        this.createCircle(latLng, radius);
    }

    public Polygon(FigureStyle style, List<LatLng> polygonPoints) {
        this(style, polygonPoints, DEFAULT_ZLEVEL);
    }

    public Polygon(List<LatLng> polygonPoints, int zLevel) {
        this(new FigureStyle(), polygonPoints, zLevel);
    }

    public Polygon(List<LatLng> polygonPoints) {
        this(new FigureStyle(), polygonPoints, DEFAULT_ZLEVEL);
    }

    public Polygon(FigureStyle style, LatLng latLng, double radius) {
        this(style, latLng, radius, DEFAULT_ZLEVEL);
        mLatLng = latLng;
    }

    /**
     * With expand true, mRadius stays 0, so the animation grows the circle from 0 to distance;
     * with expand false, the circle is rebuilt at its full size at once.
     */
    public Polygon(FigureStyle style, LatLng latLng, double distance,
            boolean expand, double duration) {
        this(style, latLng, distance, DEFAULT_ZLEVEL);
        mIsAnimationMode = expand;
        EXPAND_ANIMATION = true;
        mDuration = duration;
        mRDiff = distance;
        mLatLng = latLng;
        if (!mIsAnimationMode) {
            mRadius = distance;
            createCircle(latLng, mRadius);
        }
    }

    public Polygon(LatLng latLng, double radius, int zLevel) {
        this(new FigureStyle(), latLng, radius, zLevel);
    }

    public Polygon(LatLng latLng, double distance, int zLevel, boolean expand,
            double duration) {
        this(new FigureStyle(), latLng, distance, zLevel);
        mIsAnimationMode = expand;
        EXPAND_ANIMATION = true;
        mDuration = duration;
        mRDiff = distance;
        mLatLng = latLng;
        if (!mIsAnimationMode) {
            mRadius = distance;
            createCircle(latLng, mRadius);
        }
    }

    public Polygon(LatLng latLng, double radius) {
        this(new FigureStyle(), latLng, radius, DEFAULT_ZLEVEL);
    }

    @Override
    public void clear() {
        // Only forgets the handle without deleting the GL buffer, so the next draw sees -1 and
        // creates a fresh buffer.
        mVetertexBuffer = -1;
    }

    @Override
    public void clearVRAM() {
        // Deletes the GL buffer before the handle is dropped; makeVertexBuffer calls this first so
        // repeated rebuilds do not leave buffers allocated.
        if (mVetertexBuffer != -1) {
            int buf[] = {mVetertexBuffer};
            GLES20.glDeleteBuffers(1, buf, 0);
            mVetertexBuffer = -1;
        }
        mVertexCount = -1;
    }

    @Override
    public void clearTextureMemory() {
    }

    public void setLatLonList(List<LatLng> polygonPoints) {
        mWorldPointList = new ArrayList<DoublePoint>(polygonPoints.size());
        Iterator<LatLng> i = polygonPoints.iterator();
        while (i.hasNext()) {
            final LatLng latLng = i.next();
            DoublePoint m_tmp_point = CoordinateManager.latLng2AbsoluteMapPoint(latLng);
            // Negating y matches the convention used by createCircle and setCenter, so all stored
            // points share one orientation.
            m_tmp_point.y *= -1;
            mWorldPointList.add(m_tmp_point);
        }
        // triangulate
        mVertexPoints = DoubleTriangulate.convert(mWorldPointList);
    }

    public void setCenter(LatLng latLng) {
        mLatLng = latLng;
        mCenter = CoordinateManager.latLng2AbsoluteMapPoint(latLng);
        mCenter.y *= -1;
    }

    public void setCenter(double latitude, double longitude) {
        // Writes into the held LatLng object in place; after a constructor or setCenter(LatLng),
        // this is the caller's own instance.
        mLatLng.latitude = latitude;
        mLatLng.longitude = longitude;
        mCenter = CoordinateManager.latLng2AbsoluteMapPoint(mLatLng);
        mCenter.y *= -1;
    }

    public void setCenter(DoublePoint point) {
        mCenter = point;
        // The point is expected in the negated-y convention, so y is flipped back before
        // converting to LatLng.
        mLatLng = CoordinateManager.absolueMapPoint2LatLng(mCenter.x, -mCenter.y);
    }

    public void setDuration(double duration) {
        mDuration = duration;
    }

    public void setRadius(double radius, LatLng latLng) {
        // Sets up an animation from the current mRadius to the new radius; for example, 100 to 250
        // gives mRDiff 150, and resetting the counter restarts the growth on the next draw.
        mRDiff = radius - mRadius;
        mLatLng = latLng;
        EXPAND_ANIMATION = true;
        anim_counter = ANIMATAIONCOUNTER_START;
        if (!mIsAnimationMode) {
            createCircle(mLatLng, radius);
        }
    }
    
    /**
     * 多角形の中を塗りつぶす色を設定する。
     * @param r 赤要素。
     * @param g 緑要素。
     * @param b 青要素。
     */
    public void setColor(int r, int g, int b) {
        mStyle.setFillColor(r, g, b);
    }
    
    /**
     * 多角形の中を塗りつぶす色を透明度も含めて設定する。
     * @param r 赤要素。
     * @param g 緑要素。
     * @param b 青要素。
     * @param a 透明度。
     */
    public void setColor(int r, int g, int b, int a) {
        mStyle.setFillColor(r, g, b, a);
    }

    /**
     * 多角形の境界線の色を設定する。
     * @param r 赤要素。
     * @param g 緑要素。
     * @param b 青要素。
     * @param a 透明度。
     */
    public void setBorderColor(int r, int g, int b, int a) {
        mStyle.setBorderColor(r, g, b, a);
    }

    /**
     * アニメーションさせるか否かを設定する。
     *
     * @param mode trueの場合アニメーション再生を行う。
     */
    public void setAnimationMode(boolean mode) {
        mIsAnimationMode = mode;
    }

    public void createCircle(LatLng latLng, double radius) {
        DoublePoint m_tmp_org = CoordinateManager.latLng2AbsoluteMapPoint(latLng);
        LatLng tmpLaLng = new LatLng();
        // Asks CoordinateManager for a second position offset from latLng by the arguments 0 and
        // radius; the y gap between the two map points becomes the radius in map units.
        CoordinateManager.detachedLatLng(0, radius, latLng, tmpLaLng);
        DoublePoint m_tmp_distance = CoordinateManager
                .latLng2AbsoluteMapPoint(tmpLaLng);
        // This is taken before the center's y is negated, so it is a length and not a flipped
        // coordinate.
        mDistance = m_tmp_org.y - m_tmp_distance.y;
        m_tmp_org.y *= -1;
        makeCircumference(m_tmp_org, mDistance);
    }

    private void makeCircumference(DoublePoint center, double radius) {
        mVertexPoints = null;
        int r_b_cur = 0;
        mVertexPoints = new double[(mNumOfVertices + 1) * 2];
        mCenter = center;
        for (int i = 0; i <= mNumOfVertices; i++) {
            // Point i sits at angle i/160 of a full turn; at i = 40 the angle is π/2, giving (x, y
            // + radius).
            mVertexPoints[r_b_cur++] = center.x
                    + Math.cos((double) i / mNumOfVertices * 2 * Math.PI) * radius;
            mVertexPoints[r_b_cur++] = center.y
                    + Math.sin((double) i / mNumOfVertices * 2 * Math.PI) * radius;
        }
    }
    
    private void makeCircumference(DoublePoint center, double radius, float screen_width) {
        mVertexPoints = null;
        int r_b_cur = 0;
        mVertexPoints = new double[(mNumOfVertices + 1) * 2];
        mCenter = center;
        double x1 = 0;
        for (int i = 0; i <= mNumOfVertices; i++) {
            // Only the center x is mapped to draw coordinates, using the frustum's map center,
            // screen width and m_now_scale, so draw must set mFrustum and m_now_scale before this
            // runs; y is used as given.
            x1 = CoordinateManager.dataMapX2DrawMapX(center.x, mFrustum.mMapCenterX, screen_width, m_now_scale);
            mVertexPoints[r_b_cur++] = x1 + Math.cos((2d * Math.PI) * ((double) i / mNumOfVertices)) * radius;
            mVertexPoints[r_b_cur++] = center.y + Math.sin((2d * Math.PI) * ((double) i / mNumOfVertices)) * radius;
        }
    }

    private void makeVertexBuffer() {
        clearVRAM();
        // Each x,y pair becomes three floats; 322 doubles for a circle give 483 floats and 161
        // vertices.
        float[] buf = new float[(mVertexPoints.length * 3) / 2];
        // 実座標を描画座標値に変換して、VBO用バッファに追加
        int cur_idx = 0;
        final int ntps = mVertexPoints.length;
        for (int i = 0; i < ntps; i += 2) {
            // Conversion depends on m_now_scale, so the scale set in draw must be current before
            // the buffer is built.
            CoordinateManager.worldPoint2FloatPoint(
                    mVertexPoints[i],
                    mVertexPoints[i + 1],
                    m_now_scale,
                    tmp_floatPoint);
            buf[cur_idx++] = tmp_floatPoint.x;
            buf[cur_idx++] = tmp_floatPoint.y;
            buf[cur_idx++] = 0;
        }
        mVertexCount = buf.length / 3;
        
        FloatBuffer work_float_buff = makeFloatBuffer(buf);
        
        // バッファ作成
        {
            int[] buff = new int[1];
            GLES20.glGenBuffers(1, buff, 0);
            mVetertexBuffer = buff[0];
        }
        
        // 頂点情報VBOへコピー
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVetertexBuffer);
        // Size is in bytes: 483 floats × 4 = 1932.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, work_float_buff.limit() * FSIZE,
                work_float_buff, GLES20.GL_STATIC_DRAW);
    }

    @Override
    public boolean draw(GL20VectorRenderer renderer,
            Circle drawArea,
            float tmp_rouration_by_zx,
            GMatrix projMatrix,
            GMatrix fcameraMatrix,
            int scale)
    {
        // Frustum is stored for makeCircumference's screen-space x conversion later in this call.
        mFrustum = renderer.getBackDrawFrustum();
        
        if (EXPAND_ANIMATION && mIsAnimationMode) {
            // Progress is anim_counter/30 compared with mDuration; with duration 1 the radius
            // reaches mRadius + mRDiff at counter 30, and at 31 the animation ends and mRadius
            // absorbs mRDiff.
            if (anim_counter / 30d <= mDuration) {
                m_now_scale = scale;
                createCircle(mLatLng, mRadius + anim_counter / 30d / mDuration
                        * mRDiff);
                makeVertexBuffer();
            } else {
                EXPAND_ANIMATION = false;
                mRadius += mRDiff;
            }
            anim_counter++;
        } else if (mVetertexBuffer == -1
                || m_now_scale == -1
                || m_now_scale != scale
                || m_now_sporg_x != drawArea.getOrgX()
                || m_now_sporg_y != drawArea.getOrgY()
                || mCenter.x != mPreviousCenter.x
                || mCenter.y != mPreviousCenter.y
                || !mIsAnimationMode) {
            m_now_scale = scale;
            m_now_sporg_x = drawArea.getOrgX();
            m_now_sporg_y = drawArea.getOrgY();
            mPreviousCenter.x = mCenter.x;
            mPreviousCenter.y = mCenter.y;
            // An empty point list means a circle, whose x depends on the screen and frustum, so it
            // is regenerated around mCenter; polygon vertices are reused as they are.
            if (mWorldPointList.isEmpty()) {
                makeCircumference(mCenter, mDistance, renderer.getWidht());
            }
            makeVertexBuffer();
        }
        
        // 色設定
        GLES20.glEnable(GLES20.GL_BLEND);
        // Standard alpha blending, so the fill alpha lets the map beneath show through.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // 描画、バッファさだめ
        final ShaderManager m = renderer.getShaderManager();
        m.setShaderMode(1);
        ShaderBase shader = m.getShader(1);
        {
            // プロジェクション行列適用
            GLES20.glUniformMatrix4fv(
                    shader.getShaderParameterId(ShaderBase.ID_VuProjectionMatrix),
                    1, false, projMatrix.matrix, 0);

            // カメラビュー行列適用
            GLES20.glUniformMatrix4fv(
                    shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix),
                    1, false, fcameraMatrix.matrix, 0);
            
            // Vertices are already in draw coordinates, so an identity matrix is passed as the
            // transform.
            tmp_draw_matrix.identity();
            m.setTransMatrix(tmp_draw_matrix);
            // The fill color goes into the uniform identified by ID_VuOutlineColor; the border
            // later reuses the same uniform.
            GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor),
                    mStyle.getFillcolorR(),
                    mStyle.getFillcolorG(),
                    mStyle.getFillcolorB(),
                    mStyle.getFillcolorA());
            
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVetertexBuffer);
            GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
            // Stride 12 matches three floats per vertex as packed by makeVertexBuffer.
            GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaPosition),
                    3,
                    GLES20.GL_FLOAT,
                    false,
                    12,
                    0);
            
            // ドロウポリゴン
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, mVertexCount);
            
            // ------------ Outline ----------------
            if (mStyle.getLineWidth() > 0) {
                GLES20.glLineWidth(mStyle.getLineWidth());
                GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor),
                        mStyle.getBordercolorR(),
                        mStyle.getBordercolorG(),
                        mStyle.getBordercolorB(),
                        mStyle.getBordercolorA());
                
                // Reuses the same vertices as the fill, so the border follows the stored ring of
                // points.
                GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, mVertexCount);
            }
        }
        
        // Restores blend, attribute and buffer binding so later figures start from a neutral GL
        // state.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        
        // True only while the expansion is still running in animation mode, which tells the caller
        // more frames are needed.
        return mIsAnimationMode && EXPAND_ANIMATION;
    }

    @Override
    public double makeHitMesure(GRectD sphereGRect, GRectD otherRect) {
        // Always returns 0.
        return 0;
    }

    @Override
    public void clearFileCache() {
    }
}
