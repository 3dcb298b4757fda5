/*
 * Loads 3D polygon and polyline map objects from a byte buffer, turns indexed triangles into
 * flat-shaded per-triangle vertices with normals, and packs the result into shared GPU buffers.
 * load picks a loader by mType, and each loader reads its blocks in sequence and returns the
 * advanced offset. makeNormalVertex must run before set, because set interleaves mVertex with
 * mNormalVertex and then drops both arrays, so set runs once per loaded object.
 */
package jp.co.weltalin.android.maps.data;

import jp.co.weltalin.android.maps.BufferPool.BufferObject;
import jp.co.weltalin.android.maps.FloatBufferObject;
import jp.co.weltalin.android.maps.ShortBufferObject;

/**
 * マップオブジェクト：多角形3D
 *
 */
public class MOPoly3D extends MOPoly {

	/**
	 * Per-vertex normals, three floats per vertex parallel to mVertex; null until makeNormalVertex
	 * runs or setNormalVertex supplies them.
	 */
	protected float[] mNormalVertex = null;

	public MOPoly3D() {
	}

	@Override
	protected int loadPolyline3D(byte[] src, int offset, double x, double y) {
		offset = loadVertex3D(src, offset, x, y);
		indexclean();
		
		return offset;
	}
	
	/**
	 * The blocks follow each other in the buffer: vertices, outline indices, triangle indices,
	 * then strip indices, each loader starting at the offset the previous one returned.
	 */
	protected int loadPolygon3D_SPLIT(byte[] src, int offset, double x, double y){

		offset = loadVertex3D(src, offset, x, y);
		offset = loadOutlineIndex(src, offset);
		offset = loadTriangleIndex(src, offset);
		offset = loadStripIndex(src, offset);

		return offset;
	}
	
	@Override
	public int calcTotalElementNum() {
		int total = super.calcTotalElementNum();
		if(mNormalVertex != null) total += mNormalVertex.length;
		return total;
	}

	@Override
	int load(byte[] src, int offset) {
		// Types not listed leave the offset unchanged, so nothing is read for them.
		switch (mType) {
			case TYPE_2D_POLYGON_3D:
				offset = loadPolygon2D_Building(src, offset, mOrg.getMinX(), mOrg.getMinY());
				break;
			case TYPE_3D_POLYLINE:
				offset = loadPolyline3D(src, offset, mOrg.getMinX(), mOrg.getMinY());
				break;
			case TYPE_2D_POLYLINE_3D:
				offset = loadPolyline2D_3D(src, offset, mOrg.getMinX(), mOrg.getMinY());
				break;
			case TYPE_3D_POLYGON_SPLIT:
				offset = loadPolygon3D_SPLIT(src, offset, mOrg.getMinX(), mOrg.getMinY());
				break;
		}
		return offset;
	}

	@Override
	public boolean isPolygon3D() { return true; }

	@Override
	public void clean() {
		super.clean();
		mNormalVertex = null;
	}

	public float[] getNormalVertex() {
		return mNormalVertex;
	}

	public void setNormalVertex(float[] normalVertex) {
		mNormalVertex = normalVertex;
	}

