/*
 * Holds one map polyline read from a binary block and turns it into vertex data for drawing. load
 * picks a reader by mType; the reader fills mVertex and, for some types, alpha-change or index
 * data. One of the make...Polygon methods, or styleInit, then sets mLineType; every make method
 * except styleInit adds arrays to mPolyLineVertList. set finally packs either those arrays or the
 * raw vertices into the shared buffer object and drops mVertex. For traffic lines, makeBaseList
 * must run before tieList and the chain builders, because it creates the tie and arrow lists they
 * use.
 */
package jp.co.weltalin.android.maps.data;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import jp.co.weltalin.android.maps.BufferPool$BufferObject;
import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.FloatBufferObject;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.ShortBufferObject;
import jp.co.weltalin.android.maps.data.triangulate.DoubleAnglePoint;
import jp.co.weltalin.android.maps.data.triangulate.LineTriangulate;

/*
 * ポリライン
 * Polyline
 */
public class MOPolyLine extends MOPoly {

	/*
	 * ポリライン端座標と回転角度
	 * Polyline end coordinate and rotation angle
	 */
	/** 最後の座標X/Final coordinate X */
	public float                        mLastPointX = 0.0f;
	/** 最後の座標Y/Final coordinate Y */
	public float                        mLastPointY = 0.0f;
	/** 最後の座標R/Final coordinate R */
	public float                        mRotateZ = 0.0f;
	/** VICSポイントタイプ/VICS point type */
	public boolean                      mIsVicsPoint = false; // VicsPoint がどうか
	
	/** 透明度変化点データ/Transparency change data */
	protected byte[]                    mAlphaChangeIndex = null;

	/** ポリラインの種別/Type */
	protected byte mLineType;

	/*
	 * ポリライン頂点情報リスト
	 * Polyline vertex list
	 */
	protected ArrayList<VertexObject>   mPolyLineVertList = new ArrayList<VertexObject>();
	/*
	 * 描画頂点リストを構築するワーク用コネクター用ライン
	 * Work connector line to construct drawing vertex list
	 */
	private ArrayList<MOPolyLine>          mTieMoList = null;
	/** トータル頂点数　Total vertex */
	private int                            totalVertexCount = 0;
	/** 矢印の位置情報　Arrow position information */
	private ArrayList<DoubleAnglePoint> mArrowTipList = null;


	/** オーバーレイのなか表示用/To display inside of overlay */
	private boolean mStyleOverlay = false;
	
	/* 要コンディション */
	/** トラフィックアロー用/For traffic arrow */
	public boolean mDrawTrafficArrow = false;

	/** 変化点数 / Displacement points */
	private int mAlphaChangePointNum;

