/*
 * Keeps map notations (labels and icons) grouped by key and runs a worker thread that filters,
 * orders and prepares them, then publishes the ones to show in _viewNotationsList for the GL
 * thread. Callers add or remove notation lists, change the forced show and hide style sets, or set
 * the route line and guide point; each change calls rearrange(), which sets _needRearrange and
 * wakes run(). draw() on the GL thread records the current view into _nowDrawInput and requests a
 * rearrangement when it differs from _lastDrawInput. It also creates textures for notations whose
 * bitmaps the worker made, then draws the published list. Released notations are marked in
 * removeNotationTextures or removeNotations, and the worker later frees them and returns them to
 * the renderer's MapObjectPool.
 */
package jp.co.weltalin.android.maps.layer.notationlayer;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.NotationLabel;
import jp.co.weltalin.android.maps.data.DAttribute;
import jp.co.weltalin.android.maps.data.Icon;
import jp.co.weltalin.android.maps.data.Label;
import jp.co.weltalin.android.maps.data.MapObject;
import jp.co.weltalin.android.maps.data.MapObjectPool;
import jp.co.weltalin.android.maps.data.Notation;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.graphics.GVector3;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

/**
 * 注記表示クラス
 * ・注記の再配置を別スレッドで行う
 * ・注記テクスチャ管理
 */
public class NotationObjectManager extends Thread{

	/**
	 * Used by the worker thread for the zoom level, highway state, bitmap creation, the object
	 * pool and doRender. It is assigned in the constructor before start(), so run() always sees
	 * it.
	 */
	private GL20VectorRenderer	_renderer = null;
	
	/** ロック用同期オブジェクト */
	private Object				_lock = new Object();
	/** スレッド実行継続か停止か */
	private boolean				_isRunning = true;
	/** 処理制御フラグ 注記リストの再配置が必要か */
	private boolean 			_needRearrange = false;
	/** 有効にするとrearrangeメソッドの呼び出しが短時間に連続して行なわれた場合に実行頻度を抑える */
	private boolean				_doSleepOnRearrange = true;
	/** 注記リストの再配置最終実行時間 */
	private long 				_lastRearrangeTime = 0;
	
	/** draw内で使うモデルビュー行列 */
	private GMatrix _modelviewMatrix = new GMatrix();
	
	/** 注記オブジェクトをキーごとに保持 */
	private Map <String,List<Notation>> _allNotations = new HashMap<String, List<Notation>>();
	
	/** 描画対象の注記リスト */
	private ArrayList<Notation> _viewNotationsList = new ArrayList<Notation>();
	/** 開放するべきテクスチャのメッシュキー */
	private ArrayList<String> 	_releaseMeshKeyList = new ArrayList<String>();
	/** 開放対象の注記 */
	private ArrayList<Notation> _removeNotationsList = new ArrayList<Notation>();
	/** 開放済みテクスチャの注記リスト */
	private ArrayList<Notation> _releasedNotationsList = new ArrayList<Notation>();
	
	/** 一時変数 */
	private List<List<Notation>> _tmp_notationsMapValues3 = new ArrayList<List<Notation>>();
	/**
	 * _tmp_notationsList3 is draw()'s snapshot of _viewNotationsList. The others serve hit testing
	 * (6), changeStyle (7), the status-4 purge (8) and resetRouteLineHitFlags. Each is cleared
	 * after use and reused, so no list is allocated per call.
	 */
	private ArrayList<Notation> _tmp_notationsList3 = new ArrayList<Notation>();
	private ArrayList<Notation> _tmp_notationsList6 = new ArrayList<Notation>();
	private ArrayList<Notation> _tmp_notationsList7 = new ArrayList<Notation>();
	private ArrayList<Notation> _tmp_notationsList8 = new ArrayList<Notation>();
	private ArrayList<Notation> _tmp_resetRouteLine_notationsList1 = new ArrayList<Notation>();
	
	/** 現在の描画情報 */
	private DrawInput	_nowDrawInput = new DrawInput();
	
	/** 前回の描画情報（変化の検出用） */
	private DrawInput	_lastDrawInput = new DrawInput();
	
	/** checkRearrangeNotation用インスタンス */
	private NotationConditioner _notationConditioner = new NotationConditioner();
	
	/** draw内で設定されたモデルビュー行列 */
	public GMatrix _mvMatrix = new GMatrix(); 
	/** draw内で設定されたカメラZ値 */
	public float _baseCamZ = 0;
	
	
	// 強制表示、強制非表示を行うためのスタイルIDセット
	private Set<Integer> _showStyleidSet = new HashSet<Integer>();
	/**
	 * Like _showStyleidSet, this set is read by run() only while the map zoom level lies inside
	 * _minZoomLevel.._maxZoomLevel.
	 */
	private Set<Integer> _hideStyleidSet = new HashSet<Integer>();
	
	/**
	 * These two sets apply at every zoom level: run() merges them into the show and hide sets
	 * without checking _minZoomLevel or _maxZoomLevel.
	 */
	private Set<Integer> _mNoZoomLevelShowStyleidSet = new HashSet<Integer>();
	private Set<Integer> _mNoZoomLevelHideStyleidSet = new HashSet<Integer>();
	
	/** 次の案内注記 */
	private Notation _nextGuideNotation = null;
	/** 次の案内地点の座標 */
	private DoublePoint _nextworldPoint = null;
	/**
	 * When non-null, searchNextGuideNotation matches it against Label names. When null, it looks
	 * for icons whose mark style guide value is 4 instead.
	 */
	private String _nextGuideName = null;
	
	/** スタイルIDセットを適用するズームレベル範囲 */
	private float _maxZoomLevel = 100.0f;
	/**
	 * Both bounds are inclusive: with min 10 and max 15, zoom 15 still applies the zoom-limited
	 * sets and zoom 16 does not.
	 */
	private float _minZoomLevel = 0.0f;
	
	/** ナビのようにラインにヒットさせるときのライン座標列 */
	private List<DoublePoint> _routeLine = new ArrayList<DoublePoint>();
	
