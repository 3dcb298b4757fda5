/*
 * Queues tile requests, hands them to a fixed pool of HTTP loaders and a cache manager, and
 * decodes the returned bytes into bitmaps for the listener. A request moves through states: only
 * IDOL requests are queued, as WAIT. A loader claims a WAIT request, either the first in the queue
 * or the one nearest the center, and it is marked HTTP under the manager's lock. A finished or
 * failed load marks it REMOVE. Requests stay in the queue until deleteRequest or
 * clearRequestWithState takes them out. stopThreadAll joins and releases every loader and the
 * cache manager, and restartThread rebuilds them.
 */
package jp.co.weltalin.android.maps.illustmap.viewlayer.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class TileRequestManager implements TileCacheManager.TileCacheListener, TileHttpLoader.TileHttpLoaderListener, TileHttpLoader.TileRequestSupplier {

	private static int THREAD_MAX = 2;
	/**
	 * Shared between callers and loader threads, and holds entries in every state, so each scan
	 * filters by state.
	 */
	private ConcurrentLinkedQueue<TileRequest> mTileRequest = new ConcurrentLinkedQueue<TileRequest>();
	private CopyOnWriteArrayList<TileHttpLoader> mTileHttpLoaders = new CopyOnWriteArrayList<TileHttpLoader>();

	private TileRequestManager$TileRequestManagerListener mTileRequestManagerListener = null;

	private Context mContext = null;
	private TileCacheManager mTileCacheManager = null;
	private TileRequestManager$CenterTileIdSupplier mCenterTileIdSupplier = null;
	private TileHttpLoader.TileUrlSupplier mTileUrlSupplier = null;

	BitmapFactory.Options mOptions = null;


	/**
	 * The listener must be non-null, because it is asked for loaders here. The cache manager is
	 * created first because every loader receives it.
	 */
	public TileRequestManager(TileRequestManager$TileRequestManagerListener tileRequestManagerListener, TileHttpLoader.TileUrlSupplier tileUrlSupplier, Context context) {
		mContext = context;
		mTileRequestManagerListener = tileRequestManagerListener;

		mTileUrlSupplier = tileUrlSupplier;

		mTileCacheManager = new TileCacheManager(mContext,this);

		mOptions = new BitmapFactory.Options();
		// On older Android versions this lets the system reclaim decoded pixel memory; newer
		// versions ignore it.
		mOptions.inPurgeable = true;

		// TileHttpLoaderの初期化
		TileHttpLoader tileHttpLoader;
		for (int i=0; i<THREAD_MAX; i++) {
			tileHttpLoader = mTileRequestManagerListener.createTileHttpLoader(this, this, mTileCacheManager);
			// A default loader is built with index i only after the listener returns null twice.
			if (tileHttpLoader == null) {
				tileHttpLoader = mTileRequestManagerListener.createTileHttpLoader(this, this, mTileCacheManager);
				if (tileHttpLoader == null) {
					tileHttpLoader = new TileHttpLoader(this, this, mTileCacheManager, mTileUrlSupplier, i);
				}
			}
			tileHttpLoader.start();
			mTileHttpLoaders.add(tileHttpLoader);
		}
	}

	//終了処理
	public void onDestroy(){

		// The callbacks copy the listener into a local before using it, so after this they skip
		// notifying instead of failing.
		mContext = null;
		mTileRequestManagerListener = null;
		mCenterTileIdSupplier = null;
		mTileUrlSupplier = null;

		//スレッドを停止
		stopThreadAll();

		mTileRequest.clear();
	}

	public void setCenterTileSupplier(TileRequestManager$CenterTileIdSupplier centerTileIdSupplier) {
		mCenterTileIdSupplier = centerTileIdSupplier;
	}

	public TileCacheManager getTileCacheManager() {
		return mTileCacheManager;
	}

	/**
	 * Does nothing after stopThreadAll, because the loader list is then empty; restartThread
	 * rebuilds it.
	 */
	public void startThread(){

		for (TileHttpLoader hl : mTileHttpLoaders) {
			hl.restart();
		}
	}

	public void stopThreadAll(){

		// For each loader: set the end flag, call restart as startThread does, wait for it with
		// join, then release it. Join exceptions are ignored.
		for (TileHttpLoader hl : mTileHttpLoaders) {
			hl.setThreadEnd();
			hl.restart();
			try {
				hl.join();
			}catch (Exception e){
			}
			hl.onDestroy();
		}
		mTileHttpLoaders.clear();

		// The null check lets stopThreadAll run again, for example from onDestroy after a direct
		// call.
		if (mTileCacheManager != null) {
			mTileCacheManager.stopThread();
			try {
				mTileCacheManager.join();
			}catch (Exception e){
			}
			mTileCacheManager.onDestroy();
			mTileCacheManager = null;
		}
	}

	/**
	 * Recreates only what stopThreadAll removed. Unlike the constructor, it never asks the
	 * listener for loaders and always builds THREAD_MAX default ones.
	 */
	public void restartThread(){
		if (mTileCacheManager == null) mTileCacheManager = new TileCacheManager(mContext,this);
		if (mTileHttpLoaders.isEmpty()) {
			TileHttpLoader tileHttpLoader;
			for (int i=0; i<THREAD_MAX; i++) {
				tileHttpLoader = new TileHttpLoader(this, this, mTileCacheManager, mTileUrlSupplier, i);
				tileHttpLoader.start();
				mTileHttpLoaders.add(tileHttpLoader);
			}
		}
	}

	public boolean deleteRequest(TileRequest tileRequest) {
		return mTileRequest.remove(tileRequest);
	}

	/**
	 * Moves every queued request in the given state into removeList and resets it to IDOL, so
	 * addTileRequest accepts it again. It holds the same lock that the claim methods use to switch
	 * WAIT to HTTP, so a request is never claimed while it is being cleared.
	 */
	public synchronized void clearRequestWithState(int state, ConcurrentLinkedQueue<TileRequest> removeList){
		TileRequest tileRequest;
		Iterator<TileRequest>it = mTileRequest.iterator();
		while(it.hasNext()){
			tileRequest = it.next();

			if (tileRequest.getState() == state){
				tileRequest.setState(TileRequest.TILEREQUEST_IDOL);
				removeList.add(tileRequest);
				it.remove();
			}
		}
	}

	/**
	 * Keys every queued request, in any state, by x, y, z, size and map id; a later entry with an
	 * equal key overwrites an earlier one.
	 */
	public void copyRequest(HashMap<TileRequestKey, TileRequest> hashMap) {
		for (TileRequest tileRequest : mTileRequest) {
			hashMap.put(TileRequest.makeKey(
					tileRequest.getTileX(), 
					tileRequest.getTileY(), 
					tileRequest.getTileZ(),
					tileRequest.getTileSize(),
					tileRequest.getMapId() ), tileRequest);
		}
	}

	public void addTileRequest(TileRequest tileRequest) {
		if (tileRequest.getState() == TileRequest.TILEREQUEST_IDOL) {
			tileRequest.setState(TileRequest.TILEREQUEST_WAIT);
			mTileRequest.add(tileRequest);
		}
	}

	public int getActiveRequestCount(){
		int count = 0;
		for (TileRequest tileRequest : mTileRequest) {
			if (tileRequest.getState() == TileRequest.TILEREQUEST_WAIT) count++;
		}
		return count;
	}

	/**
	 * A null bitmap or an IllegalArgumentException sends the request to errorTileHttpLoader. On
	 * success the bitmap goes to the listener before the raw bytes are saved, so only data that
	 * decoded is cached.
	 */
	@Override
	public boolean endTileHttpLoader(byte[] data, int length, TileRequest tileRequest) {
		Bitmap b = null;
		try{
			b = BitmapFactory.decodeByteArray(data, 0, length, mOptions);
		}catch(IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (b != null){
			tileRequest.setState(TileRequest.TILEREQUEST_REMOVE);
			TileRequestManager$TileRequestManagerListener listener = mTileRequestManagerListener;
			if (listener != null) listener.endLoadImage(b, tileRequest);
			mTileCacheManager.saveCache(tileRequest, data, length);
		} else {
			errorTileHttpLoader(tileRequest);
		}
		return false;
	}

	@Override
	public boolean errorTileHttpLoader(TileRequest tileRequest) {
		Log.e("RasterLayer", "★★★ errorTileHttpLoader ★★★");
		tileRequest.setState(TileRequest.TILEREQUEST_REMOVE);
		TileRequestManager$TileRequestManagerListener listener = mTileRequestManagerListener;
		if (listener != null) listener.errorLoadImage(tileRequest);
		return false;
	}

	@Override
	public boolean endTileCacheLoad(byte[] data, int length, TileRequest tileRequest) {

		Bitmap b = null;
		try{
			b = BitmapFactory.decodeByteArray(data, 0, length, mOptions);
		}catch(IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (b != null){
			tileRequest.setState(TileRequest.TILEREQUEST_REMOVE);
			TileRequestManager$TileRequestManagerListener listener = mTileRequestManagerListener;
			if (listener != null) listener.endLoadImage(b, tileRequest);
		} else {
			errorTileCacheLoad(tileRequest);
		}
		return false;
	}

	@Override
	public boolean errorTileCacheLoad(TileRequest tileRequest) {
		Log.e("RasterLayer", "★★★ errorTileCacheLoad ★★★");
		tileRequest.setState(TileRequest.TILEREQUEST_REMOVE);
		TileRequestManager$TileRequestManagerListener listener = mTileRequestManagerListener;
		if (listener != null) listener.errorLoadImage(tileRequest);
		return false;
	}

	// WAITの先頭を取ってくる。そのときにステートをHTTPに変更
	@Override
	public TileRequest getFirstTileRequest() {
		TileRequest tileRequest;
		Iterator<TileRequest>it = mTileRequest.iterator();
		while(it.hasNext()){
			// The lock covers one element at a time: the state check and the switch to HTTP are
			// atomic, but the scan as a whole is not.
			synchronized (this) {
				tileRequest = it.next();

				if (tileRequest.getState() == TileRequest.TILEREQUEST_WAIT){
					tileRequest.setState(TileRequest.TILEREQUEST_HTTP);
					return tileRequest;
				}
			}
		}
		return null;
	}

	// WAITの中で一番中心タイルに近い物を取ってくる。そのときにステートをHTTPに変更
	@Override
	public TileRequest getCenterTileRequest() {
		
		TileRequestManager$CenterTileIdSupplier centerTileIdSupplier = mCenterTileIdSupplier;
		// Without a supplier, selection falls back to queue order.
		if (centerTileIdSupplier == null) return getFirstTileRequest();
		
		// The whole scan runs under the lock, so no other loader can take the chosen request
		// before it is marked HTTP.
		synchronized (this) {
			TileRequest tileRequest, first = null;
			int dis, temp = 0;
			Point centerPoint = centerTileIdSupplier.getCenterTileId(0);
			Iterator<TileRequest>it = mTileRequest.iterator();
			while(it.hasNext()){
				tileRequest = it.next();

				if (tileRequest.getState() == TileRequest.TILEREQUEST_WAIT){
					// Squared distance in tile units, which is enough for comparison. With center
					// (10,10), tiles (12,11) and (9,8) both give 5.
					dis = (centerPoint.x - tileRequest.getTileX()) * (centerPoint.x - tileRequest.getTileX()) + 
							(centerPoint.y - tileRequest.getTileY()) * (centerPoint.y - tileRequest.getTileY());
					// The first WAIT entry seeds temp, and the strict < keeps the earlier-queued
					// request on a tie.
					if (first == null || dis < temp) {
						temp = dis;
						first = tileRequest;
					}
				}
			}
			if (first != null) {
				first.setState(TileRequest.TILEREQUEST_HTTP);
			}
			return first;
		}
	}

	@Override
	public boolean checkActiveRequest(){
		TileRequest tileRequest;
		boolean ret = false;
		int count = 0;
		Iterator<TileRequest>it = mTileRequest.iterator();
		while(it.hasNext()){
			tileRequest = it.next();
			if (tileRequest.getState() == TileRequest.TILEREQUEST_WAIT) count++;
			if (count >= 1) {
				ret = true;
				break;
			}
		}
		return ret;
	}

}
