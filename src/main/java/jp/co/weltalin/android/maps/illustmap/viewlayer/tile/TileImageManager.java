/*
 * Keeps loaded tile images by key, evicts the least recently used one above a screen-based limit,
 * and hides tiles that fall outside the view. Requests added through addRequest go to the
 * TileRequestManager and into a search map. When a load ends, the manager calls back here: a
 * success is wrapped in a TileImage, registered and announced to the listener, and a failure
 * recycles the request and announces null. Both TileImage and TileRequest objects come from pools
 * when any are there.
 */
package jp.co.weltalin.android.maps.illustmap.viewlayer.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.weltalin.android.maps.DoublePoint;

public class TileImageManager implements TileRequestManager$TileRequestManagerListener {
    private TileImageManagerListener mTileImageManagerListener = null; // リスナ

    /**
     * Concurrent map, so it can be iterated while entries are added or removed.
     */
    private ConcurrentHashMap<TileRequestKey, TileImage> mTileImageList= new ConcurrentHashMap<TileRequestKey, TileImage>(); //タイルイメージ登録用変数
    private ConcurrentLinkedQueue<TileImage> mTileImagePool = new ConcurrentLinkedQueue<TileImage>(); // TileImage再利用
    /**
     * Upper bound on registered images. It is recomputed by setScreenSize and never goes below 20.
     */
    private int tileImageMaxCount = 20;
    private TileRequestManager mTileRequestManager = null; // TileReqestManager
    private ConcurrentLinkedQueue<TileRequest> mRequestPool = new ConcurrentLinkedQueue<TileRequest>(); // TileRequest再利用
    /**
     * A plain HashMap, kept in step with the request manager by addRequest and clearRequest.
     */
    private HashMap<TileRequestKey, TileRequest> mRequest4Search = new HashMap<TileRequestKey, TileRequest>();
    private Context mContext;

    public interface TileImageManagerListener {
        public void endLoadImage(TileImage image);
        public TileHttpLoader createTileHttpLoader(TileHttpLoader.TileHttpLoaderListener l,TileHttpLoader.TileRequestSupplier s,TileCacheManager c);
    }

    public TileImageManager(TileImageManagerListener tile_img_m_l, TileHttpLoader.TileUrlSupplier urlSupply,Context c) {
        mTileImageManagerListener = tile_img_m_l;
        mContext = c;
        mTileRequestManager = new TileRequestManager(this,urlSupply,c);
    }

    public TileRequestManager getTileRequestManager() {
        return mTileRequestManager;
    }

    /**
     * 保持しているタイルとリクエストを解放する
     */
    public void onDestroy() {

        clearTileImages();

        mTileImagePool.clear();

        mRequest4Search.clear();

        if (mTileRequestManager != null) {
            mTileRequestManager.onDestroy();
            mTileRequestManager = null;
        }

        mRequestPool.clear();
    }

    public void setScreenSize(int width, int height) {

        // Tiles across, times tiles down, times 5. For 1080×1920 this is ceil(4.22)=5 times
        // ceil(7.5)=8 times 5, giving 200. A 256×256 screen gives 5, which is raised to 20.
        tileImageMaxCount = (int) Math.ceil((double) width / 256.0) * (int) Math.ceil((double) height / 256.0) * 5;

        if (tileImageMaxCount < 20) {
            tileImageMaxCount = 20;
        }
        Log.i("TileImageManager", "tileImageMaxCount=" + tileImageMaxCount);
    }

    /**
     * TileImageが登録済みか判断してます。
     * チェックするのみで生成はしてません。
     *
     * @param key
     *            TileRequestKey
     * @return 登録済みの場合は、true、それ以外は false
     */
    public boolean contains(TileRequestKey key) {

        return mTileImageList.containsKey(key);

    }

    public TileImage get(TileRequestKey key) {

        return mTileImageList.get(key);

    }

    /**
     * Evicts at most one image per call: the one with the smallest used time. It returns false
     * only when the count is at or below the limit.
     */
    public boolean deleteOldestTex() { // 使用数を超えると古いもの順に削除する
        boolean ret_val = false;
        long t = 0L;
        TileImage delObj = null;
        TileRequestKey usedTileKey = null;

        if ((mTileImageList.size() - tileImageMaxCount) <= 0) {
            return ret_val;
        }

        for (Map.Entry<TileRequestKey, TileImage> tiles : mTileImageList.entrySet()) {

            TileImage tex = tiles.getValue(); // キーの次にValueを取得

            // The comparison is strict, so among equal times the first one visited is kept.
            if(delObj == null || t > tex.getUsedTime()) {
                delObj = tex;
                usedTileKey = tiles.getKey();
                t = tex.getUsedTime();
            }

        }

        // 最も古いタイルを解放し、再利用用のプールに戻す
        if (delObj != null) {

            // The released image keeps its old request, and endLoadImage returns that request to
            // the request pool when it reuses the image.
            delObj.release();
            mTileImagePool.add(delObj);
            mTileImageList.remove(usedTileKey);
        }

        ret_val = true;

        return ret_val;
    }

