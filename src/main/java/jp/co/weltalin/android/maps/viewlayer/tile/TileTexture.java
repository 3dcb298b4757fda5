/*
 * Pairs a tile request with its bitmap until the bitmap is uploaded as an OpenGL texture, after
 * which only the texture id is kept; an id of -1 means no texture yet. The last-use time is set on
 * reset and on demand, so a caller can find stale textures to release.
 */
package jp.co.weltalin.android.maps.viewlayer.tile;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;

import jp.co.weltalin.android.maps.BitMapConverter;
import jp.co.weltalin.android.maps.GL20VectorRenderer;

public class TileTexture {
	
	private Bitmap mBitmap = null;
	private TileRequest mTileRequest = null;
	private int mTextureId = -1;
	private long mUsedTime;
	
	public TileTexture(Bitmap aBitmap, TileRequest tr) {
		reset(aBitmap, tr);
	}
	
	public void reset(Bitmap aBitmap, TileRequest tr) {
		mTileRequest = tr;
		mBitmap = aBitmap;
		mTextureId = -1;
		mUsedTime = System.currentTimeMillis();
	}
	
	public void setUsedTimeToCurrent() {
		mUsedTime = System.currentTimeMillis();
	}
	
	public long getUsedTime() {
		return mUsedTime;
	}
	
	/**
	 * Applies the raster alpha conversion only before upload, replacing the held bitmap with the
	 * converted one.
	 */
	public void convertRasterBitmap() {
        if (mTextureId == -1 && mBitmap != null) {
            BitMapConverter conver = new BitMapConverter(mBitmap, null);
            mBitmap = null;
            mBitmap = conver.convertAlpha4Raster();
        }
	}
	
	public void createTexture(boolean filter) {
        if (mTextureId == -1 && mBitmap != null) {
        	int[] reTextureId = filter ? GL20VectorRenderer.makeTexture(mBitmap) : 
        		GL20VectorRenderer.makeTextureForNearrest(mBitmap);
            mTextureId = reTextureId[0];
            // On API level 10 and below the bitmap is recycled explicitly after upload; on newer
            // levels only the reference is dropped.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                mBitmap.recycle();
            }
            mBitmap = null;
        } 
	}
	
	public TileRequest getTileRequest() {
		return mTileRequest;
	}
	
	public int getTextureId() {
		return mTextureId;
	}
	
	public void release(boolean deleteTexture) {
		// The GL texture is deleted only when the caller asks, and that call needs a current GL
		// context on the calling thread; otherwise the id is kept.
		if(deleteTexture && (mTextureId != -1)) {
            int[] reTextureId = new int[1];
            reTextureId[0] = mTextureId;
            GLES20.glDeleteTextures(1, reTextureId, 0);
            mTextureId = -1;
		}
        if(mBitmap != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                mBitmap.recycle();
            }
            mBitmap = null;
        }
	}
}
