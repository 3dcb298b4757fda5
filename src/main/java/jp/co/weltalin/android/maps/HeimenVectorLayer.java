/*
 * Ground mesh layer that draws only mesh type 2, using shader mode 14 with alpha blending. Both
 * draw paths skip drawing while styles are loading. Otherwise they force visibility on, enable
 * face culling, delegate to VectorLayer and then turn blending off. One path draws into an FBO
 * tile and the other draws directly by region.
 */
package jp.co.weltalin.android.maps;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.status.RedrawStatus;

/**
 * VectorLayerから派生、地面メッシュ描画モジュールクラス
 * 
 */
public class HeimenVectorLayer extends VectorLayer {

	public HeimenVectorLayer(Context context, GL20VectorRenderer renderer, StyleManager styleManager, MeshManager meshManager) {
		super(context, renderer, styleManager, meshManager);
		mMeshTypes = new int[1];
		mMeshTypes[0] = 2;
		// Applied after mMeshTypes has been replaced with the single type 2.
		setMeshSize(mMeshSize);
		mMinZoomLevel = 0.15f;
	}

	@Override
	public byte drawMeshWithFBOTile(FboTile tile, float zoom, GMatrix mapMatrix,
			GMatrix vpMatrix, int mode, double light, boolean isBlocking) {
		// Returns COMPLETED even when styles are not ready and nothing is drawn.
		byte rs = RedrawStatus.COMPLETED;
		//スタイル読込みスレッドが稼働している場合はFalse
		if(mStyleManager.isStyleLoadThreadActive() || false == mStyleManager.isLoadComplete()){
			// 描画しない
		}else{
			rs = RedrawStatus.COMPLETED;
			mRenderer.getShaderManager().setShaderMode(14);
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			setVisible(true);
			if (mVisible) {
				// Culling is enabled here and left on afterwards, while blending is turned off.
				GLES20.glEnable(GLES20.GL_CULL_FACE);
				rs = super.drawMeshWithFBOTile(tile, zoom, mapMatrix, vpMatrix, mode, light, isBlocking);
				GLES20.glDisable(GLES20.GL_BLEND);
			}
		}
		return rs;
	}
	
	@Override
	public boolean draw(FboTile tile, Circle region, float zoom,
			float zoomScale, float zoomScaleMax, GMatrix mapMatrix,
			GMatrix vpMatrix, int shaderMode, boolean isLabelDrawFlag,
			double light, boolean isBlocking) {
		boolean rs = false;

		//スタイル読込みスレッドが稼働している場合はFalse
		if(mStyleManager.isStyleLoadThreadActive() || false == mStyleManager.isLoadComplete()){
			// 描画しない
		}else{
			rs = false;
			mRenderer.getShaderManager().setShaderMode(14);
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			setVisible(true);
			if (mVisible) {
				GLES20.glEnable(GLES20.GL_CULL_FACE);
				long meshType = 0;
				// FBO対象外
				meshType |= 2;
				rs = super.drawMesh(region, zoom, mapMatrix, vpMatrix, meshType, light, isBlocking);
				GLES20.glDisable(GLES20.GL_BLEND);
			}
		}
		return rs;
	}
	
}
