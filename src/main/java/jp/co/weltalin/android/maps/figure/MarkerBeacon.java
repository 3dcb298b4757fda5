/*
 * Draws a map marker as textured quads with OpenGL ES 2.0, plus an optional shadow, an optional
 * fading trail of earlier positions and an optional accuracy-circle polygon. draw() first creates
 * any missing textures and draws the circle. When the zoom or screen origin has changed, it
 * recomputes the quad size. It then draws the trail, and drawTexture draws the shadow, the
 * unrotated second image and the rotated first image, in that order. Position setters feed
 * addWorldPointLogList, which adds a trail point after every few distinct moves. The trail list is
 * shared between threads and is guarded by synchronizing on the list itself.
 */
package jp.co.weltalin.android.maps.figure;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.LinkedList;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.indoor.IndoorVectorLayer;
import jp.co.weltalin.android.maps.shader.MakerShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

public class MarkerBeacon extends Marker {

    /**
     * Optional shadow image; when null, no shadow pass runs. When set, it is drawn at scale 1 with
     * mShadowFloatability as its altitude.
     */
    private MarkerBitmap mShadowMarkerBitmap;
    /**
     * Altitude handed to makeMarkerMatrix, which divides it by the zoom for the z translation;
     * trail points reuse the same value.
     */
    private float mFloatability = 0f;
    private float mShadowFloatability = 0f;
    private float mShadowAlpha = 1f;

    /**
     * Accuracy circle built by setErrorArea(true); draw re-centres it on mWorldPoint every frame
     * so it follows the marker.
     */
    private Polygon mErrorCircle;

    /**
     * Circle settings are kept here so a circle rebuilt by setErrorArea picks them up; the setters
     * below also push changes to an existing circle.
     */
    private double mErrorCircleRadius = 0D;
    private boolean mErrorCircleAnimation = true;
    private double mErrorCircleDuration = 1D;
    /**
     * Fill colour as R, G, B, A; the border reuses the same RGB with alpha 0.
     */
    private int[] mErrorCircleColor = 
    {
        200,200, 255, 100,
    };

    /**
     * Image for trail points; the trail is drawn only while mLogFlag is true and this image has a
     * texture.
     */
    private MarkerBitmap mLogMarkerBitmap;
    private boolean mLogFlag = false;
    /**
     * Position seen at the last distinct change, used to ignore updates that do not move the
     * marker.
     */
    private DoublePoint mLastWorldPoint = new DoublePoint();
    /**
     * Trail points, oldest at the head; removeFirst drops the oldest when the size cap is passed.
     */
    private LinkedList<MarkerLogPoint> mWorldPointLog = new LinkedList<MarkerLogPoint>();
    /**
     * Number of distinct moves since the last trail point was appended; it is reset to 0 on each
     * append.
     */
    private int mLatlonChangeCount;
    
    /**
     * When false, moves never add trail points; only setLogPoint adds them.
     */
    private boolean mAutoLogFlag = true;
    private int mLogMaxSize = 6;
    /**
     * A point is appended once the change counter exceeds this value, so 15 means every 16th
     * distinct move.
     */
    private int mLogChangeRate = 15;
    /**
     * Upper alpha for trail points; each point gets a fraction of it based on its age.
     */
    private float mLogAlpha = 1f;
    private float mLogMarkerScale = 1f;
    private float mMarkerScale = 1f;

    /**
     * Index into mMarkerBitmapList; the image at index 0 supplies the anchor and pixel size for
     * every quad, including the shadow and trail.
     */
    private static final int MARKERBEACON_BITMAP_ARROW = 0;
    private static final int MARKERBEACON_BITMAP_BASE = 1;
    private static final int MARKERBEACON_BITMAP_SHADOW = 2;
    
    /**
     * When true, the marker is placed at the frustum's map centre instead of its own world point,
     * and animateMove jumps without animating.
     */
    private boolean _isSynchronizedMap = false;

    /**
     * Index 0 is drawn last with mRotateAngle; index 1, if present, is drawn beneath it with no
     * rotation.
     */
    private MarkerBitmap[] mMarkerBitmapList;
    
    private int mMarkerBitmapListLength;
    
    /**
     * When true, makeMarkerMatrix cancels the map's rotation so the quad keeps its screen
     * orientation.
     */
    private boolean mBillboardRotate = true;

    /**
     * 指定した緯度経度と床IDおよびマーカーイメージで、マーカーを生成します。
     * @param point 指定の緯度経度
     * @param floorLevel 床ID
     * @param markerBitmaps マーカーのイメージ
     */
    public MarkerBeacon(LatLng point, int floorLevel, MarkerBitmap... markerBitmaps) {
        super(point, floorLevel);

        // The varargs array is stored as given, and its length is cached for every loop below.
        mMarkerBitmapList = markerBitmaps; 

        mMarkerBitmapListLength = mMarkerBitmapList.length;

        // On-ground makes makeMarkerMatrix force the depression angle to 0, so the quad is not
        // tilted by the camera pitch.
        mOnGround = true;

        setLatlon(point);
    }

