package jp.co.weltalin.android.maps.illustmap.viewlayer.tile;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Disk cache of illustrated-map tiles. The loaders ask existsCache and hand cached requests over
 * with requestCache; this thread reads the file and gives the bytes to the listener. Downloaded
 * tiles are written with saveCache. The thread starts in the constructor (its owner never starts
 * it) and ends with stopThread.
 */
public class TileCacheManager extends Thread {

    public interface TileCacheListener {
        boolean endTileCacheLoad(byte[] data, int length, TileRequest tileRequest);
        boolean errorTileCacheLoad(TileRequest tileRequest);
    }

    private static final String CACHE_DIR = "illustmap_tile";

    private final LinkedBlockingQueue<TileRequest> mQueue = new LinkedBlockingQueue<TileRequest>();
    private TileCacheListener mListener;
    private final File mDir;
    private volatile boolean mStop = false;

    public TileCacheManager(Context context, TileCacheListener listener) {
        super("TileCacheManager");
        mListener = listener;
        mDir = context == null ? null : new File(context.getCacheDir(), CACHE_DIR);
        if (mDir != null) {
            mDir.mkdirs();
        }
        start();
    }

    /** File name of a tile: map id, zoom, x, y and size. */
    public static String makeFileName(TileRequest tileRequest) {
        return tileRequest.getMapId() + "_" + tileRequest.getTileZ() + "_" + tileRequest.getTileX() + "_"
                + tileRequest.getTileY() + "_" + tileRequest.getTileSize();
    }

    private File cacheFile(TileRequest tileRequest) {
        return mDir == null ? null : new File(mDir, tileRequest.getCacheFileName());
    }

    public boolean existsCache(TileRequest tileRequest) {
        File f = cacheFile(tileRequest);
        return f != null && f.isFile() && f.length() > 0;
    }

    public void requestCache(TileRequest tileRequest) {
        mQueue.offer(tileRequest);
    }

    public void saveCache(TileRequest tileRequest, byte[] data, int length) {
        File f = cacheFile(tileRequest);
        if (f == null) {
            return;
        }
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(f);
            os.write(data, 0, length);
        } catch (IOException e) {
            Log.e("TileCacheManager", "saveCache", e);
            f.delete();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public void stopThread() {
        mStop = true;
        interrupt();
    }

    public void onDestroy() {
        mQueue.clear();
        mListener = null;
    }

    @Override
    public void run() {
        while (!mStop) {
            TileRequest tileRequest;
            try {
                tileRequest = mQueue.take();
            } catch (InterruptedException e) {
                continue;
            }
            byte[] data = read(cacheFile(tileRequest));
            TileCacheListener listener = mListener;
            if (listener == null) {
                continue;
            }
            if (data != null) {
                listener.endTileCacheLoad(data, data.length, tileRequest);
            } else {
                listener.errorTileCacheLoad(tileRequest);
            }
        }
    }

    private static byte[] read(File f) {
        if (f == null || !f.isFile()) {
            return null;
        }
        FileInputStream is = null;
        try {
            is = new FileInputStream(f);
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = is.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            return off == data.length ? data : null;
        } catch (IOException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
