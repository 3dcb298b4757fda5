/*
 * Loads, draws and hit-tests indoor floor maps for one area on top of the vector map. loadAreaData
 * starts a worker thread whose run first loads the plane block, which builds one Indoor per
 * building id, and then the annotation block, which is attached to those Indoors; the worker reads
 * each block from a cache file or from an HTTP download. draw then paints an optional full-screen
 * tint, the current floor of every Indoor, figure overlays and notations. mIndoorList is both the
 * shared data and the lock between the worker, the render path and the callers. GL resources
 * queued by release or removeIndoorAll are freed later, when removeVBO is called.
 */
package jp.co.weltalin.android.maps.indoor;

import android.content.Context;
import android.opengl.GLES20;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FboTile;
import jp.co.weltalin.android.maps.FloatPoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.HttpConnectionManager;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.MapInfo;
import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.MeshManager;
import jp.co.weltalin.android.maps.VectorLayer;
import jp.co.weltalin.android.maps.data.BlockIndoor;
import jp.co.weltalin.android.maps.data.MapObject;
import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.figure.FigureGroup;
import jp.co.weltalin.android.maps.figure.FigureObject;
import jp.co.weltalin.android.maps.file.CacheManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.ColorF;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.indoor.indooryml.IndoorData;
import jp.co.weltalin.android.maps.indoor.indooryml.IndoorDataSet;
import jp.co.weltalin.android.maps.layer.notationlayer.NotationObjectManager;
import jp.co.weltalin.android.maps.shader.PolygonShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

public class IndoorVectorLayer extends VectorLayer implements Runnable {

	/**
	 * Callbacks for floor changes, load completion, floor selection, and each change between the
	 * drawn and removed states of the indoor map.
	 */
	public interface IndoorVectorListener {

		public void onCurrentFloorIdChanged(int floorId);

		public void onDrawIndoorData(IndoorInfoData data);

		public void onRemoveIndoorData(IndoorInfoData data);

		public void onFloorSelect(FloorData data);

		/**
		 * 屋内マップデータを読み込んだ後に呼ばれます。
		 * 
		 * @param data 屋内マップデータ
		 */
		public void onLoadFinishIndoorData(IndoorInfoData data);
	}

	/**
	 * Guarded by its own monitor; the loader thread adds to it while draw, hit tests and floor
	 * selection read it.
	 */
	private ArrayList<Indoor> mIndoorList = new ArrayList<Indoor>(); // 画面に描いてるインドアのデータ
	private CacheManager mCacheManager = null;

	private boolean focusFloor = false;
	private float mAngleX = 0; // 画面回転
	private float mScaleZoomLevel = 0.5f; // ズームレベル変化倍率

	private IndoorVectorListener mIndoorVectorListener = null;

	private Thread mThread = null; // 通信スレッド
	/**
	 * Polled by the loader between network and parsing steps; stop() sets it and then joins the
	 * thread.
	 */
	private volatile boolean mStopFlg = false; // メインスレッドからの強制終了フラグ

	private static final byte BLOCK_HEIMEN = 1; // Blockサーバ転送用平面ブロック識別番号
	private static final byte BLOCK_CHUKI = 0; // Blockサーバ転送用注記ブロック識別番号
	/**
	 * Indexed by the block type constants: BLOCK_CHUKI (0) selects "c" and BLOCK_HEIMEN (1)
	 * selects "h", both in the cache file name and in the request's t parameter.
	 */
	private static final String[] BLOCK_NAME = { "c", "h" }; // Block名

	// ブロックの基点座標
	private DoublePoint mOrg = new DoublePoint();

	private String mAreaId = null;

	// BLOCK表示可否判定
	private volatile boolean mErrorFlg = false;

	private boolean mUseGZip = false;

	/**
	 * Id of the Indoor that floor queries and drawing use; a plane load sets it to the last
	 * building id it builds.
	 */
	private int mCurrentIndoorId = Integer.MIN_VALUE;

	// マトリックス
	private GMatrix mWorldMatrix = new GMatrix();
	private GMatrix mModelViewProjMatrix = new GMatrix();

	/**
	 * Start outside any real floor range, so the first loaded Indoor replaces both bounds;
	 * removeIndoorAll resets them.
	 */
	private int mMaxFloorId = -9999;
	private int mMinFloorId = 9999;
	private int mCurrentFloorId = 0;

	private boolean mDrawable = false;

