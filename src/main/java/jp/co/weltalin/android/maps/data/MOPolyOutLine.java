/*
 * Extends the polyline with several index lines over one vertex array, used as outlines of split
 * and building polygons. A split polygon is read in stream order: vertices, outline index,
 * triangle index, then strip index. The building reader turns a footprint into a prism with floor
 * and roof rings and side triangles. makeIndexToFloatPoint turns each outline into a point list
 * for the spline builder. set packs line indices, triangle indices and vertices into the shared
 * buffers, recording where each starts.
 */
package jp.co.weltalin.android.maps.data;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.BufferPool$BufferObject;
import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.FloatBufferObject;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.ShortBufferObject;
import jp.co.weltalin.android.maps.data.triangulate.LineTriangulate;

/**
 * ポリゴンの外郭Line　複数ライン用　PolyonPolylineでもある
 * Lines for multiple lines
 */
public class MOPolyOutLine extends MOPolyLine{
	
	/*　LineIndex *　GLES103 Line */
	/** Lineの数 / Line number. */
	protected short       mLineNum = 0;

	/**
	 * 複数のライン情報　Multiple lines
	 * Line index x
	 */
	protected short[][]   mLineIndex = null;

	/** ラインのインデックス数 / Index count of each line. */
	protected short[]     mLineIndexNum = null;

	/** GLES103 用のLineのオフセット / Offset for line. */
	protected int[]       mLineIndexOffset = null;

	@Override
	void indexclean() {
		mLineNum = 0;
		mLineIndex = null;
		mLineIndexNum = null;
		mLineIndexOffset = null;
	}
	
	
	/**
	 * インデックス読み込み　　
	 * Load the index
	 */
	@Override
	int load(final byte[] b,int byteOffset){
		// Only split polygons are read here; any other type consumes nothing and returns the
		// offset as given.
		switch(mType){
			/*
			 * Polygon(type=0x0082) : 参照リンク2次ポリゴン
			 * Polygon(type=0x0082) : reference link secondary polygon
			 */
			case TYPE_2D_POLYGON_SPLIT:
				byteOffset = loadPolygon2D_SPLIT(b, byteOffset, mOrg.x, mOrg.y);
				break;
		}
		return byteOffset;
	}
	
	
	/**
	 * Polygon2D_SPLIT(type=0x0082)
	 * SPLINE　描画
	 * SPLINE draw
	 */
	private int loadPolygon2D_SPLIT(final byte[] b, final int byteOffset, final double x, final double y){
		// The sections follow in this order in the stream, each reader starting where the previous
		// one stopped.
		int byteOffseti = loadVertex2D(b, byteOffset, x, y);
		byteOffseti = loadOutlineIndex(b , byteOffseti);
		byteOffseti = loadTriangleIndex(b, byteOffseti);
		byteOffseti = loadStripIndex(b, byteOffseti);
		return byteOffseti;
	}
	
