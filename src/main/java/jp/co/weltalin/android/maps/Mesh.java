/*
 * Loads one map mesh (a tile at a given scale, X/Y index, type and mode) on its own thread and
 * turns it into drawable data. run() reads the block bytes from the cache or over HTTP into a
 * buffer borrowed from the renderer's block loader, parses them into a Block, builds guide markers
 * and the 2D/3D draw lists, and stores those lists in the GraphicsObjectManager and the notations
 * in the NotationObjectManager under the three keys built in init. The draw methods then look the
 * data up again by those keys. run() moves mStatus through the STATUS_ values, retries failed
 * loads, and reports the result to the MeshManager. setStop, setRelease and clear are called from
 * other threads to end loading and free the data.
 */
package jp.co.weltalin.android.maps;

import android.util.SparseIntArray;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import jp.co.weltalin.android.maps.data.Block;
import jp.co.weltalin.android.maps.data.Icon;
import jp.co.weltalin.android.maps.data.Label;
import jp.co.weltalin.android.maps.data.MOPoly;
import jp.co.weltalin.android.maps.data.MOPoly3D;
import jp.co.weltalin.android.maps.data.MOPoly3DOutlineUnit;
import jp.co.weltalin.android.maps.data.MOPoly3DTex;
import jp.co.weltalin.android.maps.data.MOPoly3DUnit;
import jp.co.weltalin.android.maps.data.MOPolyLine;
import jp.co.weltalin.android.maps.data.MapObject;
import jp.co.weltalin.android.maps.data.Notation;
import jp.co.weltalin.android.maps.data.style.JRLineStyle;
import jp.co.weltalin.android.maps.data.style.LineStyle;
import jp.co.weltalin.android.maps.data.style.MarkStyle;
import jp.co.weltalin.android.maps.data.style.OrderStyle;
import jp.co.weltalin.android.maps.data.style.SpecialLineStyle;
import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.data.style.TextStyle;
import jp.co.weltalin.android.maps.figure.SightseeingMark;
import jp.co.weltalin.android.maps.file.CacheManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.FloatVertex;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.graphics.GraphicsObjectManager;
import jp.co.weltalin.android.maps.layer.notationlayer.NotationObjectManager;

/**
 * Each instance is a Thread and is started by loadHttpBlock or loadResourceBlock; a Thread can be
 * started only once, so calling either of them a second time throws IllegalThreadStateException.
 */
public class Mesh extends Thread {

	/**
	 * Read and incremented by both full constructors to name the threads in sequence: "Mesh 0",
	 * "Mesh 1", and so on.
	 */
	private static int thread_id_counter = 0;

	/**
	 * run() sets BLOCK_LOAD, BLOCK_READ, OBJECT_MAKE and LOAD_END in that order on success; ERROR
	 * once retries run out; BLOCK_NETWORK_WAIT when the network flag is off or the host cannot be
	 * resolved.
	 */
	public static final byte STATUS_ERROR = -1;
	public static final byte STATUS_NONE = 0;
	public static final byte STATUS_BLOCK_NETWORK_WAIT = 1;
	public static final byte STATUS_BLOCK_LOAD = 2;
	public static final byte STATUS_BLOCK_READ = 3;
	public static final byte STATUS_OBJECT_MAKE = 4;
	public static final byte STATUS_LOAD_END = 5;

	//メッシュの種類--------------------------------------------------
	public static final byte MESH_TYPE_ROAD = 1;
	/**
	 * The type decides which URL form getMainBlockURL builds; EXTENSION data is never written to
	 * the cache.
	 */
	public static final byte MESH_TYPE_BLOCK = 2;
	public static final byte MESH_TYPE_CHUKI1 = 3;
	public static final byte MESH_TYPE_CHUKI2 = 4;
	public static final byte MESH_TYPE_RASTER = 5;
	public static final byte MESH_TYPE_TRAFFIC = 6;
	public static final byte MESH_TYPE_EXTENSION = 7;
	/** 遠景用の幹線データ */
	public static final byte MESH_TYPE_FAR_ROAD = 8;
	/** 遠景用のブロックデータ */
	public static final byte MESH_TYPE_FAR_BLOCK = 9;
	public static final byte MESH_TYPE_INDOOR = 10;
	public static final byte MESH_TYPE_INDOOR_BLOCK = 11;
	public static final byte MESH_TYPE_INDOOR_CHUKI = 12;
	//---------------------------------------------------------------
	public static final byte BLOCK_LOAD_MODE_RESOURCE = 0;	//リソースから読み込み
	public static final byte BLOCK_LOAD_MODE_CACHE = 1;		//キャッシュから読み込み
	public static final byte BLOCK_LOAD_MODE_SERVER = 2;	//サーバーから読み込み


	// コンストラクタにてセット
	private VectorLayer mLayer;
	private MeshPosition mMeshPosition = new MeshPosition();
	private StyleManager mStyleManager = null;

	// 2Dと3Dポリゴンを分ける
	private String mMapkey2D = "";
	private String mMapkey3D = "";
	private String mMapkeyTexture = "";

	private int mBlockDataResourceId = -1;
	private int mBlockLoadMode = BLOCK_LOAD_MODE_RESOURCE;

	/**
	 * Volatile because setStop writes it from another thread while run() and the loops in
	 * makeBlockBuffer poll it between objects.
	 */
	private volatile boolean mStopFlg = false;

	private boolean mUseGZip = true;

	private int mMeshType = 0;	/* メッシュの種類 */

	//インスタンス
	private GraphicsObjectManager mGraphicsObjectManager = null;
	private NotationObjectManager _notationObjectManager = null;
	private MeshManager mMeshManager = null;

	/**
	 * Volatile because the draw and readiness checks read it from the rendering thread while run()
	 * sets and clears it on each attempt.
	 */
	private volatile boolean mErrorFlg = false;
	private Block mBlock = null;
	/**
	 * Stays null until a block is parsed; the draw methods take a null origin to mean nothing is
	 * loaded yet and return true without drawing.
	 */
	private DoublePoint mOrg = null;

	private int mStatus = 0;
	/**
	 * Counts retries; run() retries while it is at most 20, so a mesh that keeps failing is tried
	 * 22 times in all before onLoadError.
	 */
	private int mDataLoadRetryCounter = 0;

	/**
	 * Both matrices are rebuilt from identity on every draw call and shared by all the draw
	 * methods.
	 */
	private GMatrix mWorldMatrix = new GMatrix();
	private GMatrix mModelViewProj = new GMatrix();

	private CacheManager mCacheManager = null;

	private int mMode = 0;

	private ArrayList<SightseeingMark> mGuideMarks = null;

