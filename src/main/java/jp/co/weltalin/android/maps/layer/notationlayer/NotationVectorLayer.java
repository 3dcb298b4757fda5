/*
 * A map layer that draws notations by handing each draw call to the notation object manager taken
 * from the renderer. It forwards route-line, avoid-route and next-guide-point settings to that
 * same manager. Drawing is skipped while the layer is hidden, while styles are loading or not yet
 * loaded, or when no renderer is set.
 */
package jp.co.weltalin.android.maps.layer.notationlayer;

import android.content.Context;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FboTile;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.MeshManager;
import jp.co.weltalin.android.maps.VectorLayer;
import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;

public class NotationVectorLayer extends VectorLayer {

	public NotationVectorLayer(Context context, GL20VectorRenderer renderer, StyleManager styleManager, MeshManager meshManager) {
		super(context, renderer, styleManager, meshManager);
		mMeshTypes = new int[]{3, 4};
		_notationObjectManager = renderer.getNotationObjectManager();
	}

	@Override
	public boolean draw(FboTile fboTile, Circle circle, float angle, float tiltRadian,
			float baseZ, GMatrix projMatrix, GMatrix mvMatrix, int tileSurfaceHeight, boolean isTransparent,
			double zoomLevel, boolean forceMeshUpdate) {
		// Never reassigned, so draw returns false on every path, including after the manager has
		// drawn.
		boolean result = false;
		if(!mVisible){
			return result;
		} else if (mStyleManager.isStyleLoadThreadActive() || !mStyleManager.isLoadComplete()){
			return false;
		}
		
		if(mRenderer == null){
			return result;
		}
		_notationObjectManager.draw(mRenderer, circle, tileSurfaceHeight, angle, tiltRadian, baseZ, mvMatrix);
		return result;
	}
	
	public void setRouteLineList(ArrayList<DoublePoint> rouLines) {
		_notationObjectManager.setRouteLineList(rouLines);
	}
	public void clearRouteLineList() {
		_notationObjectManager.clearRouteLineList();
	}
	public boolean isIsAvoidRoute(){
		return _notationObjectManager.isAvoidRoute();
	}
	public void setIsAvoidRoute(boolean isAvoidRoute){
		_notationObjectManager.setAvoidRoute(isAvoidRoute);
		// Rearranges right after the flag changes, so every avoid-route change is followed by a
		// rearrangement; setRouteLineList and setNextGuidPoint do not trigger one.
		_notationObjectManager.rearrange();
	}
	public void setNextGuidPoint(DoublePoint guidPoint, String nextGuidName){
		_notationObjectManager.setNextGuidPoint(guidPoint, nextGuidName);
	}
}