	/**
	 * Returns at once when normals already exist. Otherwise each triangle gets its own three
	 * copies of its corners, so one face normal can be stored per corner for flat shading; the
	 * normal's x part is forced to zero or below and its y part to zero or above.
	 */
	public boolean makeNormalVertex() {
		if(mNormalVertex != null) return true;

		short[] index = getTriangleIndex();
		float p1[] = new float[3];
		float p2[] = new float[3];
		float p3[] = new float[3];
		float normal[] = new float[3];
		float vertex[] = new float[index.length*3];
		float normalVertex[] = new float[index.length*3];
		short indexTmp[] = new short[index.length];

		if(getVertex() == null) return false;

		// index is walked in steps of three, and i doubles as the new vertex number, so a
		// triangle's corners land at i, i+1 and i+2, with their floats starting at i*3.
		for(int i = 0; i < index.length; i+=3) {
			if(!getVertex(index[i], p1)) return false;
			if(!getVertex(index[i+1], p2)) return false;
			if(!getVertex(index[i+2], p3)) return false;
			vertex[i*3  ] = p1[0];
			vertex[i*3+1] = p1[1];
			vertex[i*3+2] = p1[2];
			// indexTmp maps an old vertex number to its new one, and for a shared vertex the last
			// triangle wins; triangles {0,1,2, 2,1,3} map old 1 to 4, old 2 to 3 and old 3 to 5.
			indexTmp[index[i  ]] = (short)i;
			vertex[i*3+3] = p2[0];
			vertex[i*3+4] = p2[1];
			vertex[i*3+5] = p2[2];
			indexTmp[index[i+1]] = (short)(i+1);
			vertex[i*3+6] = p3[0];
			vertex[i*3+7] = p3[1];
			vertex[i*3+8] = p3[2];
			indexTmp[index[i+2]] = (short)(i+2);
			calculateNormal(p1, p2, p3, normal);
			if(normal[0] > 0) normal[0] *= -1.0f;
			if(normal[1] < 0) normal[1] *= -1.0f;
			normalVertex[i*3  ] = normal[0];
			normalVertex[i*3+1] = normal[1];
			normalVertex[i*3+2] = normal[2];
			normalVertex[i*3+3] = normal[0];
			normalVertex[i*3+4] = normal[1];
			normalVertex[i*3+5] = normal[2];
			normalVertex[i*3+6] = normal[0];
			normalVertex[i*3+7] = normal[1];
			normalVertex[i*3+8] = normal[2];
		}

		// インデックスをつくり直す
		int lineNum = mLineIndex.length;
		// Outline indices still point at the old shared vertices, so each is rewritten through
		// indexTmp to a copy at the same position.
		for(int k = 0; k < lineNum; k++){
			int lineIndexNum = mLineIndex[k].length;
			for(int l = 0; l < lineIndexNum; l++)
				mLineIndex[k][l] = indexTmp[mLineIndex[k][l]];
		}

		mVertex = vertex;
		// The count is now one vertex per triangle corner, which is the triangle index length.
		mVertexNum = index.length;
		mNormalVertex = normalVertex;

		return true;
	}

	@Override
	public void set(BufferObject buf){
		FloatBufferObject fbo = buf.getFBO();
		// Index data is packed only for polygon types; the vertex pointer is read before this
		// object's vertices are added, so the indices are packed against where those vertices
		// begin.
		if(mType == TYPE_3D_POLYGON_SPLIT || mType == TYPE_2D_POLYGON_3D){
			ShortBufferObject sbo = buf.getSBO();
			if(mLineNum > 0){
				for(int i = 0; i < mLineNum; i++){
					short num = mLineIndexNum[i];
					mLineIndexOffset[i] = sbo.getIndexPointer();
					sbo.pack(mLineIndex, fbo.getVertexPointer(), num, i);
					sbo.addIndexPointer(mLineIndexNum[i]);
				}
			}
			if(mTriangleIndexNum > 0){
				mTriangleIndexOffset = sbo.getIndexPointer();
				sbo.pack(mTriangleIndex, fbo.getVertexPointer(), mTriangleIndexNum);
			}
			sbo.addIndexPointer(mTriangleIndexNum);
		}
		buf.setObject(this);
		// Read before addVertexPointer below, so it records this object's start in the float
		// buffer.
		mVertexOffset = fbo.getVertexPointer();
			
		fbo.pack3_3elementsTo8elements(mVertex, mNormalVertex, calcTotalElementNum());
		fbo.addVertexPointer(mVertexNum);

		// Both arrays are released after packing, and this object holds no vertex data afterward.
		mNormalVertex = null;
		mVertex = null;
	}
	
	@Override
	public String toString() {
		return "indexId:" + getIndexId() + " triangleIndexNum:" + getTriangleIndexNum() + " offset" + getTriangleIndexOffset();
	}
}
