/*
 * Batches several MOPolyIndoor pieces of one type into a single unit so they can be packed
 * together. The constructor seeds the unit from a first piece, and addMOPolyIndoor takes more
 * pieces while the size limits allow. joinMOPoly concatenates the vertices and either rebases
 * triangle indices or marks the boundaries between polylines, and set writes the result to the
 * buffer pool. joinMOPoly drops the piece list, so adding and counting must happen before it.
 */
package jp.co.weltalin.android.maps.data;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.weltalin.android.maps.BufferPool;
import jp.co.weltalin.android.maps.BufferPool$BufferObject;
import jp.co.weltalin.android.maps.FloatBufferObject;
import jp.co.weltalin.android.maps.ShortBufferObject;

public class MOPolyIndoorUnit extends MOPolyIndoor {
	public MOPolyIndoorUnit(){}
	
	public MOPolyIndoorUnit(MOPolyIndoor target, short type) {
		//set param to base
		setParameter(type, (short)target.getId(), target.getStyle(),
				0, 0, target.getOrg());
		mFloorId = target.mFloorId;
		mBuildingType = target.mBuildingType;
		mDstFloorId = target.mDstFloorId;

		//vertex
		mVertexNum = target.getVertexNum();
		// Size is counted at 4 per vertex, matching the 4-float packing in set.
		mTotalDataSize += mVertexNum*4;
		
		//polygon index
		if (type == TYPE_2D_POLYGON_3D) {
			mTriangleIndexNum = target.getTriangleIndexNum();
		}

		//rect
		mRect.set(target.getRect().getMinX(), 	target.getRect().getMinY());
		mRect.set(target.getRect().getMaxX(), 	target.getRect().getMaxY());
		
		mMoPolyIndoorList.add(target);
	}
	
	public int getAddMoListCount() {
		return mMoPolyIndoorList.size();
	}
	
	public boolean addMOPolyIndoor(MOPolyIndoor target) {
		boolean bResult = false;

		if (target.getVertex()==null) {
			//None
		} else {
			// For example, with 400 already counted and a 50-vertex polyline piece, dataSize is
			// 400 + 200 + 8 = 608; only non-polygon pieces carry the 8 extra.
			int dataSize = mTotalDataSize + target.getVertexNum()*4;
			if (target.getType() != TYPE_2D_POLYGON_3D) {
				dataSize += 4 + 4;
			}

			// A piece that would pass BufferPool.MAXSIZE, or would push a polygon unit's triangle
			// index check past it, is refused: false is returned and no state changes.
			if ((dataSize > BufferPool.MAXSIZE)) {
				//None
			} else if ((mType == TYPE_2D_POLYGON_3D
					&& ((mTriangleIndexNum + target.getTriangleIndexNum()*2) > BufferPool.MAXSIZE))) {
				//None
			} else {
				mVertexNum +=  target.getVertexNum();
				mTotalDataSize = dataSize;
				if (target.getType() == TYPE_2D_POLYGON_3D) {
					// Triangle indices are counted only for polygon pieces.
					mTriangleIndexNum += target.getTriangleIndexNum();
				}
				
				//rect
				mRect.set(target.getRect().getMinX(), 	target.getRect().getMinY());
				mRect.set(target.getRect().getMaxX(), 	target.getRect().getMaxY());

				mMoPolyIndoorList.add(target);

                bResult = true;
			}
		}

		return bResult;
	}

