/*
 * Draws the meshes of one mesh type through the base VectorLayer's drawMesh, using shader 4, alpha
 * blending and back-face culling. Nothing is drawn while the style manager is still loading, and
 * loadData always returns false, so this layer loads no data of its own.
 */
package jp.co.weltalin.android.maps;

import android.content.Context;
import android.opengl.GLES20;

import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.shader.ShaderManager;

public class RittaiVectorLayer extends VectorLayer
{
	public RittaiVectorLayer(Context context, GL20VectorRenderer renderer, StyleManager style_manager, MeshManager meshManager)
	{
		super ( context, renderer, style_manager, meshManager );
		
		// Limits this layer to mesh type 2, then calls setMeshSize again so the current mesh size
		// is applied with this type list.
		mMeshTypes = new int[] { 2 };
		setMeshSize(mMeshSize);
		
	    // The minimum zoom level of 0.15 is set after the base constructor has run.
	    mMinZoomLevel = 0.15f;
	}

	@Override
	public boolean loadData(Circle circle, float scale,
			int regionID) {
		return false;
	}

	@Override
	public boolean draw ( FboTile fboTile, Circle circle, float scale, float screenWidth, float screenHeight,
						  GMatrix projectionMatrix, GMatrix matrixView, int resourceId, boolean selected, double sceneMercY, boolean trafficRegistering ) {
		
		boolean needToRedraw = false;
		
		// While styles are loading or incomplete, returns false before any GL state is touched, so
		// no redraw is requested.
		if ( mStyleManager.isStyleLoadThreadActive() || !mStyleManager.isLoadComplete() ) {
			return needToRedraw;
		}

		ShaderManager shaderManager = mRenderer.getShaderManager();
		// Shader 4 is selected here, and the same number is passed to drawMesh below as 4L.
		shaderManager.setShaderMode(4);
		shaderManager.getShader(4);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		this.setVisible(true);
		if ( mVisible ) {
			GLES20.glEnable( GLES20.GL_CULL_FACE );
			// draw the meshes of this layer
			needToRedraw = super.drawMesh(circle, scale, projectionMatrix, matrixView, 4L, sceneMercY, trafficRegistering);
			
			GLES20.glDisable(GLES20.GL_BLEND);
		}
		return needToRedraw;
	}
}
