/*
 * Draws a map marker as a textured quad in OpenGL ES 2.0 and keeps its placement state: a world
 * point converted from latitude and longitude, a rotation, alpha, scale, floor level and an
 * on-ground flag. draw() creates the texture the first time it is needed. When position, image,
 * icon scale or base circle origin change, draw() recomputes the quad size. drawTexture() then
 * builds the model-view matrix through makeMarkerMatrix() and draws the shadow first and the image
 * after it. The mModelZ and tmp_draw_matrix values from that pass are used for culling and later
 * by makeHitMesure(), so a hit test reflects the last draw. Setters ask for a render only when the
 * map view is known and the marker lies inside the frustum.
 */
package jp.co.weltalin.android.maps.figure;

import android.opengl.GLES20;
import android.opengl.Matrix;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.figure.figureanimation.Cancelable;
import jp.co.weltalin.android.maps.figure.figureanimation.Movable;
import jp.co.weltalin.android.maps.figure.figureanimation.Rotatable;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GFrustum;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.graphics.GVector3;
import jp.co.weltalin.android.maps.shader.MakerShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

/**
 * 描画クラス地図上にマーカを表示出来ます。単体でも地図上に動かす事が可能です。
 */
public class Marker extends FigureObject implements Cancelable,Movable,Rotatable {
    /**
     * drawTexture skips drawing once the model Z computed while building the marker matrix reaches
     * this value.
     */
    protected static final float MARKER_CULLING_RATIO = 4.0f;

    /**
     * setLatlon fills this from latLng2MapPoint, while animateMove targets latLng2AbsoluteMapPoint
     * with y negated; getLatLng negates y back when converting.
     */
    protected DoublePoint mWorldPoint = new DoublePoint();
    /**
     * Stays -1 until remakeVertexBuffer sets it to 4, the vertex count passed to glDrawArrays.
     */
    protected int mVertexCount = -1;
    protected float mScaleFactor = 1.0f;
    protected float mAlpha = 1.0f;
    /**
     * Icon scale used at the last remake; -1 forces a recompute on the first draw.
     * isMarkerInMoniter and drawTexture also use it for coordinate conversion.
     */
    protected int m_now_scale = -1;
    /**
     * Scratch result of mapPoint2LookAtPointX, written by drawTexture and recalcFloatPosition;
     * calcMarkerMatrix reads it as its translation.
     */
    protected FloatPoint tmpFloatPoint = new FloatPoint();
    protected MarkerBitmap mMarkerBitmap;
    /**
     * Bitmap size divided by scaledDensity, set in remakeVertexBuffer; it is 0 before the first
     * draw, so isMarkerInMoniter then tests a zero-size rectangle.
     */
    protected int mBitmapWidth;
    protected int mBitmapHeight;
    /**
     * Model-view matrix of the most recent draw; makeHitMesure transforms its origin to locate the
     * marker.
     */
    protected GMatrix tmp_draw_matrix = new GMatrix();
    protected GMatrix tmp_draw_matrix3 = new GMatrix();
    /**
     * Set by the pixel constructor and setFloatPoint, but isMarkerInMoniter overwrites it with the
     * position converted from mWorldPoint.
     */
    protected FloatPoint mFloatPos = new FloatPoint();
    /**
     * Base circle origin captured at the last remake; any change to it triggers a recompute in
     * draw.
     */
    protected double m_now_sporg_x;
    protected double m_now_sporg_y;
    protected GVector3 tmp_drawTexture_vec = new GVector3();
    /**
     * Written by makeMarkerMatrix and calcMarkerMatrix after the rotations; it drives culling,
     * scaling and the hit rectangle.
     */
    protected float mModelZ;
    protected boolean mOnGround = false;
    /**
     * Recorded at the start of each drawTexture so that makeMarkerMatrix can pass it to
     * deviceModelZ.
     */
    protected float mBaseCameraZ;
    /**
     * Angle in world degrees, converted from a compass angle by setRotate; setRotateDirectory
     * stores its argument without conversion.
     */
    protected float mRotateAngle;
    /**
     * Raised by position or image changes and cleared by draw after it recomputes the quad size.
     */
    protected boolean mRemake;
    private GRectD mRect = new GRectD();
    /**
     * Updated only when setLatlon actually moves the point.
     */
    protected float mFloorLevel;
    protected GRectD mFloatRect = new GRectD();
    protected GFrustum mFrustum = new GFrustum();

