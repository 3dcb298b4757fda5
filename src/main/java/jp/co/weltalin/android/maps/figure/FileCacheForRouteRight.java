/*
 * Holds a third, independent copy of the per-scale vertex cache, separate from FileCacheForRoute
 * and FileCacheForRouteLeft. Both maps are static, so all instances see one shared pair, and
 * creating a new instance empties it by swapping in fresh maps. Calls before the first
 * construction fail on the unset fields, and serialization carries none of the cached arrays.
 */
package jp.co.weltalin.android.maps.figure;

import android.util.SparseArray;

import java.io.Serializable;

public class FileCacheForRouteRight implements Serializable {

	private static final long serialVersionUID = 1L;

	//int zoom, float[] vertex_data
	static SparseArray<float[]> scale_vertexData_map;

	//int zoom, float[][] vertex_data
	static SparseArray<float[][]> scale_vertexFloatPoints_map;

	public FileCacheForRouteRight() {
		FileCacheForRouteRight.scale_vertexData_map = new SparseArray<float[]>();
		FileCacheForRouteRight.scale_vertexFloatPoints_map = new SparseArray<float[][]>();
	}

	/**
	 * Each scale holds at most one array; putting again replaces it, and an unknown scale reads
	 * back as null.
	 */
	public void setVertexData(int scale, float[] vertex_data) {
		FileCacheForRouteRight.scale_vertexData_map.put(scale, vertex_data);
	}

	public float[] getVertexData(int scale) {
		return FileCacheForRouteRight.scale_vertexData_map.get(scale);
	}

	public void setVertexFloatPoints(int scale, float[][] vertex_data) {
		FileCacheForRouteRight.scale_vertexFloatPoints_map.put(scale, vertex_data);
	}

	public float[][] getVertexFloatPoints(int scale) {
		return FileCacheForRouteRight.scale_vertexFloatPoints_map.get(scale);
	}

	public void clear() {
		FileCacheForRouteRight.scale_vertexData_map.clear();
		FileCacheForRouteRight.scale_vertexFloatPoints_map.clear();
	}
}
