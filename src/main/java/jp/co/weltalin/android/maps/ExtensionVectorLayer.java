/*
 * Keeps a map layer of type-7 mesh tiles loaded from configurable URLs, and rebuilds it when the
 * view, the zoom, the settings or a periodic timer call for it. It also tells registered listeners
 * about new data times and load errors on the handler's thread. The URL, token and type setters
 * and the timer all go through updateVICS, which under mLockObject flags a full release, resets mZ
 * and asks the parent view to render. In the render loop, draw flips mFirstDrawExtension on every
 * call, and loadData acts only while that flag is true. On such a pass loadData consumes the
 * pending flags, picks the URL and traffic mask for the zoom, rebuilds mLoadMeshList and copies it
 * into mMeshList, which drawMesh snapshots under the same lock.
 */
package jp.co.weltalin.android.maps;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.layer.notationlayer.NotationObjectManager;
import jp.co.weltalin.android.maps.shader.ShaderManager;

/**
 * 交通情報レイヤー
 *
 */
public class ExtensionVectorLayer extends VectorLayer {
	/**
	 * Zoom thresholds used when the map type isn't 8: up to z 8 the traffic mask becomes 0, up to
	 * z 12 only its low two bits survive, and above that mUserDataTraffic passes through
	 * unchanged.
	 */
	private static final int NORMALMAP_TRAFFIC_MIN_Z = 8;
	private static final int NORMALMAP_TRAFFIC_MIDDLE_Z = 12;

	/**
	 * Created lazily by startAutoUpdateActually and cancelled and nulled by both stop methods, so
	 * a non-null timer means auto update is running.
	 */
	private Timer mTimer = null;


	/**
	 * mVicsURL serves map types other than 8 and mVicsAllURL serves type 8; mBlockURL holds
	 * whichever one new meshes currently receive.
	 */
	String mVicsURL = null;
	String mVicsAllURL = null;
	String mBlockURL = null;
	String mToken = null;
	/**
	 * -1 means no data time is known yet; getTime and updateCheckVICSMeshTime both test for it.
	 */
	short mMeshTime = -1;

	/**
	 * Created on the constructing thread, so posted listener callbacks run on that thread's
	 * looper.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Stays null until the first addListener; while null, updateCheckVICSMeshTime drops a pending
	 * notice instead of keeping it.
	 */
	List<OnUpdateTimeListener> mListenerList = null;

	private interface ExtensionLayerType {
		public final static int NONE 			= 0;
		public final static int VICS 			= 1;
		public final static int PROBE			= 2;
		public final static int VICS_PROBE 		= 3;
		public final static int MAX				= 4;
	}

	/**
	 * Error codes handed to listeners through setError and loadError.
	 */
	private interface VICSErrorType {
		public final static int VICS_ERROR_URL		= 101;
		public final static int VICS_ERROR_TOKEN	= 400;
	}

	/**
	 * Set by startAutoUpdate and acted on in draw, so the timer is created from the render path on
	 * the next frame.
	 */
	private boolean mStartAutoUpdateTrigger = false;
	/**
	 * Minutes; converted to milliseconds when the timer is scheduled.
	 */
	private int mAutoTimeUpdateInterval = 10; // 10分
	/**
	 * Set when the layer is hidden while the timer runs, so setVisible(true) restarts it;
	 * stopAutoUpdate clears it to prevent that.
	 */
	private boolean mReloadPending = false;

	private boolean mNotice = true;
	/**
	 * Lets setError report only once until updateVICS resets it.
	 */
	private boolean mCatchError;
	
	private long updateMeshTimeMillis = -1; 

	private byte mDataType = 3;
	
	/**
	 * Last zoom level used to choose the URL and mask; -1 forces the choice to be made again on
	 * the next load.
	 */
	private int mZ = -1;

	boolean 				mUseZGip 	= false;

	protected boolean mTimeReloadRunning = false;

    /**
     * Set by each timer tick; it forces loadData to reload and addNewMesh to build fresh meshes
     * even where cached ones exist.
     */
    boolean mTimeReload = false;
	/**
	 * Set by drawMesh and consumed in loadData to delete meshes of other scales.
	 */
	private boolean mRequestDeleteAnotherScaleMesh;
	