	/** run()で使う一時変数 */
	private DrawInput _tmp_rearrange_drawInput = new DrawInput();
	/**
	 * These are filled at the start of each pass under their source locks, so the rest of run()
	 * works without holding those locks. All of them are cleared at the end of the pass.
	 */
	private List<DoublePoint> _tmp_rearrange_routeLine= new ArrayList<DoublePoint>();
	private Set<Integer> _tmp_rearrange_showStyleIds = new HashSet<Integer>();
	private Set<Integer> _tmp_rearrange_hideStyleIds = new HashSet<Integer>();
	/**
	 * Holds the group IDs already accepted in the current navi pass; a later notation with the
	 * same group_id_Integer is skipped.
	 */
	private Set<Integer> _tmp_rearrange_groupIds = new HashSet<Integer>();
	/**
	 * notations0 holds every stored notation, notations1 those that pass the filters, and
	 * notations2 those the conditioner accepts, which become the new view list.
	 */
	private List<Notation> _tmp_rearrange_notations0 = new ArrayList<Notation>();
	private List<Notation> _tmp_rearrange_notations1 = new ArrayList<Notation>();
	private List<Notation> _tmp_rearrange_notations2 = new ArrayList<Notation>();
	
	/** searchNextGuideNotation()で使う一時変数 */
	private List<Notation> _tmp_setNextGuidPoint_notations0 = new ArrayList<Notation>();
	
	
	
	/** resetWithMatrixに渡すリセット要求フラグ */
	private boolean _doResetHaiti = true;
	
	/** ナビモード */
	private boolean _isNaviMode = false;
	/** ルート回避モード */
	private boolean _isAvoidRoute = false;
	
	/** 注記描画用の頂点バッファID（draw内で作成する） */
	private int _vertexId = -1;
	
	/**
	 * The comparators hold no state except RearrangeNaviSortComparator, whose guide notation is
	 * set by setParams before each sort. All four are used only from the worker thread.
	 */
	private final static View2dSortComparator		_view2dSortComparetor = new View2dSortComparator();
	private final static View3dSortComparator		_view3dSortComparetor = new View3dSortComparator();
	private final static RearrangeNaviSortComparator _rearrangeNaviSortComparator = new RearrangeNaviSortComparator();
	private final static RearrangeNormalSortComparator _rearrangeNormalSortComparator = new RearrangeNormalSortComparator();
	
	/**
	 * run() sleeps so that consecutive passes start at least this far apart. For example, if the
	 * last pass started 120 ms ago, it sleeps 180 ms.
	 */
	private final static short REARRANGE_SLEEP_TIME_MS = 300;  		// rearrange再実行時のスリープ時間(ミリ秒単位)
	/**
	 * Matches the four corners uploaded by createVertexId.
	 */
	private final static byte VERTEX_NUM = 4; // 1つのラベルで表示する頂点数

	
	// 4のべき乗テーブル（注記のスケール値で引く）
	private static final int[] powerFourArray = new int[]{1, 4, 16, 64, 256, 1024, 4096, 16384, 65536, 262144};
	/**
	 * Outside navi mode, run() hides a notation whose z difference exceeds this value when its
	 * rearrange priority is not 1, before the conditioner sees it.
	 */
	private static final float NOTATION_REDUCE_ZDIFF_BORDER = 2.2f;
	
	/**
	 * Returns the same instance that the worker resets and queries on every pass.
	 */
	public NotationConditioner getNotationConditioner(){
		return _notationConditioner;
	}
	
	
	/**
	 * コンストラクタ
	 */
	public NotationObjectManager(String name, GL20VectorRenderer renderer){
		// The thread name includes the caller's name. start() runs last, so _renderer is already
		// set; the worker then blocks until the first rearrange().
		super("NotationObjectManager:"+name);
		_renderer = renderer;
		start();
	}
	
	
	/**
	 * 注記リストの再配置処理を要求する。
	 */
	public void rearrange() {
		// Only sets the flag and wakes the worker, so several calls made before the worker wakes
		// collapse into one pass.
		synchronized(_lock) {
			_needRearrange = true;
			_lock.notify();
		}
	}
	
	/**
	 * 描画情報を設定する。
	 * @param drawInput
	 */
	public void setDrawInput(DrawInput drawInput) {
		// Copied under the _nowDrawInput lock because run() copies it out under the same lock on
		// the worker thread.
		synchronized (_nowDrawInput) {
			drawInput.copyTo(_nowDrawInput);
		}
	}

	
	/**
	 * プライオリティのランクは２段階。
	 * @param type
	 * @return
	 */
	private int getPriority(int type) {
		// Type 4 gets rank 2 and every other type rank 1. RearrangeNormalSortComparator puts rank
		// 1 first, RearrangeNaviSortComparator puts the higher rank first, and run() applies the
		// z-difference cutoff only to ranks other than 1.
		if (type == 4) {
			return 2;
		}else{
			return 1;
		}
	}
	
	
	/**
	 * 注記リストを追加する
	 * @param notations 追加する注記リスト
	 */
	public void addNotations (List<Notation> notations, String key, int type) {
				
		// Priorities are written to every notation in the list even when the key is already
		// present. In that case the stored list is kept and the passed list is not added.
		int prior = getPriority(type);
		
		if(prior >= 0){
			for (Notation n : notations) {
				n.setRearrangePriority(prior);
			}

			synchronized(_allNotations){
				if(_allNotations.get(key) == null){
					_allNotations.put(key, notations);
				}
			}
			
			// This search runs after the new list is stored, so it also sees the new list.
			searchNextGuideNotation();
			
			rearrange();
		}
	}
	
	
	/**
	 * テクスチャ開放対象のメッシュキーをリストに追加する
	 * @param key
	 */
	public void setRemoveNotationTextureMeshKey(String key){
		// Only queues the key; the notations and their GL textures are released later by
		// removeNotationTextures, which issues GL calls.
		synchronized(_releaseMeshKeyList){
			_releaseMeshKeyList.add(key);
		}
	}
	