	private final int INDOOR_STATUS_NOT_DRAW = 0; // 屋内地図データなし
	private final int INDOOR_STATUS_DRAW = 3; // 屋内地図データあり
	/**
	 * Two-state marker so onDrawIndoorMap and onRemoveIndoorMap each notify the listener once per
	 * transition rather than on every frame.
	 */
	private int mIndoorMapStatus = INDOOR_STATUS_NOT_DRAW;
	/**
	 * mLoadScale is the scale (1 or 2) being fetched; mDrawScale copies it only once a load
	 * finishes, and the hit test uses mDrawScale.
	 */
	private int mLoadScale = -1;
	private int mDrawScale = -1;

	// 削除関連
	private ArrayList<String> mReleaseMeshKeys = new ArrayList<String>();
	private ArrayList<String> mReleaseNotationKeys = new ArrayList<String>();

	// 屋内データセット
	IndoorDataSet mIndoorDataSet = null;

	// 追加オーバーレイ群
	List<FigureGroup> mFigureGroupList = new Vector<FigureGroup>();
	FigureGroup mDefaultFigureGroup = new FigureGroup();

	// 室内マップ背景表示
	public boolean isDrawIndorBackground = true;	// 背景表示の可否
	public boolean useDefaultIndoorBackground = true;	// 背景表示の色を設定
	private ColorF mBaseColor = new ColorF(0f, 0f, 0f, 0f);		// 背景色（APIからのみ指定可能）
	private ColorF mDefaultBaseColor = new ColorF(0f, 0f, 0f, 0f);		// デフォルト背景色
	/**
	 * GL buffer name of the background quad; -1 means not yet created, and removeVBO resets it so
	 * the next draw rebuilds it.
	 */
	private int mVertexBufferID = -1;

	public IndoorVectorLayer(Context context, GL20VectorRenderer renderer,
			StyleManager styleManager, MeshManager meshManager) {
		super(context, renderer, styleManager, meshManager);
		mCacheManager = renderer.getCacheManager();
		_notationObjectManager = new NotationObjectManager("Indoor", renderer);
		mDefaultFigureGroup.setMapView(renderer.getmParentView().getmMapView());
		mFigureGroupList.add(mDefaultFigureGroup);
	} // end constructor

	/**
	 * Only the first non-null listener is kept until release clears it; the current floor id is
	 * reported at once so the caller starts in sync.
	 */
	public void setIndoorVectorListener(IndoorVectorListener listener) {
		if (mIndoorVectorListener == null) {
			mIndoorVectorListener = listener;
		}
		if (mIndoorVectorListener != null) {
			mIndoorVectorListener.onCurrentFloorIdChanged(mCurrentFloorId);
		}
	}

	/**
	 * Stops the loader before emptying the list, so no new Indoor is added during teardown. Each
	 * Indoor queues its mesh and notation keys into the release lists for removeVBO to delete
	 * later.
	 */
	@Override
	public void release() {
		// １．スレッドの停止
		stop();

		// ２．ホルダ参照の排除
		// ３．データインスタンスと参照の排除

		synchronized (mIndoorList) {
			mIndoorVectorListener = null;

			if (mIndoorList != null) {
				while (mIndoorList.size() > 0) {
					Indoor indoor = mIndoorList.get(0);
					mIndoorList.remove(indoor);
					indoor.release(mReleaseMeshKeys, mReleaseNotationKeys);
				} // end while
			}

			mIndoorList.clear();
			mRenderer = null;
			mStyleManager = null;
			mContext = null;
			mCacheManager = null;
		} // end synchronized
	} // end method

	public void resetInFloorID() {
		selectFloor(mCurrentFloorId);
	}

	public boolean isDrawnIndoorMap(){
		return mVisible && mDrawable;
	}
	
	/**
	 * Same teardown as release, but keeps the listener, renderer and managers so a new area can be
	 * loaded; mDrawScale returns to -1 until the next load finishes.
	 */
	public void removeIndoorAll() {
		stop();

		mMaxFloorId = -9999;
		mMinFloorId = 9999;

		synchronized (mIndoorList) {
			mAreaId = null;
			if (mIndoorList != null) {
				while (mIndoorList.size() > 0) {
					Indoor indoor = mIndoorList.get(0);
					mIndoorList.remove(indoor);
					indoor.release(mReleaseMeshKeys, mReleaseNotationKeys);
				} // while
				mIndoorList.clear();
			}

			mDrawScale = -1;
		} // synchronized
	}

	/** 現在フロアの高さの取得 **/
	@Deprecated
	public float getZ() {
		float result = 0f;
		int size = mIndoorList.size();

		for (int i = 0; i < size; i++) {

			Indoor indoor = mIndoorList.get(i);
			Floor floor = indoor.getFloor(mCurrentFloorId);
			if (floor != null) {
				result = floor.getZ();
				break;
			}
		}

		return result;
	}

