/*
 * Holds one map tile drawn into a frame buffer object: its grid index, its square bounds at the
 * source and display scales, a copy of those bounds relative to a shared origin, a draw status,
 * and the raster tile requests it waits on. The constructor fixes the texture size, mipmapping and
 * the far flag. setTileId then places the tile and resets its status, depth value and fade-in
 * alpha, and setWorldScaleAndBounds rescales it when the display scale changes. The GL calls are
 * passed on to the owned GLES20FramebufferObject.
 */
package jp.co.weltalin.android.maps;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.graphics.GFrustum;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.viewlayer.tile.TileRequestKey;

//Fbo（Frame Buffer Objectのこと）へタイルを描画
//FboTileにFbo、タイルの座標の情報をもっている
public class FboTile {

	protected FboTileKey mId;			//タイルのID
	protected int mIdX, mIdY, mWorldScale;
	protected GRectD mWorldTileBounds = new GRectD();		//mWorldScaleでの矩形座標
	protected GRectD mFloatTileBounds = new GRectD();		//原点からの相対座標での矩形座標
	protected double mWorldTileSize;	//mWorldScaleでのタイルサイズ
	protected double mSourceTileSize;	//1024pix単位のタイルサイズ（データのスケール: mLevelScaleを基準）
	protected int mTextureSize;		//テクスチャサイズ
	protected final GRectD mSourceTileBounds = new GRectD();			//タイル矩形
	protected TileStatus mTileStatus;		//タイルの状態
	public static enum TileStatus {		//mTileStatusにセットするのが目的
		TYPE_NONE,
		TYPE_DATA_ERROR,
		TYPE_OK
	}
	protected int mLevelScale;
	protected int mSouceScale;		//データのスケール（元データが何スケールのデータかを示す)
	protected float mFadeInAlpha = 1.0f;
	/**
	 * Level count from the constructor's home argument; it raises SCALE_RATE_INV to this power in
	 * mSourceTileSize and is added to the source scale for the depth value.
	 */
	private int mHowHigh = 0;
	protected int mZ;
	public double centerdist = 0;
	protected boolean mDrawCompleted;
	protected boolean mMipmap;
	protected double mFactor = 0;
	public boolean mIsFar = false;
	protected boolean mPreDraw = false;
	protected GLES20FramebufferObject mFrameBufferObject;
	private int mRasterTileRequestCount = 0;
	/**
	 * Kept in step with mRasterTileRequestCount, since only addRasterTileRequest and
	 * clearRasterTileRequest change either.
	 */
	private ArrayList<TileRequestKey> mRasterTileRequestKeyList = new ArrayList<TileRequestKey>();

	//単精度座標の原点
	protected DoublePoint mSinglePrecisionOrg = new DoublePoint();
	/**
	 * Tile's top-left corner minus mSinglePrecisionOrg, set by setSinglePrecision.
	 */
	protected DoublePoint mSinglePrecisionPoint = new DoublePoint();

	public FboTile(int textureSize, boolean mipmap,int home) {
		mTextureSize = textureSize;
		mHowHigh = home;
		// Any home of one or more marks the tile as far.
		if(mHowHigh >= 1){
			mIsFar = true;
		}else mIsFar = false;

		
		// Mipmaps are used only when asked for and Conf.IMMERSION_FLAG is off.
		mMipmap = mipmap && (!Conf.IMMERSION_FLAG);
		mFrameBufferObject = new GLES20FramebufferObject();
	}

	/**
	 * 自身のRasterTile取得リクエスト
	 * @param requestKey
	 */
	public void addRasterTileRequest(TileRequestKey requestKey) {
		mRasterTileRequestKeyList.add(requestKey);
		mRasterTileRequestCount++;
	}
	
	/**
	 * 自身のRasterTile取得リクエストのクリア
	 */
	public void clearRasterTileRequest(){
		mRasterTileRequestKeyList.clear();
		mRasterTileRequestCount = 0;
	}
	
	/**
	 * 取得したキーリストの取得。
	 * @return
	 */
	public ArrayList<TileRequestKey> getRasterTileRequestKeyList(){
		// Returns the live list, so a caller's changes show here but do not update
		// mRasterTileRequestCount.
		return mRasterTileRequestKeyList;
	}
	
	/**
	 * 必要RasterTileリクエスト数の取得
	 * @return
	 */
	public int getRasterTileRequestCount(){
		return mRasterTileRequestCount;
	}

	public void setTileId(FboTileKey key, int w, int h,int z, int f, int ss, double orgx, double orgy) {
		mId = key;
		mIdX = w;
		mIdY = h;
		mFactor = 0;
		mSouceScale = ss;
		mLevelScale = z;
		// 1024 / mLevelScale is integer division and truncates before the power is applied: level
		// scale 4 with mHowHigh 0 gives 256, level scale 3 gives 341, and level scale 0 throws
		// ArithmeticException.
		mSourceTileSize = 1024 / mLevelScale * Math.pow(Conf.SCALE_RATE_INV, mHowHigh);
		// Bounds run from index times size to one tile further: index (2,3) with size 256 spans
		// (512,768) to (768,1024).
		double left = mIdX * mSourceTileSize;
		double top = mIdY * mSourceTileSize;

		mSourceTileBounds.clear();
		mSourceTileBounds.set(left, top);
		mSourceTileBounds.set(left + mSourceTileSize, top + mSourceTileSize);

		// With mWorldScale reset to 0, the block runs for any nonzero source scale; inside, level
		// works out to 0, so the world tile equals the source tile. A source scale of 0 skips it
		// and keeps the earlier world and origin-relative bounds.
		mWorldScale = 0;
		if(mWorldScale != mSouceScale){
			mWorldScale = mSouceScale;
			int level = mWorldScale - mSouceScale;
			mWorldTileSize = mSourceTileSize * Math.pow(Conf.SCALE_RATE, level);
			mFactor = (double) 512 / mWorldTileSize;
			left = mIdX * mWorldTileSize;
			top = mIdY * mWorldTileSize;
			mWorldTileBounds.clear();
			mWorldTileBounds.set(left, top);
			mWorldTileBounds.set(left + mWorldTileSize, top + mWorldTileSize);

			setSinglePrecision(left,top,orgx,orgy);
		}


		mDrawCompleted = false;
		setStatus(FboTile.TileStatus.TYPE_NONE);

		mZ = calcZ(mHowHigh+mSouceScale, mLevelScale,f);
		
		// Each newly placed tile starts at fade-in alpha 0 instead of the initial 1.0.
		resetFadeInAlphaIndex();
	}

