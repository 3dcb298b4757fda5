/*
 * Keeps the map's loaded tile textures and queued tile requests, reusing both kinds of object
 * through pools. Callers queue tiles with addRequest, which hands a pooled or new TileRequest to
 * the TileRequestManager built in the constructor and indexes it for containsRequest. The request
 * manager then calls back endLoadImage, errorLoadImage or cancelLoadImage, and a successful load
 * becomes a TileTexture stored under its key and passed on to the outer listener. Textures live in
 * a concurrent map plus a key list in load order, which getByPositionAndNewUsedTime scans and the
 * removal methods keep in step with the map. Once more than 50 textures are held, deleteOldestTex
 * evicts by least recent use time, and most removal paths return released textures to the pool for
 * the next load.
 */
package jp.co.weltalin.android.maps.viewlayer.tile;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.weltalin.android.maps.file.CacheManager;
import jp.co.weltalin.android.maps.file.FileManager;

/**
 * タイルテクスチャ管理マネージャ
 * タイル表示時のタイルテクスチャ管理を行う
 *
 */
public class TileTextureManager implements TileRequestManager.TileRequestManagerListener {

    /**
     * タイルマネージャ リスナ
     *
     */
    public interface TileTextureManagerListener {

        /**
         * ローダー作成
         * @param listener TileHttpLoaderListener
         * @param request TileRequestSupplier
         * @param cache CacheManager
         * @return タイルHTTPローダ
         */
        public abstract TileHttpLoader createTileHttpLoader(TileHttpLoader.TileHttpLoaderListener listener,
                TileHttpLoader.TileRequestSupplier request,
                CacheManager cache);
        /**
         * ロード完了
         * @param tex TileTexture
         */
        public abstract void endLoadImage(TileTexture tex);
    }

    // 描画タイル数上限
    private static final byte VRAM_TILE_MAX = 50;
    // タイルマネージャリスナ
    private TileTextureManagerListener mTileTextureManagerListener = null;

    /**
     * Loaded textures by key; its size is what deleteOldestTex checks, and get and containsTexture
     * read from it.
     */
    private ConcurrentHashMap<TileRequestKey, TileTexture> mVramTileList = null;
    /**
     * Released TileTexture objects waiting to be reset by endLoadImage instead of being allocated
     * again.
     */
    private ConcurrentLinkedQueue<TileTexture> mTexturePool = null;
    private TileRequestManager mTileRequestManager = null;
    /**
     * Spent TileRequest objects, drained by addRequest; endLoadImage adds the old request of each
     * texture it reuses, and clearRequest passes this pool to the request manager.
     */
    private ConcurrentLinkedQueue<TileRequest> mRequestPool = null;
    /**
     * Lookup of queued requests by key for containsRequest; addRequest adds entries and the whole
     * map is rebuilt only in clearRequest.
     */
    private HashMap<TileRequestKey, TileRequest> mRequest4Search = null;
    /**
     * Keys of mVramTileList in load order, newest last, each held at most once.
     */
    private ArrayList<TileRequestKey> mVramTileRequestKeyList = null;

    public TileTextureManager(TileTextureManagerListener listener, FileManager fm ) {
        mVramTileList = new ConcurrentHashMap<TileRequestKey, TileTexture>();
        mTexturePool = new ConcurrentLinkedQueue<TileTexture>();
        mRequestPool = new ConcurrentLinkedQueue<TileRequest>();

        mVramTileRequestKeyList = new ArrayList<TileRequestKey>();

        mRequest4Search = new HashMap<TileRequestKey, TileRequest>();
        mTileTextureManagerListener = listener;
        // This object is the request manager's listener, so its load callbacks arrive in
        // endLoadImage, errorLoadImage and cancelLoadImage below.
        mTileRequestManager = new TileRequestManager( this, fm);
    }

    /**
     * タイルリクエストマネージャ取得
     * @return タイルリクエストマネージャ
     */
    public TileRequestManager getTileRequestManager() {
        return mTileRequestManager;
    }

    /**
     * テクスチャ存在チェック
     * @param tileKey TileRequestKey
     * @return true:存在する false:存在しない
     */
    public boolean containsTexture(TileRequestKey tileKey) {
        return mVramTileList.containsKey(tileKey);
    }

    /**
     * テクスチャ取得
     * @param key TileRequestKey
     * @return TileTexture
     */
    public TileTexture get(TileRequestKey key) {
        return mVramTileList.get(key);
    }

