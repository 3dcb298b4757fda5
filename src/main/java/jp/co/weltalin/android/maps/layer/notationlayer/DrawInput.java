/*
 * Holds one snapshot of the view state that notations are drawn with: a clip circle, a model-view
 * matrix, scale, zoom, rotation and tilt angles, a notation scale factor and a base camera height.
 */
package jp.co.weltalin.android.maps.layer.notationlayer;

import java.util.Arrays;

import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;

class DrawInput {

	public Circle		_clipcircle;
	public GMatrix		_mvMatrix;
	public int			_scale;
	public float		_zoomlevel;
	public float		_angle;
	public float		_elevationAngle;
	public float		_notationScaleFactor;
	public float		_baseCamZ;
	public DrawInput(){
		_clipcircle = new Circle();
		_mvMatrix = new GMatrix();
	}
	
	/**
	 * Synchronized on the source, and writes into the target's existing circle and matrix objects
	 * rather than replacing them, so other references to those objects stay valid.
	 */
	public synchronized void copyTo(DrawInput to){
		to._clipcircle.cloneFrom(_clipcircle);
		_mvMatrix.cloneTo(to._mvMatrix);
		to._scale = _scale;
		to._zoomlevel = _zoomlevel;
		to._angle = _angle;
		to._elevationAngle = _elevationAngle;
		to._notationScaleFactor = _notationScaleFactor;
		to._baseCamZ = _baseCamZ;
	}
	
	/**
	 * Takes a DrawInput, so it overloads Object.equals rather than overriding it; only the scale
	 * factor and every matrix element are compared.
	 */
	public boolean equals(DrawInput other){
		if(_notationScaleFactor == other._notationScaleFactor &&
			Arrays.equals(_mvMatrix.matrix, other._mvMatrix.matrix)){
			return true;
		}
		return false;
	}
}