	/** 指定フロアの表示 **/
	public void selectFloor(int idx) {
		// mCurrentFloorId only changes when at least one Indoor exists, and the listener fires
		// only when the id actually changed.
		int old = mCurrentFloorId;

		synchronized (mIndoorList) {
			for (Indoor i : mIndoorList) {
				i.selectFloor(idx);
				mCurrentFloorId = idx;
			}
		}

		if (old != mCurrentFloorId && mIndoorVectorListener != null)
			mIndoorVectorListener.onCurrentFloorIdChanged(mCurrentFloorId);
	}

	public Indoor getCurrentIndoor() {
		return getIndoor(mCurrentIndoorId);
	}

	public IndoorInfoData getCurrentIndoorInfoData() {
		Indoor indoor = getIndoor(mCurrentIndoorId);
		return indoor != null ? indoor.getIndoorData() : null;
	}

	public int getCurrentFloorId() {
		Indoor indoor = getIndoor(mCurrentIndoorId);
		return indoor != null ? indoor.getCurrentFloorId() : 0;
	}

	/**
	 * 指定エリアIDの情報が現在のインドアマップと異なる場合のみ 屋内マップは消去され 新たに構築されます。
	 */
	public boolean loadAreaData(String newAreaId, IndoorDataSet data, int scale) {
		boolean result = false;

		// 引数NULL指定 or スケールが範囲外の場合、屋内マップを消去します
		if (newAreaId == null || data == null || scale < 1 || scale > 2) {
			stop();
			mDrawable = false;
			mIndoorDataSet = data;
			mLoadScale = scale;
			// onRemoveIndoorMap reads the current Indoor from mIndoorList, so it must run before
			// removeIndoorAll empties the list.
			onRemoveIndoorMap();
			removeIndoorAll();
			return result;
		}

		// エリアIDが前回と変わっていたら新たに構築
		if (mAreaId != null) {
			if (mAreaId.equals(newAreaId) == false) {
				onRemoveIndoorMap();
				result = true;
			}
			else if (mLoadScale != scale) {
				result = true;
			}
		} else {
			result = true;
		}
		mLoadScale = scale;

		if (result) {
			stop();
			removeIndoorAll();
			mIndoorDataSet = data;
			mAreaId = newAreaId;
			start();
		} else {
			if (mThread != null) {
				// 建屋名のセット
				mIndoorDataSet = data;
				setFloorName(mIndoorDataSet);
			} else {
				result = true;
			}
		}
		return result;
	}

	public void start() {
		mStopFlg = false;
		// A fresh thread is made for each load; run clears mThread when it finishes, and
		// drawIndoor skips drawing while mThread is non-null.
		mThread = new Thread(this, "IndoorVectorLayer");
		mThread.start();
	}

	public void stop() {
		if (mThread != null) {
			try {
				mStopFlg = true;
				// Waits for the loader to notice mStopFlg at one of its checkpoints, so after
				// stop() returns no load is still writing to the list.
				mThread.join();
			} catch (InterruptedException e) {
				DebugLog.printStackTrace(e);
			}
			mThread = null;
		}
	}

	/** Indoorネットワークロードスレッド **/
	@Override
	public void run() {
		mErrorFlg = false;

		if (mStyleManager == null) {
			mErrorFlg = true;
			return;
		}

		// ネットワークデータ読み込み
		// 平面後に注記を読み込む
		loadIndoorBlock(BLOCK_HEIMEN);
		loadIndoorBlock(BLOCK_CHUKI);

		if (!mErrorFlg) {
			// Re-applies the current floor to the newly built Indoors before drawing is enabled.
			selectFloor(mCurrentFloorId);
			mDrawable = true;
		} else {
			mDrawable = false;
		}

		Indoor currentIndoor = getCurrentIndoor();

		if(mIndoorDataSet != null){
			IndoorInfoData data = null;
			// INDOORデータの取得
			if (currentIndoor != null) {
				setFloorName(mIndoorDataSet);
				data = currentIndoor.getIndoorData();
			}
			// mDrawScale and the load callback are updated only when a data set was given; the
			// callback receives null when no current Indoor exists.
			mDrawScale = mLoadScale;
			onLoadFinish(data);
		}
		
		mThread = null;
		
	} // run