    public void hideOffscreenTile(DoublePoint mapPos, int width, int height, double scale, int tileZoom, ViewGroup tilesGroup) {

        // Tile edge in screen pixels at this scale.
        double tileSize = 256 * scale;

        double halfWidth = width / 2.0;
        double halfHeight = height / 2.0;
        double mapX = mapPos.getX();
        double mapY = mapPos.getY();

        // Visible tile range. With mapX=1000, width=800 and scale 1, the x range is
        // floor(600/256)=2 to floor(1400/256)=5.
        int dispMinTileX = (int) Math.floor((mapX - halfWidth) / tileSize);
        int dispMaxTileX = (int) Math.floor((mapX + halfWidth) / tileSize);
        int dispMinTileY = (int) Math.floor((mapY - halfHeight) / tileSize);
        int dispMaxTileY = (int) Math.floor((mapY + halfHeight) / tileSize);

        for (Map.Entry<TileRequestKey, TileImage> e : mTileImageList.entrySet()) {

            TileImage tex = e.getValue();

            int tileX = tex.getTileRequest().getTileX();
            // Request y is flipped into screen rows, so y=0 maps to row -1 and y=-1 maps to row 0.
            int tileY = -tex.getTileRequest().getTileY() - 1;

            // Tiles from another zoom level or outside the range are removed from the group but
            // stay registered for reuse.
            if (tex.getTileRequest().getTileZ() != tileZoom || tileX < dispMinTileX || tileY > dispMaxTileY || tileX > dispMaxTileX || tileY < dispMinTileY) {
                hideTile(tex,tilesGroup);
            }
        }

    }

    public void hideAllTile(ViewGroup tilesGroup) {

        for (Map.Entry<TileRequestKey, TileImage> e : mTileImageList.entrySet()) {
            TileImage tex = e.getValue();
            hideTile(tex,tilesGroup);
        }

    }

    /**
     * Tiles that have no ImageView are skipped.
     */
    private void hideTile(TileImage tex,ViewGroup tilesGroup) {

        if (tex.getImageView() != null) {
            tex.getImageView().setVisibility(View.GONE);
            tilesGroup.removeView(tex.getImageView());
        }
    }

    public void clearTileImages() {
        // Each image is released and pooled before the map is emptied.
        for (Map.Entry<TileRequestKey, TileImage> e : mTileImageList.entrySet()) {
            TileImage tex = e.getValue();
            tex.release();
            mTileImagePool.add(tex);
        }
        mTileImageList.clear();
    }

    public void startLoadThread() {
        mTileRequestManager.startThread();
    }

    public void stopLoadThread() {
        mTileRequestManager.stopThreadAll();
    }

    public void restartLoadThread() {
        mTileRequestManager.restartThread();
    }

    public boolean containsRequest(TileRequestKey key) {
        return mRequest4Search.containsKey(key);
    }

    public void clearRequest() {
        // Requests in the wait state go to the request manager along with the pool. The search map
        // is then emptied and filled through copyRequest, so its contents come from the manager.
        mTileRequestManager.clearRequestWithState(TileRequest.TILEREQUEST_WAIT, mRequestPool);
        mRequest4Search.clear();
        mTileRequestManager.copyRequest(mRequest4Search);
    }

    public int getActiveRequestCount() {
        return mTileRequestManager.getActiveRequestCount();
    }

    public void addRequest(int x, int y, int z, String map_type, int size) {

        // A pooled request is reused when available. resetRequest does not touch the state, so the
        // state is set explicitly below.
        TileRequest tr =  mRequestPool.poll();
        if(tr != null)
        {
            tr.resetRequest(x, y, z, map_type, size);
        }
        else
        {
            tr = new TileRequest(x, y, z, map_type, size);
        }
        tr.setState(TileRequest.TILEREQUEST_IDOL);

        mTileRequestManager.addTileRequest(tr);
        // makeKey takes the size before the map id, which is the reverse of the constructor's
        // order.
        TileRequestKey key = TileRequest.makeKey(x, y, z, size, map_type);
        mRequest4Search.put(key, tr);
    }

    @Override
    public void endLoadImage(Bitmap bitmap, TileRequest tile_request) {

        // テクスチャ生成成功

        TileImage ti = mTileImagePool.poll();
        if( ti != null )
        {
            // The reused image's previous request is recycled before reset() replaces it.
            mRequestPool.add(ti.getTileRequest());
            ti.reset(bitmap, tile_request);
        }else{
            ti = new TileImage(bitmap,tile_request);
        }
        ti.createImageView(mContext);

        TileRequestKey key = TileRequest.makeKey(tile_request.getTileX(), tile_request.getTileY(), tile_request.getTileZ(), tile_request.getTileSize(), tile_request
                .getMapId());

        // A tile loaded again under the same key replaces the earlier entry.
        mTileImageList.put(key, ti);

        // リクエストの終了処理は TileRequestManager 側で行う
        mTileRequestManager.deleteRequest(tile_request);
        
        // The listener must be non-null here, because unlike createTileHttpLoader this call has no
        // null check.
        mTileImageManagerListener.endLoadImage(ti); //タイルイメージの生成が終わったことを通知

    }

    @Override
    public boolean errorLoadImage(TileRequest tr) {

        // The failed request is pooled for reuse, and the listener receives null in place of an
        // image.
        mRequestPool.add(tr);

        mTileRequestManager.deleteRequest(tr);

        mTileImageManagerListener.endLoadImage(null);

        return false;
    }

    @Override
    public TileHttpLoader createTileHttpLoader(TileHttpLoader.TileHttpLoaderListener l,TileHttpLoader.TileRequestSupplier s,TileCacheManager c){

        // Returns null when no listener is attached.
        if( mTileImageManagerListener != null ){
            return mTileImageManagerListener.createTileHttpLoader(l,s,c);
        }

        return null;
    }

}
