/*
 * Draws marker labels for a list of figure groups and, as the camera moves, keeps a map of the
 * geohash cells covering the view, telling a listener which cells appeared and which left. draw
 * checks the zoom level and whether the camera changed, then posts the cell bookkeeping to a
 * Handler. There removeOldGeoHash runs before addNewGeoHash, so released cell objects go to a pool
 * that the additions reuse. Change flags, origin, scale and corner coordinates are shared between
 * draw and the posted update under the object's lock. Labels are drawn in every frame that passes
 * the listener, zoom-range and geographic-range checks, whether or not the camera moved.
 */
package jp.co.weltalin.android.maps.figure;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FboTile;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.GeoHash;
import jp.co.weltalin.android.maps.GeoHashUtil;
import jp.co.weltalin.android.app.carnavi.map.LatLng;
import jp.co.weltalin.android.maps.MeshManager;
import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.ColorF;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;

public class MarkerLabelLayer extends FigureLayer {

	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
	 * the layer; every cell update and listener callback posted from draw runs on that thread.
	 */
	private Handler mHandler = new Handler();

	DoublePoint mWorldCenter = new DoublePoint(); // 画面中央のワールド座標
	// GeohashList
	Map<String, GeoHash> mGeoHashMap = Collections.synchronizedMap(new HashMap<String, GeoHash>());
	/**
	 * Scratch list for two-phase removal: cells are gathered here while iterating the map and
	 * removed afterwards, because removing inside the entrySet loop would throw
	 * ConcurrentModificationException; it is empty between calls.
	 */
	ArrayList<GeoHash> mGeoHashReleaseList = new ArrayList<GeoHash>(); // 開放対象GEOHASH一覧
	/**
	 * Released GeoHash objects wait here, and addNewGeoHash polls one before allocating a new
	 * instance.
	 */
	private LinkedList<GeoHash> mGeoHashPoolList = new LinkedList<GeoHash>();
	/**
	 * Both flags start true so the first update recomputes every cell's area; draw only ORs new
	 * changes into them and the posted update clears them, so a change seen in several frames
	 * before the update runs is not lost.
	 */
	boolean mScaleChange = true; // スケール変更
	boolean mOrgChange = true; // 原点変更

	/**
	 * Origin and scale last used for cell areas and figure positions, copied from the frame only
	 * when the camera changed.
	 */
	DoublePoint mOrg = new DoublePoint(); // 基準点変更
	/**
	 * Bottom-left world corner of the last accepted frame; together with scale and origin it
	 * decides whether an update is posted.
	 */
	DoublePoint mLastMin = new DoublePoint(); // スクロール距離の判定
	/**
	 * Visible corners widened by one geohash cell on each side; null until the first update, which
	 * sets them before addNewGeoHash reads them.
	 */
	LatLng mMinCenterLatLon; // 左下の座標(region分)
	LatLng mMaxCenterLatLon; // 右上の座標(region分)

	MarkerLabelListener mListener = null; // コールバックリスナー

	ArrayList<String> mTempGeohashList = new ArrayList<String>();
	boolean mEnebleEventNotification = true;
	/**
	 * The same list object is reused for every notification and returned by the getter, and the
	 * next update clears and refills it, so a receiver that needs the codes later must copy them.
	 */
	ArrayList<String> mRemoveGeoHashList = new ArrayList<String>();
	/**
	 * Follows the same reuse rule as the removal list and is filled by addNewGeoHash.
	 */
	ArrayList<String> mNewGeoHashList = new ArrayList<String>();

	/**
	 * Accepted range of the level computed by toZ, kept within 13..20 by setRange; outside it draw
	 * drops every cell and draws nothing.
	 */
	private int mMinZ = 13; // 有効なmZの最小値
	private int mMaxZ = 20; // 有効なmZの最大値

	private final boolean MARKERLABEL_DEBUG = false;

	/**
	 * Holds the last value from GeoHashUtil.staticInit and starts at -1; mDigitChange starts true
	 * and, while set, makes the next update release every cell instead of testing each.
	 */
	private int mLastDigit = -1;
	private boolean mDigitChange = true;

