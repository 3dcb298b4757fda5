/*
 * Keeps the vertex array, count and origin that MOPoly returns, and passes them to
 * Circle.getHitPoint, which uses the origin as an offset.
 */
package jp.co.weltalin.android.maps.graphics;

import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.data.MOPoly;

public class FloatVertex {
	private float[] _vertex;
	private int _vertexNum;
	private double _org_x;
	private double _org_y;

	public FloatVertex(MOPoly poly) {
		_vertex = poly.getVertex();
		_vertexNum = poly.getVertexNum();
		_org_x = poly.getOrg().x;
		_org_y = poly.getOrg().y;
		return;
	}

	public DoublePoint getHitPoint(Circle clip) {

		return clip.getHitPoint(_vertex, _vertexNum, _org_x, _org_y);
	}
}