	/**
	 * Polyline(type=120)
	 */
	@Override
	int load(final byte[] b,int byteOffset){
		// Picks the reader by record type; an unhandled type reads nothing and returns the offset
		// as given.
		switch(mType){
			/*
			 * Polyline(type=120)
			 */
			case TYPE_2D_POLYLINE:
				// The 2D line readers get the origin's minimum corner so they can widen mRect with
				// absolute coordinates; the LEAD polygon below gets mOrg.x and mOrg.y instead.
				byteOffset = loadPolyline2D(b, byteOffset, mOrg.getMinX(),mOrg.getMinY());
				break;
			/*
			 * Polyline(type=128)
			 */
			case TYPE_2D_POLYLINE_MULTI:
				byteOffset = loadPolyline2D_Multi(b, byteOffset, mOrg.getMinX(),mOrg.getMinY());
				break;
			/*
			 * [vicsPoint].Polyline(type=0x0014)
			 */
			case TYPE_2D_POLYLINE_TRAFFIC:
				byteOffset = loadPolyline2D_Vics(b, byteOffset, mOrg.getMinX(),mOrg.getMinY());
				break;
			/*
			 * latticeグリッド Polygon
			 */
			case TYPE_2D_POLYGON_LEAD:
				byteOffset = loadPolygon2D_LEAD(b, byteOffset, mOrg.x, mOrg.y);
				break;
			default:
				break;
		}
		return byteOffset;
	}
	/**
	 * Polygon(type=132)
	 */
	private int loadPolygon2D_LEAD(final byte[] b, final int byteOffset, final double x, final double y){
		// The three sections follow each other in the stream, so each reader starts at the offset
		// the previous one returned.
		int byteOffseti = loadVertex2D(b, byteOffset, x, y);
		byteOffseti = loadTriangleIndex(b, byteOffseti);
		byteOffseti = loadStripIndex(b, byteOffseti);
		return byteOffseti;
	}
	/**
	 * lineインデックス透明度管理
	 *Modified line index transparency
	 */
	protected int loadAlphaChangeIndex(final byte[] b, final int byteOffset){
		// mVertexNum must already be set by loadVertex2D, since the flag array is sized from it
		// and every index read must fall below it.
		int byteOffseti = byteOffset;

		// The count N includes one leading entry that is not stored: with N=3 one 2-byte entry is
		// skipped, two vertex indices are read, and the stored count ends as 2.
		mAlphaChangePointNum = DataUtil.readShort(b, byteOffseti);
		byteOffseti = byteOffseti + 2;

		// インデックス調整
		// Adjusted index
		mAlphaChangeIndex = new byte[mVertexNum];
		// 変化点数取得
		// Get the number of displacement points
		if(mAlphaChangePointNum > 0){
			// Skips the first entry without reading it; the loop below starts at 1, so it reads
			// the remaining N-1 entries.
			byteOffseti = byteOffseti + 2;
		}else{
			/** 0点でも必ず、0番目の頂点から変化が始まる */
			/** At zero point, the change is always from #0 vertex */
		}

		/**
		 * 頂点バッファへの拡張
		 * Extension to vertex buffer
		 */
		for (int index = 1; index < mAlphaChangePointNum; index++) {
			/** 頂点Indexは2byte betweend start vertex and end vertex */
			final short vertexIndex = DataUtil.readShort(b, byteOffseti);
			// Marks a vertex where a transparency change begins; vertices not listed keep 0.
			mAlphaChangeIndex[vertexIndex] = 1;
			byteOffseti = byteOffseti + 2;
		}
		/**
		 * 変化点数も -1 する
		 */
		/** Even to displacement points -1 */
		mAlphaChangePointNum = mAlphaChangePointNum-1;
		// With N=0 nothing is skipped or read, and the stored count becomes -1.
		return byteOffseti;
	}

	/**
	 * Polyline(type=128)
	 * 透明度変化点付き
	 * With transpareny change points
	 */
	protected int loadPolyline2D_Multi(final byte[] b, final int byteOffset, final double x, final double y){
		// Alpha-change data directly follows the vertex block, so it must be read second;
		// MOPolyOutLine overrides indexclean to clear its line-index fields.
		int byteOffseti = loadVertex2D(b, byteOffset, x, y);
		byteOffseti = loadAlphaChangeIndex(b, byteOffseti);
		indexclean();
		return byteOffseti;
	}
	/**
	 * Polyline(type=120)
	 */
	protected int loadPolyline2D(final byte[] b, final int byteOffset, final double x, final double y){
		int byteOffseti = loadVertex2D(b, byteOffset, x, y);
		indexclean();
		return byteOffseti;
	}