    /**
     * (x, y, z, 地図タイプ)がTileRequestKeyと一致し最後に使用されているテクスチャを取得する
     * @param key TileRequestKey
     * @return 最後に使用したTileTexture
     */
    public TileTexture getByPositionAndNewUsedTime(TileRequestKey key) {
        // Scans the newest-loaded keys first and matches only x, y, z and map type, so a tile of
        // another size, tag or style can be returned. Among matches whose texture id is not -1,
        // the largest used time wins, e.g. matches used at 5 and 9 give the one at 9. On equal
        // nonzero times the later-loaded one is kept, and null is returned when nothing matches.
        TileTexture tileTexture = null;
        long lastTime = 0;
        for (int i = mVramTileRequestKeyList.size() - 1; i >= 0; i--) {
            TileRequestKey tileKey = mVramTileRequestKeyList.get(i);
            if (tileKey.getX() == key.getX()
                && tileKey.getY() == key.getY()
                && tileKey.getZ() == key.getZ()
                && tileKey.getMapType() == key.getMapType()) {
                TileTexture tT = mVramTileList.get(tileKey);
                if (tT.getTextureId() != -1) {
                    if (lastTime == 0 || lastTime < tT.getUsedTime()) {
                        // 最後に使用したテクスチャの更新
                        // テクスチャが作成されている場合のみ有効とする
                        lastTime = tT.getUsedTime();
                        tileTexture = tT;
                    }
                }
            }
        }
        return tileTexture;
    }

    /**
     * リストの中から一番古いテクスチャを削除
     * @return true:テクスチャ数が上限を超えている false:上限以下のため削除対象なし
     */
    public boolean deleteOldestTex() {
        int diffVal = 0;    // 差分値
        // With 51 textures the excess is 1 and one texture is evicted; with 50 or fewer nothing is
        // removed and false is returned.
        diffVal = mVramTileList.size() - VRAM_TILE_MAX;
        if (diffVal <= 0) {
            return false;
        }
        long minUseTime = 0;
        TileTexture minTexture = null;
        TileRequestKey minKey = null;

        // Linear search for the smallest used time: the first entry seeds the minimum and later
        // entries replace it only when strictly older, so on a tie the first one in iteration
        // order is chosen.
        Iterator< Map.Entry<TileRequestKey, TileTexture> > it = mVramTileList.entrySet().iterator();
        while (it.hasNext()) {
            Entry<TileRequestKey, TileTexture> mapEntry = it.next();
            TileTexture texture = mapEntry.getValue();
            boolean lowFlag = true;
            if ((minTexture != null) && (minUseTime <= texture.getUsedTime())) {
                lowFlag =  false;
            }
            if (lowFlag) {
                // 最も古いテクスチャの更新
                minUseTime = texture.getUsedTime();
                minTexture = texture;
                minKey = mapEntry.getKey();
            }
        }

        // Only one texture goes per call even when the excess is larger, so getting back to 50
        // takes repeated calls, each returning true while the count is above the limit.
        if (minTexture != null) {
            // 当該テクスチャ削除
            mVramTileRequestKeyList.remove(minKey);
            minTexture.release(true);
            mTexturePool.add(minTexture);
            mVramTileList.remove(minKey);
        }
        return true;
    }

    /**
     * テクスチャクリア
     * @param all 各テクスチャの解放時に渡すフラグ
     */
    public void clearTexture(boolean all) {
        // Each texture is released with the caller's flag and pooled for reuse, then the map and
        // key list are emptied together.
        Iterator<Entry<TileRequestKey, TileTexture>> it = mVramTileList.entrySet().iterator();
        while (it.hasNext()) {
            Entry<TileRequestKey, TileTexture> mapEntry = it.next();
            TileTexture texture = mapEntry.getValue();
            texture.release(all);
            mTexturePool.add(texture);
        }
        mVramTileList.clear();
        mVramTileRequestKeyList.clear();
    }

    /**
     * テクスチャ全削除
     */
    public void clearAll() {
        // Unlike clearTexture, released textures are not pooled and the existing pool is emptied
        // too, so later loads construct new TileTexture objects.
        Iterator< Map.Entry<TileRequestKey, TileTexture> > it = mVramTileList.entrySet().iterator();
        while (it.hasNext()) {
            Entry<TileRequestKey, TileTexture> mapEntry = it.next();
            TileTexture texture = mapEntry.getValue();
            texture.release(true);
        }
        mTexturePool.clear();
        mVramTileList.clear();
        mVramTileRequestKeyList.clear();
    }

