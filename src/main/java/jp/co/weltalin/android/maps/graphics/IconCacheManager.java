/*
 * Caches marker textures by style type string and loads the shared MarkerManager on a background
 * thread. The constructor starts that thread at once, and run calls load, which retries
 * MarkerManager.load every two seconds until it succeeds or a stop is requested. loadMark and
 * loadNightMark create one Texture per key under the map lock and draw its bitmap outside the
 * lock; getTexture later turns that bitmap into a GL texture. clearAll deletes GL textures, so it
 * needs a current GL context, while clear only drops the map's references.
 */
package jp.co.weltalin.android.maps.graphics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.data.style.MarkStyle;
import jp.co.weltalin.android.maps.data.style.MarkerManager;

public class IconCacheManager implements Runnable {
    MarkerManager mMm = null;
    private Context mActivity = null;
    private HashMap<String, Texture> mTextureMap = new HashMap<String, Texture>();
    
    private Thread mThread = null;
    /**
     * Volatile so that the loader thread sees a stop request set from another thread.
     */
    private volatile boolean mThreadStop = false;
    
    public IconCacheManager(Context activity) {
        mActivity = activity;
        start();
    }
    
    /**
     * Stops and joins any existing loader before launching a new one.
     */
    public void start() {
        stop();
        mThreadStop = false;
        mThread = new Thread(this, "IconCacheManager");
        mThread.start();
    }

    public void stop() {
        Thread thread = mThread;
        if(thread != null) {
            mThreadStop = true;
            try {
                // The join can wait through one full 2-second sleep, because load checks the flag
                // only at the top of each pass.
                thread.join();
            } catch (InterruptedException e) {
                DebugLog.printStackTrace(e);
            }
            mThread = null;
        }
    }

    public void load() {
        for(;;){
            if (mThreadStop) {
                break;
            }
            if (mMm == null) {
                mMm = new MarkerManager();
            }
            if(mMm.load()) {
                break;
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        load();
        mThread = null;
    }

    public void clear() {
        synchronized (mTextureMap) {
            mTextureMap.clear();
        }
    }
    
    public void clearAll() {
        synchronized (mTextureMap) {
            for(Map.Entry<String, Texture> entry : mTextureMap.entrySet()) {
                Texture texture = (Texture) entry.getValue();
                texture.deleteTexture();
            }
            // clear locks the same monitor again, which works because Java monitors are reentrant.
            clear();
        }
    }

    public Texture loadMark(MarkStyle ms) {
        Texture texture = null;
        if (ms == null) {
            return null;
        }
        String key = ms.getType();
        synchronized (mTextureMap) {
            texture = mTextureMap.get(key);
            // The entry goes into the map before its bitmap is drawn. A failed load therefore
            // still leaves it cached, and later calls with this key return that entry directly.
            if (texture == null) {
                texture = new Texture(mMm);
                mTextureMap.put(key, texture);
            } else {
                return texture;
            }
        }
        if (texture.laodMark(ms) == false) {
            texture = null;
        }
        return texture;
    }
    
    public Texture loadNightMark(MarkStyle ms) {
        Texture texture = null;
        if (ms == null) {
            return null;
        }
        String key = ms.getTypeNight();
        synchronized (mTextureMap) {
            texture = mTextureMap.get(key);
            if (texture == null) {
                texture = new Texture(mMm);
                mTextureMap.put(key, texture);
            } else {
                return texture;
            }
        }
        if (texture.laodNightMark(ms) == false) {
            texture = null;
        }
        return texture;
    }
    
    public Texture getTexture(String key) {
        Texture texture = null;
        synchronized (mTextureMap) {
            texture = mTextureMap.get(key);
        }
        if (texture == null) {
            return null;
        }
        // Builds the GL texture only on the first access; later calls do nothing because the
        // bitmap has been dropped.
        texture.createTexture();
        return texture;
    }
}
