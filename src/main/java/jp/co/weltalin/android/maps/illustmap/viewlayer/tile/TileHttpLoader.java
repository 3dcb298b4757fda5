/*
 * Runs a worker thread that takes tile requests from a supplier and either sends each one to the
 * cache manager or downloads it over HTTP. The loop sleeps on a shared lock while the supplier
 * reports no active request, and restart() wakes it. A downloaded body is gathered into a reused
 * byte buffer and handed to the listener. A failed download is reported to the listener's error
 * callback instead. onDestroy() clears the collaborators, and the loop and download code check
 * most of them for null before use.
 */
package jp.co.weltalin.android.maps.illustmap.viewlayer.tile;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import jp.co.weltalin.android.maps.illustmap.HttpConnectionManager;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class TileHttpLoader extends Thread {
    // スレッド名は TileHttpLoader+何か を使う

    protected static final HttpParams HTTP_PARAMS = new BasicHttpParams(); // HTTPの通信に利用するパラメータ（使いまわしする)
    /**
     * 2^18, which is 262144 bytes.
     */
    protected static final int BUFF_SIZE = (int) Math.pow(2, 18); // タイルのバッファ
    protected boolean mTileRevStop = false; // タイルループ停止状態

    protected TileHttpLoaderListener mTileHttpLoaderListener = null; // リスナ
    protected TileRequestSupplier mTileRequestSupplier = null; // リクエストのキュー
    protected TileUrlSupplier mTileUrlSupplier = null; // URL提供者

    /**
     * Result of the most recent getHttpTile call. It is written only by run().
     */
    protected boolean mSuccess = false; // http通信処理の成否
    protected boolean mThreadEnd = false; // スレッド終了フラグ
    /**
     * Monitor shared by run(), which waits on it, and restart(), which notifies it.
     */
    protected Object lock = new Object();
    /**
     * Chunk buffer for each read. It must hold at least READ_SIZE bytes, because read is asked for
     * READ_SIZE bytes at offset 0.
     */
    private byte[] mTempBuff = new byte[1024];
    /**
     * Collects the body of one tile at a time. It is reset after each tile, so its contents never
     * carry over to the next download.
     */
    private ByteArrayOutputStream mOs = new ByteArrayOutputStream();
    protected TileCacheManager mTileCacheManager = null;
    protected static final int READ_SIZE = 1024;

    // プロパティの設定
    static {
        // These values are in milliseconds: 10 s to connect and 5 s of socket inactivity.
        HTTP_PARAMS.setIntParameter("http.connection.timeout", 10000); // 接続タイムアウト
        HTTP_PARAMS.setIntParameter("http.socket.timeout", 5000);
    }

    /**
     * Callbacks run on the loader thread. errorTileHttpLoader follows a failed download, and
     * endTileHttpLoader receives the body bytes and their length. The shown code ignores both
     * return values.
     */
    public interface TileHttpLoaderListener {
        public boolean errorTileHttpLoader(TileRequest tile_request);
        public boolean endTileHttpLoader(byte buf[], int size, TileRequest tile_request);
    }

    /**
     * run() uses checkActiveRequest to decide whether to wait, and getCenterTileRequest to pick
     * the next request. getFirstTileRequest is not called here.
     */
    public interface TileRequestSupplier {
        public boolean checkActiveRequest();
        public TileRequest getFirstTileRequest();
        public TileRequest getCenterTileRequest();
    }

    public interface TileUrlSupplier {
        public String getTileUrl(); // URLを取得する
    }

    /**
     * コンストラクタ
     * 
     * @param l
     *            イベントリスナー
     * @param trs
     *            リクエスト
     * @param cache
     */
    public TileHttpLoader(TileHttpLoaderListener l, TileRequestSupplier trs, TileCacheManager cache, TileUrlSupplier tileUrlSupplier,int thread_cnt) {
        // The count is appended to the name so several loader threads can be told apart, for
        // example "TileHttpLoader0".
        super("TileHttpLoader" + thread_cnt);
        mTileHttpLoaderListener = l;
        mTileRequestSupplier = trs;
        mTileCacheManager = cache;
        mTileUrlSupplier = tileUrlSupplier;
    }

    /**
     * Closes the body buffer and drops all collaborators and buffers. A download still in progress
     * then meets null fields, which the null checks and the catch blocks absorb.
     */
    public void onDestroy() {
        if (mOs != null) {
            try {
                mOs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOs = null;
        }
        mTileHttpLoaderListener = null;
        mTileRequestSupplier = null;
        mTileCacheManager = null;
        mTileUrlSupplier = null;
        mTempBuff = null;
    }

    /**
     * スレッドループを動作させる
     */
    public void restart() {
        // notify wakes at most one thread waiting on lock. If run() is not waiting at that moment,
        // the signal is not remembered, and the next wait depends on checkActiveRequest.
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * スレッドループを停止させる
     */
    public void setThreadEnd() {
        // Only sets the flag. A thread blocked in lock.wait() sees it only after restart() wakes
        // it.
        mThreadEnd = true;
    }

    /*
     * (非 Javadoc)
     * 
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        TileRequest tr = null;
        while (true) {
            // スレッドの終了判定
            if (mThreadEnd) {
                break;
            }

            // リクエストないのでここで待つ
            synchronized (lock) {
                // The loop waits only when a supplier exists and has no active request. Otherwise
                // it goes straight on to fetch one.
                if (mTileRequestSupplier != null && !mTileRequestSupplier.checkActiveRequest()) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        // An interrupt is logged and the loop continues, so only mThreadEnd ends
                        // the thread.
                        e.printStackTrace();
                    }
                }
            }

            // リクエストの取得
            if (mTileRequestSupplier != null) {
                // A null result skips all work, and the loop comes back to the end check and the
                // wait.
                tr = mTileRequestSupplier.getCenterTileRequest();
            } else {
                tr = null;
            }

            if (tr != null) {
                // A cached tile is marked with the cache state and passed to the cache manager, so
                // no HTTP request is made for it.
                if (mTileCacheManager != null && mTileCacheManager.existsCache(tr)) {
                    // リクエストがある時の処理
                    // キャッシュタイルのリクエストがあれば、先にキャッシュ処理をリクエスト
                    tr.setState(TileRequest.TILEREQUEST_CHACHE);
                    mTileCacheManager.requestCache(tr);
                } else {

                    // タイルのダウンロード
                    mSuccess = getHttpTile(tr);
                    // Success is reported from inside createTileImg, so only failure needs a
                    // callback here.
                    if (!mSuccess) { //ダウンロード失敗
                        if (mTileHttpLoaderListener != null) { //ダウンロード失敗通知
                            mTileHttpLoaderListener.errorTileHttpLoader(tr);
                        }
                    }
                }
            }
        }
        Log.i("TileHttpLoader", "run loop exit... The thread will be terminated.");
    }

    /**
     * http通信を行い、適当なタイミングで画像を構築する
     * 
     * @param tr_params
     *            パラメータ
     * @return boolean 生成に成功した場合は、true、それ以外は false
     */
    private boolean getHttpTile(TileRequest tr_params) { // パラメータ
        String dir_name = null;
        String url = null;
        boolean ret = false;
        InputStream is = null;
        HttpURLConnection hcon = null;

        // The map id supplies both the two-character directory segment and the final path segment.
        dir_name = tr_params.getMapId();

        // 画像タイルの取得
        TileUrlSupplier url_supplier = mTileUrlSupplier;
        // Copied to a local so the null check and the call use the same reference even if
        // onDestroy clears the field meanwhile.
        if (url_supplier == null) {
            return false;
        }
        // The z parameter is inverted. For example, x=5, y=7, tileZ=3 gives "?v=1&x=5&y=7&z=16".
        url = url_supplier.getTileUrl() + mapidToPath(dir_name) + "/" + dir_name + "?v=1" + "&x=" + tr_params.getTileX() + "&y=" + tr_params.getTileY() + "&z="
                + (19 - tr_params.getTileZ());

        try {
            // HttpURLConnectionの取得
            hcon = HttpConnectionManager.take(url);
            // メソッドの設定
            hcon.setRequestMethod("GET");
            // 接続開始
            hcon.connect();

            // A Content-Encoding containing "gzip" makes the stream go through GZIPInputStream, so
            // the listener always gets decompressed bytes.
            String tmpenc = hcon.getContentEncoding();

            // GZIP圧縮対応処理
            if (tmpenc != null && tmpenc.contains("gzip")) {
                is = new BufferedInputStream(new GZIPInputStream(hcon.getInputStream()));
            } else {
                is = new BufferedInputStream(hcon.getInputStream());
            }

            // Any exception from connecting or reading is caught below, and the method returns
            // false.
            if (createTileImg(is, tr_params)) {
                ret = true;
            }
        } catch (Exception e) {
            // ギブアップ。ログにも出しておこう。
            e.printStackTrace();
        } finally {
            // ストリームを閉じる
            if (is != null) {
                // The stream is closed first. The connection, which is still null if take() threw,
                // is then passed to HttpConnectionManager.disconnect.
                try {
                    is.close();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            // コネクションを閉じる
            HttpConnectionManager.disconnect(hcon);
        }
        // http通信タスク終了
        return ret;
    }

    /**
     * ・ InputStreamからデータを読み込み、リスナーに渡す
     * 
     * @param is
     *            InputStream
     * @param tr_params
     *            TileReqest
     * @return 成功の場合は、 true、失敗の場合は、false
     */
    private boolean createTileImg(InputStream is, TileRequest tr_params) {

        int buf_size = 0;
        boolean ret_val = false;
        byte[] buf = null;

        InputStream n_is = is;

        try {
            // Reads up to 1024 bytes at a time until end of stream. A 3000-byte body takes three
            // reads: 1024, 1024 and 952.
            while ((buf_size = n_is.read(mTempBuff, 0, READ_SIZE)) != -1) {
                mOs.write(mTempBuff, 0, buf_size);
            }

            buf = mOs.toByteArray();
            // Cleared right after copying, so the next tile starts from an empty buffer.
            mOs.reset();
            // A body shorter than 4 bytes counts as a failure. The listener is not called for it,
            // and run() reports it through errorTileHttpLoader.
            if (buf.length >= 4) { //リスナーに配列を渡す
                if(mTileHttpLoaderListener != null)
                    mTileHttpLoaderListener.endTileHttpLoader(buf, buf.length,tr_params);
                // Set even when no listener is attached, so success means only that at least 4
                // bytes arrived.
                ret_val = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Taken into a local and null-checked because onDestroy may already have set mOs to
            // null.
            ByteArrayOutputStream os = mOs;
            if (os != null) {
                os.reset();
            }
        }

        return ret_val;
    }

    /**
     * Returns the characters at indexes 1 and 2. The id must have at least 3 characters, or
     * substring throws StringIndexOutOfBoundsException.
     */
    private String mapidToPath(String maidId) {
        return maidId.substring(1, 3);
    }

}