	/**
	 * コンストラクタ
	 * @param context アプリケーションコンテキスト
	 * @param renderer GLESレンダラオブジェクト
	 * @param styleManager スタイル管理オブジェクト
	 * @param meshManager メッシュ管理オブジェクト
	 * @param figureGroupList 親のFigureGroupのリスト
	 * @param drawOrder このレイヤのdrawOrder
	 */
	public MarkerLabelLayer(Context context, GL20VectorRenderer renderer,
	        StyleManager styleManager, MeshManager meshManager,
	        List<FigureGroup> figureGroupList, int drawOrder){
    	super(context,renderer, styleManager, meshManager, figureGroupList, drawOrder);
	}


    public void setListener(MarkerLabelListener l) {
    	mListener = l;
    }

    /**
     * 使用中GEOHASHを開放対象リストに追加
     */
    void addAllGeohashToReleaseList(ArrayList<String> md) {
		// Moves every held cell to the pool and appends its code to md without clearing md first,
		// so callers clear it; the map is empty afterwards.
		for( Map.Entry<String, GeoHash> hash : mGeoHashMap.entrySet() ) {
			GeoHash geohash = hash.getValue();
		    mGeoHashReleaseList.add(geohash);
		}
		int len = mGeoHashReleaseList.size();
		for (int i = 0; i < len; i++) {
			GeoHash geohash = mGeoHashReleaseList.get(i);
			md.add(geohash.mGeohash); // 破棄対象
			// remove returns the object that was in the map, and that object goes to the pool.
			geohash = mGeoHashMap.remove(geohash.mGeohash);
			mGeoHashPoolList.add(geohash);
		}
		mGeoHashReleaseList.clear();
    }

    /**
     * 表示範囲から離れたGEOHASH判定
     * @param md 破棄対象
     */
    void removeOldGeoHash(ArrayList<String> md) {
    	// md is rebuilt on each call, so it holds only this update's removals.
    	md.clear();

		// After a digit change every held cell is released without a frustum test; otherwise each
		// cell is tested on its own.
		if( mDigitChange ) {
			addAllGeohashToReleaseList(md);
		} else {
			for( Map.Entry<String, GeoHash> hash : mGeoHashMap.entrySet() ) {
				GeoHash geohash = hash.getValue();

				// スクロールまたはスケール変更していたら矩形計算
				if(mOrgChange || mScaleChange) {
					// Areas are stored against mOrg at mScale, so they are recomputed before the
					// test whenever either has changed.
					geohash.calcGeoHashArea(mScale, mOrg.x, mOrg.y);
				}

				// A cell is released if it misses the frustum or, when it hits, if the frustum
				// reports it as far, mirroring the test addNewGeoHash uses to accept a cell.
				if(!mDrawFrustum.hitCheck(geohash.mArea)) {
					// 外の場合
				    mGeoHashReleaseList.add(geohash);
				} else { // 画面端の場合
					// 内の場合
					if(mDrawFrustum.isFar(geohash.mArea)) {
						mGeoHashReleaseList.add(geohash);
					}
				}
			}
			int len = mGeoHashReleaseList.size();
			for (int i = 0; i < len; i++) {
				GeoHash geohash = mGeoHashReleaseList.get(i);
				md.add(geohash.mGeohash); // 破棄対象
				geohash = mGeoHashMap.remove(geohash.mGeohash);

				mGeoHashPoolList.add(geohash);
			}
			mGeoHashReleaseList.clear();
		}
    }