	/**
	 * Gets one block's bytes into the renderer's shared byte queue, from the cache file if it
	 * exists or else from the server, parses it with BlockIndoor, and either builds Indoors
	 * (plane) or attaches annotation buffers (annotation). Every buffer taken with getBytesQueue
	 * is handed back with setBytesQueue on each path. Any exception ends up in the outer catch,
	 * which sets mErrorFlg.
	 */
	public void loadIndoorBlock(int blockType) {

		Iterator<Entry<Integer, HashMap<Byte, HashMap<Integer, ArrayList<MapObject>>>>> iter = null;
		int totalLength = 0;
		byte[] dataQueue = null;
		File cacheFile = null;
		try {

			BlockIndoor block = null;
			DoublePoint org = null;
			// mLoadScale 1 or 2 picks entry 0 or 1 of the scale list; that value is used both in
			// the cache file key and as the request's z parameter.
			String updateTime = Conf.mDataScaleList[mLoadScale - 1];
			int mimomType = 11;
			boolean isCache = false;

			if (blockType == BLOCK_CHUKI) {
				mimomType = 11;
			} else {
				mimomType = 12;
			}

			// ファイル存在チェック
			// ファイルがある場合はファイル読み込み
			// ファイルがない場合はネットワーク読み込み
			cacheFile = mCacheManager.getIndoorCacheFile(BLOCK_NAME[blockType], mAreaId, updateTime, mimomType);

			if (cacheFile.exists()) {
				isCache = true;
			}

			// With no cache file and no network, dataQueue stays null and block is never created,
			// so the block dereference further down throws into the outer catch and sets
			// mErrorFlg.
			if (!isCache && MapView.sNetworkConnecting) {
				HttpURLConnection conn = null;
				InputStream is = null;
				BufferedOutputStream bos = null;
				int length = 0;
				int startIndex = 0;
				try {
					conn = HttpConnectionManager
							.take(MapInfo.getIndoorUrl()
									+ "&t="
									+ BLOCK_NAME[blockType]
									+ "&id="
									+ mAreaId
									+ "&z=" + updateTime);

					if (mStopFlg)
						return;

					if (mUseGZip) {
						conn.setRequestProperty("accept-encoding", "gzip");
					}
					conn.setRequestMethod("GET");
					conn.connect();

					String contentEncoding = conn.getContentEncoding();
					if (contentEncoding != null && contentEncoding.contains("gzip")) {
						is = new BufferedInputStream(new GZIPInputStream(conn.getInputStream()));
					} else {
						is = new BufferedInputStream(conn.getInputStream());
					}

					if (mStopFlg)
						return;
					// ネットワークデータを取得
					dataQueue = mRenderer.getBlockLoader().getBytesQueue();

					byte[] tmpByte = new byte[4096];
					while ((length = is.read(tmpByte)) != -1) {
						if (mStopFlg)
							break;
						System.arraycopy(tmpByte, 0, dataQueue, startIndex, length);
						startIndex += length;
					}
				} catch (Exception e) {
					DebugLog.printStackTrace(e);
					if (dataQueue != null) {
						mRenderer.getBlockLoader().setBytesQueue(dataQueue);
						dataQueue = null;
					}
					throw e;
				} finally {
					try {
						if (bos != null) {
							bos.close();
						}

						if (is != null) {
							is.close();
						}
					} catch (Exception e) {
						DebugLog.printStackTrace(e);
					} finally {
						HttpConnectionManager.disconnect(conn);
						// 停止要求時はここで終了する
						if (mStopFlg) {
							if (cacheFile != null && cacheFile.exists() == false
									&& dataQueue != null && length == -1) {
								mCacheManager.saveCacheIndoor(cacheFile, dataQueue, startIndex);
							}
							if (dataQueue != null) {
								mRenderer.getBlockLoader().setBytesQueue(dataQueue);
							}
							return;
						}
					}
				}

				// For a cache hit totalLength stays 0, but nothing is saved on that path, because
				// the cache file already exists.
				totalLength = startIndex;

			} else if (isCache) {
				dataQueue = mRenderer.getBlockLoader().getBytesQueue();
				// ヘッダーを剥がしてデータをコピー
				mCacheManager.extractBlockDataIndoor(cacheFile, dataQueue);
			}

			try {
				if (dataQueue != null) {
					block = new BlockIndoor(mRenderer.getMapObjectPool());
					
					block.loadData(dataQueue);

					// The block origin is copied under mOrg's lock because draw reads it on the
					// render path to place the indoor geometry.
					synchronized (mOrg) {
						org = block.getOrg();
						mOrg.x = org.x;
						mOrg.y = org.y;
					}

					// ダウンロードが終了したらキャッシュに保存
					if (cacheFile != null && cacheFile.exists() == false
							&& dataQueue != null) {
						mCacheManager.saveCacheIndoor(cacheFile, dataQueue, totalLength);
					}
				}
			} catch (Exception e){
				// A cache file whose contents fail to parse is deleted, so the next load fetches
				// the block again.
				if(cacheFile != null && cacheFile.exists()){
					cacheFile.delete();
				}
				throw e;
			} finally {
				try {
					if (dataQueue != null) {
						mRenderer.getBlockLoader().setBytesQueue(dataQueue);
					}
				} catch (Exception e) {DebugLog.printStackTrace(e);}
			}

			if (!mStopFlg) {
				// 平面か注記で処理が変わる
				if (blockType == BLOCK_CHUKI) {
					// 注記だった場合
					HashMap<Integer, HashMap<Byte, HashMap<Integer, ArrayList<MapObject>>>> detailListAll = block.getDetailListAll();
					iter = detailListAll.entrySet().iterator();
					while (iter.hasNext()) {
						Entry<Integer, HashMap<Byte, HashMap<Integer, ArrayList<MapObject>>>> entry = iter
								.next();
						Integer id = entry.getKey();
						HashMap<Byte, HashMap<Integer, ArrayList<MapObject>>> objs = entry
								.getValue();
						Indoor indoor = getIndoor(id);
						if (indoor != null) {
							indoor.makeBlockBufferForChuki(objs);
						}
					}
				} else {
					// 平面だった場合
					// indoorのインスタンス生成
					HashMap<Integer, HashMap<Byte, HashMap<Integer, ArrayList<MapObject>>>> list = block
							.getDetailListAll();
					synchronized (mIndoorList) {
						iter = list.entrySet().iterator();
						while (iter.hasNext()) {
							Entry<Integer, HashMap<Byte, HashMap<Integer, ArrayList<MapObject>>>> entry = iter
									.next();
							Integer id = entry.getKey();
							HashMap<Byte, HashMap<Integer, ArrayList<MapObject>>> objs = entry
									.getValue();
							// One Indoor per building id in the block; the shared notation manager
							// is passed in so all buildings' labels are drawn together.
							Indoor indoor = new Indoor(mRenderer, mStyleManager, this, id, _notationObjectManager);

							indoor.makeBlockBuffer(objs, mOrg, mLoadScale);

							mIndoorList.add(indoor);

							mCurrentIndoorId = id;

							if (mMaxFloorId < indoor.getFloorIdMax() ) {
								mMaxFloorId = indoor.getFloorIdMax();
							}

							if (mMinFloorId > indoor.getFloorIdMin() ) {
								mMinFloorId = indoor.getFloorIdMin();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			mErrorFlg = true;
			DebugLog.printStackTrace(e);
		}
	}

	/** IDから屋内を取得する **/
	public Indoor getIndoor(int id) {

		// Linear search by building id; returns null when no Indoor has that id, including while
		// the list is empty during a reload.
		synchronized (mIndoorList) {
			int size = mIndoorList.size();
			for (int i = 0; i < size; i++) {
				Indoor indoor = mIndoorList.get(i);
				if (indoor.getIndoorId() == id) {
					return indoor;
				}
			}
			return null;
		}

	}

	@Override
	public boolean loadData(Circle circle, float zoom, int showFlag) {
		// 実装なし
		return false;
	}

	@Override
	public boolean draw(FboTile fboTile, Circle circle, float zoom,
			float framex, float framey, GMatrix view, GMatrix projection,
			int touchCount, boolean touchEnable, double serverScale,
			boolean animationViewpoint) {

		if (mRenderer == null || mVisible == false)
			return false;

		boolean result = false;

		ShaderManager sm = mRenderer.getShaderManager();

		// OpenGL Super Init
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST); // 深度テスト無効

		// 背景
		if (isDrawIndorBackground && mDrawable) {
			// The background quad is created lazily on the GL thread, and again after removeVBO
			// has deleted it.
			if (mVertexBufferID == -1) {
				setVertices();
			}
			
			ColorF color = new ColorF(0f,0f,0f,0f);
			
			// The default tint uses alpha 0.25 on floor 0 and 0.5 on any other floor; otherwise
			// the color set by setBaseColor is used as given.
			if (useDefaultIndoorBackground) {
				color.r = mDefaultBaseColor.r;
				color.g = mDefaultBaseColor.g;
				color.b = mDefaultBaseColor.b;
				if (mCurrentFloorId == 0) {
					color.a = 0.25f;
				} else {
					color.a = 0.5f;
				}
			} else {
				color.r = mBaseColor.r;
				color.g = mBaseColor.g;
				color.b = mBaseColor.b;
				color.a = mBaseColor.a;
			}
			
			sm.setShaderMode(29);
			
			PolygonShader shader = (PolygonShader)sm.getShader(29);
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferID);
			GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
			// Two floats per vertex give a stride of 8 bytes; with an identity matrix the four
			// corners from -1 to 1 form a strip covering the whole viewport.
			GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaPosition),
					2, GLES20.GL_FLOAT, false, 8, 0);
			GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1, false, IDENTITY_MATRIX.matrix, 0);
			GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), color.r, color.g, color.b, color.a);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		}

		// 屋内地図
		if (mDrawable && mIndoorList != null && mIndoorList.size() > 0) {
			onDrawIndoorMap();
			sm.setShaderMode(13);

			ShaderBase shader = sm.getShader(13);
			
			mWorldMatrix.identity();

			synchronized (mOrg) {
				// Indoor vertices are stored relative to the block origin, so the world matrix
				// shifts them by the origin minus the current view origin.
				mWorldMatrix.translate((float) (mOrg.getMinX() - circle.getOrgX()), (float) (mOrg.getMinY() - circle.getOrgY()),  0);
			}

			mModelViewProjMatrix.identity();
			mModelViewProjMatrix.multiply(view, projection);
			mModelViewProjMatrix.multiply(mWorldMatrix);

			GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false, mModelViewProjMatrix.matrix, 0);
			
			// zoom is passed in the serverScale parameter of drawIndoor.
			result = drawIndoor(mStyleManager, circle, zoom);
			
			// 追加オーバーレイ描画
			synchronized(mFigureGroupList){
				// グループループ
				final int groupSize = mFigureGroupList.size();
				for(int i = 0; i < groupSize; i++){
					FigureGroup group = mFigureGroupList.get(i);
					// Figureの描画
					final byte zLevelSize = FigureObject.NUM_OF_ZLEVEL;
					// Figures are drawn z-level by z-level across each group, so a group's lower
					// levels are painted before its higher ones.
					for(int j = 0; j < zLevelSize; j++){
						final List<FigureObject> figures = group.getFigureList(j);
						final int figureSize = figures.size();
						for(int k = 0; k < figureSize; k++){
							figures.get(k).draw(mRenderer, circle, zoom, view, projection, touchCount);
						}
					}
				}
			}
			_notationObjectManager.draw(mRenderer, circle, touchCount, zoom,
					framex, framey, projection);
		}

		// OpenGL Super Exit
		GLES20.glDisable(GLES20.GL_BLEND);

		return result;
	}

	public boolean drawIndoor(StyleManager styleManager,
			Circle circle,
			double serverScale) {

		// Skips drawing while a load is running or styles are not ready, so half-built Indoors are
		// never drawn.
		if (mThread != null || styleManager.isStyleLoadThreadActive()
				|| mStyleManager.isLoadComplete() == false)
			return false;

		Indoor indoor = getCurrentIndoor();
		if (indoor == null){
			return false;
		}

		// 現在選択されているフロアIDを取得
		int floorID = indoor.getCurrentFloorId();

		boolean result = false;
		synchronized (mIndoorList) {
			// Every Indoor is drawn in pass 1 and then again in pass 2, all for the floor id of
			// the current Indoor, so each pass-1 layer of every building lies under every pass-2
			// layer. Returns true if any drawFloor call did.
			for (int pass = 1; pass <= 2; pass++) {
				int size = mIndoorList.size();
				for (int i = 0; i < size; i++) {
					// 自身描画
					if (mIndoorList.get(i).drawFloor(mRenderer, circle, serverScale, pass, floorID)) {
						result = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * 使い終わったVBOを削除するメソッド
	 * 
	 * @return 解放待ちのメッシュを削除した場合はtrue。それ以外はfalseを返す。
	 */
	public boolean removeVBO() {

		boolean ret = false;

		if(mReleaseNotationKeys.size() > 0){
			synchronized(mReleaseNotationKeys){
				final int size = mReleaseNotationKeys.size();
				for (int i = 0; i < size; i++) {
					_notationObjectManager.removeNotations(mReleaseNotationKeys.get(i), 3, true);
				}
				mReleaseNotationKeys.clear();
			}
		}
		
		if (mReleaseMeshKeys.size() > 0 && mRenderer != null) {
			synchronized (mReleaseMeshKeys) {
				final int size = mReleaseMeshKeys.size();
				for (int i = 0; i < size; i++) {
					String key = mReleaseMeshKeys.get(i);

					mRenderer.getGraphicsObjectManager().setRemoveVBO(key);
					mRenderer.getGraphicsObjectManager().removeMeshData(key);
				} // for
				mReleaseMeshKeys.clear();
			}
			ret = true;
		} else {
			if (mVertexBufferID != -1) {
				GLES20.glDeleteBuffers(1, new int[] { mVertexBufferID }, 0);
			}
			mVertexBufferID = -1;
		}

		return ret;
	}

	public void setFocusFloor(boolean focusFloor) {
		this.focusFloor = focusFloor;
	}

	public boolean isFocusFloor() {
		return focusFloor;
	}

	/** 画面回転 **/
	public void setAngleX(float angle) {
		mAngleX = angle;
	}

	public void setmScaleZoomLevel(float scale) {
		mScaleZoomLevel = scale;
	}

	public void onLoadFinish(IndoorInfoData data) {
		if (mIndoorVectorListener != null) {
			mIndoorVectorListener.onLoadFinishIndoorData(data);
		}
	}

	public void onFloorSelect(FloorData data) {
		if (mIndoorVectorListener != null) {
			mIndoorVectorListener.onFloorSelect(data);
		}
	}

	public void onDrawIndoorMap() {
		// Fires onDrawIndoorData once, the first time the layer is visible, loaded and has a
		// current Indoor; onRemoveIndoorMap resets the state.
		if (mIndoorMapStatus != INDOOR_STATUS_DRAW) {
			IndoorInfoData dispible = getCurrentIndoorInfoData();
			if (mVisible && mDrawable && dispible != null) {
				mIndoorMapStatus = INDOOR_STATUS_DRAW;
				if (mIndoorVectorListener != null) {
					mIndoorVectorListener.onDrawIndoorData(dispible);
				}
			}
		}
	}

	public void onRemoveIndoorMap() {
		// The status is reset even when the layer is hidden or has no current Indoor, in which
		// case the listener is not told.
		if (mIndoorMapStatus != INDOOR_STATUS_NOT_DRAW) {
			mIndoorMapStatus = INDOOR_STATUS_NOT_DRAW;
			IndoorInfoData dispible = getCurrentIndoorInfoData();
			if (mVisible && mIndoorVectorListener != null && dispible != null) {
				mIndoorVectorListener.onRemoveIndoorData(dispible);
			}
		}
	}
	
	@Override
	public void setVisible(boolean isVisible) {
		if (isVisible) {
			mVisible = isVisible;
			onDrawIndoorMap();

		} else {// 表示を消したい時
			// The removal notice is sent before mVisible is cleared, because onRemoveIndoorMap
			// only notifies while the layer is visible.
			onRemoveIndoorMap();
			mVisible = isVisible;
		}
	}

	public String getAreaId() {
		return mAreaId;
	}

	public IndoorInfoData getIndoorInfoData(LatLng latlng) {
		DoublePoint point = CoordinateManager.latLng2AbsoluteMapPoint(latlng);
		// The y axis is flipped to match the indoor data's coordinate direction.
		point.y *= -1; // 上下反転
		FloatPoint result = new FloatPoint();
		CoordinateManager.worldPoint2FloatPoint(point.getX(), point.getY(), mDrawScale, result);

		// Divisor for the hit-test coordinates: mDrawScale 1 gives 0, which is replaced by 1, and
		// mDrawScale 2 gives 4.
		int scale = (mDrawScale - 1) * 4;
		if (scale == 0){
			scale = 1;
		}

		synchronized (mIndoorList) {
			int size = mIndoorList.size();

			// Only each Indoor's current floor is hit-tested, and the first Indoor whose floor
			// contains the point wins.
			for (int i = 0; i < size; i++) {

				Indoor indoor = mIndoorList.get(i);

				Floor floor = indoor.getCurrentFloor();
				if (floor != null && floor.checkHit((point.getX() / scale), (point.getY() / scale)))
					return indoor.getIndoorData();
			}
		}

		return null;

	}

	/**
	 * Returns true only when the point hits an Indoor other than the current one, so the caller
	 * redraws only on a real change.
	 */
	public boolean selectIndoor(LatLng point) {
		IndoorInfoData data = getIndoorInfoData(point);
		boolean shouldRedraw = false;
		if (data != null && (mCurrentIndoorId != data.getIndoorId())) {
			mCurrentIndoorId = data.getIndoorId();
			shouldRedraw = true;
		}
		return shouldRedraw;
	}
	
	public void selectIndoorWithFloor(LatLng point, int floorId) {
		IndoorInfoData data = getIndoorInfoData(point);
		if (data != null) {
			mCurrentIndoorId = data.getIndoorId();
			selectFloor(floorId);
		}
	}

	/**
	 * 読み込みスレッドが動いている間はサーバーと通信しています。
	 * 
	 * @return true 通信中
	 */
	public boolean isRunningThread() {
		if(mThread != null)
			return true;
		return false;
	}

	public ArrayList<IndoorInfoData> getIndoorInfoDataList() {
		ArrayList<IndoorInfoData> result = new ArrayList<IndoorInfoData>();
		synchronized (mIndoorList) {
			for (Indoor i : mIndoorList) {
				result.add(i.getIndoorData());
			}
		}
		return result;
	}

	/**
	 * Each IndoorData entry is offered to every loaded Indoor; matching names to buildings is left
	 * to Indoor.setFloorName.
	 */
	public void setFloorName(IndoorDataSet data) {
		int length = data.getIndoorDataLength();
		for (int i = 0; i < length; i++) {
			IndoorData indoor = data.getIndoorData(i);
			synchronized (mIndoorList) {
				int size = mIndoorList.size();
				for (int n = 0; n < size; n++) {
					mIndoorList.get(n).setFloorName(indoor);
				}
			}
		}
	}
	
	public boolean isLayerEnable() {
		// 座標データ存在して表示フラグがONならtrue

		return mOrg != null && super.isVisible();
	}

	/**
	 * 背景描画に使用する頂点バッファオブジェクトを作成する。
	 */
	private void setVertices() {
		// Four clip-space corners in triangle-strip order: top-left, bottom-left, top-right,
		// bottom-right.
		float[] ver = {
				-1f,1,
				-1,-1,
				1,1,
				1,-1
		};
		
		int[] vbo = new int[1];
		GLES20.glGenBuffers(1, vbo, 0);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[0]);
		
		FloatBuffer vertex = GL20VectorRenderer.makeFloatBuffer(ver);
		// Eight floats of 4 bytes each give 32 bytes of buffer data.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, ver.length*4, vertex, GLES20.GL_STATIC_DRAW);
		mVertexBufferID = vbo[0];
	}
	
	/**
	 * 室内マップの背景色（アルファ値を含む）を指定します。 r, g, b, aの各種値の範囲は 0.0 - 1.0 です。
	 * 
	 * @param r
	 *            背景色の赤色成分
	 * @param g
	 *            背景色の緑色成分
	 * @param b
	 *            背景色の青色成分
	 * @param a
	 *            背景色の透明度
	 */
	public void setBaseColor(float r, float g, float b, float a) {
		mBaseColor.r = r;
		mBaseColor.g = g;
		mBaseColor.b = b;
		mBaseColor.a = a;
	}

	/**
	 * 図形表示を追加します。
	 */
	public void addFigure(FigureObject figure){
		
		// Adds to the default group created in the constructor, which is the first entry in
		// mFigureGroupList, and then asks the map view to redraw.
		synchronized(mDefaultFigureGroup){
			mDefaultFigureGroup.add(figure);
		}
		
		mRenderer.getmParentView().getmMapView().redraw();
	}

	/**
	 * The group gets the map view before it is added to the list, so draw sees it only once it is
	 * set up.
	 */
	public void addFigureGroup(FigureGroup group){
		synchronized(mFigureGroupList){
			group.setMapView(mRenderer.getmParentView().getmMapView());
			mFigureGroupList.add(group);
		}
		
		mRenderer.getmParentView().getmMapView().redraw();
	}
	
	/**
	 * 図形表示を削除します。
	 */
	public boolean removeFigure(FigureObject figure){
		
		// Returns false for null; otherwise returns whether the default group removed the figure,
		// and requests a redraw either way.
		boolean ret = true;
		
		if(figure == null)
			ret = false;
		else {
			synchronized(mDefaultFigureGroup){
				ret = mDefaultFigureGroup.remove(figure);
			}
			mRenderer.getmParentView().getmMapView().redraw();
		}
		
		return ret;
	}

	/**
	 * Returns false for null; otherwise returns whether the group was in the list, and requests a
	 * redraw even when it was not.
	 */
	public boolean removeFigureGroup(FigureGroup group){
		
		boolean ret = true;
		
		if(group == null)
			ret = false;
		else {
			synchronized(mFigureGroupList){
				ret = mFigureGroupList.remove(group);
			}
			mRenderer.getmParentView().getmMapView().redraw();
		}
		
		return ret;
	}
}