	/**
	 * Filled by makeBlockBuffer only when Conf.SAVE_TOLLWAY_POLYS is set; getHitTollwayPoint
	 * searches it in insertion order.
	 */
	private ArrayList<FloatVertex> _tollwayPolygons = new ArrayList<FloatVertex>();

	private GL20VectorRenderer mRenderer = null;

	/**
	 * Set through setExtensionURL and cleared after a successful load; getMainBlockURL returns
	 * null for extension meshes while it is null.
	 */
	private String mArbitraryBlockURL = null;	//汎用データ取得用のURL

	public boolean mIsFar = false;

	/**
	 * Nothing in this class assigns it, so hashCode returns 0 for every mesh.
	 */
	private int mHashCode = 0;
	/**
	 * Stays -1 until a block is parsed and its time is read.
	 */
	private short mMeshTime = -1;

	private String mToken = null;	//ブロックリクエストに付与するトークン


	/**
	 * ブロックの最終取得時間。
	 */
	public long updateTimeMillis = 0;


	/**
	 * 汎用データのリクエストパラメータ(src)
	 */
	public byte mExtensionDataSrc = 1;

	/**
	 * 汎用データのリクエストパラメータ(trf)
	 */
	private byte mExtensionDataTraffic = 3;

	/**
	 * Recomputed from the caller's target circle on every draw call and used for clipping at the
	 * mesh's lower resolution.
	 */
	private Circle mClipCircle = new Circle();
	public byte mExtraStyleType;
	public byte mExtensionDataType; /** 汎用データのリクエストパラメータ(type) */

//--- mesh draw
	private ArrayList<MapObject> mDrawMapObjects = new ArrayList<MapObject>();
	private ArrayList<OrderStyle> mDrawStyles = new ArrayList<OrderStyle>();

	private ArrayList<MapObject> mDrawMapObjects3D = new ArrayList<MapObject>();
	private ArrayList<OrderStyle> mDrawStyles3D = new ArrayList<OrderStyle>();


	/**
	 * Leaves the keys empty and every manager null; the thread gets a default name.
	 */
	public Mesh() {
	}


	/* [m] コンストラクタ
	 */
	public Mesh(MeshManager meshManager, VectorLayer layer, CacheManager cacheManager, StyleManager sm, int type, MeshPosition meshPos, int mode) {
		super("Mesh " + (thread_id_counter++) );
		init(meshManager, layer, cacheManager, sm, type, meshPos, mode);
	}

	/* [m] コンストラクタ(+汎用データのパラメータ)
	 */
	public Mesh(MeshManager meshManager, VectorLayer layer, CacheManager cacheManager, StyleManager sm, int type, MeshPosition meshPos, int mode, byte trafficType, byte trafficCode, byte extType) {
		super("Mesh " + (thread_id_counter++) );
		init(meshManager, layer, cacheManager, sm, type, meshPos, mode);
		this.mExtensionDataType = trafficType;
		this.mExtensionDataTraffic = trafficCode;
		this.mExtensionDataSrc = extType;
	}


	/**
	 * Shared by both full constructors. The NotationObjectManager is not set here, so
	 * setNotationObjectManager must be called before makeBlockBuffer registers any notations.
	 */
	private void init(MeshManager meshManager, VectorLayer layer, CacheManager cacheManager, StyleManager sm, int type, MeshPosition meshPos, int mode) {
		mMeshManager = meshManager;
		meshPos.copyTo(mMeshPosition);
		mMeshType = type;
		mStyleManager = sm;
		mLayer = layer;
		mGraphicsObjectManager = layer.getRenderer().getGraphicsObjectManager();
		mMode = mode;

		StringBuilder sb = new StringBuilder();
		// For example type 2, scale 3, X 10, Y 20 and mode 0 give the keys "2_3_10_20_0_2d",
		// "2_3_10_20_0_3d" and "2_3_10_20_0_tx".
		final String keyBase = String.format("%d_%d_%d_%d_%d", type, meshPos.mScale, meshPos.mIdX, meshPos.mIdY, mMode);
		sb.append(keyBase).append("_2d");
		mMapkey2D = sb.toString();
		// Removes the three-character suffix so the same builder can take the next suffix.
		sb.delete(sb.length()-3, sb.length()); // edit "_2d" to "_3d"
		mMapkey3D = sb.append("_3d").toString();
		sb.delete(sb.length()-3, sb.length()); // edit "_3d" to "_tx"
		mMapkeyTexture = sb.append("_tx").toString();

		mCacheManager = cacheManager;
		// NotationObjectManagerはsetNotationObjectManagerからセットされる

		mRenderer = mLayer.getRenderer();

		//スレッド優先度をセット
		setPriority(3);

		mMeshTime = (short)-1;
		mExtraStyleType = 0;
	}

	public void setNotationObjectManager(NotationObjectManager notationObjectManager) {
		_notationObjectManager = notationObjectManager;
	}

	public int getIdX() {
		return mMeshPosition.mRawIdX;
	}

	public int getIdY() {
		return mMeshPosition.mIdY;
	}

	public int getMeshType() {
		return mMeshType;
	}

	public int getMode() {
		return mMode;
	}

	public MeshPosition getMeshPos() {
		return mMeshPosition;
	}

	public boolean isError() {
		return mErrorFlg;
	}

	public boolean getLoadingFlg() {
		// Returns true only after a load has completed, not while it is in progress.
		return mStatus == STATUS_LOAD_END;
	}

	public void loadHttpBlock() {
		start();
	}

	/**
	 * Removes this mesh's guide markers from the renderer. If the block has stopped, it is cleared
	 * and dropped and the method returns true. Otherwise the position is released and set to null
	 * and the method returns false; after that, the getters that use the position throw. A
	 * NullPointerException, for example from a mesh that never parsed a block, also counts as
	 * success.
	 */
	public boolean clear() {
		boolean ret = true;
		try{
			if(null != mGuideMarks) {
				final int n = mGuideMarks.size();
				for(int i=0; i<n; i++) {
					mRenderer.removeGuideMapMarker(mGuideMarks.get(i));
				}
				mGuideMarks.clear();
			}
			if(mBlock.getStoped()) {
				mBlock.clear();
				mBlock = null;
			} else {
				mMeshPosition.release();
				mMeshPosition = null;
				ret = false;
			}
		}catch(NullPointerException e) {
			ret = true;
		}
		return ret;
	}

	public void loadResourceBlock(int resource, StyleManager sm) {
		// Starts the thread only when the resource or the style manager has changed.
		if (mBlockDataResourceId != resource || mStyleManager != sm) {
			mBlockLoadMode = BLOCK_LOAD_MODE_RESOURCE;
			mBlockDataResourceId = resource;
			mStyleManager = sm;
			this.start();
		}
	}