	/**
	 * [VICS].Polyline(type=0x0014)
	 */
	protected int loadPolyline2D_Vics(final byte[] b, final int byteOffset, final double x, final double y){
		int byteOffseti = byteOffset;

		// Unlike the other readers, this one decodes vertices itself: a 2-byte count, then x,y
		// pairs as signed big-endian shorts. It does not call indexclean.
		final int vc1 = DataUtil.readShort(b, byteOffseti);
		byteOffseti = byteOffseti + 2;
		
		mVertexNum = (short) vc1;		
		mVertex = new float[mVertexNum *2];
		
		for (int l = 0; l < mVertex.length; l = l + 2) {
			// big-endian 16bit
			final short aVdx1 = (short) ((b[byteOffseti] & 0xff) << 8 | b[byteOffseti + 1] & 0xff);
			byteOffseti = byteOffseti + 2;				
			
			final short aVdy1 = (short) ((b[byteOffseti] & 0xff) << 8 | b[byteOffseti + 1] & 0xff);
			byteOffseti = byteOffseti + 2;
			
			/*・MOのブロック座標を実座標に変換するために必要（座標 = デコード後の座標値 / BLOCK_RAITO_FLOAT）*/
			/* -Necessary to convert MO block coordinates to real coordinates( Coordinate = Decoded coordinate/BLOCK_RAITO_FLOAT) */
			mVertex[l]   = (aVdx1 / Conf.BLOCK_RAITO_FLOAT);
			mVertex[l+1] = (aVdy1 / Conf.BLOCK_RAITO_FLOAT);

			// mVertex keeps block-relative values, while the bounds get the absolute point (offset
			// plus origin minimum).
			mRect.set(mVertex[l] + x, mVertex[l+1] + y);
		}
		return byteOffseti;
	}
	/**
	 * Converts the vertex floats to FloatPoints
	 * @return ArrayList
	 */
	public ArrayList<FloatPoint> makeFloatToFloatPoint() {
		// Pairs consecutive floats as x,y, so an array of 2n floats yields n points in vertex
		// order.
		ArrayList<FloatPoint> outputFloatList = new ArrayList<FloatPoint>();
		float[] vertexFloats = getVertex();
		int size = vertexFloats.length;
		for (int o = 0; o < size; o = o + 2) {
			final FloatPoint fp = new FloatPoint(vertexFloats[o],vertexFloats[o + 1]);
			outputFloatList.add(fp);
		}
		return outputFloatList;
	}
	@Override
	public void clean() {
		// Resets every per-line field so the object can be loaded again; mLineType 0 means no
		// style has been applied yet, which makeSPLinePolygon checks.
		super.clean();
		mPolyLineVertList.clear();
		mIsVicsPoint = false;
		mLastPointX = 0.0f;
		mLastPointY = 0.0f;
		mRotateZ = 0.0f;
		
		mAlphaChangeIndex = null;
		mLineType = 0;
		mStyleOverlay = false;
		mDrawTrafficArrow = false;
		if (mTieMoList != null) {
			final int size = mTieMoList.size();
			// The loop skips this object itself, which makeBaseList can put at index 0, because
			// cleaning it here would re-enter this method.
			for (int l = 0; l < size; l++) {
				if (mTieMoList.get(l) != this) {
					((MOPoly) mTieMoList.get(l)).clean();
				}
			}
			mTieMoList.clear();
			// With the list null, tieList cannot be used again until makeBaseList creates a new
			// one.
			mTieMoList = null;
		}
	}
	/**
	 * Polygonリストを取得する
	 * Acquires polygon list
	 * @return
	 */
	public ArrayList<VertexObject> getPolyLineVertList(){
		return mPolyLineVertList;
	}

