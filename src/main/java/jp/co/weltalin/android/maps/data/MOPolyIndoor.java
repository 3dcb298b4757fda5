/*
 * Holds indoor map polygons and polylines. The load overloads record floor and building data, then
 * decode the byte data by geometry type, and set packs the decoded indices and vertices into the
 * shared buffer pool. Each load step returns the position just past the bytes it read, so the
 * steps chain.
 */
package jp.co.weltalin.android.maps.data;

import jp.co.weltalin.android.maps.BufferPool$BufferObject;
import jp.co.weltalin.android.maps.FloatBufferObject;
import jp.co.weltalin.android.maps.ShortBufferObject;

public class MOPolyIndoor extends MOPolyOutLine {
	@Override
	public boolean isIndoor() {
		return true;
	}

	@Override
	int load(byte[] data, int idx, Byte floorId, Byte buildingType,	Byte dstFloorId) {
		//Floor ID, building type
		mFloorId = floorId;
		mBuildingType = buildingType;
		mDstFloorId = dstFloorId;

		return load(data, idx);
	}

	@Override
	int load(byte[] data, int idx, Byte floorId, Byte buildingType) {
		//Floor ID, building type
		mFloorId = floorId;
		mBuildingType = buildingType;

		return load(data, idx);
	}

	@Override
	int load(byte[] data, int idx) {
		// A type without a case reads nothing and returns idx unchanged; the polyline case passes
		// the origin's x and y fields rather than its minimum corner.
		switch (mType) {
		case TYPE_2D_POLYGON_3D:
			idx = loadPolygon2D_Building(data, idx, mOrg.getMinX(), mOrg.getMinY());
			break;
		case TYPE_3D_POLYGON_SPLIT:
			idx = loadPolygon3D_SPLIT(data, idx, mOrg.getMinX(), mOrg.getMinY());
			break;
		case TYPE_2D_POLYLINE_3D:
			idx = loadPolyline2D_3D(data, idx, mOrg.x, mOrg.y);
			break;
		default:
			break;
		}

		return idx;
	}

	protected int loadPolygon3D_SPLIT(byte[] data, int idx, double orgX, double orgY) {
		// The reads must follow the order of the byte layout: vertices, outline indices, triangle
		// indices, then strip indices.
		idx = loadVertex3D(data, idx, orgX, orgY);
		idx = loadOutlineIndex(data, idx);
		idx = loadTriangleIndex(data, idx);
		idx = loadStripIndex(data, idx);

		return idx;
	}

	@Override
	public void set(BufferPool$BufferObject bufferObject) {
		FloatBufferObject fboPool = bufferObject.getFBO();

		if (mType == TYPE_2D_POLYGON_3D) {
			ShortBufferObject sboPool = bufferObject.getSBO();

			//Line index buffer
			if (mLineNum > 0) {
				// Each line run gets its own offset in the index buffer, and the pointer advances
				// by that run's length, so the runs sit back to back.
				for (int i=0; i<mLineNum; i++) {
					short lineNum = mLineIndexNum[i];
					mLineIndexOffset[i] = sboPool.getIndexPointer();
					sboPool.pack(mLineIndex,
							fboPool.getVertexPointer(), lineNum, i);
					sboPool.addIndexPointer((mLineIndexNum[i]));
				}
			}

			//Triangle Index buffer
			if (mTriangleIndexNum > 0) {
				mTriangleIndexOffset = sboPool.getIndexPointer();
				sboPool.pack(mTriangleIndex, fboPool.getVertexPointer(), mTriangleIndexNum);
			}
			// The index pointer is advanced even when there are no triangle indices, since adding
			// zero leaves it where it is.
			sboPool.addIndexPointer(mTriangleIndexNum);
		}

		//copy buffer object
		bufferObject.setObject(this);

		//vertex buffer
		mVertexOffset = fboPool.getVertexPointer();
		int totalElement = mVertex.length;
		// Vertices are widened from 3 to 4 floats each; only the 2D polygon type writes indices,
		// and the other types pack vertices alone.
		fboPool.pack3elementsTo4elements(mVertex, totalElement);
		fboPool.addVertexPointer(mVertexNum);
		mVertex = null;
	}
	
	/**
	 * The destination floor is set only by the five-argument load and defaults to 0.
	 */
	protected Byte mDstFloorId = 0;
}
