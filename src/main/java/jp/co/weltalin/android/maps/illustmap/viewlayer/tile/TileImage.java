/*
 * Holds one loaded tile: its bitmap, its request, an optional ImageView that shows the bitmap
 * stretched to fit, and a last-used time that the manager compares when evicting.
 */
package jp.co.weltalin.android.maps.illustmap.viewlayer.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class TileImage {

	
	private TileRequest mTileRequest = null;
	private Bitmap mBitmap = null;
	private ImageView mImgView = null;
	private long mUsedTime; 
	private final int WC = RelativeLayout.LayoutParams.WRAP_CONTENT;
    RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(WC, WC);

	public TileImage(Bitmap bitmap,TileRequest tileRequest){
		reset(bitmap, tileRequest);
	}
	
	/**
	 * release() runs first, so the previous bitmap is recycled and the old view dropped. The tile
	 * request is replaced only by the assignment below.
	 */
	public void reset(Bitmap bitmap,TileRequest tileRequest){
		
		release();
		this.mTileRequest = tileRequest;
		this.mBitmap = bitmap;
		mUsedTime = System.currentTimeMillis();
	}
	
	public void createImageView(Context context){
		// The view is created only when none exists. After reset(), release() has cleared it, so a
		// new ImageView is built.
		if( mImgView == null ){
			mImgView = new ImageView(context);
		}
		mImgView.setImageBitmap(mBitmap);
		mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	public void setUsedTimeToCurrent(){
		mUsedTime = System.currentTimeMillis();
	}
	
	public long getUsedTime() {
		return mUsedTime;
	}
	
	public TileRequest getTileRequest(){
		return mTileRequest;
	}
	
	public ImageView getImageView(){
		return mImgView;
	}
	
	public RelativeLayout.LayoutParams getLayoutParams(){
		return layoutParam;
	}
	
	public Bitmap getBitmap(){
		return mBitmap;
	}
	
	/**
	 * The bitmap is recycled unless it already was. Afterwards getBitmap() and getImageView()
	 * return null, but getTileRequest() still returns the last request.
	 */
	public void release(){
		if( mImgView != null ){
			mImgView.setImageBitmap(null);
			mImgView = null;
		}
		if( mBitmap != null ){
			if(!mBitmap.isRecycled()){
                mBitmap.recycle();
            }
			mBitmap = null;
		}
	}
}
