/*
 * Holds the shared state of a drawable map object: type code, data id, style, origin, bounding
 * rectangle, scale, and where its vertices sit in a vertex buffer, plus a transfer status taken
 * from the STATUS_ constants. The clip tests compare the bounding rectangle with a view rectangle
 * or circle. The index, line, triangle, UV and road-flag accessors return empty defaults at this
 * level.
 */
package jp.co.weltalin.android.maps.data;

import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GRectD;

public abstract class MapObject {
	/** バッファ転送待ち */
	public static final byte STATUS_TRANS_WAIT = 0;
	/** バッファ転送送信 */
	public static final byte STATUS_TRANS_SEND = 1;
	/** テクスチャ転送 */
	public static final byte STATUS_TRANS_TEXTURE = 2;
	/** テクスチャ転送待ち */
	public static final byte STATUS_TRANS_TEXTURE_WAIT = 3;
	/** テクスチャ転送送信 */
	public static final byte STATUS_TRANS_TEXTURE_SEND = 4;
	/** テクスチャ転送完了 */
	public static final byte STATUS_TRANS_END = 10;
	/** オブジェクト初期化 */
	public static final byte STATUS_INIT = 11;
	/** オブジェクト破棄（エラー） */
	public static final byte STATUS_ERROR = -2;
	/** オブジェクトなしの状態 */
	public static final byte STATUS_NONE = -1;
	/** オブジェクト開放 */
	public static final byte STATUS_RELEASE = 99;

	/** TYPE 2Dポイント */
	public static final byte TYPE_2D_POINT = 110;
	/** TYPE 2Dポイント */
	public static final byte TYPE_2D_ICON = 110;
	/** TYPE 2D系テキスト */
	public static final byte TYPE_2D_TEXT = 111;

	/** 分岐ライン確変表示 */
	public static final byte TYPE_2D_POLYLINE_TRAFFIC = 20;

	/** TYPE 2Dアニメーションライン(分岐マーカ)頂点 */
	public static final byte TYPE_2D_POLYLINE = 120;
	/** TYPE 2Dアニメーションテキスト */
	public static final byte TYPE_2D_TEXT_LINE = 121;

	/** TYPE 2Dアニメーションアイコン */
	public static final byte TYPE_2D_ICON_LINE = 122;

	/** TYPE 2Dアニメーションライン 多重テクスチャ頂点 */
	public static final byte TYPE_2D_POLYLINE_3D = 124;
	
	/** TYPE 2Dアニメーションライン(徒歩点線) */
	public static final short TYPE_2D_POLYLINE_MULTI = 128;
	public static final short TYPE_2D_POLYGON_SPLIT = 130;
	public static final short TYPE_2D_POLYGON_LEAD = 132;
	public static final short TYPE_2D_POLYGON_3D = 134;
	/** TYPE  2D屋内線頂点 */
	public static final short TYPE_2D_POLYLINE_INDOOR_JOINT = 140;
	/** TYPE  2D屋内線フロア別文字頂点 */
	public static final short TYPE_2D_POLYLINE_INDOOR_JOINT_TEXT = 141;
	/** TYPE 2Dアニメーションライン 頂点 (VICS DEBUG) */
	public static final short TYPE_2D_POLYLINE_VICS_DEBUG = 160;

	/** TYPE 3Dアニメーションライン(分岐マーカ)頂点 */
	public static final short TYPE_3D_POLYLINE = 220;
	/** TYPE 3Dアイコン */
	public static final short TYPE_3D_ICON = 210;
	/** 面分割 */
	public static final short TYPE_3D_POLYGON_SPLIT = 230;
	/** 面テクスチャ */
	public static final short TYPE_3D_POLYGON_TEXTURE = 240;

	/** 登録された容量 */
	int mShapeSize = 0;
	/** 登録された容量 */
	int mMetaSize = 0;
	/** 矩形 */
	protected final GRectD mRect = new GRectD();
	/** タイプ */
	short mType = 0;
	/** ID */
	short mId = 0;
	/** スタイル */
	int mStyle = 0;
	/** オリジン */
	DoublePoint mOrg = null;

	/** 頂点ID */
	int mVertexId = -1;
	/** 頂点番地 */
	int mVertexOffset = 0;
	/** 頂点数 */
	int mVertexSize = 0;
	/** 頂点幅 */
	int mVertexLength = 0;

	/** VBO送信ステータス */
	int mStatus = STATUS_NONE;

	/**
	 * Passed to GRectD.hitCheckWithDataValue by isClipAcrossTheLine. It starts at 1, and clean()
	 * puts it back to 1.
	 */
	protected int mScale = 1;

	public MapObject() {
	}

	/**
	 * Fills type, id, style, both capacities and origin in one call. The style is unboxed into an
	 * int, so a null style throws NullPointerException. The rectangle, scale and vertex fields are
	 * left as they were.
	 */
	public void setParameter(final short type, final short dataId,
			final Integer style, final int shapeSize, final int metaSize,
			final DoublePoint org) {
		this.mType = type;
		this.mId = dataId;
		this.mStyle = style;
		this.mShapeSize = shapeSize;
		this.mMetaSize = metaSize;
		this.mOrg = org;
	}

