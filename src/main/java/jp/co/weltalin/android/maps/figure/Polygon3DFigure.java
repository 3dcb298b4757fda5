/*
 * Draws a textured 3D model at a map position with OpenGL ES 2.0, loading it lazily inside draw.
 * On the first successful draw, mStatus moves from NONE (the base and main resources are read
 * through mLoader) to END (the loaded polygons are copied and each gets a vertex buffer and
 * texture) to SEND_VRAM, and after that each call only renders. The model transform is built from
 * the world point, the map heading, the object angle, an optional pitch and a zoom-dependent
 * scale. The hit-check matrix that draw leaves behind is what makeHitMesure reads, so hit tests
 * follow the most recent draw. clearVRAM frees the GPU objects and sets the status back to NONE,
 * so a later draw loads everything again.
 */
package jp.co.weltalin.android.maps.figure;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.data.MOPoly3DTex;
import jp.co.weltalin.android.maps.data.MapObject;
import jp.co.weltalin.android.maps.figure.figureanimation.Cancelable;
import jp.co.weltalin.android.maps.figure.figureanimation.Movable;
import jp.co.weltalin.android.maps.figure.figureanimation.Rotatable;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GFrustum;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.graphics.GVector3;
import jp.co.weltalin.android.maps.shader.Figure3DShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;

public class Polygon3DFigure extends FigureObject implements Cancelable, Movable, Rotatable {

    /**
     * Map coordinate the model is anchored at. It is set from the latitude/longitude in setLatlon,
     * directly through setWorldPoint, or, when synchronized, from the map center on every draw.
     */
    protected DoublePoint mWorldPoint = new DoublePoint();      // ワールド座標
    /**
     * Scratch output for mapPoint2LookAtPointX in draw, reused so no point is allocated per frame.
     */
    protected FloatPoint tmpFloatPoint = new FloatPoint();

    /** 状態コード LOAD_NONE */
    public static final byte FIGURE_OBJECT_LOAD_STATUS_NONE = 0;
    /** 状態コード LOAD_END */
    public static final byte FIGURE_OBJECT_LOAD_STATUS_END = 1;
    /** 状態コード LOAD_SEND_VRAM */
    public static final byte FIGURE_OBJECT_LOAD_STATUS_SEND_VRAM = 2;
    /** 状態コード LOAD_ERROR */
    public static final byte FIGURE_OBJECT_LOAD_STATUS_ERROR = 3;

    /**
     * Reads the resource files and hands over the parsed polygons; draw calls initialize on it
     * before the first loadFile.
     */
    public Polygon3DLoarder mLoader = null;

    /**
     * When true, draw adds a rotation by the negative of the renderer's current map angle before
     * applying the object's own angle.
     */
    public boolean isHeaddingUP = true;

    /**
     * Object angle in degrees about the z axis. draw applies it minus 180, so a value of 180
     * leaves the model in its stored orientation.
     */
    public float mObjectRotateAngle = 0.0f;

    /**
     * When false, draw also tilts the model about the x axis by the negative of the renderer's
     * elevation angle.
     */
    private boolean isOnGround = true;
    private final static float YMK_3D_FIGURE_BASESCALE = 0.25f;


    /**
     * Taken from the renderer at the start of each draw; it supplies the map center when the
     * figure is synchronized.
     */
    private GFrustum mFrustum = null;

    /**
     * Polygons this figure owns after loadVertex, each carrying its own buffer and texture ids. It
     * is null before loading and after clearVRAM.
     */
    private ArrayList<MOPoly3DTex> mDraw3DObjects = null;
    /**
     * Recomputed on every draw from the zoom scale and depth; it is not read anywhere else.
     */
    private float mDisplayScaleFactor = 1;

    /**
     * Load progress as one of the FIGURE_OBJECT_LOAD_STATUS codes; the switch in draw uses it to
     * decide which load steps still have to run.
     */
    private byte mStatus = FIGURE_OBJECT_LOAD_STATUS_NONE;
    private LatLng mLatLng = new LatLng();
    private boolean isSynchronizedMap = false;
    /**
     * Both resource ids must be positive, because loadBlockFile rejects any other value. The base
     * file is loaded first, then this one.
     */
    private int mFileId = -1;
    private int mBaseFileId = -1;