	/**コンストラクタ
	 * @param context コンテクスト
	 * @param renderer レンダラ
	 * @param styleManager スタイルマネージャ
	 * @param meshManager メッシュマネージャ
	 * @param extensionTargetLayer 対象レイヤー
	 **/
	public ExtensionVectorLayer(Context context, GL20VectorRenderer renderer,
			StyleManager styleManager, MeshManager meshManager, int extensionTargetLayer) {
		super(context, renderer, styleManager, meshManager);

		// The layer starts hidden, so loadData and draw do nothing until setVisible(true).
		mVisible = false;
		// 交通情報メッシュ
		mMeshTypes = new int[] { 7 };
		// Empty URLs fail the length check in loadData, so nothing is requested until a URL is
		// set.
		mBlockURL	= "";
		mVicsURL	= "";
		mVicsAllURL = "";
		mToken 		= "";
		
		mUseZGip	= renderer.getUseZGip();

		// 描画空間を定義
		_notationObjectManager = new NotationObjectManager("Extention", renderer);

		mExtensionTargetLayer = extensionTargetLayer;
	}

	public boolean ismUseZGip() {
		return mUseZGip;
	}

	public void setmUseZGip(boolean mUseZGip) {
		this.mUseZGip = mUseZGip;
	}
	public int getTargetLayer() {
		return mExtensionTargetLayer;
	}

	/**
	 * リスナーの登録
	 * @param listener
	 */
	public void addListener(OnUpdateTimeListener listener) {
		if( mListenerList == null ) {
			mListenerList = new ArrayList<OnUpdateTimeListener>();
		}
		mListenerList.add(listener);
	}

	/**
	 * リスナーの登録解除
	 * @param listener
	 */
	public void removeListener(OnUpdateTimeListener listener) {
		if( mListenerList != null ) {
			mListenerList.remove(listener);
		}
	}

	/**
	 * 指定座標のデータを読み込む
	 * @param regionCircle 表示範囲
	 * @param lonUnit １メッシュ幅
	 * @param scale 画面スケール
	 * @return 常にfalse
	 */
	@Override
	public boolean loadData(Circle regionCircle, float lonUnit, int scale) {
		
		// draw inverts this flag on every call, so loading runs on every other draw.
		if (!mFirstDrawExtension) {
			return false;
		}
		// スタイルが全て読み込まれるまで待つ。
		if(mStyleManager.isStyleLoadThreadActive() || !mStyleManager.isLoadComplete()) {
			return false;
		}
		if(mRenderer == null) {
			return false;
		}
		
		boolean releaseAllMesh;
		boolean reloadMesh;
		boolean requestDeleteAnotherScaleMesh;
		// Each pending flag is copied and cleared in one locked step, so a request that arrives
		// afterwards is kept for the next pass rather than lost.
		synchronized (mLockObject) {
			if (mReleaseAllMesh) {
				releaseAllMesh = mReleaseAllMesh;
				mReleaseAllMesh = false;				
			} else {
				releaseAllMesh = false;
			}
			if (mReloadMesh) {
				reloadMesh = mReloadMesh;
				mReloadMesh = false;				
			} else {
				reloadMesh = false;
			}
			if (mRequestDeleteAnotherScaleMesh) {
				requestDeleteAnotherScaleMesh = mRequestDeleteAnotherScaleMesh;
				mRequestDeleteAnotherScaleMesh = false;				
			} else {
				requestDeleteAnotherScaleMesh = false;
			}
		}

		// Meshes still loading are marked released and cleared before the lists are emptied.
		if (releaseAllMesh) {
			// VICSを全面的に止めたときのデータ開放
			// 今ロード中のリスト
			for(Mesh mesh : mLoadMeshList) {
				mesh.setRelease();
				mesh.clear();
			}
			mLoadMeshList.clear();

			synchronized (mMeshList) {
				mMeshList.clear();
			}
		}

		if(mVisible) {
			
			if(mScale != scale) {
				mScale = scale;
			}

			// 画面に変化があるかチェック
			double r = regionCircle.getR();
			double x = regionCircle.getCenterX();
			double y = regionCircle.getCenterY();
			mMode = mRenderer.getMapMode();

			boolean needLoad = false;
			if(mLastR != r || mLastX != x || mLastY != y || mLastMode != mMode || mLastAngle != regionCircle.getAngle()) {
				// 画面位置が変わったら更新
				needLoad = true;
			}
			if (mTimeReload) {
				// VICSの時刻のリトライはここに送る
				needLoad = true;
			}
			// The view is recorded on every visible pass, even when nothing is loaded.
			mLastR = r;
			mLastX = x;
			mLastY = y;
			mLastMode = mMode;
			mLastAngle = regionCircle.getAngle();

			if(!needLoad && !releaseAllMesh && !reloadMesh && !requestDeleteAnotherScaleMesh) {
				// その他スルー
				return false;
			}

			// URLはzoom毎に変化する
			int z = GL20VectorRenderer.worldZoom2Z(lonUnit * Math.pow(Conf.SCALE_RATE, mScale - 1), 0);
			if (z != mZ) {
				
				// リクエスト先を選択（vics か　全画面）
				if (mRenderer.getmParentView().getMapType() == 8) {
					mBlockURL = mVicsAllURL;
					mDataTraffic = mUserDataTraffic;
				} else {
					mBlockURL = mVicsURL;

					if (z <= NORMALMAP_TRAFFIC_MIN_Z) {
						// Masking with 0 gives 0 whatever the user flags are.
						mDataTraffic = (byte)(mUserDataTraffic & 0);
					} else if (z <= NORMALMAP_TRAFFIC_MIDDLE_Z) {
						// Keeps the two low bits, e.g. a user value of 7 becomes 3 and 5 becomes
						// 1.
						mDataTraffic = (byte)(mUserDataTraffic & 3);
					} else {
						mDataTraffic = mUserDataTraffic;
					}
				}

				mZ = z;
			} 

			// With a null or short URL nothing loads, and mTimeReload stays set until a later pass
			// succeeds.
			if (mBlockURL != null && mBlockURL.length() >=5) {
				mTargetScale = mScale;// 読み込むデータのscale
				// バックバッファ用のフラスタムを取得
				mLoadFrustum = mRenderer.getBackDrawFrustum();

				// とりあえず全部消す
				ArrayList<MeshPosition> delMeshPos = mMeshManager.getDeleteMeshPositionsByCopy();
				// Works on a copy of the positions to delete, and also passes along whether meshes
				// of other scales should go.
				checkRemoveMesh(delMeshPos, requestDeleteAnotherScaleMesh);//対象になった時に消す

				ArrayList<MeshPosition> meshPosList = mMeshManager.getMeshPositionsByCopy();
				// isLocal is false here, so meshes that already exist are never re-requested from
				// this call.
				addNewMesh(meshPosList, false);

				// ダブルバッファの片方と同期
				synchronized (mMeshList) {
					// Replaces the list drawMesh reads with the freshly built load list under its
					// lock.
					mMeshList.clear();
					mMeshList.addAll(mLoadMeshList);
				}
				mTimeReload = false;
			}
		}
		return false;
	}