	/**
	 * 建物2Dポリゴン
	 * Building 2D polygon
	 */
	@Override
	protected int loadPolygon2D_Building(final byte[] b, final int byteOffset, final double x, final double y){
		int byteOffseti = byteOffset;
		/*
		 * 頂点数
		 */
		final short vertexNum = DataUtil.readShort(b, byteOffseti);
		byteOffseti = byteOffseti + 2;

		// Each footprint point yields a floor and a roof vertex, so n points give 2n vertices of 3
		// floats (x, y, z).
		mVertexNum = vertexNum * 2;//上下の高さ込み

		mVertex = new float[vertexNum * 3 * 2];// * 高さ

		float floor = 0.0f;
		// Only type 0 lifts the roof, by 20 units per floor (3 floors give 60); types 1, 2 and any
		// other value keep it at 0.
		if (mBuildingType.byteValue() == 0) {
			floor = mFloor * 20.0f;
		} else if (mBuildingType.byteValue() == 1) {
			floor = 0.0f;
		} else if (mBuildingType.byteValue() == 2) {
			floor = 0.0f;
		}

		mZ = 0.0f;
		int vertexIndex = 0;
		// Floor vertices fill the first 3n floats and roof vertices the next 3n, so the roof copy
		// of vertex i has index i+n.
		final int up = vertexNum * 3; //上側の面の開始
		for (int l = 0; l < vertexNum; l++) {
			final float aVdx1 = DataUtil.readShort(b, byteOffseti) / Conf.BLOCK_RAITO_FLOAT;
			byteOffseti = byteOffseti + 2;

			final float aVdy1 = DataUtil.readShort(b, byteOffseti) / Conf.BLOCK_RAITO_FLOAT;
			byteOffseti = byteOffseti + 2;

			mRect.set(aVdx1 + x, aVdy1 + y);

			mVertex[vertexIndex]         = aVdx1;
			mVertex[vertexIndex + 1]     = aVdy1;
			mVertex[vertexIndex + 2]     = 0.0f;

			mVertex[up + vertexIndex]     = aVdx1;
			mVertex[up + vertexIndex + 1] = aVdy1;
			mVertex[up + vertexIndex + 2] = floor;

			vertexIndex = vertexIndex + 3;
		}
		/*
		 * エッジ数 - Edge numbers
		 */
		final short lineNum = DataUtil.readShort(b, byteOffseti);
		mLineNum = lineNum;
		mLineIndex = new short[lineNum][];
		mLineIndexNum = new short[lineNum];
		mLineIndexOffset = new int[lineNum];
		byteOffseti = byteOffseti + 2;

		int edgeNum = 0;
		for (int l = 0; l < lineNum; l++) {
			final short edgeNum1 = DataUtil.readShort(b, byteOffseti);
			byteOffseti = byteOffseti + 2;
			mLineIndexNum[l] = edgeNum1;
			// An outline of k indices has k-1 segments; the total sizes the side faces.
			edgeNum = edgeNum + (edgeNum1 - 1);

			mLineIndex[l] = new short[edgeNum1];
			for (int j = 0; j < edgeNum1; j++) {
				mLineIndex[l][j] = DataUtil.readShort(b, byteOffseti);
				byteOffseti = byteOffseti + 2;
			}
		}

		/*
		 * ストリップインデックス数
		 */
		int stripIndexNum = DataUtil.readShort(b, byteOffseti);
		// Each segment needs two triangles (6 indices), plus twice the strip count: 2 outlines of
		// 4 indices give 6 segments, and with 10 strip indices that is 36+20 = 56 slots.
		final int triangleIndexNum = edgeNum * 3 * 2 + stripIndexNum * 2;
		mTriangleIndexNum = (short) triangleIndexNum;
		mTriangleIndex = new short[triangleIndexNum];
		byteOffseti = byteOffseti + 2;

		for (int l = 0; l < stripIndexNum; l++) {
			// Strip indices refer to the footprint, so adding n moves them onto the roof ring.
			mTriangleIndex[l] = (short) (DataUtil.readShort(b, byteOffseti) + vertexNum);//上側の面のインデックス-Upper surface index
			byteOffseti = byteOffseti + 2;
		}

		/*
		 * 側面の面を生成 - Build side faces
		 */
		int stripIndex = stripIndexNum;
		final short lineCount = mLineNum;
		for (int l = 0; l < lineCount; l++) {
			final int len = mLineIndex[l].length - 1;
			for (int j = 0; j < len; j++) {
				final short top = mLineIndex[l][j];
				final short end = mLineIndex[l][j + 1];
				final short upperTop = (short) (top + vertexNum);
				final short upperEnd = (short) (end + vertexNum);
				// Outline indices are rewritten to roof vertices as the segments are walked, and
				// the last entry is rewritten on the final segment, so the outlines end at roof
				// height.
				mLineIndex[l][j] = upperTop;
				if (j == mLineIndex[l].length - 2) {
					mLineIndex[l][j + 1] = upperEnd;
				}

				// Two triangles per segment, (roof start, floor start, floor end) and (floor end,
				// roof end, roof start), written after the strip entries.
				mTriangleIndex[stripIndex] = upperTop;
				stripIndex++;
				mTriangleIndex[stripIndex] = top;
				stripIndex++;
				mTriangleIndex[stripIndex] = end;
				stripIndex++;
				mTriangleIndex[stripIndex] = end;
				stripIndex++;
				mTriangleIndex[stripIndex] = upperEnd;
				stripIndex++;
				mTriangleIndex[stripIndex] = upperTop;
				stripIndex++;
			}
		}

		//flipBit 開口部の面 (読み飛ばし)
		DataUtil.readShort(b, byteOffseti);
		// The trailing flag short is read but not used; the returned offset steps past it.
		return byteOffseti + 2;
	}

	
	/**
	 * インデックス
	 * Load the index
	 */
	@Override
	protected int loadOutlineIndex(final byte[] b,final int byteOffset){
		int byteOffseti = byteOffset;
		// Layout: a line count, then for each line its index count followed by that many 2-byte
		// vertex indices.
		mLineNum = DataUtil.readShort(b, byteOffseti);
		byteOffseti = byteOffseti + 2;
		mLineIndex = new short[mLineNum][];
		mLineIndexNum = new short[mLineNum];
		mLineIndexOffset = new int[mLineNum];
		
		int offset = 0;
		for (int l = 0; l < mLineNum; l++){
			/*
			 * Lineポイントの数を得る - Get number of line points
			 */
			
			final short lineNum = DataUtil.readShort(b, byteOffseti);
			/*
			 * Store the line index count.
			 */
			mLineIndexNum[l] = lineNum;
			byteOffseti = byteOffseti + 2;

			/*
			 * ラインエッジ確保 - secure line edges
			 */
			mLineIndex[l] = new short[lineNum];
			for (int j = 0; j < (int) lineNum; j++) {
				mLineIndex[l][j] = DataUtil.readShort(b, byteOffseti);
				byteOffseti = byteOffseti + 2;
			}
						
			/*
			 * Set offset line
			 */
			mLineIndexOffset[l] = offset;
			// Offsets are the running sum of earlier counts, e.g. counts 3 and 5 give 0 and 3; set
			// later replaces them with positions in the index buffer.
			offset = offset + (int) lineNum;
		}
		
		return byteOffseti;
	}