    /**
     * コンストラクタ
     * @param point マーカーを配置するピクセルポジション
     * @param markericon マーカーの画像
     */
    public Marker(FloatPoint point, MarkerBitmap markericon) {
        // The pixel position is copied into mFloatPos; the world point keeps its initial value.
        super(null, ZLEVEL_MARKER);

        mMarkerBitmap = markericon;
        mFloatPos.x = point.x;
        mFloatPos.y = point.y;
    }

    /**
     * コンストラクタ
     * ※ただし、マーカー画像が認識されません。他のコンストラクタを使用してください。
     * @param loc マーカーを配置するロケーション
     */
    protected Marker(LatLng loc) {
        super(null, ZLEVEL_MARKER);
        // No render is requested because the map view is not known yet.
        setLatlon(loc, 0, false);
    }

    /**
     * コンストラクタ
     * 指定したレベルで表示したいときはこちらを使用します。
     * ※ただし、マーカー画像がnullです。他のコンストラクタを使用してください。
     * @param loc マーカーを配置するロケーション
     * @param floorLevel フロアのレベル
     */
    protected Marker(LatLng loc, int floorLevel) {
        super(null, ZLEVEL_MARKER);

        setLatlon(loc, floorLevel, false);
    }

    /**
     * コンストラクタ
     * @param loc マーカーを配置するロケーション
     * @param floorLevel フロアのレベル
     * @param markericon マーカーの画像
     */
    public Marker(LatLng loc,int floorLevel, MarkerBitmap markericon) {
        super(null, ZLEVEL_MARKER);

        mMarkerBitmap = markericon;
        setLatlon(loc, floorLevel, false);
    }

    /**
     * コンストラクタ
     * @param loc マーカーを配置するロケーション
     * @param markericon マーカーの画像
     */
    public Marker(LatLng loc, MarkerBitmap markericon) {
        super(null, ZLEVEL_MARKER);

        mMarkerBitmap = markericon;
        setLatlon(loc, 0, false);
    }

    /**
     * マーカーイメージの変更
     * @param mi 変更後のマーカーの画像
     */
    public void setMarkerImage(MarkerBitmap mi) {
        mMarkerBitmap = mi;
        // Forces the next draw to recompute the quad size from the new bitmap.
        mRemake = true;
    }

    /**
     * {@link MarkerBitmap }を返します。
     * @return 使用している{@link MarkerBitmap }
     */
    public MarkerBitmap getMarkerImage() {
        return mMarkerBitmap;
    }


    /**
     * マーカーの位置座標を変えた際に値を動かすメソッド
     * @param x ワールドマップのX座標。
     * @param y ワールドマップのY座標.
     */
    @Override
    public void setWorldPoint(double x, double y) {
        // Unlike setLatlon, this neither changes the floor level nor requests a render.
        mRemake = true;
        mWorldPoint.x = x;
        mWorldPoint.y = y;
    }

    /**
     * マーカーの位置座標を取得するメソッド
     * @return画面左上の座標が0,0の値
     */
    @Override
    public DoublePoint getWorldPoint() {
        // Returns the field object itself, so changes made through it move the marker without
        // setting mRemake.
        return mWorldPoint;

    }

    /**
     * マーカーの表示位置を変えた際に値を動かすメソッド
     * @param loc 表示位置座標.ロケーション
     */
    public void setLatlon(LatLng loc){
        // Uses floor level 0 and requests a render when the marker is visible.
        setLatlon(loc, 0, true);
    }

    /**
     * マーカーの表示位置を変えたときに、更にフロア情報を指定出来ます。
     * @param loc 表示位置座標.ロケーション
     * @param floorLevel フロアの種類を指定します。
     */
    public void setLatlon(LatLng loc,int floorLevel) {
        setLatlon(loc,floorLevel,true);
    }

    /**
     * マーカーの表示位置を変えたときに、更にフロア情報を指定出来ます。引数で即時に画面更新したか否かを指定出来ます。
     * LatLonの位置が同じポイントではリクエストを発行しません。
     * @param loc 表示位置座標.ロケーション
     * @param floorLevel フロアの種類を指定します。
     * @param request <code>true</code>で即時に画面描画の更新リクエストを行う。<code>false</code>で行わない。
     */
    public void setLatlon(LatLng loc,int floorLevel,boolean request) {
        // Only an exact change of x or y updates anything, so repeating the same location with a
        // different floorLevel leaves the stored floor level unchanged.
        DoublePoint pt = CoordinateManager.latLng2MapPoint(loc);

        //値が違う場合にRemakeにする。
        if(mWorldPoint.x != pt.x || mWorldPoint.y != pt.y) {
            mWorldPoint.x = pt.x;
            mWorldPoint.y = pt.y;
            mRemake = true;
            mFloorLevel = floorLevel;
            if(request) {
                if(mMapView != null && isMarkerInMoniter()) {
                    mRenderer.getmParentView().requestRender();
                }
            }
        }
    }