	/**
	 * Stops the block's own parsing first, then raises the flag that run() and makeBlockBuffer
	 * poll.
	 */
	public void setStop(boolean isStop) {
		try{
			if (mBlock != null) {
				mBlock.stop();
			}
		}catch(NullPointerException e) {
			DebugLog.errorStackTrace(e);
		}
		mStopFlg = isStop;
	}

	/** Mesh::run() を終了させるか否かの状態を返す. */
	public boolean isStop() {
		return this.mStopFlg;
	}

	/**
	 * Marks the VBOs and mesh data under both draw keys for removal; the notation textures are
	 * released separately through setReleaseNotationTexture.
	 */
	protected void setReleaseVram() {
		mGraphicsObjectManager.setRemoveVBO(mMapkey2D);
		mGraphicsObjectManager.setRemoveVBO(mMapkey3D);

		mGraphicsObjectManager.removeMeshData(mMapkey2D);
		mGraphicsObjectManager.removeMeshData(mMapkey3D);
	}

	protected void setReleaseNotationTexture() {
		if (_notationObjectManager != null) {
			_notationObjectManager.setRemoveNotationTextureMeshKey(mMapkeyTexture);
		}
	}

	/**
	 * Turns the block's guide icons into SightseeingMarks for the renderer. Icons without a point
	 * or origin, and icons whose first style is a mark style (type 4), are cleaned and returned to
	 * the object pool.
	 */
	private void makeGuideMarkerList(StyleManager sm, Block block) {
		ArrayList<Icon> iconList = block.getGuideIconList();
		if(iconList == null) {
			return;
		}
		mGuideMarks = new ArrayList<SightseeingMark>();
		ArrayList<OrderStyle> olist;
		final int num = iconList.size();
		for(int i = 0; i < num; i++) {
			Icon icon = iconList.get(i);
			if(icon.getPoint() == null || icon.getOrg() == null) {
				icon.clean();
				mRenderer.getMapObjectPool().putObject(icon);
				continue;
			}
			olist = sm.getStylesByStyleId(mMeshPosition.mScale, icon.getStyle());
			// マークスタイルのみ対象
			if(olist != null && olist.size() != 0 && olist.get(0).getStyleType() == 4) {
				MarkStyle markStyle = (MarkStyle)olist.get(0);
				// Block coordinates are multiplied by 4^(scale-1). For example, at scale 3 the
				// factor is 16, so origin minX 100 plus point 5 gives x = 1680.
				final double x = (icon.getOrg().getMinX()+icon.getPoint()[0]) * Math.pow(4, (mMeshPosition.mScale-1));
				final double y = (icon.getOrg().getMinY()+icon.getPoint()[1]) * Math.pow(4, (mMeshPosition.mScale-1));

				final DoublePoint p = new DoublePoint(x, y);
				SightseeingMark mark = mRenderer.makeGuideMapMarker(markStyle, p, mMeshPosition.mScale, icon.getTourId());
				mGuideMarks.add(mark);
				icon.clean();
				mRenderer.getMapObjectPool().putObject(icon);
			}
		}
	}

