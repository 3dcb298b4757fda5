/*
 * Wraps one marker icon. laodMark or laodNightMark draws the matching Marker into an ARGB_4444
 * bitmap, createTexture uploads that bitmap to GL once and drops it, and deleteTexture releases
 * the GL name. A non-null icon name serves as a loaded flag, so a second load call returns true
 * without drawing again.
 */
package jp.co.weltalin.android.maps.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.os.Build;

import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.data.style.MarkStyle;
import jp.co.weltalin.android.maps.data.style.Marker;
import jp.co.weltalin.android.maps.data.style.MarkerManager;

public class Texture {
    private MarkerManager mMm = null;
    private String mIconName = null;
    /**
     * A value of -1 means no GL texture exists; both createTexture and deleteTexture test for it.
     */
    private int mTextureId = -1;
    private Bitmap mBitmap = null;
    private int mWidth = 0;
    private int mHeight = 0;
    
    public Texture(MarkerManager mm) {
        this.mMm = mm;
    }
    
    public int getTextureId() {
        return mTextureId;
    }
    
    public int getWidth() {
        return mWidth;
    }
    
    public int getHeight() {
        return mHeight;
    }
    
    public boolean laodMark(MarkStyle ms) {
        boolean bRet = false;
        if (mIconName != null) {
            return true;
        }
        byte markType = ms.getMarkType();
        // This is set before the switch, so even mark type 1, which draws nothing and returns
        // false, makes later calls return true.
        mIconName = ms.getType();
        switch(markType) {
        case 1:
            break;
        case 2:
            Marker marker = null;
            try {
                 // The type string must parse as a short to look up a marker. A parse failure or a
                 // missing marker falls back to a fixed default marker id.
                 final short key = Short.parseShort(mIconName);
                 marker = mMm.get(key);
            }
            catch(Exception ex) {
                 DebugLog.printStackTrace(ex);
                 marker = null;
            }
            if (marker == null) {
                final String key = "0081";
                final short gemid = Short.parseShort(key); 
                marker = mMm.get(gemid);
            }
            mWidth = marker.getWidth();
            mHeight = marker.getHeight();
            // The bitmap takes the marker's own width and height, and the marker draws at the
            // origin.
            mBitmap = Bitmap.createBitmap(mWidth,mHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(mBitmap);
            marker.draw(canvas, 0 ,0);
            bRet = true;
            break;
        }
        return bRet;
    }
    
    public boolean laodNightMark(MarkStyle ms) {
        boolean bRet = false;
        if (mIconName != null) {
            return true;
        }
        byte markType = ms.getMarkType();
        // Follows the same flow as laodMark, but uses the night type string as the icon name and
        // lookup key.
        mIconName = ms.getTypeNight();
        switch(markType) {
        case 1:
            break;
        case 2:
            Marker marker = null;
            try {
                final short key = Short.parseShort(mIconName);
                marker = mMm.get(key);
            }
            catch(Exception ex) {
                DebugLog.printStackTrace(ex);
                marker = null;
            }
            if (marker == null) {
                final String key = "0081";
                final short gemid = Short.parseShort(key); 
                marker = mMm.get(gemid);
            }
            mWidth = marker.getWidth();
            mHeight = marker.getHeight();
            mBitmap = Bitmap.createBitmap(mWidth,mHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(mBitmap);
            marker.draw(canvas, 0 ,0);
            bRet = true;
            break;
        }
        return bRet;
    }
    
    public boolean createTexture() {
        if ((mTextureId == -1) && (mBitmap != null)) {
            // Uses the first id returned by makeTexture; this needs a current GL context.
            mTextureId = GL20VectorRenderer.makeTexture(mBitmap)[0];
            // The bitmap is recycled explicitly only on SDK level 10 or lower; on newer levels the
            // reference is simply dropped.
            if (Build.VERSION.SDK_INT <= 10) {
                mBitmap.recycle();
            } 
            mBitmap = null;
            return true;
        }
        return false;
    }
    
    public void deleteTexture() {
        if (mTextureId != -1) {
            int[] texture = new int[1];
            texture[0] = mTextureId;
            GLES20.glDeleteTextures(1, texture, 0);
            // Resetting the id to -1 marks the texture as absent, so a repeat call does nothing.
            mTextureId = -1;
        }
    }
}
