/*
 * Merges several MOPoly2D polylines into one object so they can be placed in a shared buffer
 * together. addMOPoly2D collects members and sums their vertex, line and index counts; joinMOPoly
 * then builds one vertex array and one rebased line index set and frees the members' vertices; set
 * writes the indices into a BufferPool buffer and records offsets. Calls must follow that order,
 * because joinMOPoly discards the member list.
 */
package jp.co.weltalin.android.maps.data;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.weltalin.android.maps.BufferPool;
import jp.co.weltalin.android.maps.BufferPool$BufferObject;
import jp.co.weltalin.android.maps.FloatBufferObject;
import jp.co.weltalin.android.maps.ShortBufferObject;

public class MOPoly2DUnit extends MOPoly2D {
	
	/**
	 * Members in insertion order, which sets where each one's vertices land in the joined array.
	 */
	private ArrayList<MOPoly2D> mMoPoly2DList = new ArrayList<MOPoly2D>();
	
	/**
	 * インデックス数の合計値
	 */
	private int mIndex_total = 0;

	/*
	 * ユニットの一員に加える
	 * */
	public boolean addMOPoly2D(MOPoly2D mdpd){
		
		// Rejects a member without vertices, or one that would bring the total to MAXSIZE / 20
		// vertices or more.
		if(mdpd.getVertex()==null || (BufferPool.MAXSIZE/20<=(mVertexNum+mdpd.getVertexNum()))){
			return false;
		}
		
		if(mMoPoly2DList.size() == 0){
			// The first member supplies type, id, style and origin for the whole unit.
			setParameter(mdpd.getType(), (short)mdpd.getId(), mdpd.getStyle(), 0, 0, mdpd.getOrg());
			mVertexNum = mdpd.getVertexNum();
			mLineNum = mdpd.getLineNum();
			for(int i=0; i<mdpd.getLineNum(); i++){
				mIndex_total += mdpd.getLineIndexNum()[i];
			}
		}else{
			mVertexNum += mdpd.getVertexNum();
			mLineNum += mdpd.getLineNum();
			for(int i=0; i<mdpd.getLineNum(); i++){
				mIndex_total += mdpd.getLineIndexNum()[i];
			}
		}
		// mRect is given both corners of the member's bounds.
		mRect.set(mdpd.getRect().getMinX(),mdpd.getRect().getMinY());
		mRect.set(mdpd.getRect().getMaxX(),mdpd.getRect().getMaxY());
		mMoPoly2DList.add(mdpd);
		return true;
	}
	
	/*
	 * 頂点情報などを一つにまとめる。
	 * */
	public void joinMOPoly(){
		// Three floats per vertex are assumed for every member.
		mVertex = new float[mVertexNum * 3];
		mLineIndex = new short[mLineNum][];
		mLineIndexNum = new short[mLineNum];
		mLineIndexOffset = new int[mLineNum];
		try{
			int vertexPos = 0,lineIdx = 0;
			Iterator<MOPoly2D> it = mMoPoly2DList.iterator();
			while(it.hasNext()){
				MOPoly2D mp = it.next();
				int length = mp.getVertexNum() * 3;
				int nextVertexPos;
				if(vertexPos==0){
					System.arraycopy(mp.getVertex(), 0, mVertex, vertexPos, length);
					nextVertexPos = vertexPos + length;
				}else{
					System.arraycopy(mp.getVertex(), 0, mVertex, vertexPos, length);
					nextVertexPos = vertexPos + length;
				}
				// インデックスはこの要素の頂点の先頭位置分ずらす
				for(int i=0; i<mp.getLineNum(); i++){
					mLineIndex[lineIdx] = new short[mp.getLineIndexNum()[i]];
					mLineIndexNum[lineIdx] = mp.getLineIndexNum()[i];
					mLineIndexOffset[lineIdx] = mp.getLineIndexOffset()[i];
					for(int j=0; j<mLineIndexNum[lineIdx]; j++){
						// Indices shift by the vertices already copied: if the first member has 4
						// vertices, index 0 of the second becomes 4.
						mLineIndex[lineIdx][j] = (short) (mp.getLineIndex()[i][j] + vertexPos/3);
					}
					lineIdx++;
				}
				// Each member's vertex array is freed once it has been copied.
				mp.setVertex(null, 0);
				vertexPos = nextVertexPos;
			}
			// Status 11 marks a completed join, -2 any exception during it.
			mStatus = 11;
			mMoPoly2DList = null;
		}catch(Exception e){
			mStatus = -2;
		}
	}
	

	/**
	 * バッファにセットする
	 * 
	 * @param bo
	 */
	@Override
	public void set(BufferPool$BufferObject bo) {
		FloatBufferObject fbo = bo.getFBO();
		ShortBufferObject sbo = bo.getSBO();

		short s;
		short tempLpStrIdxSize[];
		int tempLpStrOffset[];

		if (mLineNum > 0) {
			int li;
			tempLpStrOffset = mLineIndexOffset;
			tempLpStrIdxSize = mLineIndexNum;
			for (li = 0; li < mLineNum; li++) {
				s = tempLpStrIdxSize[li];

				// ポリライン
				// 頂点数を設定せず、IndexOffsetをセット
				tempLpStrOffset[li] = (int) sbo.getIndexPointer();
				// インデックスバッファにセット
				sbo.pack(mLineIndex, (int) fbo.getVertexPointer(), s, li);
				// インデックス位置を更新
				sbo.addIndexPointer(mLineIndexNum[li]);
			}
		}

		if (mTriangleIndexNum > 0) {
			// ポリゴン
			// 頂点数を設定せず、IndexOffsetをセット
			mTriangleIndexOffset = (int) sbo.getIndexPointer();

			// インデックスバッファにセット
			sbo.pack(mTriangleIndex, (int) fbo.getVertexPointer(),
					mTriangleIndexNum);
			
		}

		// インデックス位置を更新
		sbo.addIndexPointer(mTriangleIndexNum);

		bo.setObject(this);

		// Taken before advancing, so the offset points at this unit's first vertex; the vertex
		// array is then released, so calcTotalElementNum must run before set.
		mVertexOffset = fbo.getVertexPointer();
		fbo.addVertexPointer(mVertexNum);

		mVertex = null;
	}
	
	
	/**
	 * 頂点要素数+インデックス数
	 * @return
	 */
	@Override
	public int calcTotalElementNum(){
		// Vertex floats plus the summed line index count of all members.
		return mVertex.length + mIndex_total;
	}

}