	/**
	 * Visits the styles of this scale in order and, for each style id, the block's objects,
	 * dispatching on the style type (1 polygon to 7 JR line). Results are appended to the instance
	 * draw lists and to a local notation list, then registered only after every order has been
	 * processed. On stop it returns before registering anything. A NullPointerException sets
	 * mErrorFlg without throwing, and run() then retries after finishing the attempt.
	 */
	public void makeBlockBuffer(StyleManager styleManager, Block block) {
		try{
			MapObject object;
			OrderStyle os;
			ArrayList<OrderStyle> olist;
			ArrayList<MapObject> mapObject;

			ArrayList<MOPoly3DUnit> clearArray = new ArrayList<MOPoly3DUnit>(); // ClearList
			ArrayList<Notation> notations = new ArrayList<Notation>();

			// SparseIntArray keeps its keys sorted, so orders are visited in ascending key order,
			// and that order carries into the draw lists.
			SparseIntArray o = styleManager.getOrders(mMeshPosition.mScale);
			int n = o.size();
			int order;
			for(int i=0; i<n; i++) {
				order = o.valueAt(i);
				olist = styleManager.getStylesByOrder(mMeshPosition.mScale, order);
				int size = olist.size();
				for(int j=0; j<size; j++) {
					os = (OrderStyle)olist.get(j);
					final int styleid = os.getStyleid();
					final byte styleType = os.getStyleType();
					mapObject = block.getMapObject(styleid);

					if(mapObject != null) {
						final int listSize = mapObject.size();
						switch (styleType) {
						case 1: // ポリゴン
						{
							// With Conf.BOND_3D, 3D polygons are packed into one unit until
							// addMOPoly refuses one; the full unit is then joined and stored, and
							// a new unit is started with the refused polygon.
							MOPoly3DUnit subMoPoly3DList = null;
							for (int k = 0; k < listSize; k++) {
								object = mapObject.get(k);
								object.setScale(mMeshPosition.mScale);
								object.setFreeway(os.isFreeway()); // 高速道路情報

								if (object.getType() == MapObject.TYPE_3D_POLYGON_TEXTURE) {
									if (((MOPoly3DTex) object).makeNormalVertex()) {
										mDrawMapObjects3D.add(object);
										mDrawStyles3D.add(os);
									}
								} else if (object.isPolygon3D()) {
									if (((MOPoly3D) object).makeNormalVertex()) {
										if (Conf.BOND_3D) {
											if (subMoPoly3DList == null) {
												subMoPoly3DList = new MOPoly3DUnit();
											}
											if (!subMoPoly3DList.addMOPoly((MOPoly3D) object)) {
												// 容量が許す限り, 1つの3D ポリゴンに詰め込む
												subMoPoly3DList.joinMOPoly();
												mDrawMapObjects3D.add(subMoPoly3DList);
												mDrawStyles3D.add(os);
												// Units go on this list so their member lists can be
												// cleared once all orders are done.
												clearArray.add(subMoPoly3DList);
												subMoPoly3DList = new MOPoly3DUnit();
												subMoPoly3DList.addMOPoly((MOPoly3D) object);
											}
										} else {
											mDrawMapObjects3D.add(object);
											mDrawStyles3D.add(os);
										}
									}
								} else {
									// 2Dのポリゴン
									mDrawMapObjects.add(object);
									mDrawStyles.add(os);
									// クリックで有料道路ポリゴンを検出
									if(Conf.SAVE_TOLLWAY_POLYS) {
										if(object instanceof MOPoly) {
											MOPoly po = (MOPoly)object;
											if(! po.isTollway() && ! os.isFreeway()) {
												po.setTollway(true);
												FloatVertex tollwayPolygon = new FloatVertex(po);
												_tollwayPolygons.add(tollwayPolygon);
											}
										}
									}
								}

								if (mStopFlg) {
									break;
								}
							}

							// 3D リスト保存
							if (subMoPoly3DList != null) {
								subMoPoly3DList.joinMOPoly();
								mDrawMapObjects3D.add(subMoPoly3DList);
								mDrawStyles3D.add(os);
								clearArray.add(subMoPoly3DList);
							}
							break;
						}
						case 2: // ライン
						{
							// Traffic polylines are chained: the first one starts a chain, and
							// each later one is tied onto it. When tieList fails, the chain is
							// saved and the line starts a new one. For A, B, C where B ties to A
							// but C does not, the chains are A+B and C, and C is added after the
							// loop.
							ArrayList<MOPolyLine> lineList = null;
							MOPolyLine moLineVics = null;
							MOPoly3DOutlineUnit subMoPoly3DList = null;

							for (int k = 0; k < listSize; k++) {
								object = mapObject.get(k);
								object.setScale(mMeshPosition.mScale);
								object.setFreeway(os.isFreeway()); // 高速道路情報

								if (object.getType() == MapObject.TYPE_2D_POLYLINE_TRAFFIC) {
									MOPolyLine moLine = (MOPolyLine) object;
									LineStyle style = (LineStyle) os;
									if(lineList == null) {
										lineList = new ArrayList<MOPolyLine>();
										// Written on the style object shared by every mesh that
										// uses this style id.
										style.mExtraStyleType = 8;
										moLine.makeBaseList();
										moLineVics = moLine;
									} else {
										// 連結できなければ新しいラインを開始
										if(!moLineVics.tieList(moLine)) {
											lineList.add(moLineVics);
											style.mExtraStyleType = 8;
											moLine.makeBaseList();
											moLineVics = moLine;
										}
									}
								} else if(object.getType() != MapObject.TYPE_2D_POLYGON_SPLIT || object.getLineNum() != 0) {
									if (object.isPolygon3D()) {
										MOPoly3D tmp = (MOPoly3D)object;
										if (Conf.BOND_3D) {
											if (subMoPoly3DList == null) {
												subMoPoly3DList
														= new MOPoly3DOutlineUnit();
											}
											if (!subMoPoly3DList.addMOPoly((MOPoly3D) object)) {
												// 容量が許す限り, 1つの3D ポリゴンに詰め込む
												subMoPoly3DList.joinMOPoly();
												mDrawMapObjects3D.add(subMoPoly3DList);
												mDrawStyles3D.add(os);
												subMoPoly3DList
														= new MOPoly3DOutlineUnit();
												subMoPoly3DList.addMOPoly((MOPoly3D) object);
											}
										} else {
											tmp.makeNormalVertex();
											mDrawMapObjects3D.add(tmp);
											mDrawStyles3D.add(os);
										}
									} else {
										// Under map type 8, VICS road styles are turned into
										// polygons as wide as the line width instead of being
										// drawn as plain lines.
										if(StyleManager.checkStyleIdForVicsRoad(os.getStyleid()) && mRenderer.getMapType() == 8) {
											MOPolyLine mol = (MOPolyLine)object;
											mol.setFreeway(os.isFreeway()); // 高速道路情報
											LineStyle lstyle = (LineStyle)os;
											mol.makeLine2Polygon((int)lstyle.getWidth());
											mDrawMapObjects.add(mol);
											mDrawStyles.add(lstyle);
										} else {
											((MOPolyLine) object).styleInit();
											mDrawMapObjects.add(object);
											mDrawStyles.add(os);
										}
									}
								}

								if (mStopFlg) {
									break;
								}
							}
							// 3D図形の閉じ処理
							if (subMoPoly3DList != null) {
								subMoPoly3DList.joinMOPoly();
								mDrawMapObjects3D.add(subMoPoly3DList);
								mDrawStyles3D.add(os);
							}

							// 幹線道路のポリゴン化
							if(lineList != null) {
								// The chain still open when the loop ends is stored here.
								if(moLineVics != null) {
									lineList.add(moLineVics);
								}
								int nn = lineList.size();
								for(int k=0; k<nn; k++) {
									MOPolyLine mol = (MOPolyLine)lineList.get(k);
									final LineStyle ls = (LineStyle)os;
									mol.makeVICSChainLinePolygon((int)ls.getWidth());
									mDrawMapObjects.add(mol);
									mDrawStyles.add(os);
								}
							}
							break;
						}
						// Text labels get a paired icon whenever the text style has a mark style;
						// line labels get one only when that mark style is type 5 and the road
						// number is not blank.
						case 3: // 注記
						{
							TextStyle tstyle = (TextStyle)os;
							MarkStyle mstyle = tstyle.getMarkStyle();
							for(int k=0; k<listSize; k++) {
								object = (MapObject)mapObject.get(k);

								if(object.getType() == MapObject.TYPE_2D_TEXT) {
									// Notation
									Label notObj = (Label)object;
									notObj.setTextStyle(tstyle, mMeshPosition.mScale);
									if(null != mstyle) {
										Icon icon = mRenderer.getMapObjectPool().getIcon();
										icon.setParameter(notObj,  mstyle, mMeshPosition.mScale, notObj.getDirection());
										notObj.setPairIcon(icon);
									}
									notations.add(notObj);

								} else if(object.getType() == MapObject.TYPE_2D_TEXT_LINE) {
									// 高速道路
									Label notObj = (Label)object;
									notObj.setTextStyle(tstyle, mMeshPosition.mScale);
									// 道路番号Make
									boolean flg = false;
									if(mstyle != null && mstyle.getStyleType() == 5) {
										String str = ((Label)object).getRoadnum();
										if(str != null && str.trim().length() != 0) {
											flg = true;
										}
									}
									if(flg) {
										Icon icon = mRenderer.getMapObjectPool().getIcon();
										icon.setParameter(notObj, mstyle, mMeshPosition.mScale, 0.0f);
										notObj.setPairIcon(icon);
									}
									notations.add(notObj);
								}

								if(mStopFlg) {
									break;
								}
							}
							break;
						}
						case 4: // マーク
						{
							MarkStyle mstyle = (MarkStyle)os;
							for(int k=0; k<listSize; k++) {
								object = (MapObject)mapObject.get(k);
								if(object.getType() == MapObject.TYPE_2D_ICON) {
									Icon icon = (Icon)object;
									icon.setMarkStyle(mstyle, mMeshPosition.mScale);
									notations.add(icon);
								}

								if(mStopFlg) {
									break;
								}
							}
							break;
						}
						// Road-number icons with a null or blank number are left out.
						case 5: // 道路番号マーク
						{
							MarkStyle mstyle = (MarkStyle)os;
							for(int k=0; k<listSize; k++) {
								object = (MapObject)mapObject.get(k);
								if(object.getType() == MapObject.TYPE_2D_ICON_LINE) {
									Icon icon = (Icon)object;
									String str = icon.getRoadnum();
									if(str != null && str.trim().length() != 0) {
										icon.setMarkStyle(mstyle, mMeshPosition.mScale);
										notations.add(icon);
									}
								}
								if(mStopFlg) {
									break;
								}
							}
							break;
						}
						// Traffic lines are chained as in case 2 but polygonised with
						// makeProbeChainLinePolygon; other lines use the style's width and line
						// pitch.
						case 6: // 特殊ライン
						{
							ArrayList<MOPolyLine> lineList = null;
							MOPolyLine moLineVics = null;
							boolean first = true;
							for(int k=0; k<listSize; k++) {
								MOPolyLine moLine = (MOPolyLine)mapObject.get(k);
								SpecialLineStyle slstyle = (SpecialLineStyle)os;
								moLine.setScale(mMeshPosition.mScale);
								if(moLine.getType() == MapObject.TYPE_2D_POLYLINE_TRAFFIC) {
									if(first) {
										lineList = new ArrayList<MOPolyLine>();
										slstyle.mExtraStyleType = 8;
										moLine.makeBaseList();
										first = false;
										moLineVics = moLine;
									} else {
										// 連結できなければ新しいラインを開始
										if(!moLineVics.tieList(moLine)) {
											lineList.add(moLineVics);
											slstyle.mExtraStyleType = 8;
											moLine.makeBaseList();
											moLineVics = moLine;
										}
									}
								} else {
									moLine.makeSPLinePolygon((int)slstyle.getWidth(), (int)slstyle.getLinepitch());
									mDrawMapObjects.add(moLine);
									mDrawStyles.add(os);
								}

								if(mStopFlg) {
									break;
								}
							}
							// 幹線道路のポリゴン化
							if(null != lineList) {
								if(null != moLineVics) {
									lineList.add(moLineVics);
								}
								int nn = lineList.size();
								for(int k=0; k<nn; k++) {
									MOPolyLine mol = (MOPolyLine)lineList.get(k);
									final LineStyle ls = (LineStyle)os;
									mol.makeProbeChainLinePolygon((int)ls.getWidth());
									mDrawMapObjects.add(mol);
									mDrawStyles.add(os);
								}
							}
							break;
						}
						// Every object of this style is cast to MOPolyLine and polygonised with
						// the style's width and length.
						case 7: // JRライン
						{
							for(int k=0; k<listSize; k++) {
								MOPolyLine moLine = (MOPolyLine)mapObject.get(k);
								moLine.setScale(mMeshPosition.mScale);
								final JRLineStyle style = (JRLineStyle)os;
								moLine.makeJRLinePolygon((int)style.getWidth(), (int)style.getLength());
								mDrawMapObjects.add(moLine);
								mDrawStyles.add(os);
								if(mStopFlg) {
									break;
								}
							}
							break;
						}
						}// end switch
						// Passes a stop out of the style loop; the order loop then returns.
						if(mStopFlg) {
							break;
						}
					}
				}// end for size
				if(mStopFlg) {
					return;
				}
			} // end for order

			// Runs only after all orders are done, so every unit has already been added to the 3D
			// draw list.
			final int cs = clearArray.size();
			if(cs > 0) {
				for(MOPoly3DUnit m : clearArray) {
					m.clearMoPoly3DList();
				}
				clearArray.clear();
			}

			// Empty lists are not registered, so a mesh with nothing to draw leaves no entry under
			// its key.
			if (mDrawMapObjects.size() != 0) {
				mGraphicsObjectManager.addMeshData(
						mMapkey2D, mDrawMapObjects, mDrawStyles);
			}
			if (mDrawMapObjects3D.size() != 0) {
				mGraphicsObjectManager.addMeshData(
						mMapkey3D, mDrawMapObjects3D, mDrawStyles3D);
			}

			if(notations.size() != 0) {
				_notationObjectManager.addNotations(notations, mMapkeyTexture, mMeshType);
			}

		} catch (NullPointerException e) {
			DebugLog.printStackTrace(e);
			mErrorFlg = true;
		}

	} // makeBlockBuffer