	/**
	 * 新規メッシュの作成
	 * @param meshPositionList メッシュ位置のリスト
	 * @param isLocal trueならエラーのメッシュを再リクエストする
	 */
	@Override
	protected void addNewMesh(ArrayList<MeshPosition> meshPositionList, boolean isLocal) {


		int num = meshPositionList.size();
		for(int iii=0; iii<num; iii++) {
			MeshPosition meshpos = meshPositionList.get(iii);

			Mesh mesh = searchMesh(7, meshpos, mMode);

			// During a time reload every position gets a new Mesh, so data is fetched again even
			// where a cached mesh matches.
			if(mesh == null || mTimeReload ) {
				// meshがない場合、または時刻更新の場合 -> 新しく生成
				mesh = new Mesh(mMeshManager, this, mRenderer.getCacheManager(), mStyleManager, 7, meshpos, mMode, mDataType, mDataTraffic, mTrafficDataSrc);
				mesh.setNotationObjectManager(_notationObjectManager);
				mesh.setExtensionURL(mBlockURL);

				if(mToken != null) {
					mesh.setToken(mToken);
				}

				// gzipを使うかどうかを渡す
				mesh.setUseGZip(mUseZGip);

				// The mesh joins the load list before it is requested, so loadData's copy to
				// mMeshList includes it.
				mLoadMeshList.add(mesh);

                mesh.mExtraStyleType = 6;

				mMeshManager.requestMesh(mesh);

			} else if(mesh.getStatus() == 1 &&
					isLocal &&
					mesh.getRetryCounter() <= 20) {
				// リトライカウンタより小さく（同じ）なら文字通り再リクエスト
				mMeshManager.requestMesh(mesh);
			}
		}
	}
	
