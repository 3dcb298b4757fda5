/*
 * Caches route vertex data by integer scale in two SparseArrays kept in static fields, so every
 * instance reads and writes the same maps. Each constructor call replaces both maps and drops
 * whatever earlier instances stored. No method works before the first instance exists, and the
 * static maps are not part of the serialized form.
 */
package jp.co.weltalin.android.maps.figure;

import android.util.SparseArray;

import java.io.Serializable;

public class FileCacheForRoute implements Serializable {

	private static final long serialVersionUID = 1L;

	//int zoom, float[] vertex_data
	static SparseArray<float[]> scale_vertexData_map;

	//int zoom, float[][] vertex_data
	static SparseArray<float[][]> scale_vertexFloatPoints_map;

	public FileCacheForRoute() {
		FileCacheForRoute.scale_vertexData_map = new SparseArray<float[]>();
		FileCacheForRoute.scale_vertexFloatPoints_map = new SparseArray<float[][]>();
	}

	/**
	 * A later put for the same scale replaces the earlier array; get returns null for a scale
	 * never stored.
	 */
	public void setVertexData(int scale, float[] vertex_data) {
		FileCacheForRoute.scale_vertexData_map.put(scale, vertex_data);
	}

	public float[] getVertexData(int scale) {
		return FileCacheForRoute.scale_vertexData_map.get(scale);
	}

	public void setVertexFloatPoints(int scale, float[][] vertex_data) {
		FileCacheForRoute.scale_vertexFloatPoints_map.put(scale, vertex_data);
	}

	public float[][] getVertexFloatPoints(int scale) {
		return FileCacheForRoute.scale_vertexFloatPoints_map.get(scale);
	}

	public void clear() {
		FileCacheForRoute.scale_vertexData_map.clear();
		FileCacheForRoute.scale_vertexFloatPoints_map.clear();
	}
}
