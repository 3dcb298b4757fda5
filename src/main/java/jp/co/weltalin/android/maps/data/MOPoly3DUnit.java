/*
 * Merges several MOPoly3D pieces into one drawable unit. addMOPoly accepts pieces while the
 * combined vertex count stays under a limit taken from the buffer pool. joinMOPoly then
 * concatenates their vertex and normal arrays, and set writes the result into the shared index and
 * vertex buffers. The calls must come in that order, because set reads the joined arrays and then
 * releases them.
 */
package jp.co.weltalin.android.maps.data;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.weltalin.android.maps.BufferPool;
import jp.co.weltalin.android.maps.BufferPool$BufferObject;
import jp.co.weltalin.android.maps.FloatBufferObject;
import jp.co.weltalin.android.maps.ShortBufferObject;

public class MOPoly3DUnit extends MOPoly3D {
    public boolean addMOPoly(MOPoly3D target) {
		boolean bResult = false;

		// A piece is refused when it has no vertices or no normals, or when its vertices would
		// bring the total to BufferPool.MAXSIZE/20 or more; a refused piece is not added and false
		// is returned.
		if (target.getVertex()==null || target.getNormalVertex()==null
				|| BufferPool.MAXSIZE/20 <= (mVertexNum+target.getVertexNum())) {
			//None

		} else {

			// The first accepted piece supplies the type, id, style and origin of the whole unit,
			// and later pieces only add their vertex count.
			if (mMoPoly3DList.size()==0) {
				//set param to base
				setParameter(
						target.getType(), (short)target.getId(), target.getStyle(),
						0, 0, target.getOrg());
				mVertexNum = target.getVertexNum();
			} else {
				mVertexNum +=  target.getVertexNum();
			}
			
			//rect
			mRect.set(target.getRect().getMinX(), 	target.getRect().getMinY());
			mRect.set(target.getRect().getMaxX(), 	target.getRect().getMaxY());
			
			mMoPoly3DList.add(target);
			bResult = true;
		}

		return bResult;
	}

	public void joinMOPoly() {
		mVertex = new float[mVertexNum*3];
		mNormalVertex = new float[mVertexNum*3];
		try {
			//copy to single array
			int idx =0;
			Iterator<MOPoly3D> it = mMoPoly3DList.iterator();
			while (it.hasNext()) {
				MOPoly3D poly = it.next();
				// Each vertex takes three floats, so a piece of 5 vertices fills 15 slots and the
				// next piece starts 15 slots further on.
				int size = 3 * poly.getVertexNum();
				if (idx == 0) {
					System.arraycopy(poly.getVertex(), 0, mVertex, idx, size);
					System.arraycopy(poly.getNormalVertex(), 0, mNormalVertex, idx, size);
					idx += size;
				} else {
					System.arraycopy(poly.getVertex(), 0, mVertex, idx, size);
					System.arraycopy(poly.getNormalVertex(), 0, mNormalVertex, idx, size);
					idx += size;
				}
			}

			//Success
			mStatus = 11;
			
		} catch (Exception e) {
			e.printStackTrace();
			mStatus = -2;
		}
	}

	
	@Override
	public void set(BufferPool$BufferObject bufferObject) {
		FloatBufferObject fboPool = bufferObject.getFBO();
		ShortBufferObject sboPool = bufferObject.getSBO();

		//Index buffer
		if (mTriangleIndexNum > 0) {
			mTriangleIndexOffset = sboPool.getIndexPointer();
			// Indices are packed against the vertex pointer read before this unit's vertices are
			// added, so they point at the vertices packed below.
			sboPool.pack(mTriangleIndex, fboPool.getVertexPointer(), mTriangleIndexNum);
		}
		sboPool.addIndexPointer(mTriangleIndexNum);

		//copy map object
		bufferObject.setObject(this);

		//vertex buffer
		mVertexOffset = fboPool.getVertexPointer();
		int totalElement = calcTotalElementNum();
		fboPool.pack3_3elementsTo8elements(mVertex, mNormalVertex, totalElement);
		fboPool.addVertexPointer(mVertexNum);
		// The arrays are released after packing, so set can run only once per join.
		mNormalVertex = null;
		mVertex = null;
	}

	@Override
	public int calcTotalElementNum() {
		// Each vertex takes 3 position floats, 3 normal floats and 2 more, 8 in all; for 10
		// vertices that is 30 + 30 + 20 = 80, matching the 8-element packing in set.
		return (mVertex.length + mNormalVertex.length + (mVertex.length/3*2));
	}

	public void clearMoPoly3DList() {
		Iterator<MOPoly3D> it = mMoPoly3DList.iterator();
		while (it.hasNext()) {
			MOPoly3D poly = it.next();
			// The piece arrays are dropped here, so this must come after joinMOPoly, which copies
			// from them.
			poly.setVertex(null, 0);
			poly.setNormalVertex(null);
		}
		mMoPoly3DList = null;
	}
	
	private ArrayList<MOPoly3D> mMoPoly3DList = new ArrayList<MOPoly3D>();
}
