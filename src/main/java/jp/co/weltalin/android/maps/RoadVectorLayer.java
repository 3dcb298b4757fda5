/*
 * Draws the meshes of one mesh type with shader 14 and alpha blending, on both the FBO-tile path
 * and the direct draw path. Each path wraps the base VectorLayer call with blend enable and
 * disable, and each does nothing while styles are still loading. getHitTollwayPoint returns the
 * first tollway point found among the layer's meshes for a selection circle.
 */
package jp.co.weltalin.android.maps;

import android.content.Context;
import android.opengl.GLES20;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.shader.ShaderManager;
import jp.co.weltalin.android.maps.status.RedrawStatus;

public class RoadVectorLayer extends VectorLayer
{
	public RoadVectorLayer(Context context, GL20VectorRenderer renderer, StyleManager style_manager, MeshManager meshManager) {
		super ( context, renderer, style_manager, meshManager );
		
		// Limits this layer to mesh type 1, then calls setMeshSize again so the current mesh size
		// is applied with this type list.
		mMeshTypes = new int[] { 1 };
		setMeshSize(mMeshSize);
	}

	@Override
	public byte drawMeshWithFBOTile(FboTile fboTile, float scale,
			GMatrix projectoinMatrix, GMatrix matrixView, int resourceId,
			double sceneMercY, boolean trafficRegistering) {

		// Defaults to COMPLETED, so a frame skipped during style loading reports nothing left to
		// redraw.
		byte redrawStatus	= RedrawStatus.COMPLETED;
		
		if ( mStyleManager.isStyleLoadThreadActive() || !mStyleManager.isLoadComplete() ) {
			return redrawStatus;
		}

		ShaderManager shaderManager = mRenderer.getShaderManager();
		shaderManager.setShaderMode(14);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		redrawStatus = super.drawMeshWithFBOTile(fboTile, scale, projectoinMatrix, matrixView, resourceId,
				sceneMercY, trafficRegistering);

		// Blending is turned off after the base call so that later drawing starts without it.
		GLES20.glDisable(GLES20.GL_BLEND);
		return redrawStatus;

	}

	@Override
	public boolean draw(FboTile fboTile, Circle circle, float scale,
						float width, float height, GMatrix projectionMatrix, GMatrix matrixView,
						int resourceId, boolean selected, double sceneMercY, boolean trafficRegistering) {
		// Same style guard as drawMeshWithFBOTile; here false means no redraw is needed.
		if ( mStyleManager.isStyleLoadThreadActive() || !mStyleManager.isLoadComplete() ) {
			return false;
		}
		ShaderManager shaderManager = mRenderer.getShaderManager();
		shaderManager.setShaderMode(14);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		boolean needToRedraw = super.draw(fboTile, circle, scale, width, height, projectionMatrix, matrixView, resourceId,
				selected, sceneMercY, trafficRegistering );

		GLES20.glDisable(GLES20.GL_BLEND);
		
		return needToRedraw;
	}
	
	static GMatrix zoomMatrix = new GMatrix();
    /**
     * A reused scratch list, so a hit test allocates no new list; it is cleared after use so it
     * keeps no mesh references between calls.
     */
    private ArrayList<Mesh> tmp_getHitTollwayPoint_list_1 = new ArrayList<Mesh>();
    public DoublePoint getHitTollwayPoint( Circle selectArea )
    {
    	tmp_getHitTollwayPoint_list_1.clear();
		// Iterates over a copy of mMeshList. The first mesh that returns a non-null point wins and
		// later meshes are not asked; the result is null if no mesh hits or the list is empty.
		tmp_getHitTollwayPoint_list_1.addAll(mMeshList);
		DoublePoint point = null;
		for ( int i = 0; i < tmp_getHitTollwayPoint_list_1.size(); ++i )
		{
			point = tmp_getHitTollwayPoint_list_1.get(i).getHitTollwayPoint( selectArea );
			if ( point != null ) break;
		}
		tmp_getHitTollwayPoint_list_1.clear();
		return point;
    }
}