	@Override
	public boolean draw(FboTile fboTile, Circle circle, float mZ, float centerWX,
						float centerWY, GMatrix vpMatrix, GMatrix vwMatrix,
						int scale, boolean baseMap, double currentMaxX, boolean reverseCull) {

		// With no listener or with notifications off, nothing is drawn or updated; draw returns
		// false on every path.
		if( mListener == null ) return false;
		if( !mEnebleEventNotification ) return false;

		mDrawFrustum = getRenderer().getBackDrawFrustum();
		mWorldRect = mDrawFrustum.getCircumscribedRectNear();

		 // 中心原点
    	double currentOrgX = circle.getOrgX();
    	double currentOrgY = circle.getOrgY();
		// The frustum rect is relative to the circle's origin, so adding the origin gives absolute
		// world bounds for the change test and the lat/lng corners.
		double minX = mWorldRect.getMinX() + currentOrgX;
		double minY = mWorldRect.getMinY() + currentOrgY;
		double maxX = mWorldRect.getMaxX() + currentOrgX;
		double maxY = mWorldRect.getMaxY() + currentOrgY;

		// mZをZLevelに変換
		int zlevel = toZ(scale, mZ);
		// Outside the zoom range every cell is dropped on the handler thread and this frame draws
		// no labels; for example scale 1 with mZ 1.2 gives level 21, above the default maximum of
		// 20.
		if(zlevel > mMaxZ || zlevel < mMinZ) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mTempGeohashList.clear();
					// 現在表示中のリストを破棄対象に入れる
					mRemoveGeoHashList.clear();
					addAllGeohashToReleaseList(mRemoveGeoHashList);
					if( ( mRemoveGeoHashList.size() != 0 ) && (mListener != null) ) {
						mListener.onGeoHashDeleted(mRemoveGeoHashList);
					}
				}
			});
			return false;
		}

		int currentScale = scale;

		// The lock orders this block against the posted update and the synchronized getters, which
		// read and clear the same flags and lists.
		synchronized (this) {
		// Updateを使ってでスケール変更のチェックが必要
		boolean scaleChange = (mScale != currentScale); // スケール
		mScaleChange = mScaleChange || scaleChange;
		if(scaleChange) {
			// スケール変更ならBaseGeoHashが変わる可能性がある→GeoHashUtilの初期化処理
			int digit = GeoHashUtil.staticInit(currentScale);
			// ORing keeps a pending digit change until the posted update clears it, even if a
			// later scale brings back the old digit.
			mDigitChange = mDigitChange || (mLastDigit != digit);
			mLastDigit = digit;
		}
		boolean orgChange = ((mOrg.x != currentOrgX) || (mOrg.y != currentOrgY)); // オリジン
		mOrgChange = mOrgChange || orgChange;

		// スクロールチェック
		if((mLastMin.x == minX) && (mLastMin.y == minY) && !scaleChange && !orgChange) {
			// カメラの位置が変わっていない
		} else {
			mLastMin.x = minX;
			mLastMin.y = minY;
			// 何れかの変更でアップデートが必要
			mScale = currentScale;
			mOrg.x = currentOrgX;
			mOrg.y = currentOrgY;
			// オリジンを使って再計算
			for(int i=0;i<mFigureGroupList.size();i++) {
				FigureGroup figureGroup = mFigureGroupList.get(i);
				// Each group recomputes its positions against the new origin and scale before any
				// cell work is posted.
				figureGroup.reCalcFloatPosition(mOrg.x, mOrg.y, mScale);
			}

			// 左下座標（更新範囲の末端）
			mMinCenterLatLon = CoordinateManager.worldPoint2LatLng(minX, minY, currentScale);
			mMinCenterLatLon.latitude = mMinCenterLatLon.latitude - GeoHashUtil.sGeoHashSize.latitude;
			mMinCenterLatLon.longitude = mMinCenterLatLon.longitude - GeoHashUtil.sGeoHashSize.longitude;
			// 右上座標（更新範囲の末端）
			mMaxCenterLatLon = CoordinateManager.worldPoint2LatLng(maxX, maxY, currentScale);
			mMaxCenterLatLon.latitude = mMaxCenterLatLon.latitude + GeoHashUtil.sGeoHashSize.latitude;
			mMaxCenterLatLon.longitude = mMaxCenterLatLon.longitude + GeoHashUtil.sGeoHashSize.longitude;

			// If either widened corner falls outside the geohash table range, the frame skips both
			// the update and drawing.
			if(GeoHashUtil.isInTheGeoHashTableRange(mMinCenterLatLon) && GeoHashUtil.isInTheGeoHashTableRange(mMaxCenterLatLon)) {
				mHandler.post(new Runnable() {
					public void run() {
						// The lock keeps a later draw from changing mScale, mOrg or the corners
						// while cells are tested and built; removal runs first so released objects
						// are pooled for the additions.
						synchronized (MarkerLabelLayer.this) {
						// 現在表示中のリストをチェック 画面内に残っているものは破棄対象外にする（残す）
						removeOldGeoHash(mRemoveGeoHashList);
						// Flags are cleared only after removeOldGeoHash has used them.
						mScaleChange = false;
						mOrgChange = false;
						mDigitChange = false;
						if( ( mRemoveGeoHashList.size() != 0 ) && (mListener != null) ) {
							mListener.onGeoHashDeleted(mRemoveGeoHashList);
						}
						// 必要なGEOHASHを追加する
						addNewGeoHash(mNewGeoHashList);
						if( ( mNewGeoHashList.size() != 0 ) && (mListener != null) ) {
							mListener.onGeoHashAdded(mNewGeoHashList);
						}
						}
					}
				});
			} else {
				return false; // 地理範囲外
			}
		}
		}

		GLES20.glEnable (GLES20.GL_BLEND);
		GLES20.glBlendFunc (GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		// The shared vertex buffer is created on first use; if creation fails, no labels are drawn
		// this frame.
		if(mBaseVertexId == -1) {
			makeBaseVBO();
			if(mBaseVertexId == -1) {
				return false;
			}
		}

		ShaderManager shaderManager = mRenderer.getShaderManager();
		shaderManager.setShaderMode(18);
		ShaderBase shader = shaderManager.getShader(
		    18);

		GLES20.glUniformMatrix4fv(
		    shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix),
            1, false, vwMatrix.matrix, 0);

		GLES20.glUniformMatrix4fv(
		    shader.getShaderParameterId(ShaderBase.ID_VuProjectionMatrix),
            1, false, vpMatrix.matrix, 0);

        GLES20.glUniform1i(
            shader.getShaderParameterId(
                ShaderBase.ID_FuTexture),
            0);

        GLES20.glEnableVertexAttribArray(
                shader.getShaderParameterId(ShaderBase.ID_VaPosition));
        GLES20.glEnableVertexAttribArray(
                shader.getShaderParameterId(ShaderBase.ID_VaUv));
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBaseVertexId);
        // Each vertex is 20 bytes: three position floats at offset 0 and two UV floats at offset
        // 12.
        GLES20.glVertexAttribPointer(
        		shader.getShaderParameterId(ShaderBase.ID_VaPosition), 3, 
        		GLES20.GL_FLOAT, false, 20, 0);
        GLES20.glVertexAttribPointer(
        		shader.getShaderParameterId(ShaderBase.ID_VaUv), 2, 
        		GLES20.GL_FLOAT, false, 20, 12);

		GLES20.glUniform1f(
		    shader.getShaderParameterId(ShaderBase.ID_FuAlpha),1.0f);

		// Unit 0 matches the sampler value set above.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		for (int i = 0; i < mFigureGroupList.size(); i++) {
			FigureGroup figureGroup = mFigureGroupList.get(i);
			// Groups draw in list order with this frame's origin and scale and the renderer's
			// label scale factor.
			figureGroup.drawMarkerLabelGroup(mDrawFrustum, shader,
					centerWX, centerWY, mZ, vwMatrix,
					mRenderer.getMarkerLabelScaleFactor(),
					mRenderer.getBackDrawBaseCameraZ(),
					scale, currentOrgX, currentOrgY);
		}
		GLES20.glDisable (GLES20.GL_BLEND);

		return false;
	}

	/**
	 * 追加対象GEOHASHを読み込む
	 * @param add 追加対象
	 */
	void addNewGeoHash(ArrayList<String> add) {
		// Only cells not already held are reported, so add lists new codes in scan order.
		add.clear();
		if(GeoHashUtil.isInTheGeoHashTableRange(mMinCenterLatLon) && GeoHashUtil.isInTheGeoHashTableRange(mMaxCenterLatLon)) {

			// タイル範囲を計算
			int xmin = (int)(mMinCenterLatLon.longitude / GeoHashUtil.sGeoHashSize.longitude);
			int xmax = (int)(mMaxCenterLatLon.longitude / GeoHashUtil.sGeoHashSize.longitude + 1.0);
			// タイル範囲を計算
			int ymin = (int)(mMinCenterLatLon.latitude / GeoHashUtil.sGeoHashSize.latitude);
			int ymax = (int)(mMaxCenterLatLon.latitude / GeoHashUtil.sGeoHashSize.latitude + 1.0);
			for(int y=ymin;y<ymax;y++) { // Y
				for(int x=xmin;x<xmax;x++) { // x
					// 画面の範囲内のGEOHASHのみ表示する
	    			minLatlon.latitude = (y)*GeoHashUtil.sGeoHashSize.latitude;
	    			minLatlon.longitude = (x)*GeoHashUtil.sGeoHashSize.longitude;
	    			maxLatlon.latitude = minLatlon.latitude + GeoHashUtil.sGeoHashSize.latitude;
	    			maxLatlon.longitude = minLatlon.longitude + GeoHashUtil.sGeoHashSize.longitude;

	    			// GeoHashの中央地点を指定する
	    			centerLatlon.latitude = minLatlon.latitude + ( GeoHashUtil.sGeoHashSize.latitude * 0.5 );
	    			centerLatlon.longitude = minLatlon.longitude + ( GeoHashUtil.sGeoHashSize.longitude * 0.5 );

	    			// 矩形を計算
	    			GeoHashUtil.calcGeoHashArea(mScale, mOrg.x, mOrg.y, minLatlon, maxLatlon, mGeoHashAreaFloat);
	    			if (mDrawFrustum.hitCheck(mGeoHashAreaFloat)) { // 画面内チェック
		    			if(!mDrawFrustum.isFar(mGeoHashAreaFloat)) { // 画面の外の場合は削除
			    			// GeoHashを計算
			    			boolean f = GeoHashUtil.getGeoHashHead3Japan(centerLatlon.latitude, centerLatlon.longitude, mGeoHashChars, minLatlon);
			    			if(f) {
			    				// 前方一致を除いた終端GeoHashを計算する
			    				GeoHashUtil.getGeoHashTail(centerLatlon.latitude, centerLatlon.longitude, minLatlon, maxLatlon, GeoHashUtil.sCurrentGeoHashLength, 3, mGeoHashChars);
			    				// String.valueOf reads sCurrentGeoHashLength chars from the 6-char
			    				// buffer, so that length must not exceed 6.
			    				String geoHash = String.valueOf(mGeoHashChars, 0, GeoHashUtil.sCurrentGeoHashLength);
			    				GeoHash hash = mGeoHashMap.get(geoHash);
			    				if(hash == null) {
			    					// Pooled objects are reused before a new one is allocated; set
			    					// and the constructor receive the same scratch rect and
			    					// corners.
			    					hash = mGeoHashPoolList.poll();
			    					// GeoHashCodeを計算
			    					if(hash == null) {
			    						hash = new GeoHash(geoHash, mGeoHashAreaFloat, minLatlon, maxLatlon);
			    					} else {
				    					// GeoHashCodeを更新
			    						hash.set(geoHash, mGeoHashAreaFloat, minLatlon, maxLatlon);
			    					}
			    					mGeoHashMap.put(geoHash, hash);
			    					add.add(geoHash); // 追加対象
			    				}
			    			}
		    			}
	    			}
				}
			}
		}
	}

    /**
     * 指定Z座標からシェーダのズームレベルに変換する
     * @param scale スケール(base=1)
     * @param zoom
     * @return ズームレベル
     */
	private static int toZ(int scale, float zoom) {
		// Each scale step lowers the level by two and zoom moves it by one either way: scale 2
		// gives 17 with zoom 0.3, 18 with zoom 0.7 and 19 with zoom 1.0.
		int z = 20 - ((scale - 1) * 2);
		if(zoom < 0.5f)
			z -= 1;
		else if(zoom >= 1.0f)
			z += 1;
		return z;
	}

	/**
	 * Scratch objects overwritten for each cell in addNewGeoHash, so the scan allocates nothing
	 * per cell.
	 */
	LatLng minLatlon = new LatLng();
	LatLng maxLatlon = new LatLng();
	LatLng centerLatlon = new LatLng();
	GRectD mGeoHashAreaFloat = new GRectD();
	char[] mGeoHashChars = new char[6];

	/**
	 * 画面矩形とGEOHASHの矩形を表示する
	 * @param renderer
	 * @param vpMatrix
	 * @param vwMatrix
	 * @param rect
	 * @param color
	 */
	private void drawArea(GL20VectorRenderer renderer,
	        GMatrix vpMatrix, GMatrix vwMatrix, GRectD rect, ColorF color) {
        float z = 0;
        // The first corner is repeated at the end so the line strip closes the outline; the same
        // five vertices fill the rect as a triangle strip.
        float[] vertexCoords = {
                (float)rect.getMinX(), (float)rect.getMinY(), z,
                (float)rect.getMaxX(), (float)rect.getMinY(), z,
                (float)rect.getMaxX(), (float)rect.getMaxY(), z,
                (float)rect.getMinX(), (float)rect.getMaxY(), z,
                (float)rect.getMinX(), (float)rect.getMinY(), z,
        };
        int vertCount = (vertexCoords.length / 3);
  
        FloatBuffer fbVertex = GL20VectorRenderer.makeFloatBuffer(vertexCoords);

        int buf[] = new int[1];
        GLES20.glGenBuffers(1, buf, 0);
        int vertexId = buf[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexId);
        // Size in bytes: 15 floats times 4 bytes gives 60.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                fbVertex.limit() * Float.SIZE / 8, fbVertex,
                GLES20.GL_STATIC_DRAW);

        GLES20.glEnable (GLES20.GL_BLEND);
        GLES20.glBlendFunc (GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        ShaderManager shaderManager = renderer.getShaderManager();
        shaderManager.setShaderMode(1);
        ShaderBase shader = shaderManager.getShader(
            1);
        GLES20.glUniformMatrix4fv(
            shader.getShaderParameterId(ShaderBase.ID_VuProjectionMatrix),
            1, false, vpMatrix.matrix, 0);
        GLES20.glUniformMatrix4fv(
            shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix),
            1, false, vwMatrix.matrix, 0);
        shaderManager.setTransMatrix(IDENTITY_MATRIX);

        // 外周を描画
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexId);
        GLES20.glEnableVertexAttribArray(
            shader.getShaderParameterId(ShaderBase.ID_VaPosition));
        GLES20.glVertexAttribPointer(
            shader.getShaderParameterId(ShaderBase.ID_VaPosition), 3,
            GLES20.GL_FLOAT, false, 12, 0);
        // The fill uses the color at alpha 0.3 and the outline at full alpha, drawn in that order
        // so the border lies on top.
        GLES20.glUniform4f(
            shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor),
            color.r, color.g, color.b, 0.3f);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertCount);

        GLES20.glUniform4f(
            shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor),
            color.r, color.g, color.b, 1.0f);
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, vertCount);

        GLES20.glDisable (GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(
            shader.getShaderParameterId(ShaderBase.ID_VaPosition));
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	/**
	 * 現在保持しているGeoHashのSetを取得します
	 * @return 全GeoHashのSet
	 */
	public Set<String> getGeoHashSet() {
		// Returns the map's live key view, not a copy, so its contents change as handler updates
		// run.
		return mGeoHashMap.keySet();
	}

	/**
	 * 削除されるGeoHashの一覧取得
	 * @return GeoHashリスト
	 */
	public synchronized List<String> getRemovedGeoHashList() { return mRemoveGeoHashList; }

	/**
	 * 追加されるGeoHash一覧取得
	 * @return GeoHashリスト
	 */
	synchronized public List<String> getNewGeoHashList() { return mNewGeoHashList; }

	/**
	 * イベント通知の有無を設定
	 * @param enable trueなら通知する
	 */
	public void setEventNotification(boolean enable) { mEnebleEventNotification = enable; }

	/**
	 * 有効な座標範囲のズームレベルを設定
	 * @param minz 最小値
	 * @param maxz 最大値
	 */
	public void setRange(int minz, int maxz) {
		// Reversed bounds are ignored; otherwise each bound is clamped on its own side to 13..20,
		// so setRange(10, 18) yields 13..18.
		if(minz > maxz) return;
		if(minz < 13)
			mMinZ = 13;
		else
			mMinZ = minz;
		if(maxz > 20)
			mMaxZ = 20;
		else
			mMaxZ = maxz;
	}
}