    /**
     * 指定した緯度経度とマーカーイメージで、マーカーを生成します。
     * @param point 指定の緯度経度
     * @param markerBitmaps マーカーのイメージ
     */
    public MarkerBeacon(LatLng point, MarkerBitmap... markerBitmaps) {
        super(point);

        mMarkerBitmapList = markerBitmaps;

        mMarkerBitmapListLength = mMarkerBitmapList.length;

        mOnGround = true;

        setLatlon(point);
    }

    /**
     * マーカーのイメージを設定します。
     * @param markerBitmap 変更をかけるマーカーイメージ
     */
    @Override
    public void setMarkerImage(MarkerBitmap markerBitmap)
    {
        // With no images (empty varargs), a one-slot array is created so slot 0 can be filled;
        // otherwise only slot 0 is replaced and any other images stay.
        if(mMarkerBitmapListLength == 0)
        {
            mMarkerBitmapList = new MarkerBitmap[1];
            mMarkerBitmapListLength = 1;
        }

        mMarkerBitmapList[0] = markerBitmap;

        // Forces remakeVertexBuffer on the next draw so the quad size follows the new image.
        mRemake = true;
    }

    /**
     * このオブジェクトを描画します。
     * @param renderer MapViewのレンダラー
     * @param now_scale MapViewの現在のスケール
     * @param matrix MapViewが描画に利用するOpenGL変換行列
     * @param viewMatrix MapViewが描画に利用するOpenGL変換行列
     * @return 描画が行われていれば true
     */
    @Override
    public boolean draw(GL20VectorRenderer renderer, Circle circle, float now_scale, GMatrix matrix, GMatrix viewMatrix, int m_now_scale) {

        // With no images nothing is drawn, including the accuracy circle, and false is returned.
        if(mMarkerBitmapListLength == 0) return false;

        // Textures are created lazily during drawing for any image whose id is still -1.
        for(int i = 0;i < mMarkerBitmapListLength;i++)
        {
            if(mMarkerBitmapList[i].getTextureId() == -1)
            {
                mMarkerBitmapList[i].createTexture();
            }
        }

        if(mShadowMarkerBitmap != null && mShadowMarkerBitmap.getTextureId() == -1)
        {
            mShadowMarkerBitmap.createTexture();
        }

        if(mLogMarkerBitmap != null && mLogMarkerBitmap.getTextureId() == -1)
        {
            mLogMarkerBitmap.createTexture();
        }
        
        // The map view is fetched from the renderer on first draw; setIsSynchronizedMap depends on
        // it being set.
        if (mMapView == null) {
            mMapView = renderer.getmParentView().getmMapView();
        }

        boolean redraw = false;

        if(mErrorCircle != null)
        {
            mErrorCircle.setCenter(mWorldPoint);
            // The circle's draw result becomes this method's return value; the marker quads do not
            // change it.
            redraw = mErrorCircle.draw(renderer, circle, now_scale, matrix, viewMatrix, m_now_scale);
        }


        // Size is recomputed on an explicit request, on the first draw (-1), on an integer zoom
        // change or on a move of the screen origin. The new values are cached for the next
        // comparison and for the point conversions in the draw methods.
        if(mRemake || this.m_now_scale == -1 || this.m_now_scale != m_now_scale || m_now_sporg_x != circle.getOrgX() || m_now_sporg_y != circle.getOrgY())
        {
            CoordinateManager.latLng2AbsoluteMapPoint(mMapView.getMapController().getCenter()).y *= -1;

            this.m_now_scale = m_now_scale;
            m_now_sporg_x = circle.getOrgX();
            m_now_sporg_y = circle.getOrgY();
            remakeVertexBuffer();
            mRemake = false;
        }

        // If any texture still failed to be created, the marker is skipped for this frame, but the
        // circle's result is still returned.
        for(int i = 0;i < mMarkerBitmapListLength;i++)
        {
            if(mMarkerBitmapList[i].getTextureId() == -1)
            {
                return redraw;
            }
        }
        
        if(mShadowMarkerBitmap != null && mShadowMarkerBitmap.getTextureId() == -1)
        {
            return redraw;
        }

        // The trail is drawn before the marker so the marker ends up on top of its own trail.
        if(mLogFlag)
        {
            if(mLogMarkerBitmap != null && mLogMarkerBitmap.getTextureId() != -1)
            {
                drawLogTexture(renderer, matrix, viewMatrix);
            }
        }
        
        if(mBaseVertexId != -1) drawTexture(renderer, matrix, viewMatrix);


        return redraw;
    }


