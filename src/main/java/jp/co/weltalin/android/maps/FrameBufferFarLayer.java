/*
 * Far-view layer that draws map layers one zoom level above the current one into offscreen
 * framebuffer tiles, then composites those tiles onto the screen. loadData recomputes the block
 * tile grid, scale and origin from the region, then asks each layer to load far data. draw runs on
 * the GL side: it sets up the framebuffer lazily, merges pending tiles, paints them into tile
 * textures and draws the result. Both sides work from their own snapshot of mLayerList, taken
 * under its lock. Both do nothing while styles are loading or the renderer's back-draw flag is
 * off.
 */
package jp.co.weltalin.android.maps;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Map;

import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;

/**
 * FrameBufferLayerから派生、遠景ブロックフレームバッファクラス
 * 
 */
public class FrameBufferFarLayer extends FrameBufferLayer {

	/**
	 * Memory type 0 selects 512-pixel textures at ratio 1.0, and any other value selects 256-pixel
	 * textures at ratio 2.0. With mUpperDiff at 1, the buffers hold zoomLevel + 1.
	 */
	public FrameBufferFarLayer(
			Context context,GL20VectorRenderer renderer,StyleManager styleManager,MeshManager meshManager,boolean isMapMode,int memoryType,float regionSize) {
		super(context,renderer,styleManager,meshManager,isMapMode,memoryType, regionSize);
		mMemoryType = memoryType;
		if(mMemoryType == 0){
			TEXTURE_SIZE = 512;
			mTextureRatio = 1.0;
		}else{
			TEXTURE_SIZE = 256;
			mTextureRatio = 2.0;
		}
		mUpperDiff = 1;
		FBOTILE_DRAWABLE_Z_MAX_DISTANCE = 1;
		mLayerType = MapLayer.LAYER_FRAMEBUFFER_FAR;
	}

	@Override
	public void release() {
		// Each name is reset to -1 after deletion, so a second call deletes nothing.
		if (mRenderbufferName != -1) {
			final int[] textures = new int[1];
			textures[0] = mRenderbufferName;
			GLES20.glDeleteRenderbuffers(1, textures, 0);
			mRenderbufferName = -1;
		}

		if (mFramebufferName != -1) {
			final int[] textures = new int[1];
			textures[0] = mFramebufferName;
			GLES20.glDeleteFramebuffers(1, textures, 0);
			mFramebufferName = -1;
		}
	}

	@Override
	public boolean loadData(Circle region, float zoom, int zoomLevel) {
		if(mStyleManager.isStyleLoadThreadActive() == false && mStyleManager.isLoadComplete() && mLayerList.size() != 0 && mRenderer.getBackDrawFarAppearFlug()){
			mLoadFrustum = mRenderer.getBackLoadFrustum();
			//固定で２倍
			//ブロック内のタイル数
			double preTileNum = CoordinateManager.roundup2((int)Math.ceil( (1024.0f * zoom) / 512.0 ));
			//中身変わっていたらセットしなおし
			if( mTileNumInBlockRoundUp != preTileNum){
				mTileNumInBlockRoundUp = (int)preTileNum;
			}
			//何レベルのフレームバッファを持つか
			mScale = mUpperDiff + zoomLevel;

			// 新しい方式でのツリー構造タイル処理用のスケールと合成ＺＩＮＤＥＸ用のＺ配置を変換
			mTileZ = FboTile.calcZ(mScale, mTileNumInBlockRoundUp,mTileCountOnBlockSide);
			// This is integer division, so with 4 tiles per block it gives 256 times the rate for
			// mUpperDiff.
			mWorldTileSize = 1024 / mTileNumInBlockRoundUp * Conf.FAR_FBO_TILESIZE_RATE[mUpperDiff];
			mNowSinglePrecisionOrgX = region.getOrgX();
			mNowSinglePrecisionOrgY = region.getOrgY();

			//タイルマップを生成
			makeTileKeys(region,zoomLevel);

			//レイヤーリストからロード用リストへコピー
			synchronized (mLayerList) {
				mLoadLayerList.clear();
				mLoadLayerList.addAll(mLayerList);
			}

			//リスト分のロードを行う
			int loadLayerCount = mLoadLayerList.size();
			for(int i = 0 ; i < loadLayerCount;i++){
				mLoadLayerList.get(i).loadDataForFarFBOLayer(region,zoom,zoomLevel,mUpperDiff);
			}
		}
		// Always returns false, whether or not loading ran.
		return false;
	}
	
	@Override
	public boolean draw(FboTile tile, Circle region, float zoom,
			float zoomScale, float zoomScaleMax, GMatrix mapMatrix,
			GMatrix vpMatrix, int shaderMode, boolean isLabelDrawFlag,
			double light, boolean isBlocking) {

		boolean drawFlag = false;

		if(mStyleManager.isStyleLoadThreadActive() || mStyleManager.isLoadComplete() == false){
			drawFlag = false;
		}else{
			if(mLayerList.size() == 0){
				drawFlag = false;
			}else{
				// initFrameBuffer is 0 before setup, -1 after a failed setup, and any other value
				// once setup is done.
				if(initFrameBuffer == -1){
					//ＦＢＯの初期化エラー
					drawFlag = false;
				}else{
					//back must open
					if(mRenderer.getBackDrawFarAppearFlug() == false){
						init();
						drawFlag = false;
					}else{
						if(initFrameBuffer == 0){
							//一度も初期化されていない
							//GLスレッドからFboを取得
							initFrameBuffer();
						}
						if(initFrameBuffer == -1){
							return false;
						}
						if(mDoRedraw == true){
							init();
							mDoRedraw = false;
						}

						//マップモードの場合のみマップモードフラグ
						if(isLabelDrawFlag == true){
							// Pending tiles for this Z are moved into mMakeTileMap and cleared at
							// the source, so they are merged only once.
							Map<FboTileKey,FboTile> tilelist = getTileList(mTileZ);
							if (tilelist != null) {
							    mMakeTileMap.putAll(tilelist);
								tilelist.clear();
							}
						}
						//レイヤーリストからドロー用リストへコピー
						synchronized (mLayerList) {
							mDrawLayerList.clear();
							mDrawLayerList.addAll(mLayerList);
						}
						//mMakeTileMapから
						//mDrawTileMapへ差をマージ
						makeTileMap();
						//マージ後にテクスチャに描き込む
						boolean isDrawTexture = drawToFboTileTexture(shaderMode, isBlocking);
						//スタイルの書き換えが必要ならスワップ
						if(mStyleChangeFlag == true){
							// If the swap fails, this returns true before the screen pass and
							// leaves mStyleChangeFlag set, so the next draw tries the swap again.
							if(swapTileStyle(shaderMode) == false){
								return true;
							}
							mStyleChangeFlag = false;
						}
						//書き込んだものをメインウィンドウに描く
						boolean isDrawScreen = drawToMainWindow(shaderMode);
						// True if either the tile textures or the main window got drawing.
						drawFlag = isDrawTexture || isDrawScreen;
					}
				}
			}
		}
		return drawFlag;	
	}
}