	/**
	 * SPライン用ポリゴン生成
	 * Generating polygon for SP lines
	 */
	public void makeSPLinePolygon(final int defW , final int linesize) {
		// A non-zero type means another style already built polygons for this line. Those stay in
		// mPolyLineVertList, the spline output is appended, and set later also packs the raw
		// vertices as an overlay.
		if (mLineType != 0) {
			mStyleOverlay = true;
		}
		mLineType = MOPolyLine$LineType.SPLINE;
		final ArrayList outlineV = new ArrayList();

		ArrayList<FloatPoint> vertexFloatList = makeFloatToFloatPoint();
		final int shortArraySize = getTriangleIndexNum();
		// Lines with outline or triangle indices are split per index list; otherwise all vertices
		// form one line.
		if (mLineNum > 0 || shortArraySize > 0) {
			outlineV.addAll(makeIndexToFloatPoint(vertexFloatList));
		} else {
			outlineV.add(vertexFloatList);
		}
		final LineTriangulate lineTriangulateArray = new LineTriangulate();
		for (final ArrayList vertexArrayListPolyline : (ArrayList<ArrayList>) outlineV) {
			final float[] vertexPolyline = lineTriangulateArray.ffconvert(vertexArrayListPolyline, defW ,linesize);
			if (vertexPolyline != null) {
				// ffconvert yields 4 floats per vertex, so 40 floats give vsize 10; a null result
				// adds nothing.
				final int vsize = vertexPolyline.length / 4; // 1頂点あたり4つのFloat
				final VertexObject vertexObject = new VertexObject();
				vertexObject.vertex = vertexPolyline;
				vertexObject.vsize = vsize;
				mPolyLineVertList.add(vertexObject); // FloatBuffer に変換
			}
		}
	}
	
	/**
	 * JRライン用ポリゴン生成
	 * Generating polygon for JR lines
	 * @param defW
	 */
	public void makeJRLinePolygon(final int defW, final int lineSize) {
		mLineType = MOPolyLine$LineType.JRLINE;
		final ArrayList<ArrayList<FloatPoint>> outlineV = new ArrayList<ArrayList<FloatPoint>>();
		
		final ArrayList<FloatPoint> vertexFloatList = makeFloatToFloatPoint();
		// Here only outline lines decide the split; triangle indices are ignored, unlike in the
		// spline builder.
		if(mLineNum > 0){
			outlineV.addAll(makeIndexToFloatPoint(vertexFloatList));
		}else{
			outlineV.add(vertexFloatList);
		}
		final LineTriangulate lineTriangulateArray = new LineTriangulate();
		for (final ArrayList<FloatPoint> vertexArrayListPolyline : outlineV) {
			final float[] vertexPolyline = lineTriangulateArray.fconvert(vertexArrayListPolyline, defW, lineSize);
			if (vertexPolyline != null) {
				// fconvert yields 7 floats per vertex, e.g. 70 floats give vsize 10.
				final int vsize = vertexPolyline.length / 7; // 1頂点あたり7つのFloat
				final VertexObject vertexObject = new VertexObject();
				vertexObject.vertex = vertexPolyline;
				vertexObject.vsize = vsize;
				mPolyLineVertList.add(vertexObject); // FloatBuffer に変換
			}
		}
	}

	/**
	 * 汎用ライン用ポリゴン初期化
	 */
	public void styleInit(){
		// Only sets the type and recounts the vertices (20 floats give 10) without building
		// polygons, so set takes the plain vertex path.
		mLineType = MOPolyLine$LineType.OTHERLINE;
		mVertexNum = (mVertex.length / 2);
	}
	/**
	 * 汎用ライン用ポリゴン生成
	 * OtherLine
	 */
	public void makeLinePolygon() {
		mLineType = MOPolyLine$LineType.OTHERLINE;
		final ArrayList<FloatPoint> vertexFloatList = makeFloatToFloatPoint();
		final float[] vertexPolyline;
		// Only the multi type passes the alpha-change flags and count to the line builder.
		if(mType == TYPE_2D_POLYLINE_MULTI){
			vertexPolyline = LineTriangulate.make2DLineArray(vertexFloatList,mAlphaChangeIndex, mAlphaChangePointNum);
		}else{
			vertexPolyline = LineTriangulate.make2DLineArray(vertexFloatList);
		}
		// The builder yields 5 floats per vertex, e.g. 25 floats give vsize 5.
		final int vsize = vertexPolyline.length / 5; // 1頂点あたり5つのFloat
		final VertexObject vertexObject = new VertexObject();
		vertexObject.vertex = vertexPolyline;
		vertexObject.vsize = vsize;
		mPolyLineVertList.add(vertexObject); // FloatBuffer に変換 / required to FloatBuffer
	}