	/**
	 * VICSの時刻を確認する
	 */
	public void updateCheckVICSMeshTime() {
		// VICSの時刻
		if (mMeshList.size() > 0) {
			// Works on a copy of mMeshList, so changes to it made during the scan don't affect the
			// loop.
			ArrayList<Mesh> alignMeshList = new ArrayList<Mesh>();

			alignMeshList.clear();
			alignMeshList.addAll(mMeshList);
			int num = alignMeshList.size();
			for (int i=0; i<num; i++) {
				Mesh mesh = alignMeshList.get(i);


				// 時刻が取得できているメッシュのみ対象
				if (mesh.getMeshTime() != -1) {

					// 前回チェック時刻より大きく前回のデータよりも新しい場合か、10分を超えるずれがあった場合
					if ((mMeshTime < mesh.getMeshTime() && mesh.updateTimeMillis > updateMeshTimeMillis)  
							|| (mesh.updateTimeMillis - updateMeshTimeMillis > 10 * 60 * 1000) ) {// 秒まで計算されるので10分はミリ秒
						mMeshTime = mesh.getMeshTime();
						updateMeshTimeMillis = mesh.updateTimeMillis;
						mNotice = true;
					}
				}
			}
		}

		if (mListenerList != null) {
			if (mNotice && mMeshTime != -1) {
				// メインスレッドのハンドラに通知
				mHandler.post(new Runnable() {
					public void run() {
						for(OnUpdateTimeListener listener : mListenerList) {
							listener.onUpdateTime(mMeshTime);
						}
					}
				});
				mNotice = false;
			}
		} else {
			mNotice = false;
		}
	}
	boolean mFirstDrawExtension = true;
	private int mExtensionTargetLayer = 100;
	/**
	 * Mask actually given to new meshes, derived from mUserDataTraffic by zoom and map type in
	 * loadData.
	 */
	private byte mDataTraffic = 3;
	private byte mUserDataTraffic = 3;
	/**
	 * Passed to every new Mesh; changing it does not call updateVICS, so it reaches only meshes
	 * created later.
	 */
	private byte mTrafficDataSrc = 1;

	/**
	 * 交通情報(VICS)のメッシュを描画する
	 */
	@Override
	public boolean draw(FboTile mapCache, Circle regionCircle, float lonUnit, float mapCenterPixelX, float mapCenterPixelY, GMatrix rotationMatrix, GMatrix invertRotationMatrix, int mapsPerTileSize, boolean isAntiAlias, double viewAnglePitch, boolean _z_order_flag) {
		// Returns without flipping mFirstDrawExtension, so loadData's alternation pauses while the
		// URL is null.
		if (mBlockURL == null) return false;

		if(mVisible == false) {
			// The flag is flipped even when nothing is drawn, so the alternation with loadData
			// continues.
			mFirstDrawExtension = !mFirstDrawExtension;
			return false;
		}
		// スタイルが全て読み込まれるまで待つ。
		if(mStyleManager.isStyleLoadThreadActive() || !mStyleManager.isLoadComplete()) {
			mFirstDrawExtension = !mFirstDrawExtension;
			return false;
		}
		boolean redraw = false;
		
		// コンテンツを描画
		if (_notationObjectManager != null) {
			redraw = _notationObjectManager.removeNotationTextures();
		}
		if (mStartAutoUpdateTrigger) {
			// Creates the timer here if startAutoUpdate has asked for it.
			startAutoUpdateActually();
		}

		ShaderManager shaderManager = mRenderer.getShaderManager();
		// Tiles are drawn without depth testing, using standard alpha blending.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		shaderManager.setShaderMode(21);

		// drawMesh is placed first in the OR so it is never skipped. isBackBuffer is the inverse
		// of the flag before this frame's flip.
		redraw = drawMesh(regionCircle, lonUnit, rotationMatrix, invertRotationMatrix, isAntiAlias, !mFirstDrawExtension) || redraw;

		mFirstDrawExtension = !mFirstDrawExtension;
		return redraw;
	}