	/**
	 * テクスチャを開放する
	 * @return 一度に開放しきれず処理を打ち切った場合にtrue
	 */
	public boolean removeNotationTextures(){
	
		// Notations taken out of _allNotations build up in _removeNotationsList, which persists
		// across calls, so a batch cut short here continues on the next call.
		boolean textureReleased = false;
		
		// 開放対象のメッシュキーを新しい配列にコピーする
		ArrayList<String> copyedReleaseMeshKeyList = null;
		// The key list is copied and emptied under its lock, so callers of
		// setRemoveNotationTextureMeshKey are not blocked during the GL work below.
		synchronized (_releaseMeshKeyList) {
			copyedReleaseMeshKeyList = new ArrayList<String>(_releaseMeshKeyList);
			_releaseMeshKeyList.clear();
		}
		
		// 開放対象のメッシュキーに対応する注記リストを取り出す
		synchronized (_allNotations) {
			for (String key : copyedReleaseMeshKeyList) {
				List<Notation> notations = _allNotations.remove(key); // keyによる_allNotations内のオブジェクトを削除する
				if (notations != null && notations.size() > 0) {
					_removeNotationsList.addAll(notations);
				}
			}
		}
		
		int size = _removeNotationsList.size();
		if (size != 0) {
			ArrayList<Notation> t_irregularList = new ArrayList<Notation>();
			// 取得した注記を1つずつ処理して、テクスチャを削除する
			int []ids = new int[200];
			int concurrentCount = 0;
			
			for(int i = 0; i< size; i++){
				Notation n = _removeNotationsList.get(i);				
				// The ids array has 200 slots. Before a notation's ids would push the count past
				// 199, the gathered ids are deleted and the loop stops. For example, with 190 ids
				// gathered and a notation holding 10, 200 > 199, so 190 textures are deleted, true
				// is returned, and that notation waits for the next call.
				if (n.getEnableTextureIdCount() + concurrentCount > 199) {
					GLES20.glDeleteTextures(concurrentCount, ids, 0);
					textureReleased = true;
					concurrentCount = 0;
					break;
				}
				concurrentCount = n.clearAndGetTextureIdsToArray(ids, concurrentCount);
				// Status 4 marks the notation as released: draw() skips it, and the purge below
				// drops it from the view list.
				n._notationStatus = 4;
				t_irregularList.add(_removeNotationsList.get(i));
			}
			if (concurrentCount > 0) {
				GLES20.glDeleteTextures(concurrentCount, ids, 0);
			}
			
			// Only the notations handled in this call leave the pending list; those after the
			// break stay for the next call.
			for(int i = 0; i < t_irregularList.size(); i++){
				_removeNotationsList.remove(t_irregularList.get(i));
			}
			
			// The view list may still hold these notations until the worker republishes it, so
			// status-4 entries are removed now rather than at the next pass.
			synchronized (_viewNotationsList) {
				int resCount = _viewNotationsList.size();
				for(int i = 0; i< resCount; i++){
					Notation temp = _viewNotationsList.get(i);
					if(temp._notationStatus == 4){
						_tmp_notationsList8.add(temp);
					}
				}
				
				int creCount = _tmp_notationsList8.size();
				for(int i = 0; i< creCount; i++){
					_viewNotationsList.remove(_tmp_notationsList8.get(i));
				}
			}
			_tmp_notationsList8.clear();
			
			// The worker calls releaseTexture on these and puts them into the MapObjectPool at the
			// end of its next pass, which rearrange() below requests.
			synchronized (_releasedNotationsList) {
				// テクスチャ開放処理が完了したものを開放済みリストに追加する
				_releasedNotationsList.addAll(t_irregularList);
			}
			
			rearrange();
		}
		
		return textureReleased;
	}


	/**
	 * 注記リストを削除する
	 * @param key 削除する注記リストのキー
	 * @param type 注記の種別
	 * @param removeTexture テクスチャも削除するか
	 */
	public void removeNotations (String key, int type, boolean removeTexture) {
		
		int prior = getPriority(type);
		if(prior >= 0){
			List<Notation> notations= null;
			synchronized(_allNotations){
				// The key is removed first, so later passes no longer see this list even when
				// removeTexture is false.
				notations = _allNotations.remove(key);
			}
			if(notations != null){
				int size = notations.size();
				// An empty list returns without requesting a rearrangement.
				if (size == 0) {
					return;
				}
				
				// Without removeTexture, the notations are only dropped from _allNotations. They
				// are not marked released and not pooled, and they stay in the view list until the
				// next pass republishes it.
				if (removeTexture) {
				
					int []ids = new int[100];
					int concurrentCount = 0;
					for(int i = 0; i< size; i++){
						Notation n = notations.get(i);
						concurrentCount= n.clearAndGetTextureIdsToArray(ids, concurrentCount);
						n._notationStatus = 4;
						// The batch is flushed once it holds more than 95 ids of the 100-slot
						// array. For example, reaching 96 after a notation deletes those 96 at
						// once and restarts the count at 0.
						if(concurrentCount > 95){
							GLES20.glDeleteTextures(concurrentCount, ids, 0);
							concurrentCount = 0;
						}
					}
					
					if(concurrentCount > 0){
						GLES20.glDeleteTextures(concurrentCount, ids, 0);
					}
					
					synchronized (_viewNotationsList) {
						int resCount = _viewNotationsList.size();
						for(int i = 0; i< resCount; i++){
							Notation temp = _viewNotationsList.get(i);
							if(temp._notationStatus == 4){
								_tmp_notationsList8.add(temp);
							}
						}
						
						int creCount = _tmp_notationsList8.size();
						for(int i = 0; i< creCount; i++){
							_viewNotationsList.remove(_tmp_notationsList8.get(i));
						}
					}
					_tmp_notationsList8.clear();
					
					synchronized (_releasedNotationsList) {
						_releasedNotationsList.addAll(notations);
					}
				}
				
				
				rearrange();
			}
		}
	}
	
	
	/**
	 * 全注記オブジェクトをlistに追加する
	 * @param list
	 */
	private void getAllNotationsList(List<Notation> list) {
		// Copies under the _allNotations lock, so the caller can walk the result while other
		// threads add or remove keys.
		synchronized(_allNotations){
			for(List<Notation> tmp : _allNotations.values()){
				list.addAll(tmp);
			}
		}
	}