	/**
	 * 参照ラインの原点をコピーし、トラフィックアローを有効にする
	 * Copies the origin of the reference line and enables the traffic arrow
	 */
	public void setLastVertexFromPolyline(final MOPoly poly){
		mDrawTrafficArrow = true;
		poly.mOrg.copyTo(mOrg);
	}
	
	private boolean isAlwaysPolygonizedType(){
		// These four types hold triangulated arrays in mPolyLineVertList, which set converts;
		// OTHERLINE and the unset value 0 go straight to raw vertex packing.
		return mLineType == MOPolyLine$LineType.JRLINE || mLineType == MOPolyLine$LineType.VICSLINE || mLineType == MOPolyLine$LineType.SPLINE || mLineType == MOPolyLine$LineType.HIGHWAY_LINE;
	}

	@Override
	public void set(final BufferPool$BufferObject bo){
		if (isAlwaysPolygonizedType()) {
			for (final VertexObject vertexObject : mPolyLineVertList) {
				final float[] vertexPolyline = vertexObject.vertex;
				// A null array ends the whole method, leaving mVertex and the remaining objects
				// unpacked.
				if (vertexPolyline == null) {
					return;
				}
				final int vSize = vertexPolyline.length;
				final int vSizePoly = vertexObject.vsize;
				final FloatBuffer fb ;
				// These builders already produce the final layout, so the array is wrapped as is;
				// spline output has 4 floats per vertex and is widened to 5.
				if(mLineType == MOPolyLine$LineType.JRLINE || mLineType == MOPolyLine$LineType.VICSLINE || mLineType == MOPolyLine$LineType.HIGHWAY_LINE){
					fb = GL20VectorRenderer.makeFloatBuffer(vertexPolyline);
				}else{
					if (mType == TYPE_2D_POLYLINE_MULTI) {
						// Multi-type splines reserve two extra 5-float vertices per alpha flag
						// entry, e.g. vsize 10 with 8 flags gives (10+16)*5 = 130 floats.
						FloatBufferObject fbo = new FloatBufferObject((vSizePoly + mAlphaChangeIndex.length * 2)*5);
						fbo.pack4_1elementTo5elemnt(vertexPolyline,mAlphaChangeIndex, vSize, vSizePoly);
						fb = GL20VectorRenderer.makeFloatBuffer(fbo.getList());
					} else {
						FloatBufferObject fbo = new FloatBufferObject((vSizePoly)*5);
						fbo.pack4elementsTo5elements(vertexPolyline, vSize);
						fb = GL20VectorRenderer.makeFloatBuffer(fbo.getList());
					}					
				}
				
				vertexObject.fb = fb;
				 // FloatBuffer に変換
				bo.setFbObjectList(this);
			}
			// Overlay splines and JR lines fall through and also pack their raw vertices as a
			// plain line; VICS, highway and non-overlay lines stop here.
			if (!mStyleOverlay || mLineType == MOPolyLine$LineType.HIGHWAY_LINE || mLineType == MOPolyLine$LineType.VICSLINE) {
				mVertex = null;
				return;
			}
		}
		// LEAD polygons pack their triangle index first, against the current vertex pointer, so
		// the indices point at the vertices packed just after.
		if (mType == TYPE_2D_POLYGON_LEAD) {
			final FloatBufferObject fbo = bo.getFBO();
			final ShortBufferObject sbo = bo.getSBO();
			if(mTriangleIndexNum > 0){
				mTriangleIndexOffset = sbo.getIndexPointer();
				sbo.pack( mTriangleIndex, fbo.getVertexPointer(),mTriangleIndexNum);
			}
			sbo.addIndexPointer(mTriangleIndexNum);
			
			bo.setObject(this);
			// The offset is taken before packing and the pointer is advanced after, so the next
			// object's vertices start after these.
			mVertexOffset = fbo.getVertexPointer();
			fbo.pack2elementsTo4elements(mVertex, mVertex.length);
			fbo.addVertexPointer(mVertexNum);
		}else{
			bo.setObject(this);
			final FloatBufferObject fbo = bo.getFBO();
			mVertexOffset = fbo.getVertexPointer();
			if (mType == TYPE_2D_POLYLINE_MULTI) {
				// Packing with the flags can change the vertex count, so the returned value
				// replaces mVertexNum before the pointer advances; the flags are then released.
				mVertexNum = fbo.pack2_1elementsTo4elements(mVertex,mAlphaChangeIndex, mVertex.length, mVertexNum);
				mAlphaChangeIndex = null;
			} else {
				fbo.pack2elementsTo4elements(mVertex, mVertex.length);
			}
			fbo.addVertexPointer(mVertexNum);
		}
		// mVertex is dropped after packing, so set must come after any builder that reads the
		// vertices.
		mVertex = null;
	}
	@Override
	public int calcTotalElementNum(){
		// Only plain lines report elements: e.g. 10 vertices give 20, plus the stored alpha-change
		// count for the multi type; other types report 0.
		if(mLineType == MOPolyLine$LineType.OTHERLINE){
			if(mType == TYPE_2D_POLYLINE_MULTI){
				return mVertex.length + mAlphaChangePointNum;
			}else{
				return mVertex.length;
			}
		}
		return 0;
	}
	/**
	 * 2Dライン : ラインをTie　する
	 * Tie the line
	 * @param tmo
	 * @return　頂点バッファに収まらない場合は false / false if the vertex buffer would overflow
	 */
	public boolean tieList(final MOPolyLine tmo) {
		boolean lineCountRes = false;
		final int nextVertexNum = tmo.mVertexNum;
		/*
		 * ラインタイプの頂点数から　Jniバッファで使う配列の数を取り出す
		 * extract from number of vertex of line type in Jni buffer
		 */
		final int next = nextVertexNum * 4 - 4;
		// Example: a 5-vertex line gives next 16 and vertexNum 12.
		final int vertexNum = (nextVertexNum - 2) * 4;
		// With the +2, that line adds 30 to the running total; a tie is refused once the total
		// would pass 4000.
		final int sum = next + vertexNum + totalVertexCount + 2;
		
		// On refusal, the count, the tie list and the bounds all stay unchanged.
		if (sum > 4000) {
			// Vertextバッファにオーバーしてるので描画させる
			// Because vertext written beyond
			lineCountRes = false;
		} else {
			lineCountRes = true;
			totalVertexCount = sum; // 基準値
			// mTieMoList comes from makeBaseList, which must run first; a line with outline lines
			// still counts and widens the bounds but is not added.
			if (tmo.mLineNum <= 0) {
				mTieMoList.add(tmo); // 無い時は　Tie
			}
			final double minx = tmo.mRect.getMinX();
			final double miny = tmo.mRect.getMinY();
			final double maxx = tmo.mRect.getMaxX();
			final double maxy = tmo.mRect.getMaxY();
			// Adding both corners of the tied line's bounds makes mRect cover it.
			mRect.set(minx, miny);
			mRect.set(maxx, maxy); // 範囲を広げる / Extend the bounds
		}
		return lineCountRes;
	}