    /**
     * 引数のスタイル以外のタイルを削除する
     * @param style スタイル
     * @return 常にnull
     */
    public TileTexture deletetTextureByNoStyle(String style) {
        // Matching tiles are gathered into a separate map first and removed in a second pass. Keys
        // whose style is null are kept: with style "night", a "day" tile is removed while a tile
        // with no style stays.
        ConcurrentHashMap<TileRequestKey, TileTexture> liveTiles = new ConcurrentHashMap<TileRequestKey, TileTexture>();

        Iterator<Entry<TileRequestKey, TileTexture>> it = mVramTileList.entrySet().iterator();
        while (it.hasNext()) {
            Entry<TileRequestKey, TileTexture> mapEntry = it.next();
            TileRequestKey requestKey = mapEntry.getKey();
            String tileStyle = requestKey.getStyle();

            //現在のスタイルと異なるテクスチャを有するタイルを取得
            if (tileStyle != null && !tileStyle.equals(style)) {
                liveTiles.put(requestKey, mapEntry.getValue());
            }
        }

        Iterator<Entry<TileRequestKey, TileTexture>> it2 = liveTiles.entrySet().iterator();
        while (it2.hasNext()) {
            Entry<TileRequestKey, TileTexture> mapEntry = it2.next();
            TileRequestKey requestKey = mapEntry.getKey();
            TileTexture texture = mapEntry.getValue();
            //テクスチャ開放
            texture.release(true);
            mTexturePool.add(texture);
            mVramTileList.remove(requestKey);
            mVramTileRequestKeyList.remove(requestKey);
        }
        return null;
    }

    /**
     * タイルローダースレッド開始
     */
    public void startLoadThread() {
        mTileRequestManager.startThread();
    }
    /**
     * タイルローダースレッド停止
     */
    public void stopLoadThread() {
        mTileRequestManager.stopThreadAll();
    }
    /**
     * タイルローダースレッド再開
     */
    public void restartLoadThread() {
        mTileRequestManager.restartThread();
    }
    /**
     * リソースURL設定
     * @param url リソースURL
     */
    public void setRasterUrl(String url) {
        mTileRequestManager.setRasterUrl(url);
    }
    /**
     * リクエスト存在チェック
     * @param tileKey TileRequestKey
     * @return true:存在する false:存在しない
     */
    public boolean containsRequest(TileRequestKey tileKey) {
        return mRequest4Search.containsKey(tileKey);
    }
    /**
     * リクエストクリア
     */
    public void clearRequest() {
        // Waiting requests are cleared from the manager with mRequestPool passed along, then the
        // lookup map is emptied and handed to the manager's copyRequest to be filled again.
        mTileRequestManager.clearRequestWithState(TileRequest.TILEREQUEST_WAIT, mRequestPool);
        mRequest4Search.clear();
        mTileRequestManager.copyRequest(mRequest4Search);
    }
    /**
     * リクエスト数取得
     * @return リクエスト数
     */
    public int getActiveRequestCount() {
        return mTileRequestManager.getActiveRequestCount();
    }
    /**
     * リクエスト追加
     * @param x タイルのX座標
     * @param y タイルのY座標
     * @param z ズームレベル
     * @param mapType 地図タイプ
     * @param sideKind 縦横サイズ
     * @param tag タイル種別タグ
     * @param state ステート
     * @param loadWhole 全てloadするかどうか
     * @param rasterUrl リソースURL
     * @param style スタイル
     */
    public void addRequest(int x, int y, int z, int mapType, int sideKind
                         , String tag, byte state, int loadWhole, String rasterUrl, String style) {
        TileRequest request = mRequestPool.poll();
        if (request != null) {
            request.resetRequest(x, y, z, mapType, sideKind, tag, state, loadWhole, rasterUrl, style);
        } else {
            request = new TileRequest(x, y, z, mapType, sideKind, tag, state, loadWhole, rasterUrl, style);
        }
        // The request is put in the TILEREQUEST_IDOL state after reset or construction, whatever
        // the state argument was, before the request manager takes it.
        request.setState(TileRequest.TILEREQUEST_IDOL);
        mTileRequestManager.addTileRequest(request);

        // ビットマップ設定は565固定
        TileRequestKey tileKey = TileRequest.makeKey(x, y, z, sideKind, mapType, tag, style, 565);
        // Indexed so containsRequest reports this tile as already requested.
        mRequest4Search.put(tileKey, request);
    }

