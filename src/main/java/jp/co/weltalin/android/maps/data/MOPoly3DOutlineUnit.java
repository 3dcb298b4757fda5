/*
 * Merges the outlines of several 3D polygons into one object so they can be drawn together.
 * addMOPoly sums the vertex, line and outline-index counts, taking type, id, style and origin from
 * the first object added. joinMOPoly then copies every outline vertex with its normal into fresh
 * arrays and renumbers the lines, and set packs these with a per-vertex alpha flag. Each added
 * object must still hold its vertices and normals when joinMOPoly runs.
 */
package jp.co.weltalin.android.maps.data;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.BufferPool.BufferObject;
import jp.co.weltalin.android.maps.FloatBufferObject;

/**
 * 
 * まとめて描写するために、複数のMOPoly3Dデータを結合するクラス
 *
 */
public class MOPoly3DOutlineUnit extends MOPoly3D{
	
	private ArrayList<MOPoly3D> mMoPoly3DList;
	
	/**
	 * Sum of the outline index counts of every added object; it sizes all of the joined arrays.
	 */
	int mTotalLineIndexNum;
	
	// 頂点ごとのアルファ切り替えフラグ（線の境目の頂点に1を立てる）
	protected byte[] mAlphaChangeIndex;
	
	public MOPoly3DOutlineUnit(){
		super();
		mMoPoly3DList = new ArrayList<MOPoly3D>();
		mTotalLineIndexNum = 0;
		mAlphaChangeIndex = null;
	}

	public boolean addMOPoly(MOPoly3D mo){
		if(mMoPoly3DList.size() ==0 ){
			setParameter(mo.getType(), (short)mo.getId(), mo.getStyle(), 0, 0, mo.getOrg());
			mVertexNum = mo.getVertexNum();
			mLineNum = mo.getLineNum();
			for(int j=0;j<mo.getLineNum();j++){
				mTotalLineIndexNum +=  mo.getLineIndexNum()[j];
			}
		}else{
			mVertexNum += mo.getVertexNum();
			mLineNum += mo.getLineNum();
			for(int j=0;j<mo.getLineNum();j++){
				mTotalLineIndexNum +=  mo.getLineIndexNum()[j];
			}
		}
		// mRect is given both corners of each added object's rectangle.
		mRect.set(mo.getRect().getMinX(), mo.getRect().getMinY());
		mRect.set(mo.getRect().getMaxX(), mo.getRect().getMaxY());
		
		
		mMoPoly3DList.add(mo);
		
		return true;
	}
	
	public void joinMOPoly(){
		// A built line index means the join already ran, so repeat calls do nothing.
		if(getLineIndex() != null) return;
		
		try {
			int vLen = 0;
			int vCount = 0;
			int vIdTotal = 0;
			
			mVertex = new float[mTotalLineIndexNum * 3];
			mNormalVertex = new float[mTotalLineIndexNum * 3];
	        mLineIndex = new short[mLineNum][];
	        mLineIndexNum = new short[mLineNum];
	        mLineIndexOffset = new int[mLineNum];
	        mAlphaChangeIndex = new byte[mTotalLineIndexNum];
			
			int countTemp = 0;
			int vCountTemp = 0;
			for(MOPoly3D mo:mMoPoly3DList){
				for(int j=0;j<mo.getLineNum();j++){
					int vCountTmp = 0;
					
					float[] vertex = mo.getVertex();
					
					mLineIndex[countTemp] = new short[mo.getLineIndexNum()[j]];
					mLineIndexNum[countTemp] = mo.getLineIndexNum()[j];
					mLineIndexOffset[countTemp] = mo.getLineIndexOffset()[j];
					// At the start of each line after the first, both the previous line's last
					// vertex and this line's first vertex are flagged; lines of 3 and 4 indices
					// flag vertices 2 and 3.
					if(vCountTemp > 0){
						mAlphaChangeIndex[vCountTemp -1] = 1;
						mAlphaChangeIndex[vCountTemp] = 1;
					}
					
					for(int k=0;k<mLineIndexNum[countTemp];k++){
						
						// Each outline index becomes its own vertex, so the joined line indices
						// simply count up, giving {0,1,2} and {3,4,5,6} for the lines above.
						mVertex[vLen] = vertex[mo.getLineIndex()[j][k]*3];
						mVertex[vLen+1] = vertex[mo.getLineIndex()[j][k]*3+1];
						mVertex[vLen+2] = vertex[mo.getLineIndex()[j][k]*3+2];
						
						mNormalVertex[vLen] = mo.getNormalVertex()[mo.getLineIndex()[j][k]*3];
						mNormalVertex[vLen+1] = mo.getNormalVertex()[mo.getLineIndex()[j][k]*3+1];
						mNormalVertex[vLen+2] = mo.getNormalVertex()[mo.getLineIndex()[j][k]*3+2];
						mLineIndex[countTemp][k] = (short)vIdTotal;
						
						vIdTotal++;
						vCountTmp += 1;
						vLen += 3;
						vCountTemp += 1;
					}
					
					vCount += vCountTmp;
					countTemp += 1;
				}
			}
			mVertexNum = vCount;
			// 11 marks a finished join; any exception, such as a source object without normals,
			// sets -2 instead.
			mStatus = 11;
		} catch (Exception e) {
			mStatus = -2;
		}
	}
	
	@Override
	public void set(BufferObject buf){
		FloatBufferObject fbo = buf.getFBO();
			
		buf.setObject(this);
		mVertexOffset = fbo.getVertexPointer();
			
		// The value returned by the pack call replaces the vertex count before the pointer is
		// advanced.
		mVertexNum = fbo.pack3_3_1elementsTo8elements(mVertex, mNormalVertex, mAlphaChangeIndex, calcTotalElementNum(), mVertexNum);
		fbo.addVertexPointer(mVertexNum);

		mNormalVertex = null;
		mVertex = null;
	}
	
	@Override
	public int calcTotalElementNum(){
		// Three position floats, three normal floats and two more per vertex, eight in all; 7
		// vertices give 21+21+14=56. Both arrays must be present, so this only works before set
		// clears them.
		return mVertex.length + mNormalVertex.length + mVertex.length/3*2;
	}
}