	private boolean drawMesh(Circle regionCircle, float lonUnit, GMatrix rotationMatrix, GMatrix invertRotationMatrix, boolean isAntiAlias, boolean isBackBuffer) {
		if(mVisible == false) {
			return false;
		}

		boolean redraw = false;
		// Draws from a snapshot, so loadData may replace mMeshList while the loop runs.
		mDrawMeshList.clear();
		synchronized (mMeshList) {
			mDrawMeshList.addAll(mMeshList);
		}

		// アニメーション中タイルの数
		int animCount = 0;
		// 現在のスケールのタイルの数
		int meshCount = 0;

		// 表示回転角を含めたMatrix
		mViewProjMatrix.identity();
		mViewProjMatrix.multiply(rotationMatrix, invertRotationMatrix);

		// 別スケールのタイルがあるか
		boolean debug = false;

		for(int iii=0, end=mDrawMeshList.size(); iii<end; iii++) {
			Mesh mesh = mDrawMeshList.get(iii);

			// Meshes with status -1 are neither counted nor drawn.
			if(mesh.getStatus() == -1) {
				continue;
			}

			// 表示されている中でアニメーション用タイルをカウントする
			if(mesh.getScale() == mScale) {
				meshCount++;
				if(mesh.getStatus() != 5) {
					// アニメーション中でないタイルは描画せず再描画を要求
					redraw = true;
					continue;
				}
				// アニメーション中タイルをカウント
				animCount++;
			} else {
				// Once a mesh of another scale has been seen, this stays true for the rest of the
				// loop.
				debug = true;
			}

			// 描画
			if(mesh.draw(mRenderer, mStyleManager, regionCircle, lonUnit, mViewProjMatrix, isAntiAlias, isBackBuffer)) {
				redraw = true;
			}

			// Example: with 3 of 4 current-scale meshes in status 5, 0.75 > 0.5. If nothing has
			// asked for a redraw, loadData is asked to drop other-scale meshes and a render is
			// requested. The test repeats for each later mesh.
			if(debug && meshCount != 0 && (!redraw && (double)animCount/(double)meshCount > 0.5)) {
				synchronized (mLockObject) {
					mRequestDeleteAnotherScaleMesh = true;
				}
				// アニメーションのために残すとき
				mRenderer.getmParentView().doRenderering();
			}

		}
		mDrawMeshList.clear();

		return redraw;
	}

	/**
	 * 交通情報(VICS)のアイコンを描画する
	 */
	public void trafficIconsDraw(Circle regionCircle, float lonUnit, float mapCenterPixelX, float mapCenterPixelY, GMatrix rotationMatrix, GMatrix invertRotationMatrix, int mapsPerTileSize) {
		if (mBlockURL == null) {
			return;
		}
		if(mVisible == false) {
			return;
		}

		// スタイルが全て読み込まれるまで待つ。
		if(mStyleManager.isStyleLoadThreadActive() || !mStyleManager.isLoadComplete()) {
			return;
		}
		// Icons are drawn after the same URL, visibility and style checks as draw.
		_notationObjectManager.draw(mRenderer, regionCircle, mapsPerTileSize, lonUnit, mapCenterPixelX, mapCenterPixelY, invertRotationMatrix);
	}

	/**
	 * 自動更新開始
	 * @param min 更新間隔(min)
	 */
	public void startAutoUpdate(int min) {
		// Only records the request; if a timer already exists, the new interval takes effect only
		// after a stop.
		mAutoTimeUpdateInterval = min;
		mStartAutoUpdateTrigger = true;
	}