    /**
     * リクエスト追加（継ぎ目なし）
     * @param x タイルのX座標
     * @param y タイルのY座標
     * @param z ズームレベル
     * @param mapType 地図タイプ
     * @param sideKind 縦横サイズ
     * @param tag タイル種別タグ
     * @param state ステータス
     * @param loadWhole 全てloadするかどうか
     * @param rasterUrl リソースURL
     * @param style スタイル
     * @param seamless 継ぎ目なし
     * @param biscfg ビットマップ設定
     */
    public void addRequest(int x, int y, int z, int mapType, int sideKind
            , String tag, byte state, int loadWhole, String rasterUrl, String style, boolean seamless, int biscfg) {
        // Same flow as the other overload, except that seamless and the bitmap config are passed
        // through and the lookup key uses biscfg rather than 565.
        TileRequest request = mRequestPool.poll();

        if (request != null) {
            request.resetRequest(x, y, z, mapType, sideKind, tag, state, loadWhole, rasterUrl, style, seamless, biscfg);
        } else {
            request = new TileRequest(x, y, z, mapType, sideKind, tag, state, loadWhole, rasterUrl, style, seamless, biscfg);
        }
        request.setState(TileRequest.TILEREQUEST_IDOL);
        mTileRequestManager.addTileRequest(request);
        TileRequestKey tileKey = TileRequest.makeKey(x, y, z, sideKind, mapType, tag, style, biscfg);
        mRequest4Search.put(tileKey, request);
    }



    /**
     * ロード完了
     * @param bitmap ビットマップ
     * @param request TileRequest
     */
    @Override
    public void endLoadImage(Bitmap bitmap, TileRequest request) {
        // テクスチャ情報の作成
        TileTexture tt = mTexturePool.poll();
        // A pooled texture still holds the request of its previous load; that request goes back to
        // the request pool before the texture is reset, so finished requests are reused through
        // texture reuse.
        if (tt != null) {
            mRequestPool.add(tt.getTileRequest());
            tt.reset(bitmap, request);
        } else {
            tt = new TileTexture(bitmap, request);
        }

        // The key is built from the finished request's own fields, so the texture is filed under
        // the coordinates, size, map type, style, seamless flag and bitmap config it was loaded
        // with.
        TileRequestKey tileKey = TileRequest.makeKey(request.getTileX(),
                request.getTileY(), request.getTileZ(), request.getTileSize(),
                request.getMapType(), request.getStyle(), request.getSeamless(),
                request.getBitMapConfig());
        // テクスチャを追加
        mVramTileList.put(tileKey, tt);
        // The key list holds each key once; a reloaded key moves to the newest position.
        mVramTileRequestKeyList.remove(tileKey);
        mVramTileRequestKeyList.add(tileKey);
        // The request leaves the manager and the listener is told only after the texture is
        // stored, so get and containsTexture already find the tile when endLoadImage reaches the
        // listener.
        mTileRequestManager.deleteRequest(request);
        mTileTextureManagerListener.endLoadImage(tt);
    }

    /**
     * エラー発生
     * @param request TileRequest
     * @return false
     */
    @Override
    public boolean errorLoadImage(TileRequest request) {
        mTileRequestManager.deleteRequest(request);
        // The request is dropped and no texture is stored; false is returned whatever
        // deleteRequest reports.
        return false;
    }

    /**
     * ロードキャンセル
     * @param request TileRequest
     * @return リクエスト削除結果
     */
    @Override
    public boolean cancelLoadImage(TileRequest request) {
        // Unlike errorLoadImage, the result of deleteRequest is passed back to the caller.
        return mTileRequestManager.deleteRequest(request);
    }
    /**
     * タイルHTTPローダ生成
     * @param listener TileHttpLoaderListener
     * @param request TileRequestSupplier
     * @param cache CacheManager
     * @return TileHttpLoader
     */
    @Override
    public TileHttpLoader createTileHttpLoader(
              TileHttpLoader.TileHttpLoaderListener listener,
              TileHttpLoader.TileRequestSupplier request,
              CacheManager cache) {
        // Without an outer listener no loader is created and null is returned.
        return (mTileTextureManagerListener != null)
                ? mTileTextureManagerListener.createTileHttpLoader(listener, request, cache)
                : null;
    }
}