	/**
	 * スレッドを停止する
	 */
	public void stopThread() {
		try {
			// Notifying under the lock wakes a worker blocked in wait(); run() then sees
			// _isRunning false and leaves. join waits at most one second, so the thread may still
			// be finishing when this returns.
			synchronized(_lock) {
				_isRunning = false;
				_lock.notify();
			}
			join(1000);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 終了処理。
	 */
	public void release() {
		// Drops the notation lists and scratch lists; methods that use them can no longer run
		// after this.
		_allNotations = null;
		_viewNotationsList = null;
		_releaseMeshKeyList = null;
		_removeNotationsList = null;
		
		_tmp_notationsMapValues3 = null;
		_tmp_notationsList3 = null;
		_tmp_notationsList6 = null;
		_tmp_notationsList7 = null;
		_tmp_notationsList8 = null;
	}

	/**
	 * 注記再配置ワーカースレッド処理。
	 */
	@Override
	public void run() {

		// Each pass waits for a request and throttles, then snapshots the shared inputs and
		// filters every notation. It sorts them by priority, lets the conditioner accept or reject
		// each, makes up to ten bitmaps and sorts for drawing. Finally it publishes the list,
		// frees released notations and requests a render.
		while(_isRunning) {

			try {
				// 再配置要求があるまでwait
				synchronized(_lock) {
					// The flag is checked first, so a request made while the previous pass was
					// running starts the next pass without waiting.
					if (!_needRearrange) {
						_lock.wait();
					}
				}
				
				if (!_isRunning) {
					// 停止中の場合は処理を開始しない。
					break;
				}
				
				// now is taken before sleeping, so _lastRearrangeTime records when the pass was
				// picked up, not when the sleep ended.
				long now = System.currentTimeMillis();
				
				if (_doSleepOnRearrange) {
					long wait = REARRANGE_SLEEP_TIME_MS - (now - _lastRearrangeTime);
					if (wait > 0) {
						// 連続実行を抑えるために待機する
						Thread.sleep(wait);
					}
				}
				
				_lastRearrangeTime = now;
				// Cleared after the sleep, so any rearrange() calls made during the sleep are
				// served by this pass.
				_needRearrange = false;
				_doSleepOnRearrange = true;
				
				
				double zoomlevel = _renderer.getmParentView().getmMapView().getMapController().getZoomLevel();
				boolean isHighway = _renderer.getHighway();
				// Navi filtering needs avoid-route mode and at least two route points. isNavi2
				// below also requires that the copy taken under the _routeLine lock is non-empty,
				// since the list can change between the two reads.
				boolean isNavi = _isAvoidRoute && _routeLine.size() > 1;
				
				synchronized (_nowDrawInput) {
					_nowDrawInput.copyTo(_tmp_rearrange_drawInput);
				}
				
				if (isNavi == true) {
					synchronized(_routeLine) {
						_tmp_rearrange_routeLine.clear();
						_tmp_rearrange_routeLine.addAll(_routeLine);
					}
				} else {
					_tmp_rearrange_routeLine.clear();
				}
				
				boolean isNavi2 = (isNavi && _tmp_rearrange_routeLine.size() > 0);

				synchronized (_showStyleidSet) {
					_tmp_rearrange_showStyleIds.clear();
					// The zoom-limited sets are used only inside the inclusive range, while the
					// no-zoom-level sets are always added.
					if (_maxZoomLevel >= zoomlevel && _minZoomLevel <= zoomlevel) {	
						_tmp_rearrange_showStyleIds.addAll(_showStyleidSet);
					}
				}
				synchronized (_mNoZoomLevelShowStyleidSet) {
					_tmp_rearrange_showStyleIds.addAll(_mNoZoomLevelShowStyleidSet);
				}
				
				synchronized (_hideStyleidSet) {
					_tmp_rearrange_hideStyleIds.clear();
					if (_maxZoomLevel >= zoomlevel && _minZoomLevel <= zoomlevel) {	
						_tmp_rearrange_hideStyleIds.addAll(_hideStyleidSet);
					}
				}
				synchronized (_mNoZoomLevelHideStyleidSet) {
					_tmp_rearrange_hideStyleIds.addAll(_mNoZoomLevelHideStyleidSet);
				}
				
				// _doResetHaiti is passed once and then cleared, so a reset requested by
				// setAvoidRoute or resetRouteLineHitFlags applies to this pass only.
				_notationConditioner.resetWithMatrix(_tmp_rearrange_drawInput, _tmp_rearrange_routeLine, isNavi, isHighway, _doResetHaiti);
				_doResetHaiti = false;
				
				_tmp_rearrange_groupIds.clear();
				_tmp_rearrange_notations2.clear();

				_tmp_rearrange_notations0.clear();
				_tmp_rearrange_notations1.clear();
				getAllNotationsList(_tmp_rearrange_notations0);
				int size = _tmp_rearrange_notations0.size();

				for(int i = 0; i< size; i++){
					try {
						Notation n = _tmp_rearrange_notations0.get(i);

						// 強制表示/強制非表示を設定する
						n.setForcedShow(_tmp_rearrange_showStyleIds, _tmp_rearrange_hideStyleIds);

						// Status moves from 0 to 1 when makeSizeAndVertex succeeds, or to -1 when
						// it fails. It goes from 1 to 2 when the worker makes the bitmap, from 2
						// to 3 when draw() creates the texture, and to 4 on release.
						if (n._notationStatus == 0) {
							// サイズと頂点が未作成の注記に対して作成処理を行う
							if (n.makeSizeAndVertex(_renderer)) {
								n._notationStatus = 1;
							} else {
								n._notationStatus = -1;
							}
						}
						
						// Forced-show notations skip the style, zoom and clip filters and are
						// always kept; forced-hide ones are dropped.
						if (n.isForcedShow()) {
							// ForceShowは画面外でも通す
							if (!n.isClipAcrossTheLine(_tmp_rearrange_drawInput._clipcircle, _tmp_rearrange_drawInput._scale)) {
							}
							
							_tmp_rearrange_notations1.add(n);
						} else if (n.isForcedHide()) {
							continue;
						}
						else{
							byte rt;
							byte gt;
							byte hw;
							
							// Notations that are not Labels are cast to Icon. One without a text
							// or mark style is skipped.
							if(n instanceof Label){
								Label l = (Label)n;
								if (l.getTextStyle() != null) {
									rt = l.getTextStyle().getRoute();
									gt = l.getTextStyle().getGuide();
									hw = l.getTextStyle().getHighway();
								} else {
									continue;
								}
							}
							else{
								Icon comp = (Icon) n;
								if (comp.getMarkStyle() != null) {
									rt = comp.getMarkStyle().getRoute();
									gt = comp.getMarkStyle().getGuide();
									hw = comp.getMarkStyle().getHighway();
								} else {
									continue;
								}
							}
							
							// In navi mode, the next guide notation is always kept after its route
							// hit is updated. Others are dropped when (highway mode and hw is 1)
							// or guide is 2. Outside navi mode, guide value 1 is dropped.
							if (isNavi2) {
								
								if (n == _nextGuideNotation) {
									// 案内注記は常に通す
									_tmp_rearrange_notations1.add(n);
									
									n.checkHitForRouteline(_tmp_rearrange_routeLine, _tmp_rearrange_drawInput._scale);
									
									continue;
								}
								
								if (isHighway && hw == 1 || gt == 2) {
									continue;
								}
								
							} else {
								if (gt == 1) {
									continue;
								}
							}
							// The scale indexes powerFourArray, so scale 3 passes 64. A scale
							// outside 0..9 throws, and the per-notation catch skips that notation.
							if (n.isDrawableZoomlevel(_tmp_rearrange_drawInput._zoomlevel, powerFourArray[n.getScale()])) {

								if (n.isClipAcrossTheLine(_tmp_rearrange_drawInput._clipcircle, _tmp_rearrange_drawInput._scale)) {
									// 範囲内の注記のみ通す
									if (isNavi2) {
										// In navi mode, notations with route value 0 or 2 must hit
										// the route line. Only the first notation met with a given
										// group ID is kept, in _allNotations iteration order.
										if(rt == 0 || rt == 2) {
											if(!n.checkHitForRouteline(_tmp_rearrange_routeLine, _tmp_rearrange_drawInput._scale)){
												continue;
											}
										}
										
										if (n.group_id_Integer != null) {
											// 同じグループIDの注記は1つだけ通す
											if (_tmp_rearrange_groupIds.contains(n.group_id_Integer)) {
												continue;
											} else {
												_tmp_rearrange_groupIds.add(n.group_id_Integer);
											}
										}
									}
									_tmp_rearrange_notations1.add(n);
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
					
				// 優先順位にしたがって並び替え
				if (isNavi2) {
					_rearrangeNaviSortComparator.setParams(_nextGuideNotation);
					Collections.sort(_tmp_rearrange_notations1, _rearrangeNaviSortComparator);
				} else {
					Collections.sort(_tmp_rearrange_notations1, _rearrangeNormalSortComparator);
				}
				
				int _tmp_notationsList_size = _tmp_rearrange_notations1.size();
				for(int i = 0; i< _tmp_notationsList_size; i++){
					
					Notation nname = _tmp_rearrange_notations1.get(i);
			
					// Every candidate's z difference is computed here, because both the cutoffs
					// below and View3dSortComparator read it.
					nname.createZDiffWithRenderer(_renderer, _tmp_rearrange_drawInput._clipcircle);
					// Outside navi mode, a notation whose priority is not 1 and whose z difference
					// is above 2.2 is hidden without asking the conditioner.
					if (isNavi2 == false && 
							nname.getRearrangePriority() != 1 &&
							nname.get_zdiff() > NOTATION_REDUCE_ZDIFF_BORDER ) {
						nname.setVisible(false);
						
					} else if (_notationConditioner.checkRearrangeNotation(nname, _tmp_rearrange_drawInput._clipcircle)
							)
					{
						// Accepted notations that are not billboards are hidden when their z
						// difference exceeds 1.6; the rest form the new view list. Rejected
						// notations keep whatever visibility they had.
						if (!nname.isBillboard() && nname.get_zdiff() > 1.6f) {
							nname.setVisible(false);
						} else {
							_tmp_rearrange_notations2.add(nname);
						}
					}
				}
				
				
				
				// ビットマップ作成は1回の再配置につき10件まで
				int count = 0;
				// At most ten status-1 notations get bitmaps per pass, and each further one calls
				// rearrange(). With 25 pending that stay in view, the work therefore spreads over
				// three throttled passes.
				int _tmp_notationsList_size2 = _tmp_rearrange_notations2.size();
				for(int i = 0; i< _tmp_notationsList_size2; i++){
					
					Notation n = _tmp_rearrange_notations2.get(i);
					if(n._notationStatus==1){
						if(count < 10){
							n.createBitmap(_renderer);
							n._notationStatus = 2;
							count++;
						}else{
							rearrange();
						}
					}
					
				}
				
				// An elevation below 0.1 is treated as a flat 2D view. The sorted order is the
				// order draw() walks the list.
				if(_tmp_rearrange_drawInput._elevationAngle < 0.1f){
					// 2D表示時
					Collections.sort(_tmp_rearrange_notations2, _view2dSortComparetor);
				}else{
					// 3D表示時
					Collections.sort(_tmp_rearrange_notations2, _view3dSortComparetor);
				}

				// Published by replacing the contents under the lock; readers copy the list
				// instead of holding the lock while they work.
				synchronized (_viewNotationsList) {
					_viewNotationsList.clear();
					_viewNotationsList.addAll(_tmp_rearrange_notations2);
				}
				
				MapObjectPool mapObjectPool = _renderer.getMapObjectPool();
				
				// Released notations are freed only here, after the new view list, built from
				// _allNotations, no longer holds them. They are then returned to the renderer's
				// pool.
				if(_releasedNotationsList.size() > 0){
					synchronized (_releasedNotationsList) {
						int creCount = _releasedNotationsList.size();
						
						for(int i = 0; i< creCount; i++){
							Notation n = _releasedNotationsList.get(i);
							n.releaseTexture(_renderer);
							mapObjectPool.putObject(n);
						}
						_releasedNotationsList.clear();
					}
					
				}
				
				_tmp_rearrange_routeLine.clear();
				_tmp_rearrange_showStyleIds.clear();
				_tmp_rearrange_hideStyleIds.clear();
				_tmp_rearrange_groupIds.clear();
				_tmp_rearrange_notations0.clear();
				_tmp_rearrange_notations1.clear();
				_tmp_rearrange_notations2.clear();
				
				// Per-pass state in the conditioner is cleared, and doRender asks the renderer to
				// draw the new list.
				_notationConditioner.clear();
				
				_renderer.doRender();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 描画対象の注記をnotationListに追加する。
	 * @param notationList
	 */
	public void getViewNotationsListCopy(ArrayList<Notation> notationList) {

		synchronized (_viewNotationsList) {
			notationList.addAll(_viewNotationsList);
		}
	}
	
	/**
	 * 注記を描画する。
	 */
	public void draw(GL20VectorRenderer renderer, Circle clipcircle, int scale, double zoomLevel, float uScreenAngle, float elevationAngle,
			GMatrix mvMatrix) {
		// The matrix and camera Z are kept in public fields and also copied into _nowDrawInput, so
		// the worker's next pass uses the same view.
		_mvMatrix.identity();
		mvMatrix.cloneTo(_mvMatrix);
		_baseCamZ = renderer.getBackDrawBaseCameraZ();
		

		ShaderManager sm = _renderer.getShaderManager();
		// The shader selected here supplies the uniform locations that are set below.
		sm.setShaderMode(17);
		ShaderBase s = sm.getShader(17);

		GLES20.glEnable(GLES20.GL_BLEND);
		// At full notation alpha the source factor is GL_ONE; below full alpha the source is
		// scaled by its own alpha.
		if (renderer.getNotationAlpha() >= 1) {
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		}else{
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		}
		//mvpMatrix
		
		GLES20.glUniformMatrix4fv(s.getShaderParameterId(ShaderBase.ID_VU_MODELVIEWPROJECTMATRIX), 1, false,
				renderer.getViewProjMatrix().matrix, 0);
		// The model matrix uniform is the back-draw projection times the back-draw modelview,
		// built in the reused _modelviewMatrix.
		renderer.getBackDrawProjMatrix().cloneTo(_modelviewMatrix);
		_modelviewMatrix.multiply(renderer.getBackDrawMVMatrix());
		
		GLES20.glUniformMatrix4fv(s.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false,
				_modelviewMatrix.matrix, 0);
		
		synchronized (_nowDrawInput) {
			_nowDrawInput._clipcircle.cloneFrom(clipcircle);
			_nowDrawInput._mvMatrix.copyFrom(mvMatrix);
			_nowDrawInput._scale = scale;
			_nowDrawInput._zoomlevel = (float)zoomLevel;
			_nowDrawInput._angle = uScreenAngle;
			_nowDrawInput._elevationAngle = elevationAngle;
			_nowDrawInput._notationScaleFactor = renderer.getNotationScaleFactor();
			_nowDrawInput._baseCamZ = renderer.getBackDrawBaseCameraZ();
		}

		// 描画情報が変化した場合は再配置する。
		if (!_lastDrawInput.equals(_nowDrawInput)) {
			_nowDrawInput.copyTo(_lastDrawInput);
			rearrange();
		}
		
		
		_tmp_notationsList3.clear();
		synchronized(_viewNotationsList){
			_tmp_notationsList3.addAll(_viewNotationsList);
		}
		
		// The shared quad buffer is created on the first draw, because it needs the GL context
		// that draw() runs with.
		createVertexId(_renderer);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, _vertexId);
		
		int _tmp_notationsList_size = _tmp_notationsList3.size();
		boolean textureCount = false;
		for(int i = 0; i< _tmp_notationsList_size; i++){
			
			Notation n = _tmp_notationsList3.get(i);
			
			// Released notations are skipped. A status-2 notation gets its texture only while the
			// renderer's VRAM send counter is positive; otherwise another frame is requested so it
			// is retried.
			if (n._notationStatus == 4) {
				continue;
			}
			
			// TextureID作成
			if (n._notationStatus == 2) {
				if(renderer.getVramSendCounter() > 0){
					n.createTexture(renderer);
					n._notationStatus = 3;
				}else{
					textureCount = true;
				}
			}
			
			// In navi view, the z difference is refreshed every frame instead of only on each
			// rearrangement.
			if (_renderer.isNaviView()) {
				n.createZDiffWithRenderer(_renderer, clipcircle);
			}
		}

		if (textureCount) {
			renderer.doRender();
		}
		
		int drawListSize = _tmp_notationsList3.size();
		for(int i = 0; i< drawListSize; i++){
			Notation n = _tmp_notationsList3.get(i);
			// Matrixの作成
			n.setVertexId(_vertexId);
			// Only notations reporting isDrawReady are drawn, and a Label's pair icon is given the
			// same vertex buffer first.
			if(n.isDrawReady()){
				
				if(n instanceof Label){
					Icon pairIcon = ((Label)n).getPairIcon();
					if(pairIcon != null){
						pairIcon.setVertexId(_vertexId);
					}
						
				}
					
				n.createOriginMatrix(renderer, clipcircle, zoomLevel, uScreenAngle, elevationAngle, _renderer.getNotationScaleFactor(), _mvMatrix, _baseCamZ);
				n.draw(renderer, zoomLevel);
			}
		}
			
		_tmp_notationsList3.clear();
		GLES20.glDisable(GLES20.GL_BLEND);

	}
	
	
	/**
	 * スタイルを変更したときに利用する。作成済みのビットマップを開放して再作成させる。
	 */
	public void changeStyle() {
		// Notations with a bitmap or texture go back to status 1. The worker then remakes their
		// bitmaps, ten per pass, and draw() remakes their textures.
		getAllNotationsList(_tmp_notationsList7);
		int _tmp_notationsList_size = _tmp_notationsList7.size();
		
		for(int i = 0; i< _tmp_notationsList_size; i++){
			
			Notation n = _tmp_notationsList7.get(i);

			synchronized (n) {
				if (n._notationStatus == 2
						|| n._notationStatus == 3) {
					n.releaseBitmap();
					n._notationStatus = 1;// 再作成
				}
				
			}
		}
		
		_tmp_notationsList7.clear();
		rearrange();
	}
	

	/**
	 * 注記描画用の頂点バッファを作成する（未作成の場合のみ）。
	 * @param renderer レンダラ
	 */
	public void createVertexId(GL20VectorRenderer renderer) {
		// A _vertexId of -1 means the buffer is not yet created. It holds 4 vertices of 5 floats
		// (x, y, z, u, v): 20 floats × 32 bits / 8 = 80 bytes. The bottom vertices carry v = 1 and
		// the top ones v = 0.
		if (_vertexId != -1) {
			return;
		} else {
			
			// 4頂点 x (x, y, z, u, v)
			float[] fixedTextureFloats = {
					-1.0f, -1.0f, 1.0f, 0.0f, 1.0f,
					 1.0f, -1.0f, 1.0f, 1.0f, 1.0f,
					-1.0f,  1.0f, 1.0f, 0.0f, 0.0f,
					 1.0f,  1.0f, 1.0f, 1.0f, 0.0f
			};

			FloatBuffer riverFloatBuffer2 = ByteBuffer.allocateDirect(
					fixedTextureFloats.length
					* Float.SIZE
					/ 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
			((Buffer) riverFloatBuffer2.put(fixedTextureFloats)).position(0);

			// The new buffer name is read back through the renderer's shared tmp_id_pointer array.
			GLES20.glGenBuffers(1, renderer.tmp_id_pointer, 0);
			_vertexId = renderer.tmp_id_pointer[0];
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,
					_vertexId);

			GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
					riverFloatBuffer2.capacity() * Float.SIZE / 8,
					riverFloatBuffer2, GLES20.GL_STATIC_DRAW);

		}
	}
	
	
	/**
	 * 注記接触判定用
	 * 描画対象の注記のうち、タップ領域に接触した注記をリストで取得
	 */
	public List<NotationLabel> getHitNotations(GRectD tapRect, CoordinateManager cm) {

		List<NotationLabel> dispNotations = new ArrayList<NotationLabel>();
		// The shared scratch list is locked, so concurrent hit tests do not mix their snapshots.
		synchronized(_tmp_notationsList6){
			
			synchronized(_viewNotationsList){
				_tmp_notationsList6.addAll(_viewNotationsList);
			}
			
			
			int _tmp_notationsList_size = _tmp_notationsList6.size();
			
			for(int i = 0; i< _tmp_notationsList_size; i++){
				
				Notation n = _tmp_notationsList6.get(i);
				
				// Line-type notations are never reported. A positive getHitMeasure result counts
				// as a hit and is stored as the measure; labels carry their name and icons none.
				if (n.getType() != MapObject.TYPE_2D_ICON_LINE && 
						n.getType() != MapObject.TYPE_2D_TEXT_LINE) {
					if(n instanceof Label){
						Label l2 = (Label)n;
						double result = tapRect.getHitMeasure(l2.getDeviceRect());
						if (result > 0) {
							
							NotationLabel temp = new NotationLabel(
									l2.getName(),
									DAttribute.buildUid(l2.getUid()),
									l2.getTourId(),
									result,
									l2.getNotationPoint(cm),
									null, null, null,
									l2.isIndoorNotation());
									
							dispNotations.add(temp);
							
						}
					}
					else if (n instanceof Icon) {
						Icon l2 = (Icon) n;
						
						GRectD deviceRect = l2.getDeviceRect();
						double result = tapRect.getHitMeasure(deviceRect);

						if (result > 0) {

							Log.d("test","icon hit center:"+deviceRect.getCenterX()+", "+deviceRect.getCenterY()+" h:"+deviceRect.getHeight()+" w:"+deviceRect.getWidth());

							NotationLabel temp = new NotationLabel(
									null,
									DAttribute.buildUid(l2.getUid()),
									l2.getTourId(),
									result,
									l2.getNotationPoint(cm),
									null, null, null,
									l2.isIndoorNotation());
							dispNotations.add(temp);
						}
					}
					
				}
			}
			_tmp_notationsList6.clear();
		}	
		return dispNotations;
		
	}
	
	/**
	 * Unlike getHitNotations, this rebuilds each icon's tap rectangle from its device matrix, and
	 * each result carries the icon's regulation ID, comment and date.
	 */
	public List<NotationLabel> getHitTrafficIcons(GRectD tapRect, CoordinateManager cm) {

		List<NotationLabel> dispNotations = new ArrayList<NotationLabel>();
		
		GRectD iconRect = new GRectD();
		
		List<Notation> notations = null;
		
		synchronized(_viewNotationsList){
			notations = new ArrayList<Notation>(_viewNotationsList);
		}
		
		GVector3 gw3 = new GVector3();
		
		int _tmp_notationsList_size = notations.size();
		for(int i = 0; i< _tmp_notationsList_size; i++){
			
			Notation n = notations.get(i);
			if(n instanceof Icon){
				Icon l2 = (Icon) n;
				
				float camz =  _renderer.getBackDrawBaseCameraZ();
				
				GMatrix m = l2.getDeviceMatrix();
				synchronized (m) {
					// The device origin is projected through the icon's device matrix while its
					// lock is held, then divided by -z. The two corner points, half the width and
					// height either side of that point, bound the rectangle.
					CoordinateManager.deviceVectorToModelPoint(gw3, 0, 0, m, camz);
				}
				
				gw3.x /= -gw3.z;
				gw3.y /= -gw3.z;
				
				iconRect.clear();
				iconRect.set((gw3.x - l2.getWidth()/2.0), (gw3.y - l2.getHeight()/2.0));
				iconRect.set((gw3.x + l2.getWidth()/2.0), (gw3.y + l2.getHeight()/2.0));
				
				double result = tapRect.getHitMeasure(iconRect);

				if (result > 0) {
					
					NotationLabel temp = new NotationLabel(
							null,
							DAttribute.buildUid(l2.getUid()),
							l2.getTourId(),
							result,
							l2.getNotationPoint(cm),
							
							l2.getRegulationId(),
							l2.getRegulationComment(),
							l2.getRegulationDate(),
							
							l2.isIndoorNotation());
					dispNotations.add(temp);
				}
			}
		}
		
		return dispNotations;
	}
	
	
	/**
	 * A null world point makes the search below clear the guide notation.
	 */
	public void setNextGuidPoint(DoublePoint world, String name) {
		
		_nextworldPoint = world;
		_nextGuideName = name;
		
		searchNextGuideNotation();
	}
	

	private void searchNextGuideNotation() {
		try {
			
			// Finds the matching notation nearest to the guide point. With a name, it checks
			// labels of that name, using the pair icon's rect when one exists; without a name, it
			// checks icons whose guide value is 4. Any exception leaves no guide notation.
			if(_nextworldPoint == null){
				_nextGuideNotation = null;
			}
			else{
				// Locking the scratch list serialises concurrent searches that share it.
				synchronized (_tmp_setNextGuidPoint_notations0) {
					GRectD tempRect;
					double result = Double.MAX_VALUE;
					Notation nearest = null;
					
					double pow;
					getAllNotationsList(_tmp_setNextGuidPoint_notations0);
					int size = _tmp_setNextGuidPoint_notations0.size();
					for(int i = 0; i < size; i++){
						Notation n = _tmp_setNextGuidPoint_notations0.get(i);
						if(_nextGuideName != null){
							
							if(n instanceof Label){
								Label l = (Label)n;
								if(_nextGuideName.equals(l.getName())){
									
									if(l.getPairIcon()!=null){
										tempRect = l.getPairIcon().getRect();
									}else{
										tempRect = n.getRect();
									}
									
									// Rect centres are scaled by SCALE_RATE^(1 - scale) and y is
									// negated before the distance is measured. At scale 1 the
									// factor is 1, so the centre is used as is.
									pow = Math.pow(Conf.SCALE_RATE, 1-_nowDrawInput._scale);
									
									double d = _nextworldPoint.distance(tempRect.getCenterX()*pow, pow*-tempRect.getCenterY());
									if(result > d){
										result = d;
										nearest = n;
									}
								}
							}
							
						}else{
							Icon comp;
							if (n instanceof Icon) {
								comp = (Icon) n;
								// Icons without a mark style are skipped.
								if(comp.getMarkStyle() != null && comp.getMarkStyle().getGuide() == 4){
									
									tempRect = n.getRect();
									
									pow = Math.pow(Conf.SCALE_RATE, 1-_nowDrawInput._scale);
									
									double d = _nextworldPoint.distance(tempRect.getCenterX()*pow, pow*-tempRect.getCenterY());
									if(result > d){
										result = d;
										nearest = n;
									}
								}
							}
						}
					}
					_tmp_setNextGuidPoint_notations0.clear();
					_tmp_notationsMapValues3.clear();
					_nextGuideNotation = nearest;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			_nextGuideNotation = null;
		}
	}
	
	/**
	 * Each style-set mutator changes its set under that set's lock and then requests a
	 * rearrangement, so the worker's next snapshot applies the change.
	 */
	public void addShowIcon(int styleid){
		
		synchronized (_showStyleidSet) {
			_showStyleidSet.add(styleid);
		}
		rearrange();
	}
	
	public void addShowIconList(List<Integer> list){
		
		synchronized (_showStyleidSet) {
			_showStyleidSet.addAll(list);
		}
		rearrange();
		
	}
	
	
	public void setShowIconList(List<Integer> list){
		
		synchronized (_showStyleidSet) {
			_showStyleidSet.clear();
			_showStyleidSet.addAll(list);
		}
		rearrange();
		
	}
	
	/**
	 * Returns a copy, so callers can change it without affecting the set.
	 */
	public List<Integer> getShowIconList(){
		
		List<Integer> list = new ArrayList<Integer>();
		
		synchronized (_showStyleidSet) {
			list = new ArrayList<Integer>(_showStyleidSet);
		}
		return list;
	}
	
	public void removeShowIconList(List<Integer> list){
		
		synchronized (_showStyleidSet) {
			_showStyleidSet.removeAll(list);
		}
		rearrange();
	}
	
	public void removeShowIcon(Integer i){
		
		synchronized (_showStyleidSet) {
			_showStyleidSet.remove(i);
		}
		rearrange();
	}
	
	
	public List<Integer> getHideIconList(){
		List<Integer> list = new ArrayList<Integer>();
		
		synchronized (_hideStyleidSet) {
			list = new ArrayList<Integer>(_hideStyleidSet);
		}
		
		return list;
	}
	
	public void addHideIconList(List<Integer> list){
		
		synchronized (_hideStyleidSet) {
			_hideStyleidSet.addAll(list);
		}
		rearrange();
	}
	
	public void addHideIcon(Integer i){
		
		synchronized (_hideStyleidSet) {
			_hideStyleidSet.add(i);
		}
		rearrange();
	}
	
	public void removeHideIconList(List<Integer> list){
		
		synchronized (_hideStyleidSet) {
			_hideStyleidSet.removeAll(list);
		}
		rearrange();
	}
	
	public void removeHideIcon(Integer i){
		
		synchronized (_hideStyleidSet) {
			_hideStyleidSet.remove(i);
		}
		rearrange();
	}
	
	/**
	 * Adds to the same set as addShowIcon.
	 */
	public void addNoShowIcon(int i){
		synchronized (_showStyleidSet) {
			_showStyleidSet.add(i);
		}
		rearrange();
	}
	
	/**
	 * Clears every notation's route hit flag and asks the next resetWithMatrix call for a reset.
	 */
	public void resetRouteLineHitFlags(){
		if (_tmp_resetRouteLine_notationsList1 != null) {
			synchronized (_tmp_resetRouteLine_notationsList1) {
				getAllNotationsList(_tmp_resetRouteLine_notationsList1);
				for(int i = 0; i < _tmp_resetRouteLine_notationsList1.size(); i++){
					Notation n = _tmp_resetRouteLine_notationsList1.get(i);
					if (n != null) {
						synchronized (n) {
							n.clearHitRouteline();
						}
					}
				}
				_doResetHaiti = true;
				_tmp_resetRouteLine_notationsList1.clear();
			}
		}
	}

	/**
	 * The points are copied, so later changes to centerPointList have no effect. Hit flags are
	 * reset because they were computed against the old route.
	 */
	public void setRouteLineList(ArrayList<DoublePoint> centerPointList){

		synchronized(_routeLine) {
			_routeLine.clear();
			_routeLine.addAll(centerPointList);
		}
		
		resetRouteLineHitFlags();
		rearrange();
	}
	
	public void clearRouteLineList(){
		synchronized(_routeLine) {
			_routeLine.clear();
		}
		
		resetRouteLineHitFlags();
		rearrange();
	}

	/**
	 * 回避モードフラグを返す。
	 */
	public boolean isAvoidRoute() {
		return _isAvoidRoute;
	}

	/**
	 * 回避モードフラグの設定を行う。
	 * @param isAvoidRoute
	 */
	public void setAvoidRoute(boolean isAvoidRoute) {
		// No rearrangement is requested here; the new mode takes effect at the next pass, together
		// with a conditioner reset.
		this._isAvoidRoute = isAvoidRoute;
		_doResetHaiti = true;
	}

	/**
	 * Sets the upper bound that gates both _showStyleidSet and _hideStyleidSet.
	 */
	public void setMaxZoomLavelForHideIcon(float zoomlevel) {
		
		_maxZoomLevel = zoomlevel;
		rearrange();
	}
	
	public void setMinZoomLavelForHideIcon(float zoomlevel) {
		
		_minZoomLevel = zoomlevel;
		rearrange();
	}
	
	/**
	 * The no-zoom-level sets apply at every zoom level, and each change requests a rearrangement.
	 */
	public void addNoZoomLevelShowIcon(int styleId) {
		
		synchronized (_mNoZoomLevelShowStyleidSet) {
			_mNoZoomLevelShowStyleidSet.add(styleId);
		}
		
		rearrange();
	}
	public void removeNoZoomLevelShowIcon(int styleId) {
		
		synchronized (_mNoZoomLevelShowStyleidSet) {
			_mNoZoomLevelShowStyleidSet.remove(styleId);
		}
		
		rearrange();
	}
	public void clearNoZoomLevelShowIcons() {
		
		synchronized (_mNoZoomLevelShowStyleidSet) {
			_mNoZoomLevelShowStyleidSet.clear();
		}
		
		rearrange();
	}
	
	public void addNoZoomLevelHideIcon(int styleId) {
		
		synchronized (_mNoZoomLevelHideStyleidSet) {
			_mNoZoomLevelHideStyleidSet.add(styleId);
		}
		
		rearrange();
	}
	public void removeNoZoomLevelHideIcon(int styleId) {
		
		synchronized (_mNoZoomLevelHideStyleidSet) {
			_mNoZoomLevelHideStyleidSet.remove(styleId);
		}
		rearrange();
	}
	public void clearNoZoomLevelHideIcons() {
		
		synchronized (_mNoZoomLevelHideStyleidSet) {
			_mNoZoomLevelHideStyleidSet.clear();
		}
		rearrange();
	}
}