	/**
	 * VICSライン用ポリゴン生成
	 * Generate polygons for VICS lines
	 * @param lineSize
	 */
	public void makeVICSChainLinePolygon(final int lineSize) {
		mLineType = MOPolyLine$LineType.VICSLINE;
		// The total counted by makeBaseList and tieList is passed as the vertex count, together
		// with the arrow list that getArrowTipList returns.
		final float[] vertexPolyline = LineTriangulate.makeVicsChainLineAndCutLine(mTieMoList, totalVertexCount, mArrowTipList, lineSize);
		// A total below 2 adds nothing, though the type is still set to VICS.
		if (totalVertexCount >= 2) {
			final VertexObject vertexObject = new VertexObject();
			vertexObject.vertex = vertexPolyline;
			vertexObject.vsize = totalVertexCount;
			mPolyLineVertList.add(vertexObject); // FloatBuffer に変換 / required to FloatBuffer
		}
	}
	
	/**
	 * 高速道路ライン用ポリゴン
	 * Polygon for highway lines
	 * @param borderWidth
	 */
	public void makeLine2Polygon(final int borderWidth) {
		mLineType = MOPolyLine$LineType.HIGHWAY_LINE;
		final ArrayList<ArrayList<FloatPoint>> outlineV = new ArrayList<ArrayList<FloatPoint>>();
		
		final ArrayList<FloatPoint> vertexFloatList = makeFloatToFloatPoint();
		if(mLineNum > 0){
			outlineV.addAll(makeIndexToFloatPoint(vertexFloatList));
		}else{
			outlineV.add(vertexFloatList);
		}
		
		final LineTriangulate lineTriangulateArray = new LineTriangulate();
		for (int i = 0, size = outlineV.size(); i < size; i++) {
			// Every outline is built with this line's alpha flags and count, whatever its index
			// range.
			final float[] vertexPolyline = LineTriangulate.makeLine2Polygon(outlineV.get(i), mAlphaChangeIndex, borderWidth, mAlphaChangePointNum);
			// Results under 4 vertices of 5 floats (20 floats) are dropped.
			if (vertexPolyline.length >= 4 * 5) {
				final int vsize = vertexPolyline.length / 5; // 1頂点あたり5つのFloat
				final VertexObject vo = new VertexObject();
				vo.vertex = vertexPolyline;
				vo.vsize = vsize;
				mPolyLineVertList.add(vo); // FloatBuffer に変換 / required to FloatBuffer
			}
		}
	}