	private synchronized void startAutoUpdateActually() {
		mStartAutoUpdateTrigger = false;
		if(mTimer == null) {
			mTimer = new Timer();
			// The first tick runs at once; e.g. 10 minutes gives a period of 600000 ms. Each tick
			// catches its own exceptions so the timer keeps running.
			mTimer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					try {
						// タイマーから呼ばれる時は時刻更新として再読み込みする
						mTimeReloadRunning = true;
						mTimeReload = true;
						updateVICS();
					} catch (Exception e) {
						DebugLog.printStackTrace(e);
					}
				}
			}, 0, mAutoTimeUpdateInterval * 60 * 1000);
		}
	}

	/**
	 * 自動更新停止
	 */
	public void stopAutoUpdate() {
		mStartAutoUpdateTrigger = false;
		// Clearing the pending flag stops setVisible(true) from restarting updates.
		mReloadPending = false;
		if(mTimer != null) {
			mTimeReloadRunning = false;
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 自動更新停止(非表示時)
	 */
	private void stopAutoUpdateInternal() {
		// Leaves mReloadPending and mTimeReloadRunning as they are, so showing the layer again
		// resumes the timer.
		mStartAutoUpdateTrigger = false;
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * トークンのセット
	 */
	public void setToken(String token) {
		mToken = token;
		updateVICS();
	}

	/**
	 * URLをセットする
	 * @param url
	 * @param token
	 */
	public void setURLParameter( String url, String token ) {
		mVicsURL = url;
		mToken = token;
		updateVICS();

	}

	/**
	 * VICS上のURLをセットする(vics, vics_all)
	 * setVicsAndProbeURLに置き換え
	 * @param vicsURL
	 * @param vicsAllURL
	 */
	@Deprecated
	public void setVicsURLs(String vicsURL, String vicsAllURL) {
		mVicsURL	= vicsURL;
		mVicsAllURL = vicsAllURL;
		setVicsAndProbeURL(vicsURL, vicsAllURL);
	}

	/**
	 * VICS,プローブ上のURLをセットする(vics, vics_all)
	 * @param vicsURL
	 * @param vicsAllURL
	 */
	public void setVicsAndProbeURL(String vicsURL, String vicsAllURL) {
		mVicsURL	= vicsURL;
		mVicsAllURL = vicsAllURL;

		// The error is reported, but the URLs are still stored and a reload is still triggered. A
		// URL of five characters or fewer counts as invalid.
		if (mVicsURL == null || mVicsAllURL == null) {
			setError(VICSErrorType.VICS_ERROR_URL);
		} else if (mVicsURL.length() <= 5 || mVicsAllURL.length() <= 5) {
			setError(VICSErrorType.VICS_ERROR_URL);
		}


		updateVICS();
	}

	/**
	 * 交通情報を更新
	 */
	public void updateVICS() {

		synchronized (mLockObject) {
			mReleaseAllMesh = true;
			mNotice = true;// タイマーからの呼び出しの時は時刻の変化を利用者へ通知があるように
			// Because this runs after setError, a later bad URL can be reported again.
			mCatchError = false;//　URL変更時に再度エラーの受け取りを可能に

			mZ =-1;
		}
		mRenderer.getmParentView().doRenderering();
	}

	/**
	 * データの時刻取得
	 * @return 時刻
	 */
	public short getTime() {
		// 時刻がなかったら最後から持ってくる
		if (mMeshTime != -1) {
			return mMeshTime;
		} else {
			synchronized (mMeshList) {
				int num = mMeshList.size();
				if ( num < 1) {
					return -1;
				}

				// Takes the last mesh's time and caches it in mMeshTime; the result is -1 if that
				// mesh has no time yet.
				mMeshTime = mMeshList.get(num-1).getMeshTime();
				return mMeshTime;
			}
		}

	}

	/**
	 * 可視状態を変える
	 * @param visible
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Resumes auto update when it was paused by an earlier hide.
		if(visible && mReloadPending) {
			mNotice = true;
			startAutoUpdateActually();
		}
		if(!visible && mTimeReloadRunning) {
			// Remembers that auto update was running, so showing the layer again can restart it.
			mReloadPending = true;
			stopAutoUpdateInternal();
		}
		mRenderer.getmParentView().doRenderering();
	}

	/**
	 * データタイプをセットする
	 * @param type_exetention データタイプ
	 * @param type_traffic トラフィックフラグ
	 */
	public void setType(byte type_exetention, byte type_traffic) {
		mDataType = type_exetention;
		mUserDataTraffic = type_traffic;
		// Reloads every tile so the new type and mask reach new meshes.
		updateVICS();// タイルをクリアする
	}

	/**
	 * トラフィックフラグを取得する
	 * @return
	 */
	public byte getTraffic() {
		return mUserDataTraffic;
	}
	public byte getDataType() {
		return mDataType;
	}

	/**
	 * エラーが生じた時にこの関数をセット
	 * 発生時一回限り リスナーにメインスレッドで通知
	 * @param type エラーの種類
	 */
	public void setError(final int type) {

		// Posts only the first error after a reset, and only when a listener list exists.
		if(!mCatchError) {
			mCatchError = true;
			// メインスレッドのハンドラに通知
			if( mListenerList != null ) {
				mHandler.post(new Runnable() {
					public void run() {
						for(OnUpdateTimeListener listener : mListenerList) {
							listener.loadError(type);
						}
					}
				});
			}
		}

		mCatchError = true;
	}

	public byte getTrafficDataSrc() {
		return mTrafficDataSrc;
	}

	public void setTrafficDataSrc(byte trafficDataSrc) {
		this.mTrafficDataSrc = trafficDataSrc;
	}
}