	/**
	 * Reassigns the given style to the drawn copies of the block's objects, for polygon (1) and
	 * line (2) styles only. Objects not found in the draw lists keep their current style.
	 */
	void swapStyle(int styleType, OrderStyle os, ArrayList<MapObject> mapObject, int listSize) {
		switch (styleType) {
			case 2: {
				for (int k = 0; k < listSize; k++) {
					MapObject object = mapObject.get(k);

					if (object.getType() != MapObject.TYPE_2D_POLYGON_SPLIT || object.getLineNum() != 0) {
						if (object.isPolygon3D()) {
							setStyleOf(mDrawMapObjects3D, mDrawStyles3D, object, os);
						} else {
							setStyleOf(mDrawMapObjects, mDrawStyles, object, os);
						}
					}

					if (mStopFlg) {
						break;
					}
				}
				break;
			}
			case 1: {
				for (int k = 0; k < listSize; k++) {
					MapObject object = mapObject.get(k);
					if (object.getType() == MapObject.TYPE_3D_POLYGON_TEXTURE) {
						setStyleOf(mDrawMapObjects3D, mDrawStyles3D, object, os);
					} else if (object.isPolygon3D()) {
						setStyleOf(mDrawMapObjects3D, mDrawStyles3D, object, os);
					} else {
						setStyleOf(mDrawMapObjects, mDrawStyles, object, os);
					}
				}
				break;
			}
		}
	}

	/**
	 * indexOf finds the first match only, so just that entry gets the new style.
	 */
	private static void setStyleOf(ArrayList<MapObject> objects, ArrayList<OrderStyle> styles, MapObject object, OrderStyle os) {
		final int idx = objects.indexOf(object);
		if (idx >= 0) {
			styles.set(idx, os);
		}
	}

	// Styleのみスワップ
	public void swapStyle() {
		OrderStyle os;
		ArrayList<OrderStyle> olist;
		ArrayList<MapObject> mapObject;

		SparseIntArray o = mStyleManager.getOrders(mMeshPosition.mScale);
		int n = o.size();
		int order;
		for (int i = 0; i < n; i++) {
			order = o.valueAt(i);
			olist = mStyleManager.getStylesByOrder(mMeshPosition.mScale, order);
			int size = olist.size();
			for (int j = 0; j < size; j++) {
				os = (OrderStyle) olist.get(j);
				final int styleid = os.getStyleid();
				mapObject = mBlock.getMapObject(styleid);
				if (mapObject != null) {
					final int styleType = os.getStyleType();
					final int listSize = mapObject.size();
					swapStyle(styleType, os, mapObject, listSize);
				}
			} // end for size
		} // end for order

		if (mDrawMapObjects.size() != 0) {
			mGraphicsObjectManager.swapStyle(mMapkey2D, mDrawStyles);
		}
		if (mDrawMapObjects3D.size() != 0) {
			mGraphicsObjectManager.swapStyle(mMapkey3D, mDrawStyles3D);
		}
	}