	public void joinMOPoly() {
		mVertex = new float[mVertexNum*3];
		try {
			if (mType == TYPE_2D_POLYGON_3D) {
				mTriangleIndex = new short[mTriangleIndexNum];

				int idx = 0;
				int fidx = 0;
				int indexSize = 0;
				Iterator<MOPolyIndoor> it = mMoPolyIndoorList.iterator();
				while (it.hasNext()) {
					MOPolyIndoor poly = it.next();
					int size = 3 * poly.getVertexNum();
					//triangle vertex
					System.arraycopy(poly.getVertex(), 0, mVertex, idx, size);

					//triangle index, shifted by the vertices already copied
					short[] array = new short[poly.getTriangleIndexNum()];
					System.arraycopy(poly.getTriangleIndex(), 0, array, 0, poly.getTriangleIndexNum());
					for (int i = 0; i < poly.getTriangleIndexNum(); i++) {
						// Each piece's indices refer to its own vertices, so they are shifted by
						// the vertex count of earlier pieces; if the first piece had 4 vertices,
						// the second piece's index 0 becomes 4.
						mTriangleIndex[fidx] = (short)(array[i] + indexSize);
						fidx++;
					}

					indexSize += poly.getVertexNum();
					idx += size;
				}

				//Success
				mStatus = 11;

			} else if (mType == TYPE_2D_POLYLINE_MULTI) {
				mAlphaChangeIndex = new byte[mVertexNum];

				int idx = 0;
				int vertexCount = 0;
				Iterator<MOPolyIndoor> it = mMoPolyIndoorList.iterator();
				while (it.hasNext()) {
					MOPolyIndoor poly = it.next();
					int size = 3 * poly.getVertexNum();
					// Where one polyline ends and the next begins, both the last vertex of the
					// previous piece and the first vertex of this one are flagged; with pieces of
					// 3 and 2 vertices, entries 2 and 3 become 1.
					if (vertexCount > 0) {
						mAlphaChangeIndex[(vertexCount-1)] = 1;
						mAlphaChangeIndex[vertexCount] = 1;
					}

					//triangle vertex
					System.arraycopy(poly.getVertex(), 0, mVertex, idx, size);

					idx += size;
					vertexCount += poly.getVertexNum();
				}

				//Success
				mStatus = 11;
			}

		} catch (Exception e) {
			// Failure sets the status to -2, while 11 marks success.
			mStatus = -2;
		} finally {
			// The list is released whether or not copying succeeded.
			mMoPolyIndoorList = null;
		}
	}


	@Override
	public void set(BufferPool$BufferObject bufferObject) {
		FloatBufferObject fboPool = bufferObject.getFBO();

		if (mType == TYPE_2D_POLYGON_3D) {
			ShortBufferObject sboPool = bufferObject.getSBO();

			//Index buffer
			if (mTriangleIndexNum > 0) {
				mTriangleIndexOffset = sboPool.getIndexPointer();
				sboPool.pack(mTriangleIndex, fboPool.getVertexPointer(), mTriangleIndexNum);
			}
			sboPool.addIndexPointer(mTriangleIndexNum);

			//copy buffer object
			bufferObject.setObject(this);

			//vertex buffer
			mVertexOffset = fboPool.getVertexPointer();
			int totalElement = mVertex.length;
			fboPool.pack3elementsTo4elements(mVertex, totalElement);
			fboPool.addVertexPointer(mVertexNum);

		} else if (mType == TYPE_2D_POLYLINE_MULTI) {
			//copy buffer object
			bufferObject.setObject(this);

			//vertex buffer
			mVertexOffset = fboPool.getVertexPointer();
			// The pool returns the vertex count it actually wrote, and that count replaces
			// mVertexNum so the pointer advances by the same amount.
			mVertexNum = fboPool.pack3_1elementsTo4elements(mVertex, mAlphaChangeIndex, mVertex.length, mVertexNum);
			fboPool.addVertexPointer(mVertexNum);
			mAlphaChangeIndex = null;

		} else {
			//copy buffer object
			bufferObject.setObject(this);

			//vertex buffer
			mVertexOffset = fboPool.getVertexPointer();
			int totalElement = mVertex.length;
			fboPool.pack3elementsTo4elements(mVertex, totalElement);
			fboPool.addVertexPointer(mVertexNum);
		}
		// Vertices are released after packing, so set can run only once per join.
		mVertex = null;
	}

	private int mTotalDataSize = 0;
	private ArrayList<MOPolyIndoor> mMoPolyIndoorList = new ArrayList<MOPolyIndoor>();
}