    protected void drawLogTexture(GL20VectorRenderer renderer, GMatrix matrix, GMatrix viewMatrix)
    {

        // Standard alpha blending, so per-draw alpha uniforms fade the quads over what is already
        // drawn.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA); 

        tmp_draw_matrix.identity();

        ShaderManager shd_mng = renderer.getShaderManager();
        // Selects shader mode 18 and casts it to MakerShader; the uniform and attribute ids below
        // belong to that shader.
        shd_mng.setShaderMode(18);
        MakerShader markerShader = (MakerShader)shd_mng.getShader(18);

        GLES20.glUniformMatrix4fv(markerShader.getShaderParameterId(MakerShader.ID_VuProjectionMatrix), 1, false, matrix.matrix, 0);

        GLES20.glUniform1i(markerShader.getShaderParameterId(MakerShader.ID_FuTexture), 0);

        IndoorVectorLayer pL = renderer.getIndoorVectorLayer();
        
        if(pL != null && renderer.isShowingIndoor())
        {
            if(pL.getCurrentFloorId() != mFloorLevel)
            {
                //最上位のフロアじゃないときはアルファを掛ける これはTexture構造をテクスチャパックしないと使えない
            }
        }

        if(true)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glEnableVertexAttribArray(markerShader.getShaderParameterId(MakerShader.ID_VaPosition));
            GLES20.glEnableVertexAttribArray(markerShader.getShaderParameterId(MakerShader.ID_VaUv));

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBaseVertexId);

            // Each vertex is 5 floats (20 bytes): 3 position floats at offset 0, then 2 UV floats
            // at byte offset 12.
            GLES20.glVertexAttribPointer(markerShader.getShaderParameterId(MakerShader.ID_VaPosition), 3, GLES20.GL_FLOAT, false, 4 * 5, 0);
            GLES20.glVertexAttribPointer(markerShader.getShaderParameterId(MakerShader.ID_VaUv), 2, GLES20.GL_FLOAT, false, 4* 5, 3 * 4);