	/**
	 * Returns false on error and true while nothing is loaded; otherwise it returns whether any of
	 * the requested passes drew. typeSet is a bit set of DrawType flags.
	 */
	public boolean draw(GL20VectorRenderer renderer, Circle targetCircle, double pixPerDeg, GMatrix mvp, long typeSet, boolean isNavi) {
		boolean flg = false;
		if (mErrorFlg) {
			flg = false;
		} else if (mOrg == null) {
			flg = true;
		}else {
			// For example, when the mesh scale equals the back draw scale, drawScale is 0 and
			// DRAW_SCALE is 1, so the world matrix is only a shift of the origin relative to the
			// target circle. Each step up divides the coordinates by another Conf.SCALE_RATE.
			final int drawScale = mMeshPosition.mScale - renderer.getBackDrawScale();
			final double DRAW_SCALE = Math.pow(Conf.SCALE_RATE, drawScale);
			mClipCircle.setLowResoCircle(targetCircle, drawScale); // Clipping用
			mWorldMatrix.identity();

			mWorldMatrix.translate(
					  (float)(mOrg.getMinX()/DRAW_SCALE - targetCircle.getOrgX()),
					  (float)(mOrg.getMinY()/DRAW_SCALE - targetCircle.getOrgY()),
					  0.0f);
			mWorldMatrix.scale(1.0f/(float)DRAW_SCALE, 1.0f/(float)DRAW_SCALE, 1.0f); // スケール合わせ

			mModelViewProj.identity();
			mModelViewProj.multiply(mvp);
			mModelViewProj.multiply(mWorldMatrix); // MVP is here

			renderer.getShaderManager().setTransMatrix(mModelViewProj);

			// 2Dの描画
			if ((typeSet & DrawType.TYPE2D) != 0) {
				flg = mGraphicsObjectManager.drawObject(renderer, mMapkey2D, targetCircle, pixPerDeg, mModelViewProj, DRAW_SCALE, isNavi);
			}

			// 3Dの描画
			if ((typeSet & DrawType.TYPE3D) != 0
					&& mGraphicsObjectManager.drawObject(renderer, mMapkey3D, targetCircle, pixPerDeg, mModelViewProj, DRAW_SCALE, isNavi)) {
				flg = true;
			}

			// Draws the 2D key a second time, clipped with the lower-resolution circle.
			if((typeSet & DrawType.EXTENSION) != 0
					&& mGraphicsObjectManager.drawObject(renderer, mMapkey2D, mClipCircle, pixPerDeg, mModelViewProj, DRAW_SCALE, isNavi)) {
				flg = true;
			}
		}
		return flg;
	}

	/**
	 * Draws only the 2D key, clipped with the lower-resolution circle, passing on the night and
	 * freeway flags.
	 */
	public boolean draw(GL20VectorRenderer renderer, StyleManager sm, Circle targetCircle, double pixPerDeg, GMatrix mvp, boolean isNight, boolean isFreeway) {
		boolean flg = false;
		if (mErrorFlg) {
			flg = false;
		} else if (mOrg == null) {
			flg = true;
		}else {
			final int drawScale = mMeshPosition.mScale - renderer.getBackDrawScale();
			final double DRAW_SCALE = Math.pow(Conf.SCALE_RATE, drawScale);
			mClipCircle.setLowResoCircle(targetCircle, drawScale); // Clipping用
			mWorldMatrix.identity();
			mWorldMatrix.translate(
					  (float)(mOrg.getMinX()/DRAW_SCALE - targetCircle.getOrgX()),
					  (float)(mOrg.getMinY()/DRAW_SCALE - targetCircle.getOrgY()),
					  0.0f);
			mWorldMatrix.scale(1.0f/(float)DRAW_SCALE, 1.0f/(float)DRAW_SCALE, 1.0f); // スケール合わせ

			mModelViewProj.identity();
			mModelViewProj.multiply(mvp);
			mModelViewProj.multiply(mWorldMatrix);

			renderer.getShaderManager().setTransMatrix(mModelViewProj);

			flg = mGraphicsObjectManager.drawObject(renderer, sm, mMapkey2D, mClipCircle, pixPerDeg, mModelViewProj, DRAW_SCALE, isNight, isFreeway);
		}
		return flg;
	}

	/**
	 * return true: ready for draw.<br/>
	 * return false: error, or waiting for gl rendering.
	 */
	public boolean checkReadyForDraw(GL20VectorRenderer renderer, FboTile tile) {
		// A mesh with no origin yet reports ready; a result of 0 from the manager means it is
		// still waiting for GL work.
		boolean flg = true;
		if (mErrorFlg) {
			flg = false;
		} else if (mOrg != null) {
			if (mGraphicsObjectManager.checkReadyForDraw(renderer, mMapkey2D, tile) == 0) {
				flg = false;
			}
		}
		return flg;
	}

	/**
	 * Places the mesh in tile coordinates relative to org and returns true when the manager
	 * reports that it drew something.
	 */
	public boolean drawToFBO(GL20VectorRenderer renderer, FboTile tile, DoublePoint org, double alpha, GMatrix mvp, double DRAW_SCALE) {
		boolean flg = false;
		if (mErrorFlg) {
			flg = false;
		} else if (mOrg == null) {
			flg = true;
		} else {
			mWorldMatrix.identity();
			if(tile.mIsFar) {
				// Far tiles are scaled by 4. For example, origin minX 100 and org.x 300 give a
				// shift of 100.
				mWorldMatrix.translate((float)(4*mOrg.getMinX() -org.x), (float)(4*mOrg.getMinY()-org.y), 0.0f);
				mWorldMatrix.scale(4.0f, 4.0f, 1.0f);
			} else if(mMeshPosition.mRawIdX != mMeshPosition.mIdX){
				// When the raw X index differs from the normalised one, X is placed at rawIdX ×
				// 1024; for example, rawIdX -1 gives -1024 - org.x.
				final int st = mMeshPosition.mRawIdX;
				mWorldMatrix.translate((float)(st * 1024 - org.x), (float)(mOrg.getMinY()-org.y), 0.0f);
			} else {
				mWorldMatrix.translate((float)(mOrg.getMinX() -org.x), (float)(mOrg.getMinY()-org.y), 0.0f);
			}
			mModelViewProj.identity();
			mModelViewProj.multiply(mvp);
			mModelViewProj.multiply(mWorldMatrix);
			renderer.getShaderManager().setTransMatrix(mModelViewProj);

			int ret = mGraphicsObjectManager.drawObjectToFBO(renderer, mMapkey2D, tile, alpha, mModelViewProj, DRAW_SCALE);
			if(ret != 0) {
				flg = true;
			}
		}
		return flg;
	}