	public void glTexImage2D() {
		// Allocates texture storage only while getTexName reports -1; once a name is set, calls do
		// nothing.
		if (mFrameBufferObject.getTexName() == -1) {
			mFrameBufferObject.glTexImage2D(mTextureSize, mTextureSize, mMipmap);
		}
	}

	public boolean glFramebufferTexture2D() {
		return mFrameBufferObject.glFramebufferTexture2D();
	}

	public FboTileKey getId() {
		return mId;
	}
	
	public int getIdX(){
		return mIdX;
	}
	
	public int getIdY(){
		return mIdY;
	}
	
	public int getZ(){
		return mZ;
	}

	public double getWorldTileSize(){
		return mWorldTileSize;
	}

	public GRectD getWorldTileBounds(){
		return mWorldTileBounds;
	}
	
	public GRectD getFloatTileBounds(){
		return mFloatTileBounds;
	}

	public int getFboTexName(){
		return mFrameBufferObject.getTexName();
	}

	public void makeMipmap() {
		mFrameBufferObject.makeMipmap();
	}

	public boolean isDrawCompleted(){
		return mDrawCompleted;
	}

	public void setDrawCompletedFlg(boolean flg){
		mDrawCompleted = flg;
	}

	public boolean getDrawCompletedFlg(){
		return mDrawCompleted;
	}

	public void release(){
		mFrameBufferObject.release();
	}

	public void setWorldScaleAndBounds(int z, double orgx, double orgy) {
		// Nothing is recomputed when z equals the current world scale, even if orgx and orgy
		// differ, so an origin change alone leaves the origin-relative bounds unchanged.
		if(mWorldScale != z){
			mWorldScale = z;
			int level = mWorldScale - mSouceScale;
			// World size is the source size times SCALE_RATE to the power of the scale difference,
			// and mFactor is 512 divided by it: a world size of 256 gives 2.0.
			mWorldTileSize = mSourceTileSize * Math.pow(Conf.SCALE_RATE, level);
			mFactor = (double) 512 / mWorldTileSize;
			double left = mIdX * mWorldTileSize;
			double top = mIdY * mWorldTileSize;
			mWorldTileBounds.clear();
			mWorldTileBounds.set(left, top);
			mWorldTileBounds.set(left + mWorldTileSize, top + mWorldTileSize);

			setSinglePrecision(left,top,orgx,orgy);
		}
	}

	/**
	 * Z値計算
	 * @param w
	 * @param z
	 * @return
	 */
	public static int calcZ(int w, int z,int f) {
		// Example: w 5, z 4, f 2 gives 2*5 - 4/2 + 1 = 9; z / f is integer division, and f of 0
		// throws ArithmeticException.
		return (2 * w - (z / f)) + 1;
	}

	public int getTileWidth(){
		return mFrameBufferObject.getWidth();
	}

	public int getTileHeight(){
		return mFrameBufferObject.getHeight();
	}
	public boolean isClip(GFrustum rect) {
		return rect.hitCheck(mFloatTileBounds);
	}

	/**
	 * Must run after mWorldTileSize is set, because the far corner uses it, and both callers set
	 * it first. Subtracting the origin keeps the values near zero, where a float has finer steps.
	 */
	public void setSinglePrecision(double x, double y, double orgx, double orgy){
		mSinglePrecisionOrg.x = orgx;
		mSinglePrecisionOrg.y = orgy;

		mSinglePrecisionPoint.x = x - orgx;
		mSinglePrecisionPoint.y = y - orgy;
		
		mFloatTileBounds.clear();
		mFloatTileBounds.set(mSinglePrecisionPoint.x, mSinglePrecisionPoint.y);
		mFloatTileBounds.set(mSinglePrecisionPoint.x + mWorldTileSize, mSinglePrecisionPoint.y + mWorldTileSize);
	}

	public DoublePoint getSinglePrecisionOrg(){
		return mSinglePrecisionOrg;
	}

	public double getSinglePrecisionX(){
		return mSinglePrecisionPoint.x;
	}

	public double getSinglePrecisionY(){
		return mSinglePrecisionPoint.y;
	}
	
	public FboTile.TileStatus getStatus(){
		return mTileStatus;
	}
	public void setStatus(FboTile.TileStatus status){
		mTileStatus = status;
	}

	public double getFactor(){
		return mFactor;
	}

	public void resetFadeInAlphaIndex(){
		// Only setTileId calls this, and nothing in this class raises the alpha again.
		mFadeInAlpha = 0;
	}

}
