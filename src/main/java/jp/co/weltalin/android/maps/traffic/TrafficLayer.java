/*
 * Draws a traffic overlay on top of the map, reusing the mesh loading and drawing of VectorLayer.
 * loadData takes the release and reload flags under mLockObject, then rebuilds the mesh list when
 * the view has changed. addNewMesh creates and requests meshes only at positions where the
 * renderer reports traffic data. draw blends those meshes with shader mode 1 and then draws the
 * notations gathered by the NotationObjectManager that each new mesh shares. draw and loadData
 * both do nothing until a traffic block URL exists and style loading has finished.
 */
package jp.co.weltalin.android.maps.traffic;

import android.content.Context;
import android.opengl.GLES20;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.FboTile;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.MapInfo;
import jp.co.weltalin.android.maps.Mesh;
import jp.co.weltalin.android.maps.MeshManager;
import jp.co.weltalin.android.maps.MeshPosition;
import jp.co.weltalin.android.maps.VectorLayer;
import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.layer.notationlayer.NotationObjectManager;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

public class TrafficLayer extends VectorLayer {

    /**
     * The layer is limited to the single mesh type 6, set both as the type list and as the current
     * type. The "Traffic" notation manager made here is handed to each Mesh that addNewMesh
     * creates.
     */
    public TrafficLayer(final Context context, final GL20VectorRenderer renderer, final StyleManager styleManager, final MeshManager meshManager) {
        super(context, renderer, styleManager, meshManager);
        mMeshTypes = new int[] { 6 };
        mMeshType = 6;
        setMeshSize(mMeshSize);
        _notationObjectManager = new NotationObjectManager("Traffic", renderer);
    }