    /**
     * マーカーの位置座標を取得するメソッド
     * @return ロケーション緯度経度座標
     */
    public LatLng getLatLng() {
        // y is negated here, matching the negation applied to absolute map points in animateMove
        // and draw.
        return CoordinateManager.absolueMapPoint2LatLng(mWorldPoint.x, -mWorldPoint.y);
    }

    /**
     *  アニメーションするに当たっての基礎メソッドです。親クラスから呼び出されます。
     */
    @Override
    public float getRotate(){
        return mRotateAngle;
    }

    /**
     * マーカーの回転する角度をnoemの値で指定するメソッド
     * 指定できる角度は北の角度を基準とした角度を指定します。
     * 例：北は０度．東は０から１８０．西は１８０から０
     * @param rotateAngle 指定するcompassの角度
     */
    public void setRotate(float rotateAngle){
        setRotate(rotateAngle,true);
    }

    /**
     * マーカーの回転する角度をnoemの値で指定するメソッド
     * 指定できる角度は北の角度を基準とした角度を指定します。
     * 例：北は０度．東は０から１８０．西は１８０から０
     * 引数のリクエストを指定する事により画面更新を即時に行うかを指定出来ます。
     * @param rotateAngle 指定するcompassの角度
     * @param request <code>true</code>で即時に画面描画の更新リクエストを行う。<code>false</code>で行わない。
     */
    @Override
    public void setRotate(float rotateAngle,boolean request){
        // Changes are compared after scaling by 100000 and truncating to int, so angles whose
        // truncated values differ by at most 1 count as equal. For example, 30.0 and 30.00001 give
        // about 3000000 and 3000001, and the stored angle is kept.
        float ra = CoordinateManager.compassDegree2worldDegree(rotateAngle);
        if(Math.abs((int)(mRotateAngle * 100000) - (int)(ra * 100000)) > 1) {
            mRotateAngle = ra;
            if(request)if(mMapView != null && isMarkerInMoniter()) {
                mRenderer.getmParentView().requestRender();
            }
        }
    }

    /**
     * Stores the angle as given, without compass conversion or a render request.
     */
    public void setRotateDirectory(float rotateAngle) {
        mRotateAngle = rotateAngle;
    }

    /**
     * マーカーを指定したPtと処理時間msでアニメーションします。親クラスから呼び出されます。
     * @param lng　世界を基準とした原点から見たLatlonlngを指定します。Latlng値
     * @param delay_time animation処理時間
     */
    public void animateMove(LatLng lng, int delay_time) {
        try {
            // Stops any running animation where it is, with graphic id 0, before starting the new
            // one.
            this.cancelAnimate(false, (byte) 0);

            // The target is an absolute map point with y negated; the current rotation is passed
            // so the marker does not turn while moving.
            DoublePoint o_to = CoordinateManager.latLng2AbsoluteMapPoint(lng);
            o_to.y = o_to.y * -1.0d;

            mAnimateToThread.animateTo(
                    this,
                    o_to,
                    this.getRotate(),
                    delay_time);
        }
        catch(Exception e) {
            DebugLog.printStackTrace(e);
        }
    }

    /**
     * マーカーを指定したPtと処理時間msでアニメーションします。親クラスから呼び出されます。
     * @param lng @link Latlng値
     * @param delay_time animation処理時間
     * @param listener アニメーションの処理を捕捉するリスナ
     */
    public void animateMove(LatLng lng, int delay_time, FigureAnimationListener listener) {
        try {
            this.cancelAnimate(false, (byte) 0);

            DoublePoint o_to = CoordinateManager.latLng2AbsoluteMapPoint(lng);
            o_to.y = o_to.y * -1.0d;

            mAnimateToThread.animateTo(
                    this,
                    o_to,
                    this.getRotate(),
                    delay_time,
                    listener);
        }
        catch(Exception e) {
            DebugLog.printStackTrace(e);
        }
    }