    private GMatrix mPmvmMatrix = new GMatrix();
    private GMatrix mTmpMatrix1 = new GMatrix();
    private GMatrix mTmpMatrix2 = new GMatrix();
    /**
     * Holds the supplied hit-check matrix multiplied by the model transform. It is kept after draw
     * so makeHitMesure can project the model origin.
     */
    private GMatrix mHitCheckMatrix = new GMatrix();

    protected GVector3 tmp_DrawObjectVec = new GVector3();
    protected GRectD mHitCheckFloatRect = new GRectD();

    /**
     * コンストラクタ
     */
    public Polygon3DFigure(LatLng latLng, int fileId, int baseFileId) {
        super(new FigureStyle(), FigureObject.ZLEVEL_MARKER);
        mFileId = fileId;
        mBaseFileId = baseFileId;

        // The constructor argument is the load file type; LOAD_STATUS_NONE is 0, which loadFile
        // handles as a block file.
        mLoader = new Polygon3DLoarder(Polygon3DLoarder.LOAD_STATUS_NONE);

        // isMoveMap is false here, so no redraw is requested while constructing.
        setLatlon(latLng, false);
    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.android.maps.figure.figureanimation.Rotatable#getRotate()
     */
    @Override
    public float getRotate() {
        return mObjectRotateAngle;
    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.android.maps.figure.figureanimation.Rotatable#setRotate(float, boolean)
     */
    @Override
    public void setRotate(float rotate, boolean runAnimation) {

        //TODO: runAnimation flag
        mObjectRotateAngle = rotate;
    }

    public void setRotate(float rotate) {
        mObjectRotateAngle = rotate;
    }

    /**
     * オンGround指定
     *
     * @param setFlag true:オンGround false:非オンGround
     */
    public void setOnGround(boolean setFlag) {
        isOnGround = setFlag;
    }
    /**
     * 地図追従フラグの状態チェック
     *
     * @return true:追従 false:非追従
     */
    public boolean isSynchronizedMap() {
        return isSynchronizedMap;
    }

    /**
     * 地図追従を設定します
     *
     * @param flag true:追従 false:非追従
     */
    public void setIsSynchronizedMap(boolean flag){
        setSynchronizedMap(flag);
    }

    /**
     * 地図追従を設定します
     *
     * @param flag true:追従 false:非追従
     */
    public void setSynchronizedMap(boolean flag){
        // Turning synchronization on stops any running move animation, because draw will overwrite
        // the world point with the map center on every frame.
        isSynchronizedMap = flag;
        if(isSynchronizedMap){
            cancelAnimate(false);
        }
        // Dereferences mMapView, so this can only be called once the figure is attached to a map
        // view.
        mMapView.getMapController().setSynchronizedWithMarkerBeaconFlag(isSynchronizedMap);
    }

    /**
     * 緯度経度を設定します。
     *
     * @param desPos 設定する緯度経度
     * @param isMoveMap 設定後に地図を再描画するかどうか
     */
    public void setLatlon(LatLng desPos, boolean isMoveMap) {


        // Only a changed coordinate triggers conversion and a redraw. The caller's LatLng object
        // itself is stored, so the next comparison is made against that object.
        if ((mLatLng.latitude != desPos.latitude) || (mLatLng.longitude != desPos.longitude)) {
            mLatLng = desPos;
            CoordinateManager.latLng2MapPoint(mLatLng, mWorldPoint);

            if (isMoveMap && mMapView != null) {
                mMapView.redraw();
            }
        }

    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.android.maps.figure.FigureObject#setWorldPoint(double, double)
     */
    @Override
    public void setWorldPoint(double x, double y) {
        // mLatLng is not updated here, so the stored latitude/longitude can differ from the drawn
        // position.
        mWorldPoint.x = x;
        mWorldPoint.y = y;
    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.android.maps.figure.FigureObject#getWorldPoint()
     */
    @Override
    public DoublePoint getWorldPoint() {
        return mWorldPoint;
    }

    @Override
    public void clear() {

    }

    @Override
    public void clearVRAM() {
        // Nothing to free before the first load; in that case the status is left unchanged.
        if(mDraw3DObjects != null){
            int num = mDraw3DObjects.size();
            for(int i = 0; i < num; i++){
                MOPoly3DTex drawObj = mDraw3DObjects.get(i);
                // An id of -1 marks a buffer or texture that is already gone; resetting the id
                // prevents a second delete.
                if(drawObj.getVertexId() != -1){
                    GLES20.glDeleteBuffers(1, new int[]{drawObj.getVertexId()}, 0);
                    drawObj.setVertexId(-1);
                }

                int[] textureIds = drawObj.getTextureId();
                int texLen = textureIds.length;
                for(int tnum = 0; tnum < texLen; tnum++){
                    if (textureIds[tnum] != -1) {
                        GLES20.glDeleteTextures(1, new int[]{textureIds[tnum]}, 0);
                    }
                    textureIds[tnum] = -1;
                }
            }

            // Dropping the list and setting the status to NONE makes the next draw read the
            // resource files and upload again.
            mDraw3DObjects.clear();
            mDraw3DObjects = null;
            mStatus = FIGURE_OBJECT_LOAD_STATUS_NONE;
        }
    }

    @Override
    public void clearTextureMemory() {
    }

    @Override
    public void clearFileCache() {
    }

    @Override
    public boolean draw(GL20VectorRenderer renderer, Circle clipRegion, float scale, GMatrix mProjectionViewMatrix, GMatrix mHitCheckMatrix2, int wZoom) {

        mFrustum = renderer.getBackDrawFrustum();

        if(mMapView == null) return false;

        // loaderを初期化
        if(mLoader.endInitialize == false){
            mLoader.initialize(mMapView.getContext(), renderer.getmParentView().getStyleManager());
        }

        // ロード処理
        switch (mStatus) {
            // No break after success: the same call falls into the END case and builds the GPU
            // buffers in this frame.
            case FIGURE_OBJECT_LOAD_STATUS_NONE: {
                if(mLoader.loadFile(mBaseFileId)){
                    if(mLoader.loadFile(mFileId)){
                        mStatus = FIGURE_OBJECT_LOAD_STATUS_END;
                    }
                    else{
                        // Returns without changing mStatus, so the next draw tries both loads
                        // again.
                        return false;//error
                    }
                }
                else{
                    return false;//error
                }
            }
            case FIGURE_OBJECT_LOAD_STATUS_END:
            default: {
                // エラー状態でも頂点バッファの生成を再試行する
                if(loadVertex()){
                    mStatus = FIGURE_OBJECT_LOAD_STATUS_SEND_VRAM;
                    // After a successful upload, the break skips the SEND_VRAM case and goes
                    // straight to rendering.
                    break;
                }
                else return false;
            }
            case FIGURE_OBJECT_LOAD_STATUS_SEND_VRAM: {
                // 描画
                break;
            }
        }

        // Standard alpha blending; together with the 0.95 alpha uniform set below, the model is
        // drawn slightly translucent.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Shader slot 5 is selected and then cast to Figure3DShader, so that slot must hold this
        // shader type.
        renderer.getShaderManager().setShaderMode(5);
        final Figure3DShader shaderfunc = (Figure3DShader) renderer.getShaderManager().getShader(5);

        final int aPositionLoc = shaderfunc.getShaderParameterId(ShaderBase.ID_VaPosition);
        final int aNormalLoc = shaderfunc.getShaderParameterId(ShaderBase.ID_VaNormal);
        final int aTextureCoordLoc = shaderfunc.getShaderParameterId(ShaderBase.ID_VaUv);

        final int uAlpha = shaderfunc.getShaderParameterId(ShaderBase.ID_FuAlpha);
        GLES20.glUniform1f(uAlpha, 0.95f);
        final int uFigBrightness = shaderfunc.getShaderParameterId(ShaderBase.ID_FuBrightness);
        final float BrightnessValue = 1;
        GLES20.glUniform1f(uFigBrightness, BrightnessValue);

        mPmvmMatrix.identity();
        mProjectionViewMatrix.cloneTo(mPmvmMatrix);

        mHitCheckMatrix.identity();
        mHitCheckMatrix2.cloneTo(mHitCheckMatrix);

        // When synchronized, the model follows the map center each frame, replacing any position
        // set by setLatlon or an animation.
        if (isSynchronizedMap) {
            mWorldPoint.x = mFrustum.mMapCenterX;
            mWorldPoint.y = mFrustum.mMapCenterY;
        }

        // ワールド座標からの変換
        float model_x;
        float model_y;

        mTmpMatrix1.identity();
        // Converts the world point into look-at space relative to the clip region origin at the
        // current zoom.
        CoordinateManager.mapPoint2LookAtPointX(mWorldPoint.x, mWorldPoint.y, wZoom, clipRegion.getOrgX(), clipRegion.getOrgY(), tmpFloatPoint);
        model_x = tmpFloatPoint.x;
        model_y = tmpFloatPoint.y;

        mTmpMatrix1.translate(model_x, model_y, 0);

        if (isHeaddingUP) {
            float roatangle = renderer.getBackDrawAngle();
            Matrix.rotateM(mTmpMatrix1.matrix,0, -roatangle, 0f, 0f, 1f);
        }
        // Order of the transform: translate to the anchor, optionally cancel the map heading,
        // apply the object angle, then optionally pitch.
        Matrix.rotateM(mTmpMatrix1.matrix,0, mObjectRotateAngle - 180.0f, 0f, 0f, 1f);	//3DObjectの角度を設定

        if(isOnGround == false){
            float pitchangle = -renderer.getBackDrawElevationAngle();
            Matrix.rotateM(mTmpMatrix1.matrix,0, pitchangle, 1f, 0f, 0f);
        }

        mHitCheckMatrix.multiply(mTmpMatrix1);

        final float deviceZ = renderer.getBackDrawBaseCameraZ();
        mTmpMatrix2.identity();
        // modelZ depends on the anchor's depth under the current matrices. It is capped at 1, so
        // the model never grows beyond the base size.
        float modelZ = CoordinateManager.deviceModelZ(mHitCheckMatrix, deviceZ);
        if(modelZ > 1.0)	modelZ = 1.0f;

        // The scale is (1/scale) × 0.25 × modelZ; for example, with scale 2 and modelZ 0.8 it is
        // 0.5 × 0.25 × 0.8 = 0.1 on all three axes.
        mDisplayScaleFactor = 1f / scale;
        mDisplayScaleFactor *= YMK_3D_FIGURE_BASESCALE;

        mDisplayScaleFactor = mDisplayScaleFactor * modelZ;
        mTmpMatrix2.scale(mDisplayScaleFactor, mDisplayScaleFactor, mDisplayScaleFactor);

        mHitCheckMatrix.multiply(mTmpMatrix2);
        // The final uniform is projection-view × hit-check input × translation × rotations ×
        // scale.
        mPmvmMatrix.multiply(mHitCheckMatrix);

        final int uModelMatrix = shaderfunc.getShaderParameterId(ShaderBase.ID_VuModelMatrix);
        GLES20.glUniformMatrix4fv(uModelMatrix, 1, false, mPmvmMatrix.matrix, 0);

        // Reaching this point requires status SEND_VRAM, which loadVertex only sets after filling
        // mDraw3DObjects.
        int num = mDraw3DObjects.size();
        for(int n = 0; n < num; n++){
            MOPoly3DTex obj = mDraw3DObjects.get(n);

            if(obj.getType() == MapObject.TYPE_3D_POLYGON_TEXTURE){
                if(obj.getTexture() != null)	return false;
            }

            mTmpMatrix2.identity();
            // The per-object matrix moves the centre of the object's rectangle to the origin, so
            // the model is centred on the anchor point.
            mTmpMatrix2.translate(-(float) obj.mObjRect.getCenterX(), -(float) obj.mObjRect.getCenterY(), 0);

            final int uModelMatrix2 = shaderfunc.getShaderParameterId(ShaderBase.ID_VuModelScaleMatrix);
            GLES20.glUniformMatrix4fv(uModelMatrix2, 1, false, mTmpMatrix2.matrix, 0);

            if(obj.getType() == MapObject.TYPE_3D_POLYGON_TEXTURE){
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, obj.getVertexId());
                GLES20.glEnableVertexAttribArray(aPositionLoc);
                // Interleaved vertices of 8 floats (32 bytes): position at byte 0, normal at 12
                // and texture coordinates at 24.
                GLES20.glVertexAttribPointer(aPositionLoc, 3, GLES20.GL_FLOAT, false, 32, 0);
                GLES20.glEnableVertexAttribArray(aNormalLoc);
                GLES20.glVertexAttribPointer(aNormalLoc, 3, GLES20.GL_FLOAT, false, 32, 3 * 4);
                GLES20.glEnableVertexAttribArray(aTextureCoordLoc);
                GLES20.glVertexAttribPointer(aTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 32, 6 * 4);

            }
            // Binds the object's first texture id to unit 0 and draws all its vertices as separate
            // triangles.
            if(obj.getType() == MapObject.TYPE_3D_POLYGON_TEXTURE){
                int[] tmptexname = obj.getTextureId();

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tmptexname[0]);
                final int u_Texture = shaderfunc.getShaderParameterId(ShaderBase.ID_FuTexture);
                GLES20.glUniform1i(u_Texture, 0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, obj.getVertexNum());
            }
            // Attributes and the array buffer are unbound after each object so the next object or
            // renderer starts from a clean state.
            GLES20.glDisableVertexAttribArray(aPositionLoc);
            GLES20.glDisableVertexAttribArray(aNormalLoc);
            GLES20.glDisableVertexAttribArray(aTextureCoordLoc);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        }
        GLES20.glDisable(GLES20.GL_BLEND);
        // Returns false on every path.
        return false;
    }

    /**
     * 追加されたオブジェクトの頂点バッファを生成する
     */
    private boolean loadVertex(){
        // NONE means the files are not loaded yet; SEND_VRAM means the buffers already exist, so
        // there is nothing to redo.
        if(mStatus == FIGURE_OBJECT_LOAD_STATUS_NONE){
            return false;
        }
        else if(mStatus == FIGURE_OBJECT_LOAD_STATUS_SEND_VRAM){
            return true;
        }

        // Copies the loader's list before clearData empties it. An empty result sets ERROR, and
        // draw's default case then retries on every frame.
        mDraw3DObjects = new ArrayList<MOPoly3DTex>(mLoader.mMOPoly3DList);
        if(mDraw3DObjects.size() <= 0){
            mStatus = FIGURE_OBJECT_LOAD_STATUS_ERROR;
            return false;
        }

        mLoader.clearData();

        int num = mDraw3DObjects.size();
        for(int n = 0; n < num; n++){
            MOPoly3DTex obj = mDraw3DObjects.get(n);
            makeVertexIdAndTextureIdWithMOPoly3DTex(obj);
        }
        mStatus = FIGURE_OBJECT_LOAD_STATUS_SEND_VRAM;

        return true;
    }

    /**
     * floatBufferを作成して、VBOに頂点バッファを生成する
     * VertexIdにバッファ名をセット
     * @param obj 対象オブジェクト
     * @return 生成した頂点バッファ名
     */
    private int makeVertexIdAndTextureIdWithMOPoly3DTex(MOPoly3DTex obj){

        // setUnionVertex supplies the interleaved float data; the buffer size in bytes is the
        // float count times 4.
        FloatBuffer vertBuf = makeFloatBuffer(obj.setUnionVertex());

        int[] buf = new int[1];
        GLES20.glGenBuffers(1, buf, 0);
        obj.setVertexId(buf[0]);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, obj.getVertexId());
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertBuf.limit() * 4, vertBuf, GLES20.GL_STATIC_DRAW);

        // The texture is created after the vertex buffer, and draw reads its ids through
        // getTextureId.
        obj.createTextureForFigure();

        return obj.getVertexId();
    }