    @Override
    public boolean draw(final FboTile fbo, final Circle region, final float zoomRate, final float zoomRateOrigin, final float angle,
                        final GMatrix projectionMatrix, final GMatrix modelViewMatrix, final int scale,
                        final boolean zoomIn, final double diffScale, boolean isDrawFront) {

        boolean isDraw = false;
        // With no traffic block URL the method returns false before touching any GL state.
        if (MapInfo.getUrlInfo(true).trafficBlkUrl == null) {
            return isDraw;
        }

        // 地図表示のStyleデータ取得が未完了なら描画しない
        if (mStyleManager.isStyleLoadThreadActive() || !mStyleManager.isLoadComplete()) {
            return isDraw;
        }

        boolean isRemove = false;
        if (_notationObjectManager != null) {
            // The removal result is kept so the method still reports true when no mesh was drawn
            // but notation textures were removed.
            isRemove = _notationObjectManager.removeNotationTextures();
        }

        GLES20.glEnable(GLES20.GL_BLEND);
        ShaderManager shaderManager = mRenderer.getShaderManager();
        // These fixed values are what the blend function is set back to after the mesh pass; the
        // current GL blend state is not queried.
        int oldBlendSrc = GLES20.GL_ONE;
        int oldBlendDst = GLES20.GL_ONE_MINUS_SRC_ALPHA;

        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        shaderManager.setShaderMode(1);
        ShaderBase shader = shaderManager.getShader(1);

        // Both matrices go to the mode 1 shader before drawMesh, so the mesh pass uses this
        // frame's projection and model-view.
        GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuProjectionMatrix), 1, false, projectionMatrix.matrix, 0);
        GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1, false, modelViewMatrix.matrix, 0);
        isDraw = super.drawMesh(region, zoomRate, projectionMatrix, modelViewMatrix, 2L, diffScale, isDrawFront);

        // 透過描画の設定を戻す
        GLES20.glBlendFunc(oldBlendSrc, oldBlendDst);

        // 注記描画
        shaderManager.setShaderMode(17);
        shaderManager.getShader(17);
        // Notations are drawn after the meshes, with blending still enabled, so they land on top
        // of the traffic lines.
        _notationObjectManager.draw(mRenderer, region, scale, zoomRate, zoomRateOrigin, angle, modelViewMatrix);

        // 透過描画の設定を戻す
        GLES20.glDisable(GLES20.GL_BLEND);

        // For example, no mesh drawn but textures removed gives true, so the caller still sees a
        // change.
        return isDraw || isRemove;
    }

    @Override
    protected boolean loadData(Circle region, float angle, int scale) {
        boolean isRefresh = false;
        if (MapInfo.getUrlInfo(true).trafficBlkUrl == null) {
            return isRefresh;
        }

        // 地図表示のStyleデータ取得が未完了なら読み込まない
        if (mStyleManager.isStyleLoadThreadActive() || !mStyleManager.isLoadComplete()) {
            return isRefresh;
        }

        if (mRenderer == null) {
            return isRefresh;
        }

        boolean releaseMesh = false;
        boolean reloadMesh = false;
        // The flags are read and cleared under the lock so each request is consumed once; the
        // local copies are used after the lock is released.
        synchronized (mLockObject) {
            // clear Mesh
            if (mReleaseAllMesh) {
                releaseMesh = mReleaseAllMesh;
                mReleaseAllMesh = false;
            }
            if (mReloadMesh) {
                reloadMesh = mReloadMesh;
                mReloadMesh = false;
            }
        }
        // Release runs before the visibility check, so a hidden layer still frees its meshes.
        if (releaseMesh) {
            for (Mesh mesh : mMeshList) {
                mesh.setRelease();
                mesh.clear();
            }
            mMeshList.clear();
        }
        if (!mVisible) {
            return isRefresh;
        }

        if (mScale != scale) {
            mScale = scale;
        }
        
        double zoom = region.getR();
        double cx = region.getCenterX();
        double cy = region.getCenterY();

        // Frustum, world rectangle and map mode are refreshed on every call, before the change
        // check, because mMode feeds that check.
        mLoadFrustum = mRenderer.getBackDrawFrustum();
        mWorldRect = mLoadFrustum.getCircumscribedRectWorldNear();
        mMode = mRenderer.getMapMode();

        // リロードモードでなくても、ズームやアングル、中心座標などに変化があれば強制的にリロード状態にする
        boolean isChanged = mReloadMesh || mLastR != zoom || mLastX != cx || mLastY != cy || mLastMode != mMode;
        mReloadMesh = false;

        mLastR = zoom;
        mLastX = cx;
        mLastY = cy;
        mLastMode = mMode;

        // When nothing changed and no flag was set, the current mesh list is kept unchanged.
        if (isChanged || releaseMesh || reloadMesh) {

            //未使用キャッシュの解放
            checkRemoveMesh(mMeshManager.getDeleteMeshPositionsByCopy(), true);

            // 新規に描画されるMesh
            addNewMesh(mMeshManager.getMeshPositionsByCopy(), true);

            // ロードしたMeshListを保存
            synchronized (mMeshList) {
                // mMeshList is replaced as a whole by mLoadMeshList while it is locked.
                mMeshList.clear();
                mMeshList.addAll(mLoadMeshList);
            }

        }

        return isRefresh;
    }

    /**
     * カメラの位置に応じて、メッシュを読み込む
     */
    @Override
    protected void addNewMesh(ArrayList<MeshPosition> meshPositionsList, boolean drawFar) {

        // mScale is 1-based here: mScale 1 reads index 0 of the traffic scale list, and the result
        // drives the hit check below.
        int trafficScale = Conf.mTrafficDataScaleList[mScale - 1];

        int otherPosSize = meshPositionsList.size();

        for (int l = 0; l < otherPosSize; l++) {
            MeshPosition position = meshPositionsList.get(l);

            int typesSize = mMeshTypes.length;
            // As set by the constructor, this loop runs once per position, for type 6.
            for (int t = 0; t < typesSize; t++) {
                int meshZoom = mMeshTypes[t];

                Mesh mesh = searchMesh(meshZoom, position, mMode);
                if (mesh == null) {
                    // 交通情報データのヒットチェック
                    int meshX = position.mIdX;
                    int meshY = position.mIdY;
                    // Where there is no traffic hit, no Mesh is made or requested for that
                    // position.
                    boolean isHitTraffic = mRenderer.checkTrafficYtaHit(meshX, meshY, trafficScale);
                    if (!isHitTraffic) {
                        continue;
                    }
                    // A new mesh gets the shared notation manager and the renderer's gzip setting,
                    // is added to mLoadMeshList, and is then requested.
                    mesh = new Mesh(mMeshManager, this, mRenderer.getCacheManager(), mStyleManager, meshZoom, position, mMode);
                    mesh.setNotationObjectManager(_notationObjectManager);
                    mesh.setUseGZip(mRenderer.getUseZGip());
                    mLoadMeshList.add(mesh);
                    mMeshManager.requestMesh(mesh);

                } else if (mesh.getStatus() == 1) {
                    // データが取得されていない場合には、再度リクエストする
                    if (drawFar && mesh.getRetryCounter() <= 20) {
                        // A mesh with status 1 is requested again only when drawFar is set and its
                        // retry counter is at most 20; at 21 it is no longer requested.
                        mMeshManager.requestMesh(mesh);
                    }
                }
            }
        }
    }

}