    /**
     * マーカーを指定したPtでアニメーションします。親クラスから呼び出されます。
     * @param lng @link Latlng値
     */
    public void animateMove(LatLng lng) {
        // 900 ms is the default duration.
        this.animateMove(lng, 900);
    }

    /**
     * マーカーを指定したPtでアニメーションします。親クラスから呼び出されます。
     * @param lng @link Latlng値
     * @param listener アニメーションの処理を捕捉するリスナ
     */
    public void animateMove(LatLng lng, FigureAnimationListener listener) {
        this.animateMove(lng, 900, listener);
    }

    /**
     * マーカーの移動アニメーション処理をキャンセルするコールバックメソッド. 親クラスから呼び出されます。
     * @param to_latest 移動アニメーションを最終地点まで変更するかそのままの場所で取り止めるかを指定します。
     */
    public void cancelAnimate(boolean to_latest) {
        // Does nothing when no animation thread is attached.
        if(mAnimateToThread != null) {
            mAnimateToThread.cancelAnimate(to_latest, this);
        }
    }

    /**
     * マーカーの移動アニメーション処理をキャンセルするコールバックメソッド. 親クラスから呼び出されます。
     * @param to_latest 最終地点まで変更するかそのままの場所で取り止めるかを指定します。
     * @param graphic_id GraphicsObjectから識別するID
     */
    public void cancelAnimate(boolean to_latest, byte graphic_id) {
        if(mAnimateToThread != null) {
            mAnimateToThread.cancelAnimate(to_latest, this, graphic_id);
        }
    }

    /**
     * Marker表示位置を地表に配置します。
     * デフォルトのMarker表示位置は回転認識する位置に表示されます。
     * @param ground 地表に配置するかを指定します。
     */
    public void setOnGround(boolean ground) {
        setOnGround(ground, true);
    }

    /**
     * Marker表示位置を地表に配置します。
     * デフォルトのMarker表示位置は回転認識する位置に表示されます。
     * @param ground 地表に配置するかを指定します。
     * @param request <code>true</code>で即時に画面描画の更新リクエストを行う。<code>false</code>で行わない。
     */
    public void setOnGround(boolean ground, boolean request){
        // Changes and render requests happen only when the flag actually changes.
        if(mOnGround != ground){
            mOnGround = ground;
            if(request)if(mMapView != null && isMarkerInMoniter()) {
                mRenderer.getmParentView().requestRender();
            }
        }
    }

    /**
     * 頂点バッファを再計算します。
     */
    protected void remakeVertexBuffer() {
        // Truncates to whole units; for example, a 96-pixel bitmap at scaledDensity 2.0 gives 48.
        // The vertex data itself comes from mBaseVertexId; these sizes reach the shader as a
        // uniform.
        int width = (int)(mMarkerBitmap.getBitmapWidth() / MapView.mMetrics.scaledDensity);
        int height = (int)(mMarkerBitmap.getBitmapHeight() / MapView.mMetrics.scaledDensity);

        mBitmapWidth = width;
        mBitmapHeight = height;

        // 四角形パネルの頂点数
        mVertexCount = 4;
    }

    /**
     *  drawを拡張して、Textureの描画を行っています。
     */
    @Override
    public boolean draw(GL20VectorRenderer renderer, Circle base_circle, float dens, GMatrix m, GMatrix matrix, int now_icon_scale) {
        // The texture is created lazily on the drawing thread; if it is still -1 afterwards, the
        // draw below is skipped.
        if(mMarkerBitmap.getTextureId() == -1){
            mMarkerBitmap.createTexture();
        }

        // The map view is taken from the renderer at the first draw; until then, setters cannot
        // request renders.
        if(mMapView == null) {
            mMapView = renderer.getmParentView().getmMapView();
        }

        // A recompute is needed on the first draw, after a position or image change, or when the
        // icon scale or base circle origin moves.
        if(mRemake || m_now_scale == -1 || m_now_scale != now_icon_scale
                || m_now_sporg_x != base_circle.getOrgX()
                || m_now_sporg_y != base_circle.getOrgY()) {
            LatLng loc = mMapView.getMapController().getCenter();
            DoublePoint pt = CoordinateManager.latLng2AbsoluteMapPoint(loc);
            pt.y *= -1.0d;

            m_now_scale = now_icon_scale;
            m_now_sporg_x = base_circle.getOrgX();
            m_now_sporg_y = base_circle.getOrgY();
            // マーカー位置による頂点の大きさを計算する
            this.remakeVertexBuffer();
            mRemake = false;
        }

        if(mMarkerBitmap.getTextureId() != -1) {
            drawTexture(renderer, m, matrix); // テキスチャ描画
        }

        // Always returns false.
        return false;
    }

