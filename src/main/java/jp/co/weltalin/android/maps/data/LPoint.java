/*
 * Mutable holder for one label or icon vertex: its centre, texture size, offset from the texture
 * centre, point id and z.
 */
package jp.co.weltalin.android.maps.data;

import jp.co.weltalin.android.maps.FloatPoint;

public class LPoint{
	public float x = 0.0f;		//頂点の中心点
	public float y = 0.0f;
	public float dx = 0.0f;		//テクスチャ中心点とのオフセット
	public float dy = 0.0f;
	public float tx = 0.0f;		//テクスチャサイズ
	public float ty = 0.0f;
	/**
	 * Defaults to 1; only the seven-value constructors and remakeLP change it, and no constructor
	 * sets z.
	 */
	public float pointID = 1;	//ポイントID
	public float z = 0.0f;

	public LPoint(float x, float y, float tx, float ty, float dx, float dy){
		this.x = x;
		this.y = y;
		this.tx = tx;
		this.ty = ty;
		this.dx = dx;
		this.dy = dy;
	}

	public LPoint(float x, float y, float tx, float ty, float dx, float dy, float pointID){
		this.x = x;
		this.y = y;
		this.tx = tx;
		this.ty = ty;
		this.dx = dx;
		this.dy = dy;
		this.pointID = pointID;
	}


	public LPoint(FloatPoint point, float tx, float ty, float dx, float dy) {
		this.x = point.x;
		this.y = point.y;
		this.tx = tx;
		this.ty = ty;
		this.dx = dx;
		this.dy = dy;
	}
	/**
	 * Reads seven floats in the order x, y, tx, ty, dx, dy, pointID; a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public LPoint(float[] fs) {
		this.x = fs[0];
		this.y = fs[1];
		this.tx = fs[2];
		this.ty = fs[3];
		this.dx = fs[4];
		this.dy = fs[5];
		this.pointID = fs[6];
	}
	public void remakeLP(float x, float y, float tx, float ty, float dx, float dy, float pointID) {
		this.x = x;
		this.y = y;
		this.tx = tx;
		this.ty = ty;
		this.dx = dx;
		this.dy = dy;
		this.pointID = pointID;
	}
	@Override
	public String toString() {
		return "LPoint:x="+this.x+" y="+this.y+" dx="+this.dx+" dy="+this.dy;
	}
}