    @Override
    public double makeHitMesure(GRectD rect1, GRectD rect2) {
        double measure = 0.0;

        // A figure that has not been loaded reports a measure of 0.
        if (mDraw3DObjects == null || mDraw3DObjects.size() <= 0) return measure;

        // ピンが描画されないものは当たり判定を行わない。
        mHitCheckMatrix.transformPoint(0, 0, 0, tmp_DrawObjectVec);
        float depth = -tmp_DrawObjectVec.z;

        // The box is sized from the first polygon's rectangle only, centred on the projected
        // origin, and is passed the points centre minus and centre plus half its size.
        GRectD objRect = mDraw3DObjects.get(0).mObjRect;
        mHitCheckFloatRect.clear();
        mHitCheckFloatRect.set(
                tmp_DrawObjectVec.x / depth - objRect.getWidth() / 2.0,
                tmp_DrawObjectVec.y / depth - objRect.getHeight() / 2.0);
        mHitCheckFloatRect.set(
                tmp_DrawObjectVec.x / depth + objRect.getWidth() / 2.0,
                tmp_DrawObjectVec.y / depth + objRect.getHeight() / 2.0);

        m_hit_measure = mHitCheckFloatRect.getHitMeasure(rect2);

        return m_hit_measure;
    }

    public void animateMove(LatLng dstLatLng, int duration) {
        try {
            // Any running animation is cancelled without applying its pending position before the
            // new one starts.
            cancelAnimate(false);
            DoublePoint mapPt = CoordinateManager.latLng2AbsoluteMapPoint(dstLatLng);
            // 符号反転
            mapPt.y = -mapPt.y;
            mAnimateToThread.animateTo(this, mapPt, mObjectRotateAngle, duration);
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
    }

    /**
     * アニメーションで座標移動し、timerに渡すコールバックlistenerを指定
     * @param dstLatLng
     * @param duration
     * @param listener
     */
    public void animateMove(LatLng dstLatLng, int duration, FigureAnimationListener listener) {

        try {
            this.cancelAnimate(false);
            DoublePoint mapPt = CoordinateManager.latLng2AbsoluteMapPoint(dstLatLng);
            // 符号反転
            mapPt.y = -mapPt.y;
            mAnimateToThread.animateTo(this, mapPt, mObjectRotateAngle, duration, listener);
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }

    }

    /**
     * デフォルト値、アニメーションdurationは900ms
     * @param dstLatLng
     */
    public void animateMove(LatLng dstLatLng) {
        // Same as the two-argument form with a 900 ms duration.
        this.animateMove(dstLatLng, 900);
    }

    /**
     * デフォルト値、アニメーションdurationは900ms
     * @param dstLatLng
     * @param listener
     */
    public void animateMove(LatLng dstLatLng, FigureAnimationListener listener) {
        this.animateMove(dstLatLng, 900, listener);
    }
    /**
     * アニメーション処理をキャンセルします
     */
    public void cancelAnimate(boolean setNewPos){
        // Does nothing when no animator is set.
        if(mAnimateToThread != null) mAnimateToThread.cancelAnimate(setNewPos, this);
    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.android.maps.figure.FigureObject#isSame(jp.co.weltalin.android.maps.figure.FigureObject)
     */
    @Override
    public boolean isSame(FigureObject fig2) {
        boolean sameFlag = false;

        if (this == fig2) sameFlag = true;
        else if (fig2 == null) sameFlag = false;
        else if (getClass() != fig2.getClass()) sameFlag = false;
        else {
            // Figures of the same class match when the other's list is null or holds equal
            // elements in the same order as this list.
            Polygon3DFigure _fig2 = (Polygon3DFigure) fig2;

            sameFlag = true;
            if ((_fig2.mDraw3DObjects!= null) && !_fig2.mDraw3DObjects.equals(mDraw3DObjects)) {
                sameFlag = false;
            }
        }
        return sameFlag;
    }

}
