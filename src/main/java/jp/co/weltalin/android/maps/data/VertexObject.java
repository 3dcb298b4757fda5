/*
 * Mutable holder for a vertex array, its float buffer, size, offset, and an id starting at -1.
 */
package jp.co.weltalin.android.maps.data;

import java.nio.FloatBuffer;

public class VertexObject {
	public float[] vertex = null;
	public int vsize = 0;
	public int vramid = -1;
	public int offset = 0;
	public FloatBuffer fb = null;
}