	/**
	 * Resets only the rectangle, style (to -1), scale, vertex length, status (to STATUS_NONE) and
	 * type. The id, origin, both sizes and the vertex id, offset and size keep their old values,
	 * so existsVertex can still return true after clean.
	 */
	public void clean() {
		mRect.clear();
		mStyle = -1;
		mScale = 1;
		mVertexLength = 0;
		mStatus = STATUS_NONE;
		mType = 0;
	}

	public void setScale(final int scale) {
		this.mScale = scale;
	}

	void setType(final short type) {
		this.mType = type;
	}

	public short getType() {
		return this.mType;
	}

	public int getId() {
		return this.mId;
	}

	public Integer getStyle() {
		return this.mStyle;
	}

	/**
	 * Returns the final rectangle itself rather than a copy, so edits by the caller change this
	 * object's clip bounds.
	 */
	public GRectD getRect() {
		return mRect;
	}

	public DoublePoint getOrg() {
		return this.mOrg;
	}
	
	/** 頂点が存在するチェック */
	public boolean existsVertex() {
		// -1 is the unset value: mVertexId starts at -1 and only setVertexId changes it. Any other
		// value, including 0, counts as having vertices.
		if (this.mVertexId != -1) {
			return true;
		}
		return false;
	}
	
	/** 頂点IDを取得 */
	public int getVertexId() {
		return this.mVertexId;
	}
	/** 頂点オフセットを取得 */
	public int getVertexOffset() {
		return this.mVertexOffset;
	}

	/** 頂点サイズを取得 */
	public int getVertexSize() {
		return this.mVertexSize;
	}

	/** 頂点IDをセット */
	public void setVertexId(final int id) {
		this.mVertexId = id;
	}
	/** 頂点オフセットをセット */
	public void setVertexOffset(final int offset) {
		this.mVertexOffset = offset;
	}
	/** 頂点サイズをセット */
	public void setVertexSize(final int size) {
		this.mVertexSize = size;
	}
	
	public int getStatus() {
		return this.mStatus;
	}

	/**
	 * Accepts any int. The values used with it are the STATUS_ constants; for example,
	 * MapObjectPool sets STATUS_INIT on every object it hands out.
	 */
	public void setStatus(final int status) {
		this.mStatus = status;
	}

	public float getZ() {
		return 0;
	}

	public int getScale() {
		return mScale;
	}

	public void setVertexLength(final int length) {
		this.mVertexLength = length;
	}

	/** 頂点幅を取得 */
	public int getVertexLength() {
		return this.mVertexLength;
	}

	public boolean isClip(final GRectD rect) {
		return rect.hitCheck(this.mRect);
	}
	
	/**
	 * Same rectangle test as isClip, but mScale is passed to hitCheckWithDataValue as well.
	 */
	public boolean isClipAcrossTheLine(final GRectD rect) {
		return rect.hitCheckWithDataValue(this.mRect, this.mScale);
	}
	
	public boolean isClip(final Circle circle) {
		boolean ret = false;
		// A NullPointerException, such as one from a null circle, is logged, and the method
		// returns false instead of failing.
		try {
			ret = circle.hitCheck(this.mRect);
		} catch (NullPointerException e) {
			DebugLog.printStackTrace(e);
		}
		return ret;
	}

	public boolean isClipAcrossTheLine(final Circle circle, final int idl) {
		// A null circle is turned away before the call, so this overload returns false without
		// logging anything.
		if (circle == null) {
			return false;
		}
		return circle.hitCheckIDL(this.mRect, idl);
	}
	
	/** 2Dと3Dを混ぜる時にDepthTest 有りなやつ */
	public boolean isDepthTest() {
		// Only types 230, 124 and 134 qualify, and only while getBuildingType() is 0. At this
		// level that is always 0, so mType 124 gives true and mType 120 gives false.
		return (mType == TYPE_3D_POLYGON_SPLIT || mType == TYPE_2D_POLYLINE_3D || mType == TYPE_2D_POLYGON_3D)
				&& getBuildingType() == 0;
	}

	public boolean isPolygon3D() {
		return false;
	}

	public int getBuildingType() {
		return 0;
	}

	/**
	 * Index, line, triangle and UV accessors report no data here (-1, false, 0 or null), and their
	 * setters do nothing.
	 */
	public int getIndexId() {
		return -1;
	}
	
	public void setIndexId(final int id) {
	}
	
	public boolean existsIndex() {
		return false;
	}

	public short getLineNum() {
		return 0;
	}

	public short[][] getLineIndex() {
		return null;
	}

	public short[] getLineIndexNum() {
		return null;
	}

	public int[] getLineIndexOffset() {
		return null;
	}

	public void setLineIndexOffset(final int loop, final int offset) {
	}

	public short[] getTriangleIndex() {
		return null;
	}

	public short getTriangleIndexNum() {
		return 0;
	}

	public int getTriangleIndexOffset() {
		return 0;
	}
	
	public void setTriangleIndexOffset(final int offset) {
	}

	public float[] getUV() {
		return null;
	}
	
	/**
	 * The road flags work the same way: the setters ignore their input, and the getters return
	 * false or 0.
	 */
	public void setFreeway(final boolean isFreeway) {
	}

	public boolean isFreeway() {
		return false;
	}

	public int isSpecialIcon() {
		return 0;
	}

	public void setTollway(final boolean isTollway) {
	}

	public boolean isTollway() {
		return false;
	}
}