	/**
	 * Each pass of the loop is one load attempt, and the outer finally decides whether to retry or
	 * stop. A return inside the try still runs that finally; if the finally takes the retry
	 * branch, which has no break, the pending return then ends run without any notification.
	 */
	@Override
	public void run() {
		do {
			int responseCode = 0; // server status code.
			byte[] bytesQueue = null;
			// Cleared at the start of each attempt so a retry starts from a clean state.
			mErrorFlg = false;
			try {
				if (mStyleManager == null) {
					mErrorFlg = true;
					return;
				}
				mStatus = STATUS_BLOCK_LOAD;

				// キャッシュ判定
				boolean existCache = mCacheManager.isExist(this);
				int databytes = 0;

				// CACHE
				if (existCache) {

					// The buffer is borrowed from the shared block loader and handed back in the
					// outer finally on every attempt that took it.
					bytesQueue = mRenderer.getBlockLoader().getBytesQueue();
					databytes = mCacheManager.extractBlockData(this, bytesQueue);
				}
				// HTTP Request to a BLK Server.
				else {

					if(MapView.sNetworkConnecting) {

						// A null URL ends the attempt with no error set, so the outer finally
						// reports onLoadComplete with no block loaded.
						String urlPath = getMainBlockURL();
						if (urlPath == null) {
							return;
						}
						BufferedInputStream is = null;
						HttpURLConnection request = null;
						try {
							request = HttpConnectionManager.take(urlPath);
							if(mStopFlg) {
								HttpConnectionManager.disconnect(request);
								return;
							}
							if (mUseGZip) {
								request.setRequestProperty("accept-encoding", "gzip");
							}
							request.setRequestMethod("GET");
							request.connect();
							responseCode = request.getResponseCode();
							final String encoding = request.getContentEncoding();
							// The stream is unzipped only when the server says it sent gzip, so a
							// server that ignores the header still works.
							if (encoding != null && encoding.contains("gzip")) {
								is = new BufferedInputStream(new GZIPInputStream(request.getInputStream()));
							} else {
								is = new BufferedInputStream(request.getInputStream());
							}

							if(mStopFlg) {
								HttpConnectionManager.disconnect(request);
								return;
							}
							bytesQueue = mRenderer.getBlockLoader().getBytesQueue();
							byte[] buf = new byte[4096];
							int tmp = 0;
							for(;;) {
								tmp = is.read(buf);
								if(tmp == -1) {
									break;
								}
								// Rejects a chunk that would overrun the borrowed buffer; the
								// IOException is handled like any other failure below.
								if(tmp > bytesQueue.length - databytes) {
									throw new IOException("block data exceeds buffer size");
								}
								System.arraycopy(buf, 0, bytesQueue, databytes, tmp);
								databytes += tmp;
							}
						} catch (UnknownHostException e) {
							DebugLog.printStackTrace(e);
							mStatus = STATUS_BLOCK_NETWORK_WAIT;
							mMeshManager.onLoadCanceled();
							return;
						} catch (Exception e) {
							mErrorFlg = true;
							DebugLog.printStackTrace(e);
							throw e;
						} finally {
							try {
								if (is != null) {
									is.close();
								}
							} finally {
								HttpConnectionManager.disconnect(request);
								// On stop without an error, the bytes read so far are cached and
								// the attempt ends here.
								if(mStopFlg && !mErrorFlg) {
									// 停止時も取得済みのデータはキャッシュに保存
									if (!existCache && bytesQueue != null && mMeshType != MESH_TYPE_EXTENSION) {
										mCacheManager.saveCache(bytesQueue, databytes, this);
									}
									return;
								}
							}
						}
					} else {
						// When the network flag is off, the attempt ends in the wait state. As at
						// the unknown-host case, the outer finally then also reports
						// onLoadComplete.
						mStatus = STATUS_BLOCK_NETWORK_WAIT;
						mMeshManager.onLoadCanceled();
						return;
					}
				}

				try {
					// A 404 ends the attempt without an error and is never retried.
					if (mStopFlg || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
						return;
					}
					mStatus = STATUS_BLOCK_READ;

					// loadComplete
					if (bytesQueue != null) {
						mBlock = new Block(mRenderer.getMapObjectPool(), bytesQueue, mStyleManager, mMeshPosition.mScale);
						mOrg = mBlock.getOrg();
						mMeshTime = mBlock.getTime();
					}
					if (mStopFlg) {
						return;
					}

					//オブジェクトのビルド
					mStatus = STATUS_OBJECT_MAKE;
					// Both steps need mBlock to be set.
					makeGuideMarkerList(mStyleManager, mBlock);
					makeBlockBuffer(mStyleManager, mBlock);
					mStatus = STATUS_LOAD_END;

					//キャッシュ保存
					updateTimeMillis = System.currentTimeMillis();
					mArbitraryBlockURL = null; // reset
					// Only freshly downloaded data is written, so cached data is not saved again.
					if (!existCache && bytesQueue!= null && mMeshType != MESH_TYPE_EXTENSION) { // 汎用Meshはキャッシュしない
						mCacheManager.saveCache(bytesQueue, databytes, this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Deleting a cache entry that fails to parse makes the next retry download the
					// block again.
					if (existCache) {
						// REMOVE CACHE
						mCacheManager.delete(this);
					}
					mErrorFlg = true;
					throw e;
				}
			} catch (Exception e) {
				mErrorFlg = true;
				DebugLog.printStackTrace(e);
			}
			finally {
				try {
					if (bytesQueue != null) {
						mRenderer.getBlockLoader().setBytesQueue(bytesQueue);
					}

					// Stopは終了扱い、パーシングエラーとは関係ない。
					if (mStopFlg) {
						mMeshManager.onLoadCanceled();
						break;
					}
					// With the counter at 0 to 20 the attempt is retried, which is 21 retries with
					// a 2-second sleep each. The next failure calls onLoadError and sets
					// STATUS_ERROR.
					if (mErrorFlg && mDataLoadRetryCounter <= 20 && responseCode != HttpURLConnection.HTTP_NOT_FOUND) {
						mDataLoadRetryCounter++;
						//リードステータスへ
						mStatus = STATUS_BLOCK_LOAD;
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						//結果を通知
						if (mErrorFlg) {
							mMeshManager.onLoadError();
							mStatus = STATUS_ERROR;
							break;
						} else {
							if (mStopFlg) {
								mMeshManager.onLoadCanceled();
							} else {
								mMeshManager.onLoadComplete();
							}
							break;
						}
					}
				} catch (Exception e) {
					DebugLog.printStackTrace(e);
				}
			}
		} while (true);

	}

	/**
	 * Builds the request URL for this mesh. In data mode 11, block and road data use a path: for
	 * block data at scale 2, X 10, Y 20 this is the base plus "hb/" + mDataScaleList[1] +
	 * "/10_20.blk". Other modes use query parameters such as "&t=hb&x=10&y=20". It returns null
	 * for types with no branch, such as TRAFFIC in mode 11.
	 */
	private String getMainBlockURL() {

		final int scale = mMeshPosition.mScale;
		final int idxX = mMeshPosition.mIdX;
		final int idxY = mMeshPosition.mIdY;
		String url = null;

		if(Conf.sDataMode == 11) {

			url = MapInfo.getBlockDataPath(scale, mMode);

			if (mMeshType == MESH_TYPE_BLOCK || mMeshType == MESH_TYPE_FAR_BLOCK) { //ブロック

				url += "hb/"+Conf.mDataScaleList[scale-1]+"/"+idxX+"_"+idxY+".blk";

			} else if (mMeshType == MESH_TYPE_ROAD || mMeshType == MESH_TYPE_FAR_ROAD) { //道路

				url += "hr/"+Conf.mDataScaleList[scale-1]+"/"+idxX+"_"+idxY+".blk";

			} else if (mMeshType == MESH_TYPE_CHUKI1) {

				url = MapInfo.getBlkUrlPure()+"&z="+Conf.mDataScaleList[scale-1]+"&t=c1&x="+idxX+"&y="+idxY;

			} else if (mMeshType == MESH_TYPE_CHUKI2) {

				url = MapInfo.getBlkUrlPure()+"&z="+Conf.mDataScaleList[scale-1]+"&t=c2&x="+idxX+"&y="+idxY;

			}

		} else {

			if (mMeshType == MESH_TYPE_BLOCK || mMeshType == MESH_TYPE_FAR_BLOCK) { //ブロック

				url = MapInfo.getBlockDataPath(scale, mMode) + "&t=hb&x="+idxX+"&y="+idxY;

			} else if (mMeshType == MESH_TYPE_ROAD || mMeshType == MESH_TYPE_FAR_ROAD) { //道路

				url = MapInfo.getBlockDataPath(scale, mMode) + "&t=hr&x="+idxX+"&y="+idxY;

			} else if (mMeshType == MESH_TYPE_CHUKI1) {

				url = MapInfo.getBlockDataPath(scale, mMode) + "&t=c1&x="+idxX+"&y="+idxY;

			} else if (mMeshType == MESH_TYPE_CHUKI2) {

				url = MapInfo.getBlockDataPath(scale, mMode) + "&t=c2&x="+idxX+"&y="+idxY;

			} else if (mMeshType == MESH_TYPE_TRAFFIC) {

				url = MapInfo.getTrafficDataPath(true)+"&z="+Conf.mDataScaleList[scale-1]+"&x="+idxX+"&y="+idxY;

			} else {

				// 汎用データ
				if(this.mArbitraryBlockURL != null) {
					if(mToken != null) {
						url = mArbitraryBlockURL + "?z="+Conf.mDataScaleList[scale-1]+"&x="+idxX+"&y="+idxY+"&token=" + mToken
								+ "&type=" + mExtensionDataType
								+ "&trf="+mExtensionDataTraffic
								+ "&src="+mExtensionDataSrc;
					} else {
						url = mArbitraryBlockURL + "?z="+Conf.mDataScaleList[scale-1]+"&x="+idxX+"&y="+idxY
								+ "&type=" + mExtensionDataType
								+ "&trf="+mExtensionDataTraffic
								+ "&src="+mExtensionDataSrc;
					}
				}
			}
		}

		return url;
	}

	public static String getDirString(int numX, int numY) {
		return getDirInt(numX)+"_"+getDirInt(numY);
	}

	/**
	 * Divides by 100 and takes one off for negative numbers. For example, 250 gives 2, -50 gives
	 * -1, -250 gives -3, and -100 gives -2.
	 */
	public static int getDirInt(int num) {
		if(num>=0) {
			return num/100;
		} else {
			return num/100-1;
		}
	}

	public int getRetryCounter() {
		return mDataLoadRetryCounter;
	}

	public void setUseGZip(boolean useGZip) {
		mUseGZip = useGZip;
	}

	public boolean getUseGZip() {
		return mUseGZip;
	}

	public boolean isClip(double sx, double sy){
		return mMeshPosition.mRect.hitCheck(sx, sy);
	}

	public GRectD getRect() {
		return mMeshPosition.mRect;
	}

	/**
	 * Stops loading, then marks GPU data and notation textures for removal and resets the status.
	 */
	public void setRelease() {
		this.setStop(true);
		this.setReleaseVram();
		this.setReleaseNotationTexture();
		mStatus = STATUS_NONE;
	}

	public int getScale() {
		return mMeshPosition.mScale;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public void setExtensionURL(String url) {
		mArbitraryBlockURL = url;
	}

	@Override
	public String toString() {
		// Reports the name of the calling thread, which is not necessarily this mesh's thread.
		return mMeshPosition.toString() + " mode=" + mMode + " type:"+mMeshType + " thread:"+Thread.currentThread().getName();	// debug
	}

	@Override
	public int hashCode() {

		// Every mesh returns 0, so hash-based collections put all meshes in the same bucket;
		// equality is still identity.
		return mHashCode;
	}


	/**
	 * Clears the retry counter so a later load gets the full number of retries again.
	 */
	public void resetStatus() {
		mStatus = STATUS_NONE;
		mDataLoadRetryCounter = 0;
	}


	/**
	 * Returns the hit point of the first stored tollway polygon that the circle hits, or null.
	 */
	public DoublePoint getHitTollwayPoint(Circle circle) {
		for(int i=0; i<_tollwayPolygons.size(); i++) {
			DoublePoint p = _tollwayPolygons.get(i).getHitPoint(circle);
			if(p != null) {
				return p;
			}
		}
		return null;
	}

	public short getMeshTime() {
		return mMeshTime;
	}

	public void setToken(String token) {
		mToken = token;
	}

	/** draw() の描画対象種別 */
	public class DrawType {
		public static final long TYPE2D = 1<<1;
		public static final long TYPE3D = 1<<2;
		public static final long EXTENSION = 1<<3;
	}
}