    protected void drawTexture(GL20VectorRenderer renderer, GMatrix vp, GMatrix matrix) {
        int textureId = mMarkerBitmap.getTextureId();
        int shadowId = mMarkerBitmap.getShadowTextureId();

        // This must be recorded before makeMarkerMatrix, which reads mBaseCameraZ.
        mBaseCameraZ = renderer.getBackDrawBaseCameraZ(); // カメラZの記録

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        tmp_draw_matrix.identity();
        ShaderManager vsm = renderer.getShaderManager();
        vsm.setShaderMode(18);
        MakerShader shader = (MakerShader) vsm.getShader(18);
        if (textureId != -1) {
            GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuProjectionMatrix),
                    1, false, vp.matrix, 0);

            //　テクスチャユニットのテクスチャを0番目に指定
            GLES20.glUniform1i(shader.getShaderParameterId(ShaderBase.ID_FuTexture), 0);

            // テクスチャユニットをアクティベート (0番テクスチャユニットをアクティベート)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

            GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
            GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaUv));

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBaseVertexId);
            // Interleaved layout with a 20-byte stride: 3 position floats, then 2 UV floats
            // starting at byte offset 12.
            GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaPosition), 3, GLES20.GL_FLOAT, false, 20, 0);
            GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaUv), 2, GLES20.GL_FLOAT, false, 20, 3 * 4);

            // Half the density-scaled bitmap size is passed, so the shader sizes the shared quad
            // for each marker.
            GLES20.glUniform2f(shader.getShaderParameterId(ShaderBase.ID_VuPointSize), mBitmapWidth / 2.0f, mBitmapHeight / 2.0f);
            if (mBaseVertexId != -1) {
                mFrustum = renderer.getBackDrawFrustum();
                // x is first adjusted against the frustum's map center and the view width, then
                // both coordinates are converted relative to the base circle origin saved at the
                // last remake.
                CoordinateManager.mapPoint2LookAtPointX(
                        CoordinateManager.dataMapX2DrawMapX(
                                mWorldPoint.x,
                                mFrustum.mMapCenterX,
                                renderer.getWidht(),
                                m_now_scale), mWorldPoint.y,
                        m_now_scale,
                        m_now_sporg_x,
                        m_now_sporg_y,
                        tmpFloatPoint);

                float org_x = tmpFloatPoint.x;
                float org_y = tmpFloatPoint.y;
                tmp_draw_matrix.identity();


                makeMarkerMatrix(
                        tmp_draw_matrix,
                        matrix,
                        renderer.getBackDrawZoom(),
                        renderer.getBackDrawAngle(),
                        renderer.getBackDrawElevationAngle(),
                        org_x, org_y, 0,
                        mRotateAngle,
                        mOnGround);

                // Attributes and blending are disabled before the early return, leaving GL state
                // as the normal path does.
                if(mModelZ >= MARKER_CULLING_RATIO){
                    GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
                    GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaUv));
                    GLES20.glDisable(GLES20.GL_BLEND);
                    return;
                }
                GLES20.glUniform1f(shader.getShaderParameterId(ShaderBase.ID_FuAlpha), mAlpha);
                // The shadow is drawn before the image so the image covers it. Its offset is
                // applied after scaling and anchoring, so it is in bitmap-local units.
                if(shadowId != -1){
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, shadowId);
                    tmp_draw_matrix.cloneTo(tmp_draw_matrix3);
                    float sx = mMarkerBitmap.getShadowOffsetX();
                    float sy = mMarkerBitmap.getShadowOffsetY();
                    tmp_draw_matrix3.translate(sx,sy,0f);
                    GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1, false, tmp_draw_matrix3.matrix, 0);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);
                }
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1, false, tmp_draw_matrix.matrix, 0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);
            }
            GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
            GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaUv));
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void clear() {
        // Only the texture id is released; clearVRAM and clearTextureMemory do nothing.
        mMarkerBitmap.clearTextureId();
    }


    @Override
    public void clearVRAM() {
    }

    @Override
    public void clearTextureMemory() {
    }

    /**
     * Hit Check メソッド
     */
    @Override
    public double makeHitMesure(GRectD back_rect, GRectD obj_rect) {
        // Uses the matrix from the last draw, so results before any draw rest on an identity
        // matrix.
        tmp_draw_matrix.transformPoint(0, 0, 0, tmp_drawTexture_vec);
        mFloatRect.clear();

        // GRect の生成
        float modelZ = mModelZ <= 1.0f ? 1.0f : mModelZ;
        // After clear, the lower corner and then the upper corner are passed to set.
        mFloatRect.set(
                tmp_drawTexture_vec.x / mModelZ -((this.mBitmapWidth / 2.0f) / modelZ) * mScaleFactor,
                tmp_drawTexture_vec.y / mModelZ - ((this.mBitmapHeight / 2.0f) / modelZ) * mScaleFactor);

        mFloatRect.set(
                tmp_drawTexture_vec.x / mModelZ +((this.mBitmapWidth / 2.0f) / modelZ) * mScaleFactor,
                tmp_drawTexture_vec.y / mModelZ + ((this.mBitmapHeight / 2.0f) / modelZ) * mScaleFactor);

        m_hit_measure = mFloatRect.getHitMeasure(obj_rect);

        return m_hit_measure;
    }

    @Override
    public void clearFileCache() {

    }

    @Override
    public void setBaseVertexId(int id) {
        // An id of -1 is ignored, so an existing buffer id is kept.
        if(id != -1)
            mBaseVertexId = id;
    }


    /**
     * 回転、Offset計算
     */
    @Override
    public void makeMarkerMatrix(GMatrix matrix,
                                    GMatrix m_base,
                                    float zoom,
                                    float angle,
                                    float elAngle,
                                    float dx,
                                    float dy,
                                    float dz,
                                    float cAngle,
                                    boolean onGround) {

        // Works on a copy, so m_base is left unchanged.
        m_base.cloneTo(matrix);

        // マーカー画像の下部の中央位置が座標になるようにする
        float o_x = mBitmapWidth * (0.5f - mMarkerBitmap.getAnchorU());
        float o_y = mBitmapHeight * (0.5f - mMarkerBitmap.getAnchorV());

        // On the ground there is no tilt around X, so the quad stays in the map plane.
        elAngle = (onGround ? 0f : elAngle);

        // 画面をカメラの角度と層の角度の角度毎に回転
        Matrix.translateM(matrix.matrix, 0, dx, dy, dz);
        Matrix.rotateM(matrix.matrix, 0, -angle, 0, 0, 1);

        // 画像の位置のをレイヤーに合わせて動かす
        Matrix.rotateM(matrix.matrix, 0, elAngle, 1, 0, 0);

        // シェイプ自体を回転させる
        Matrix.rotateM(matrix.matrix, 0, cAngle, 0, 0, 1);
        // Model Z is read after the rotations and before scaling. The scale multiplies the device
        // factor by that Z and divides by zoom, and leaves the z axis unscaled.
        mModelZ = CoordinateManager.deviceModelZ(matrix, mBaseCameraZ);
        float o_scaleFact = (CoordinateManager.scaleFactWithDevice(mModelZ, mScaleFactor)
                * mModelZ * (1.0f / zoom));
        Matrix.scaleM(matrix.matrix, 0, o_scaleFact, o_scaleFact, 1);
        //画面上で指定したブロック位置に移動させる処理
        Matrix.translateM(matrix.matrix, 0, o_x, o_y, 0);
    }

    /**
     * Setter: マーカーのalpha値を指定します。
     * @param alpha
     */
    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    /**
     * Getter: マーカーのalpha値を取得します。
     * @return alpha値
     */
    public float getAlpha() {
        return mAlpha;
    }

    /**
     * Setter: マーカーのscale値を指定します。
     * @param scale_factor スケールファクタ
     */
    public void setScaleFactor(float scale_factor) {
        mScaleFactor = scale_factor;
    }

    /**
     * Getter: マーカーのscale値を取得します。
     * @return scale値をfloatで返します。
     */
    public float getScaleFactor() {
        return mScaleFactor;
    }

    /**
     * マーカーが画面に描画されてあるか判定します
     * @return マーカーが描画されているときはtrue以外の時はfalse
     */
    private boolean isMarkerInMoniter() {
        boolean res = false;
        // Converts using the icon scale from the last remake and builds a rectangle the size of
        // the bitmap around the result.
        CoordinateManager.worldPoint2FloatPoint(mWorldPoint.x, mWorldPoint.y, m_now_scale, mFloatPos);

        mRect.set(
                mFloatPos.x - (mBitmapWidth/2.0f),
                mFloatPos.y - (mBitmapHeight/2.0f),
                mFloatPos.x + (mBitmapWidth/2.0f),
                mFloatPos.y + (mBitmapHeight/2.0f));

        //アニメーション処理のためにすぐに通すようにする
        if(mMapView == null) {
            // Reports visible when no map view is known; the callers in this class check mMapView
            // first.
            res = true;
        }
        else {
            mFrustum = mMapView.getSurfaceView().getRenderer().getBackDrawFrustum();
            res = mFrustum.hitCheck(mRect);
        }

        return res;
    }

    /**
     * The parameter shadows the field of the same name, so the given scale is used instead of the
     * stored one. The result lands in tmpFloatPoint, so call this before calcMarkerMatrix.
     */
    protected void recalcFloatPosition(int m_now_scale, double offset_x, double offset_y) {
        CoordinateManager.mapPoint2LookAtPointX(
                mWorldPoint.x,
                mWorldPoint.y,
                m_now_scale,
                offset_x,
                offset_y,
                tmpFloatPoint);
    }

    /**
     * Same steps as makeMarkerMatrix, but writes into tmp_draw_matrix, takes its translation from
     * tmpFloatPoint, reads mOnGround and mRotateAngle from fields, and passes dz to deviceModelZ
     * as the camera Z.
     */
    protected void calcMarkerMatrix(GMatrix m_base,
                                    float zoom,
                                    float angle,
                                    float elAngle,
                                    float dz,
                                    float scaleFactor,
                                    int bitmapWidth,
                                    int bitmapHeight) {

        m_base.cloneTo(tmp_draw_matrix);

        // マーカー画像の下部の中央位置が座標になるようにする
        float o_x = bitmapWidth * (0.5f - mMarkerBitmap.getAnchorU());
        float o_y = bitmapHeight * (0.5f - mMarkerBitmap.getAnchorV());

        elAngle = (mOnGround ? 0f : elAngle);

        // 画面をカメラの角度と層の角度の角度毎に回転
        Matrix.translateM(tmp_draw_matrix.matrix, 0, tmpFloatPoint.x, tmpFloatPoint.y, 0f);
        Matrix.rotateM(tmp_draw_matrix.matrix, 0, -angle, 0, 0, 1);

        // 画像の位置のをレイヤーに合わせて動かす
        Matrix.rotateM(tmp_draw_matrix.matrix, 0, elAngle, 1, 0, 0);

        // シェイプ自体を回転させる
        Matrix.rotateM(tmp_draw_matrix.matrix, 0, mRotateAngle, 0, 0, 1);
        mModelZ = CoordinateManager.deviceModelZ(tmp_draw_matrix, dz);
        float o_scaleFact = (CoordinateManager.scaleFactWithDevice(mModelZ, scaleFactor)
                * mModelZ * (1.0f / zoom));
        Matrix.scaleM(tmp_draw_matrix.matrix, 0, o_scaleFact, o_scaleFact, 1);
        //画面上で指定したブロック位置に移動させる処理
        Matrix.translateM(tmp_draw_matrix.matrix, 0, o_x, o_y, 0);
    }

    /**
     * isMarkerInMoniter overwrites these values on its next call.
     */
    public void setFloatPoint(float x, float y) {
        mFloatPos.x = x;
        mFloatPos.y = y;
    }

    @Override
    public boolean isSame(FigureObject obj) {
        // Markers count as the same when their classes match, their bitmaps are equal (or both
        // null) and their on-ground flags match; position, rotation, alpha and scale are not
        // compared.
        boolean res = true;
        if (this == obj) {
            res = true;
        } else if (obj == null) {
            res = false;
        } else if (getClass() != obj.getClass()) {
            res = false;
        } else {
            Marker marker = (Marker)obj;
            if (marker.mMarkerBitmap != null) {
                if (!marker.mMarkerBitmap.equals(mMarkerBitmap)) {
                    return false;
                }
            } else if (mMarkerBitmap != null){
                return false;
            }

            if (marker.mOnGround != mOnGround) {
                res = false;
            }
        }

        return res;
    }
}