	@Override
	public short getLineNum() {
		return mLineNum;
	}

	@Override
	public short[][] getLineIndex() {
		return mLineIndex;
	}

	@Override
	public short[] getLineIndexNum() {
		return mLineIndexNum;
	}

	@Override
	public int[] getLineIndexOffset(){
		return mLineIndexOffset;
	}

	@Override
	public void setLineIndexOffset(final int l, final int offset) {
		mLineIndexOffset[l] = offset;
	}
	
	/**
	 * 外郭線インデックスの抽出
	 * Extract outline index
	 * @param vertexFloatList
	 */
	@Override
	public ArrayList<ArrayList<FloatPoint>> makeIndexToFloatPoint(final ArrayList<FloatPoint> vertexFloatList){
		final ArrayList<ArrayList<FloatPoint>> outlineV = new ArrayList<ArrayList<FloatPoint>>();
		// Each outline becomes its own list of cloned points in index order, e.g. indices 0, 2, 5
		// give the points of vertices 0, 2 and 5.
		if (mLineNum > 0) {
			final short[][] lineIndexArray = getLineIndex();
			final short[] lineIndexNumArray = getLineIndexNum();
			for (int l = 0; l < mLineNum; l++) {
				final ArrayList<FloatPoint> outlineVi = new ArrayList<FloatPoint>();
				final int numL = lineIndexNumArray[l];
				for (int d = 0; d < numL; d++) {
					outlineVi.add(vertexFloatList.get(lineIndexArray[l][d]).clone()); // ベクトル数 index
				}
				outlineV.add(outlineVi);
			}
		}
		
		final int shortArraySize = getTriangleIndexNum();
		if(shortArraySize > 0){
			ArrayList<FloatPoint> outlineVi = new ArrayList<FloatPoint>();
			final short[] mTriangleIndexArray = getTriangleIndex();
			for (int s = 0; s < shortArraySize; s++) {
				outlineVi.add(vertexFloatList.get(mTriangleIndexArray[s]).clone()); // ベクトル数 index
			}
		}
		return outlineV;
	}
	
	/**
	 * SPライン用Polygon生成
	 * Generating Spline Polygon
	 */
	@Override
	public void makeSPLinePolygon(final int lineSize,final int innerLineSize){
		// Unlike the parent version, this always splits by outline and never sets the overlay
		// flag.
		mLineType = MOPolyLine$LineType.SPLINE;
		final ArrayList outlineV = new ArrayList();
		
		outlineV.addAll(makeIndexToFloatPoint(makeFloatToFloatPoint()));
		final LineTriangulate lineTriangulateArray = new LineTriangulate();
		for (final ArrayList outlineVi : (ArrayList<ArrayList>) outlineV) {
			final float[] resultVertex = lineTriangulateArray.ffconvert(outlineVi, lineSize, innerLineSize);
			if(resultVertex != null){
				// ffconvert yields 4 floats per vertex, e.g. 40 floats give vsize 10.
				final int vsize = resultVertex.length / 4; // 1頂点あたり4つのFloat
				final VertexObject vertexObject = new VertexObject();
				vertexObject.vertex = resultVertex;
				vertexObject.vsize = vsize;
				mPolyLineVertList.add(vertexObject); //FloatBuffer に変換 / required to FloatBuffer
			}
		}
	}
	
	/**
	 * バッファへの格納 - Packing into buffers
	 */
	@Override
	public void set(final BufferPool$BufferObject bo){
		final FloatBufferObject fbo = bo.getFBO();
		final ShortBufferObject sbo = bo.getSBO();
		
		/*
		 * Index 複数ライン　Multiple Lines
		 */
		if (mLineNum > 0) {
			// 温存
			for (int l = 0; l < mLineNum; l++) {
				final short len = mLineIndexNum[l];
				// Each line's offset becomes its start in the index buffer; the indices are packed
				// against the vertex pointer, where this object's vertices are placed below.
				mLineIndexOffset[l] = sbo.getIndexPointer();
				sbo.pack(mLineIndex, fbo.getVertexPointer(),len, l);
				sbo.addIndexPointer(mLineIndexNum[l]);
			}
		}

		/*
		 * Index　合算ライン Aggregate line
		 */
		if(mTriangleIndexNum > 0){
			mTriangleIndexOffset = sbo.getIndexPointer();
			sbo.pack( mTriangleIndex, fbo.getVertexPointer(), mTriangleIndexNum);
		}
		// Called even when the count is 0, in which case the pointer does not move.
		sbo.addIndexPointer(mTriangleIndexNum);
		
		
		// FloatBufferに座標を詰める - Loading coordinates to FloatBuffer
		bo.setObject(this);
		// This is the same vertex pointer the indices above were packed against, so nothing may
		// advance it between those steps.
		mVertexOffset = fbo.getVertexPointer();
		fbo.pack2elementsTo4elements(mVertex, mVertex.length);
		fbo.addVertexPointer(mVertexNum);
		mVertex = null;
	}
}
