/*
 * Queues tile requests, feeds them to HTTP loader threads, and decodes the bytes that those
 * loaders or the cache thread return into bitmaps for the listener. A request moves through
 * states: addTileRequest turns an idle one into WAIT, getFirstTileRequest hands a WAIT one to a
 * loader as HTTP, and the end, error and cancel callbacks mark it REMOVE before notifying the
 * listener. Requests stay queued after they are handed out; only deleteRequest or
 * clearRequestWithState take them out. The cache manager comes from the file manager, is dropped
 * by stopThreadAll and is fetched again by restartThread.
 */
package jp.co.weltalin.android.maps.viewlayer.tile;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.weltalin.android.maps.BitMapConverter;
import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.file.CacheManager;
import jp.co.weltalin.android.maps.file.CacheManager$TileCacheListener;
import jp.co.weltalin.android.maps.file.FileManager;

public class TileRequestManager implements CacheManager$TileCacheListener, TileHttpLoader$TileHttpLoaderListener,
        TileHttpLoader$TileRequestSupplier {

    /**
     * Loader threads iterate this queue while other callers add and remove entries, which is why
     * it is a concurrent queue.
     */
    private ConcurrentLinkedQueue<TileRequest> mTileRequest = new ConcurrentLinkedQueue<TileRequest>();
    private CopyOnWriteArrayList<TileHttpLoader> mTileHttpLoaders = new CopyOnWriteArrayList<TileHttpLoader>();
    /**
     * Number of loader threads that the constructor and restartThread create.
     */
    private static int THREAD_MAX = 2;
    private TileRequestManager$TileRequestManagerListener mTileRequestManagerListener = null;
    private FileManager mFileManager = null;
    private CacheManager mTileCacheManager = null;

    /**
     * One options object is shared by the HTTP and cache decode callbacks. Its preferred config is
     * rewritten for each request, so every decode that uses it synchronizes on it.
     */
    BitmapFactory.Options mOptions = null;

    public TileRequestManager(TileRequestManager$TileRequestManagerListener listener, FileManager fileManager) {
        mTileRequestManagerListener = listener;
        mFileManager = fileManager;
        // Without a file manager there is no cache manager, so the loaders receive null and
        // successful HTTP decodes are not saved.
        if(mFileManager != null) {
            mTileCacheManager = mFileManager.getCacheManager();
            mTileCacheManager.startThread(this);
        }
        
        mOptions = new Options();
        mOptions.inPreferredConfig = Config.ARGB_8888;
        mOptions.inPurgeable = true;
        TileHttpLoader loader = null;
        for (int i = 0; i < THREAD_MAX; i++) {
            // The listener is asked twice for a loader. If both calls return null, a plain
            // TileHttpLoader is built, so the list ends with exactly THREAD_MAX started loaders.
            loader = listener.createTileHttpLoader(this, this, mTileCacheManager);
            if(loader == null) {
                loader = listener.createTileHttpLoader(this, this, mTileCacheManager);
                if(loader == null) {
                    loader = new TileHttpLoader(this, this, mTileCacheManager);
                }
            }
            loader.start();
            mTileHttpLoaders.add(loader);
        }
    }
    
    
    public CacheManager getTileCacheManager() {
        return mTileCacheManager;
    }
    
    public void setRasterUrl(String mapUrl) {
        for(TileHttpLoader thread : mTileHttpLoaders) {
            thread.setMapUrl(mapUrl);
        }
    }

    public void startThread() {
        for(TileHttpLoader thread : mTileHttpLoaders) {
            thread.restart();
        }
    }
    
    public void stopThreadAll() {
        for(TileHttpLoader thread : mTileHttpLoaders) {
            // Each loader is told to end and then waited on for at most 200 ms. A loader still
            // running after that is dropped from the list anyway, and any exception from the wait
            // is ignored.
            thread.setThreadEnd();
            try {
                thread.join(200);
            } catch (Exception e) {
            }
        }
        mTileHttpLoaders.clear();
        // Clearing this makes restartThread fetch the cache manager again and restart its thread;
        // until then, HTTP results are not cached.
        mTileCacheManager = null;
    }
    
    public void restartThread() {
        if(mTileCacheManager == null) {
            if(mFileManager != null) {
                mTileCacheManager = mFileManager.getCacheManager();
                mTileCacheManager.startThread(this);
            }
        }
        // Loaders are rebuilt only when the list is empty, and here they are created directly
        // rather than through the listener.
        if(mTileHttpLoaders.isEmpty()) {
            for (int i = 0; i < THREAD_MAX; i++) {
                TileHttpLoader loader = new TileHttpLoader(this, this, mTileCacheManager);
                loader.start();
                mTileHttpLoaders.add(loader);
            }
        }
    }

    public boolean deleteRequest(TileRequest request) {
        return mTileRequest.remove(request);
    }

    /**
     * Moves each queued request in the given state back to IDOL and into the caller's list,
     * removing it from the queue. This method locks on this, the same lock getFirstTileRequest
     * holds while switching WAIT to HTTP.
     */
    public synchronized void clearRequestWithState(int state, ConcurrentLinkedQueue<TileRequest> tileRequestList) {
        Iterator<TileRequest> itr = mTileRequest.iterator();
        while (itr.hasNext()) {
            TileRequest tile = itr.next();
            if (tile.getState() == state) {
                tile.setState(TileRequest.TILEREQUEST_IDOL);
                tileRequestList.add(tile);
                itr.remove();
            }
        }
	}

	/**
	 * The map is not cleared first. When two queued requests yield equal keys, the one later in
	 * the queue replaces the earlier one.
	 */
	public void copyRequest(HashMap<TileRequestKey, TileRequest> map) {
		final Iterator<TileRequest> itr = mTileRequest.iterator();
		while (itr.hasNext()) {
			TileRequest request = itr.next();
			map.put(TileRequest.makeKey(request.getTileX(), request.getTileY(), request.getTileZ(),
					request.getTileSize(), request.getMapType(), request.getStyle(), request.getSeamless(),
					request.getBitMapConfig()), request);
		}
	}

    public void addTileRequest(TileRequest tile) {
        // A request that is not idle is ignored, so adding the same idle request twice queues it
        // only once.
        if (tile.getState() == TileRequest.TILEREQUEST_IDOL) {
            // アイドル状態のリクエストのみ待ち状態にして追加する
            tile.setState(TileRequest.TILEREQUEST_WAIT);
            mTileRequest.add(tile);
        }
    }

    /**
     * Counts only WAIT requests; those handed to a loader (HTTP) or marked REMOVE but still queued
     * are not counted.
     */
    public int getActiveRequestCount() {
        int activeCount = 0;
        Iterator<TileRequest> itr = mTileRequest.iterator();
        while (itr.hasNext()) {
            if (itr.next().getState() == TileRequest.TILEREQUEST_WAIT) {
                activeCount++;
            }
        }
        return activeCount;
    }

    /**
     * ネットワークから画像データを取得した時の処理です。 デコードに成功した場合はキャッシュの保存も行います。
     * 
     * @param binaryData 画像データ
     * @param dataSize 画像データのサイズ
     * @param param
     * @return 常にfalse
     */
    @Override
    public boolean endTileHttpLoader(byte[] binaryData, int dataSize, TileRequest param) {
        Bitmap bitmap = null;
        try {
            synchronized(mOptions) {
                // Codes 4444, 565 and 8888 pick the config. Any other value keeps whatever the
                // previous decode set. For example, a 565 request followed by one with code 0
                // decodes both as RGB_565.
                switch(param.getBitMapConfig()) {
                    case 4444 :
                        mOptions.inPreferredConfig = Config.ARGB_4444;
                        break;
                    case 565 :
                        mOptions.inPreferredConfig = Config.RGB_565;
                        break;
                    case 8888 :
                        mOptions.inPreferredConfig = Config.ARGB_8888;
                        break;
                }
                bitmap = BitmapFactory.decodeByteArray(binaryData, 0, dataSize, mOptions);
            }
            if(param.isDoCutSeaColor()) {
                BitMapConverter bc = new BitMapConverter(bitmap, null);
                bitmap = bc.convertAlpha4Raster();
            }
        }
        catch (IllegalArgumentException e) {
            DebugLog.printStackTrace(e);
            bitmap = null;
        }

        if (bitmap != null) {
            // The state becomes REMOVE before the listener hears of the result. The raw bytes, not
            // the bitmap, go to the cache, and only while a cache manager exists.
            param.setState(TileRequest.TILEREQUEST_REMOVE);
            mTileRequestManagerListener.endLoadImage(bitmap, param);
            if(mTileCacheManager != null) {
                mTileCacheManager.saveCache(param, binaryData, dataSize);
            }
        }
        else {
            // A null bitmap is reported through the same path as a network error.
            errorTileHttpLoader(param);
        }
        return false;
    }
    
    /**
     * Decodes the stream with a fresh options object fixed at ARGB_4444, ignoring the request's
     * config code and sea-color flag, and saves nothing to the cache.
     */
    @Override
    public boolean endTileHttpLoaderNoCache(InputStream stream, TileRequest param) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;//画像の縮小機能無効化

            options.inPreferredConfig = Config.ARGB_4444;
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        }
        catch (IllegalArgumentException e) {
            DebugLog.printStackTrace(e);
            bitmap = null;
        }

        if (bitmap != null) {
            param.setState(TileRequest.TILEREQUEST_REMOVE);
            mTileRequestManagerListener.endLoadImage(bitmap, param);
        }
        else {
            errorTileHttpLoader(param);
        }
        return false;
    }

    /**
     * TileHttpLoaderでの読み込みでエラーになった時の処理です
     */
    @Override
    public boolean errorTileHttpLoader(TileRequest param) {
        // HTTP errors, cache errors and cancellations all end this way: state REMOVE, then
        // errorLoadImage, whose boolean answer is discarded.
        param.setState(TileRequest.TILEREQUEST_REMOVE);
        mTileRequestManagerListener.errorLoadImage(param);
        return false;
    }

    /**
     * キャッシュキューから画像データを取得した時の処理です。 デコード後に読み込み終了のコールバックを呼びます。
     * 
     * @param binaryData 画像データ
     * @param dataSize 画像データのサイズ
     * @param param
     * @return 常にfalse
     */
    @Override
    public boolean endTileCacheLoad(byte[] binaryData, int dataSize, TileRequest param) {
        // Uses the same decode steps as the HTTP path, but a good result is not written back,
        // since it came from the cache.
        Bitmap bitmap = null;
        try {
            synchronized(mOptions) {
                switch(param.getBitMapConfig()) {
                    case 4444 :
                        mOptions.inPreferredConfig = Config.ARGB_4444;
                        break;
                    case 565 :
                        mOptions.inPreferredConfig = Config.RGB_565;
                        break;
                    case 8888 :
                        mOptions.inPreferredConfig = Config.ARGB_8888;
                        break;
                }
                bitmap = BitmapFactory.decodeByteArray(binaryData, 0, dataSize, mOptions);
            }
            if(param.isDoCutSeaColor()) {
                BitMapConverter bc = new BitMapConverter(bitmap, null);
                bitmap = bc.convertAlpha4Raster();
            }
        }
        catch (IllegalArgumentException e) {
            DebugLog.printStackTrace(e);
            bitmap = null;
        }

        if (bitmap != null) {
            param.setState(TileRequest.TILEREQUEST_REMOVE);
            mTileRequestManagerListener.endLoadImage(bitmap, param);
        }
        else {
            errorTileCacheLoad(param);
        }
        return false;
    }

    /**
     * キャッシュキューからの読み込みでエラーになった時の処理です
     */
    @Override
    public boolean errorTileCacheLoad(TileRequest param) {
        param.setState(TileRequest.TILEREQUEST_REMOVE);
        mTileRequestManagerListener.errorLoadImage(param);
        return false;
    }

    /**
     * 未処理キューから待ち状態の先頭のものを１つ取得し、HTTP状態にします。
     */
    @Override
    public TileRequest getFirstTileRequest() {
        // Walks the queue from the head and returns the first WAIT request after switching it to
        // HTTP, or null if none is waiting. The check and the switch run under the lock on this,
        // so two loaders calling at once cannot take the same request.
        Iterator<TileRequest> itr = mTileRequest.iterator();
        TileRequest request = null;
        while (itr.hasNext()) {
            synchronized(this) {
                request = itr.next();
                if (request.getState() == TileRequest.TILEREQUEST_WAIT) {
                    request.setState(TileRequest.TILEREQUEST_HTTP);
                    return request;
                }
            }
        }
        return null;
    }

    @Override
    public boolean checkActiveRequest() {
        // Returns true as soon as one WAIT request is found, because the counter reaches 1 and
        // breaks. The result equals getActiveRequestCount() > 0, but the walk stops early.
        boolean result = false;
        int processwaitCount = 0;
        Iterator<TileRequest> itr = mTileRequest.iterator();
        while (itr.hasNext()) {
            TileRequest param = itr.next();
            if (param.getState() == TileRequest.TILEREQUEST_WAIT) {
                processwaitCount++;
            }
            if (processwaitCount >= 1) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * リクエストのキャンセル（削除）
     */
    @Override
    public void cancelTileRequest(TileRequest request) {
        // Cancellation is reported through errorLoadImage, not cancelLoadImage, and the request
        // stays in the queue.
        request.setState(TileRequest.TILEREQUEST_REMOVE);
        mTileRequestManagerListener.errorLoadImage(request);
    }

}