            // The shader receives half the quad size in density-independent units, as set by
            // remakeVertexBuffer.
            GLES20.glUniform2f(markerShader.getShaderParameterId(MakerShader.ID_VuPointSize), mBitmapWidth / 2.0f, mBitmapHeight / 2.0f);
        }

        // The lock keeps position setters on other threads from changing the list while it is
        // iterated.
        synchronized(mWorldPointLog)
        {
            int max_size = mWorldPointLog.size();
            
            int i = 0;

            for(MarkerLogPoint p : mWorldPointLog)
            {
                if(mBaseVertexId != -1)
                {
                    // Trail points use their stored map x directly, with no adjustment for the map
                    // centre as drawTexture applies to the marker itself.
                    CoordinateManager.mapPoint2LookAtPointX(p.x, p.y, m_now_scale, m_now_sporg_x, m_now_sporg_y, tmpFloatPoint);
                    float x  = tmpFloatPoint.x;
                    float y = tmpFloatPoint.y;
                    float floatability = mFloatability;

                    tmp_draw_matrix.identity();
                    // Each trail point uses its own recorded rotation and the trail scale, with
                    // the marker's current floatability.
                    makeMarkerMatrix(tmp_draw_matrix, viewMatrix, renderer.getBackDrawZoom(), renderer.getBackDrawAngle(), renderer.getBackDrawElevationAngle(), x, y, floatability, p.rotate, mLogMarkerScale, mOnGround, mBillboardRotate);

                    // Alpha grows from oldest to newest; with 6 points and mLogAlpha 1, the head
                    // gets 1/6 ≈ 0.17 and the newest gets 1.0.
                    float a = mLogAlpha * (float)((float)(i + 1) /(float)max_size);

                    GLES20.glUniform1f(markerShader.getShaderParameterId(MakerShader.ID_FuAlpha), a);

                    GLES20.glUniformMatrix4fv(markerShader.getShaderParameterId(MakerShader.ID_VuModelViewMatrix), 1, false, tmp_draw_matrix.matrix, 0);

                    if(mLogMarkerBitmap.getTextureId() != -1)
                    {
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  mLogMarkerBitmap.getTextureId());
                        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);
                    }
                    else
                    {
                        return;
                    }
                    i++;
                }
                else
                {
                    return;
                }
            }
        }

        GLES20.glDisableVertexAttribArray(markerShader.getShaderParameterId(MakerShader.ID_VaPosition));
        GLES20.glDisableVertexAttribArray(markerShader.getShaderParameterId(MakerShader.ID_VaUv));

        GLES20.glDisable(GLES20.GL_BLEND);

    }

    @Override
    protected void drawTexture(GL20VectorRenderer renderer, GMatrix matrix, GMatrix viewMatrix)
    {
        if(mMarkerBitmapListLength != 0)
        {
            // Stored for makeHitMesure, which converts the last model matrix to device space with
            // it.
            mBaseCameraZ = renderer.getBackDrawBaseCameraZ();

            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA); 

            ShaderManager shdmng = renderer.getShaderManager();
            shdmng.setShaderMode(18);
            MakerShader markerShader = (MakerShader)shdmng.getShader(18);

            GLES20.glUniformMatrix4fv(markerShader.getShaderParameterId(MakerShader.ID_VuProjectionMatrix), 1, false, matrix.matrix, 0);

            GLES20.glUniform1i(markerShader.getShaderParameterId(MakerShader.ID_FuTexture), 0);

            {
                IndoorVectorLayer pL = renderer.getIndoorVectorLayer();
                if(pL != null && renderer.isShowingIndoor())
                {
                    if(pL.getCurrentFloorId() != mFloorLevel)
                    {
                        //最上位のフロアじゃないときはアルファを掛ける これはTexture構造をテクスチャパックしないと使えない
                    }
                }
            }

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glEnableVertexAttribArray(markerShader.getShaderParameterId(MakerShader.ID_VaPosition));
            GLES20.glEnableVertexAttribArray(markerShader.getShaderParameterId(MakerShader.ID_VaUv));

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBaseVertexId);

            GLES20.glVertexAttribPointer(markerShader.getShaderParameterId(MakerShader.ID_VaPosition), 3, GLES20.GL_FLOAT, false, 4 * 5, 0);
            GLES20.glVertexAttribPointer(markerShader.getShaderParameterId(MakerShader.ID_VaUv), 2, GLES20.GL_FLOAT, false, 4* 5, 3 * 4);

            mFrustum = renderer.getBackDrawFrustum();

            GLES20.glUniform2f(markerShader.getShaderParameterId(MakerShader.ID_VuPointSize), mBitmapWidth / 2.0f, mBitmapHeight / 2.0f);

            // In synchronized mode, the quad sits at the frustum's map centre, so it stays fixed
            // on the view centre while the map moves.
            if(_isSynchronizedMap)
            {

                CoordinateManager.mapPoint2LookAtPointX(mFrustum.mMapCenterX, mFrustum.mMapCenterY, m_now_scale, m_now_sporg_x, m_now_sporg_y, tmpFloatPoint);
            }
            else
            {
                final double drawY = mWorldPoint.y;
                // Only x is adjusted, relative to the map centre and view width; y is used as
                // stored.
                double drawX = CoordinateManager.dataMapX2DrawMapX(mWorldPoint.x, mFrustum.mMapCenterX, renderer.getWidht(), m_now_scale);

                CoordinateManager.mapPoint2LookAtPointX(drawX, drawY, m_now_scale, m_now_sporg_x, m_now_sporg_y, tmpFloatPoint);
            }

            // tmpFloatPoint must already hold the screen position, because the shadow pass reads
            // it; drawing the shadow first keeps it beneath both images.
            if(mShadowMarkerBitmap != null)
            {
                drawShadowTexture(renderer, markerShader, viewMatrix);
            }
            
            // Restores the marker alpha after the shadow pass set its own alpha on the same
            // uniform.
            GLES20.glUniform1f(markerShader.getShaderParameterId(MakerShader.ID_FuAlpha), mAlpha);

            float x  =tmpFloatPoint.x;
            float y = tmpFloatPoint.y;
            float rotate = mRotateAngle;
            float floatability = mFloatability;


            // The second image is drawn with rotation 0 and is drawn before the first image so it
            // stays beneath.
            if(mMarkerBitmapListLength >= 2)
            {
                if(mMarkerBitmapList[1].getTextureId() != -1)
                {
                    makeMarkerMatrix(tmp_draw_matrix, viewMatrix, renderer.getBackDrawZoom(), renderer.getBackDrawAngle(), renderer.getBackDrawElevationAngle(), x, y, floatability, 0f ,mMarkerScale, mOnGround, mBillboardRotate);
                    GLES20.glUniformMatrix4fv(markerShader.getShaderParameterId(MakerShader.ID_VuModelViewMatrix), 1, false, tmp_draw_matrix.matrix, 0);

                    rotate = mRotateAngle;
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  mMarkerBitmapList[1].getTextureId());
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);
                }

            }

            // Drawn last, so tmp_draw_matrix keeps this image's matrix; makeHitMesure later reads
            // that matrix.
            if(mMarkerBitmapList[0].getTextureId() != -1)
            {
                makeMarkerMatrix(tmp_draw_matrix, viewMatrix, renderer.getBackDrawZoom(), renderer.getBackDrawAngle(), renderer.getBackDrawElevationAngle(), x, y, floatability, rotate ,mMarkerScale, mOnGround, mBillboardRotate);
                GLES20.glUniformMatrix4fv(markerShader.getShaderParameterId(MakerShader.ID_VuModelViewMatrix), 1, false, tmp_draw_matrix.matrix, 0);

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  mMarkerBitmapList[0].getTextureId());
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);
            }

            GLES20.glDisableVertexAttribArray(markerShader.getShaderParameterId(MakerShader.ID_VaPosition));
            GLES20.glDisableVertexAttribArray(markerShader.getShaderParameterId(MakerShader.ID_VaUv));

            GLES20.glDisable(GLES20.GL_BLEND);

        }
    }

    /**
     * Draws the shadow quad at the screen point drawTexture computed, with no rotation, scale 1
     * and its own altitude and alpha, using the shader already set up by drawTexture.
     */
    private void drawShadowTexture(GL20VectorRenderer renderer, ShaderBase shader, GMatrix viewMatrix)
    {
        if(mShadowMarkerBitmap != null)
        {
            int tex_id = mShadowMarkerBitmap.getTextureId();
            if(tex_id != -1)
            {
                float floatability = mShadowFloatability;

                float x  = tmpFloatPoint.x;
                float y = tmpFloatPoint.y;

                makeMarkerMatrix(tmp_draw_matrix, viewMatrix, renderer.getBackDrawZoom(), renderer.getBackDrawAngle(), renderer.getBackDrawElevationAngle(), x, y, floatability ,0f, 1f, mOnGround, mBillboardRotate);

                GLES20.glUniform1f(shader.getShaderParameterId(MakerShader.ID_FuAlpha), mShadowAlpha);

                GLES20.glUniformMatrix4fv(shader.getShaderParameterId(MakerShader.ID_VuModelViewMatrix), 1, false, tmp_draw_matrix.matrix, 0);

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  tex_id);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);
            }

        }

    }

    /**
     * マーカーの変換を行うModelviewのMatirxを得ます
     * @param m_inst MarkerImageクラスの描画用Matrixインスタンス
     * @param viewMatrix MapViewが描画に利用するOpenGL変換行列
     * @param absolute_zoom ズームレベル浮動小数点表示
     * @param rot_angle MapViewの回転角度
     * @param depressionAngle MapViewのカメラ俯角
     * @param base_dx 地形の移動距離X
     * @param base_dy 地形の移動距離Y
     * @param base_altitude マーカーの高度
     * @param vector_rotate マーカー画像自体の回転角度
     * @param marker_scale マーカーのスケール
     * @param is_on_graund 地表にマーカーを密着させるかどうか
     * @param isSquareBillboard マーカーの常時ビルボードを指定する
     */
     public void makeMarkerMatrix(GMatrix m_inst, GMatrix viewMatrix, float absolute_zoom, float rot_angle, float depressionAngle, float base_dx, float base_dy, float base_altitude,  float vector_rotate, float marker_scale, boolean is_on_graund, boolean isSquareBillboard)
     {
         // The view matrix overwrites m_inst, so the transforms below are applied on top of the
         // map's view.
         m_inst.identity();
         viewMatrix.cloneTo(m_inst);
         // A marker lying on the ground ignores the camera pitch and stays flat in the map plane.
         if(is_on_graund) depressionAngle = 0;
         {
             // Offset from the anchor to the quad centre as a fraction of the size; anchor V 1.0
             // gives 0.5 - 1.0 = -0.5, and with a 48-unit height h becomes -24.
             float h = -mMarkerBitmapList[MARKERBEACON_BITMAP_ARROW].getAnchorV();
             h += 0.5f;
             float w = -mMarkerBitmapList[MARKERBEACON_BITMAP_ARROW].getAnchorU();
             w += 0.5f;

             w = mBitmapWidth * w;
             h = mBitmapHeight * h;

             // Dividing by zoom keeps the screen size steady as the view zooms; at zoom 2 with
             // marker scale 1, the scale is 0.5.
             float scale = (float) (1f / absolute_zoom * marker_scale);
             // Moves to the marker's screen point; altitude is also divided by zoom so the lift
             // scales with the quad.
             Matrix.translateM(m_inst.matrix, 0, base_dx, base_dy, (float)(base_altitude / absolute_zoom));

             //先にビルボードの回転を行う
             if(isSquareBillboard)
             {
                 Matrix.rotateM(m_inst.matrix, 0, -rot_angle, 0, 0, 1);
             }
             
             // Tilts the quad by the camera pitch around X; this is 0 for on-ground markers.
             Matrix.rotateM(m_inst.matrix, 0, depressionAngle, 1, 0, 0);

             //あとはマーカーの回転を行う
             Matrix.rotateM(m_inst.matrix, 0, vector_rotate, 0, 0, 1);

             Matrix.scaleM(m_inst.matrix, 0, scale, scale, 1);

             // This anchor shift comes last in the chain, so it runs in local space first and
             // makes the earlier rotations and scale pivot on the anchor point.
             Matrix.translateM(m_inst.matrix, 0, w, h, 0);

         }
     }


    @Override
    public void setWorldPoint(double wx, double wy)
    {
        // Marks the marker for recomputation; the trail is updated only while logging is on.
        mRemake = true;
        if(mLogFlag)
        {
            mWorldPoint.x = wx;
            mWorldPoint.y = wy;
            addWorldPointLogList(true);
        }
        else
        {
            mWorldPoint.x = wx;
            mWorldPoint.y = wy;
        }
    }

    @Override
    public void setLatlon(LatLng point, int floor, boolean isRequest) {
        mRemake = true;

        // Writes the converted point into mWorldPoint in place, so the earlier value is lost; this
        // is why addWorldPointLogList keeps its own copy.
        CoordinateManager.latLng2MapPoint(point, mWorldPoint);
        // Passes mLogFlag as the flag, so with logging off the trail is cleared rather than
        // extended.
        addWorldPointLogList(mLogFlag);

        mFloorLevel = floor;
        // A render is requested only when asked for and once a map view is known.
        if(isRequest && mMapView != null)
        {
            mRenderer.getmParentView().requestRender();
        }
        
    }

    @Override
    public void clear() {
        // Releases texture ids for every image, including the shadow and trail images; draw
        // creates textures again for any id reported as -1.
        for(int i = 0;i < mMarkerBitmapListLength;i++)
        {
            mMarkerBitmapList[i].clearTextureId();
        }
        if(mShadowMarkerBitmap != null)
        {
            mShadowMarkerBitmap.clearTextureId();
        }
        if(mLogMarkerBitmap != null)
        {
            mLogMarkerBitmap.clearTextureId();
        }
    }

    public float getFloatability() {
        return mFloatability;
    }
    
    /**
     * マーカーの浮上量を指定します
     * @param altitude 浮上量
     */
    public void setFloatability(float altitude)
    {
        mFloatability = altitude;
    }

    public float getShadowAlpha() {
        return mShadowAlpha;
    }
    
    /**
     * マーカーの影の透明度を指定します
     * @param alpha 透明度
     */
    public void setShadowAlpha(float alpha)
    {
        mShadowAlpha = alpha;
    }

    /**
     * マーカーの影を指定します
     * @param bitmap 影に使用するマーカーイメージ
     */
    public void setShadowBitmap(MarkerBitmap bitmap) {
        mShadowMarkerBitmap = bitmap;
    }

    /**
     * マーカーの影を無くします
     */
    public void clearShadowBitmap() {
        mShadowMarkerBitmap = null;
    }

    public float getShadowFloatability() {
        return mShadowFloatability;
    }
    
    /**
     * マーカーの影の浮上量量を指定します
     * @param altitude 浮上量
     */
    public void setShadowFloatability(float altitude)
    {
        mShadowFloatability = altitude;
    }


    /**
     * 精度円のデフォルト描画フラグを指定します。
     * 円の色やスケールを個別に変更される場合は一度表示し、その後消して調整する必要があります。
     * @param aFlag trueで摘要 falseで解除
     */
    public void setErrorArea(boolean aFlag)    
    {
        // Any existing circle is always discarded and its GPU data freed first, so calling this
        // with true rebuilds the circle from the stored settings.
        if(mErrorCircle != null)
        {
            mErrorCircle.clearVRAM();
            mErrorCircle = null;
        }

        if(aFlag)
        {
            // The world y is stored negated relative to absolute map points (setLogPoint negates
            // in the same way), so it is flipped back before conversion.
            LatLng ll = CoordinateManager.absolueMapPoint2LatLng(mWorldPoint.x, -mWorldPoint.y);
            mErrorCircle = new Polygon(ll, mErrorCircleRadius, FigureObject.ZLEVEL_ON_GROUND, mErrorCircleAnimation, mErrorCircleDuration);
            mErrorCircle.setColor(mErrorCircleColor[0], mErrorCircleColor[1], mErrorCircleColor[2], mErrorCircleColor[3]);
            mErrorCircle.setBorderColor(mErrorCircleColor[0], mErrorCircleColor[1], mErrorCircleColor[2], 0);
        }
    }

    /**
     * 精度円の出現時のアニメーション時間を指定します。
     * @param duration 秒
     */
    public void setErrorAreaDuration(double duration)    
    {
        // Stored for future circles and also applied to the current circle, if any.
        mErrorCircleDuration = duration;
        if(mErrorCircle != null) mErrorCircle.setDuration(duration);
    }

    /**
     * 精度円のアニメーションモードを指定します。
     * @param animation アニメーションモード
     */
    public void setErrorAreaAnimationMode(boolean animation)    
    {
        mErrorCircleAnimation = animation;
        if(mErrorCircle != null) mErrorCircle.setAnimationMode(animation);
    }

    /**
     * 精度円の半径を設定します（単位：メートル）
     * @param radius 半径
     */
    public void setErrorAreaRadius(double radius)
    {
        // The setter does nothing when the radius is unchanged; otherwise the current centre is
        // passed along so the circle resizes in place.
        if(mErrorCircleRadius != radius)
        {
            LatLng ll = CoordinateManager.absolueMapPoint2LatLng(mWorldPoint.x, -mWorldPoint.y);
            mErrorCircleRadius = radius;
            if(mErrorCircle != null) mErrorCircle.setRadius(radius, ll);
        }
    }

    /**
     * 精度円の塗りつぶし色を指定します
     * @param red R
     * @param green G
     * @param blue B
     */
    public void setErrorAreaColor(int red, int green, int blue)
    {
        // The stored alpha is kept; only RGB changes.
        mErrorCircleColor[0] = red;
        mErrorCircleColor[1] = green;
        mErrorCircleColor[2] = blue;
        if(mErrorCircle != null) mErrorCircle.setColor(red, green, blue);
    }

    /**
     * 精度円の塗りつぶし色を指定します
     * @param red R
     * @param green G
     * @param blue B
     * @param alpha alpha
     */
    public void setErrorAreaColor(int red, int green, int blue, int alpha)
    {
        mErrorCircleColor[0] = red;
        mErrorCircleColor[1] = green;
        mErrorCircleColor[2] = blue;
        mErrorCircleColor[3] = alpha;
        if(mErrorCircle != null) mErrorCircle.setColor(red, green, blue, alpha);
    }

    /**
     * Updates the trail after a move. With logging off, or with flag false, the trail is cleared.
     * With auto logging on, only a move to a new point counts. The point is appended once the
     * count exceeds mLogChangeRate. With rate 15 and max 6, every 16th distinct move adds a point,
     * and the 7th point pushes out the oldest. A rate of 0 or below appends on every move.
     * Repeated identical positions never count.
     */
    private void addWorldPointLogList(boolean flag)
    {
        if(mWorldPointLog == null)
        {
            mWorldPointLog = new LinkedList<MarkerLogPoint>();
        }

        // Same lock as the draw loop and setLogPoint, so trail changes never overlap iteration.
        synchronized(mWorldPointLog)
        {
            if(mLogFlag)
            {
                if(flag)
                {
                    if(mAutoLogFlag)
                    {
                        //最新座標の更新
                        if(mLastWorldPoint.x != mWorldPoint.x || mLastWorldPoint.y != mWorldPoint.y)
                        {
                            mLatlonChangeCount++;
                            // mWorldPointは上書きされるため値をコピーして保持する
                            mLastWorldPoint.x = mWorldPoint.x;
                            mLastWorldPoint.y = mWorldPoint.y;
                            // The entry takes the current rotation angle, which drawLogTexture
                            // uses for that trail point.
                            MarkerLogPoint log = new MarkerLogPoint(mWorldPoint, mRotateAngle);

                            if(mLatlonChangeCount > mLogChangeRate)
                            {
                                mWorldPointLog.addLast(log);
                                if(mWorldPointLog.size() > mLogMaxSize) mWorldPointLog.removeFirst();
                                mLatlonChangeCount = 0;
                            }
                        }
                    }
                }
                else
                {
                    mWorldPointLog.clear();
                }
            }
            else
            {
                mWorldPointLog.clear();
            }
            // Marks the marker for recomputation even when nothing was appended.
            mRemake = true;
        }
    }

    /**
     * マーカーログの更新頻度を変更します
     * @param rate 更新頻度
     */
    public void setLogChangeRate(int rate)
    {
        mLogChangeRate = rate;
    }
    public int getLogChangeRate()
    {
        return mLogChangeRate;
    }

    /**
     * マーカーログの最大量を変更します
     * @param size 残像の量
     */
    public void setLogMaxSize(int size)
    {
        mLogMaxSize = size;
    }
    public int getLogMaxSize()
    {
        return mLogMaxSize;
    }

    /**
     * Turning logging off also empties the trail immediately.
     */
    public void setLogFlag(boolean flag)
    {
        mLogFlag = flag;
        if(!flag)
        {
            clearLog();
        }
    }
    public boolean getLogFlag()
    {
        return mLogFlag;
    }

    public void clearLog()
    {
        synchronized(mWorldPointLog)
        {
            mWorldPointLog.clear();
        }
    }

    /**
     * Removes the head entry, which is the oldest point appended; on an empty list it does
     * nothing.
     */
    public void removeLastLog()
    {
        if(mWorldPointLog != null)
        {
            synchronized(mWorldPointLog)
            {
                if(mWorldPointLog.size() != 0)
                {
                    mWorldPointLog.removeFirst();
                }
            }
        }
    }

    /**
     * ログ用のマーカーイメージを変更します
     * @param logBitmap ログに使用するマーカーイメージ
     */
    public void setLogMarkerBitmap(MarkerBitmap logBitmap) {
        mLogMarkerBitmap = logBitmap;
    }
    
    /**
     * Scale applied only to trail quads in drawLogTexture.
     */
    public void setLogMarkerScale(float scale)
    {
        mLogMarkerScale = scale;
    }
    
    /**
     * Scale applied to both marker images, but not to the shadow, which always uses 1.
     */
    public void setMarkerScale(float scale)
    {
        mMarkerScale = scale;
    }

    public void setLogAlpha(float a)
    {
        mLogAlpha = a;
    }


    public void setAutoLogFlag(boolean flag)
    {
        mAutoLogFlag = flag;
    }
    public boolean getAutoLogFlag()
    {
        return mAutoLogFlag;
    }
    
    /**
     * Appends a trail point directly, whatever the log and auto flags say, with y negated to match
     * mWorldPoint's convention. The size cap still drops the oldest point.
     */
    public void setLogPoint(LatLng point)
    {
        DoublePoint dp = CoordinateManager.latLng2AbsoluteMapPoint(point);
        dp.y *= -1;
        MarkerLogPoint log = new MarkerLogPoint(dp);
        synchronized(mWorldPointLog)
        {
            mWorldPointLog.addLast(log);
            if(mWorldPointLog.size() > mLogMaxSize) mWorldPointLog.removeFirst();
        }        
    }

    /**
     * Same as the overload above, but records the given direction as the point's rotation.
     */
    public void setLogPoint(LatLng point, float direction)
    {
        DoublePoint dp = CoordinateManager.latLng2AbsoluteMapPoint(point);
        dp.y *= -1;
        MarkerLogPoint log = new MarkerLogPoint(dp, direction);
        synchronized(mWorldPointLog)
        {
            mWorldPointLog.addLast(log);
            if(mWorldPointLog.size() > mLogMaxSize) mWorldPointLog.removeFirst();
        }        
    }
    public int getLogPointCount()
    {
        synchronized(mWorldPointLog)
        {
           return mWorldPointLog.size();
        }        
    }
    
    //
    // シンクロナイズドモード
    //
    /**
     * マップ同期モードを指定します。
     * 有効にすると地図の描画位置にマーカーが表示されなくなります。
     * @param flag  シンクロナイズドマップ指定フラグ  マップ同期モードを有効にする場合はtrue
     * */
    public void setIsSynchronizedMap(boolean flag)
    {
        // Enabling this cancels any running animation so the marker does not keep moving toward an
        // old target. mMapView must already be set, which draw does on its first frame.
        _isSynchronizedMap = flag;
        if(_isSynchronizedMap)
        {
            cancelAnimate(false);
        }
        mMapView.getMapController().setSynchronizedWithMarkerBeaconFlag(_isSynchronizedMap);
        
    }
    
    /**
     * マップ同期モードが設定されているかを取得します。
     * @return シンクロナイズドマップ　true:有効化  false:無効化
     */
    public boolean isSynchronizedMap()
    {
        return _isSynchronizedMap;
    }

    @Override
    public void animateMove(LatLng point, int floor, FigureAnimationListener listener)
    {
        // In synchronized mode the marker jumps straight to the point on floor 0 with no render
        // request, and the listener is not used.
        if(_isSynchronizedMap)
        {
            setLatlon(point, 0, false);
        }
        else
        {
            super.animateMove(point, floor, listener);
        }
    }
    
    /**
     * Builds a screen-space box around the marker for hit testing, based on the matrix left in
     * tmp_draw_matrix by the last draw. The quad origin is transformed, the bitmap half-size is
     * taken around it, and both corners are divided by the model depth before measuring against
     * the view clip.
     */
    @Override
    public double makeHitMesure(GRectD clip_rect, GRectD clip_view_rect)
    {
        tmp_draw_matrix.transformPoint(0f, 0f, 0, tmp_drawTexture_vec);

        mFloatRect.clear();

        mModelZ = CoordinateManager.deviceModelZ(tmp_draw_matrix, mBaseCameraZ);
        // The rect is fed the two opposite corners, minimum then maximum.
        mFloatRect.set((tmp_drawTexture_vec.x - mBitmapWidth / 2f) / mModelZ, (tmp_drawTexture_vec.y - mBitmapHeight / 2f) / mModelZ );
        mFloatRect.set((tmp_drawTexture_vec.x + mBitmapWidth / 2f) / mModelZ, (tmp_drawTexture_vec.y + mBitmapHeight / 2f) / mModelZ );

        m_hit_measure = mFloatRect.getHitMeasure(clip_view_rect);

        return m_hit_measure;
    }
    
    @Override
    protected void remakeVertexBuffer()
    {
        // Size comes from the first image's pixel size divided by scaledDensity and truncated; a
        // 96-pixel-wide image at density 3 gives width 32. Four vertices make one quad as a
        // triangle strip.
        if(mMarkerBitmapListLength != 0)
        {
            int target_bt_num = (int) (mMarkerBitmapList[MARKERBEACON_BITMAP_ARROW].getBitmapWidth() / MapView.mMetrics.scaledDensity);
            
            int h = (int)(mMarkerBitmapList[MARKERBEACON_BITMAP_ARROW].getBitmapHeight() / MapView.mMetrics.scaledDensity);
    
    
            mBitmapWidth = target_bt_num;
            mBitmapHeight = h;
            
            mVertexCount = 4;
        }
    }

    /**
     * 指定した緯度経度へアニメーション付で移動します。
     * @param point 指定の緯度経度
     * @param floor 床ID
     * @see MarkerBeacon#animateMove(LatLng point, int floor, FigureAnimationListener listener)
     * @see MarkerBeacon#isSynchronizedMap()
     * @see MarkerBeacon#setIsSynchronizedMap(boolean flag)
     */
    @Override
    public void animateMove(LatLng point, int floor)
    {
        // Same rule as the listener overload: synchronized mode jumps to floor 0 without
        // animating.
        if(_isSynchronizedMap)
        {
            setLatlon(point, 0, false);
        }
        else
        {
            super.animateMove(point, floor);
        }
    }
    
    public boolean isBillboardRotate() {
        return mBillboardRotate;
    }

    public void setBillboardRotate(boolean aBillboardRotate) {
        this.mBillboardRotate = aBillboardRotate;
    }

}