	/**
	 * VICS用ベースリスト生成
	 * Generate VICS-based lists
	 */
	public void makeBaseList() {
		// Starts a fresh tie list and arrow list and switches mType to traffic, so set packs this
		// line without multi or LEAD handling.
		mArrowTipList = new ArrayList<DoubleAnglePoint>();
		mTieMoList = new ArrayList<MOPolyLine>();
		mType = TYPE_2D_POLYLINE_TRAFFIC;
		if (mLineNum <= 0) {
			// The base line joins its own tie list only when it has no outline lines, the same
			// rule tieList applies to tmo.
			mTieMoList.add(this); // 無い時は　Tie
		}
		// This is the same count tieList uses, without the +2: 5 vertices give 12+16 = 28.
		totalVertexCount = (mVertexNum - 2) * 4 + (mVertexNum * 4 - 4);
	}
	/**
	 * 通常のVICS用ポリゴン
	 * Normal VICS polygon
	 * @param borderWidth
	 */
	public void makeProbeChainLinePolygon(final int borderWidth) {
		mLineType = MOPolyLine$LineType.VICSLINE;
		// Unlike the VICS builder, this also passes the number of tied lines.
		final float[] vertexPolyline = LineTriangulate.makeProbeChainLineAndCutLine(mTieMoList, totalVertexCount, mArrowTipList, borderWidth, mTieMoList.size());
		if (totalVertexCount >= 2) {
			final VertexObject vertexObject = new VertexObject();
			vertexObject.vertex = vertexPolyline;
			vertexObject.vsize = totalVertexCount;
			mPolyLineVertList.add(vertexObject); // FloatBuffer に変換 / required to FloatBuffer
		}
	}
	/**
	 * Returns the list created by makeBaseList; before that call it is null.
	 */
	public ArrayList<DoubleAnglePoint> getArrowTipList() {
		return mArrowTipList;
	}
}
