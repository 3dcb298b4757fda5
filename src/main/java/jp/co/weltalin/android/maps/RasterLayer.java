/*
 * Draws raster map tiles as textured quads with OpenGL ES 2.0. Each draw pass derives a Z level
 * from the zoom index and scale, clamps it to the minimum level, sets a tile size factor, picks
 * the style for that level, turns a clip rectangle into a range of tile indices, asks the
 * TileTextureManager for missing tiles and draws the loaded ones with one shared unit-quad VBO.
 * drawMeshWithFBOTile works in two steps: with flagFbo false it builds the FboTile's key list and
 * requests tiles, and with flagFbo true it draws only the keys a prior call stored. draw requests
 * and draws in one call. Helpers read the fields mZ, mTileSizeFactor, mTileRect and mClipRect that
 * the caller set just before.
 */
package jp.co.weltalin.android.maps;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.shader.RasterShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;
import jp.co.weltalin.android.maps.status.RedrawStatus;
import jp.co.weltalin.android.maps.viewlayer.tile.TileRequest;
import jp.co.weltalin.android.maps.viewlayer.tile.TileRequestKey;
import jp.co.weltalin.android.maps.viewlayer.tile.TileTexture;
import jp.co.weltalin.android.maps.viewlayer.tile.TileTextureManager;

/**
 * Its loadData variants all return false; the tile work happens in drawMeshWithFBOTile and draw.
 */
public class RasterLayer extends VectorLayer {
	
	// 定数
	private static final short TILE_SIZE = 256;
	
	//----------------------------------------------------------------------------------------------------------------
	// constant
	// 描画マーク
	private static final byte ALL_DRAWN = 0;	// 全て描画済み
	/**
	 * drawTexture returns one of these three marks, and draw turns it into its boolean result.
	 */
	private static final byte PARTLY_DRAWN = 1;	// 一部描画済み
	private static final byte NOT_DRAWN_ATALL = 2;	// 未だ描かれず
	
	
	
	// member variable
	//ZレベルのNoDiff
	//レイヤー設定で変更する可能性のある値/現在値
	private int mUpperLayerNoDiff = 0;	// 上位レイヤーでのNoDiff
	/**
	 * Set from RasterTileSizeFactor[(20 - mZ) + 1] and then multiplied by
	 * scaleFactorArrayInvert[zoomIndex]; each tile quad is 512 times this value on a side.
	 */
	private double mTileSizeFactor = 1.0;// ラスタータイルの大きさの変化率
	/**
	 * A value of 1 makes drawMeshWithFBOTile use scale2Zlevel instead of scale2ZlevelForRaster; it
	 * is also part of every tile key and request.
	 */
	private int mMapType = 1;// 地図タイプ
	/**
	 * Recomputed on each draw and never left below mMinZ; it sets the horizontal wrap width
	 * 2^(mZ-1) and picks mStyleArray entry mZ-1.
	 */
	private int mZ = 20;
	/**
	 * TILE_SIZE times the level factor, taken before the zoom-index factor is applied;
	 * convertRect2RasterCoordinate divides by it.
	 */
	private int mTileSize = 256;
	/**
	 * Sent with every addRequest.
	 */
	private int mNowIndoorLevel = 0;
	/**
	 * Part of every tile key, so a change of style produces different keys and new requests.
	 */
	private String mNowStyle = "";
	/**
	 * Entry z-1 holds the style for level z; it is used only when the list has at least mZ
	 * entries.
	 */
	private ArrayList<String> mStyleArray = null;

	//レイヤー設定時に変更される値
	private String mSeamless = "off";
	//その他の変数
	// 所有クラス
	private TileTextureManager mTileTextureManager = null;
	/**
	 * Sent with addRequest but not part of the TileRequestKey.
	 */
	private byte mStyleType;
	
	// 変数
	private boolean mNoDraw = false;
	/**
	 * Projection times model, built once per drawTexture call and reused for every tile.
	 */
	private GMatrix mProjectionModelViewMatrix = new GMatrix();
	/**
	 * -1 means no VBO; draw and drawMeshWithFBOTile build one when they see -1 and stop early if
	 * makeVBO also returns -1.
	 */
	private int mVertexBufferName = -1;	// 頂点用VBO
	/**
	 * 0.11 when the renderer scene is 1, otherwise 1.0; sent to the shader as a uniform.
	 */
	private float mSceneBrightNess = 1.0f;	// 読み込み時に確定した明るさ
	/**
	 * Screen clip rectangle in raster tile coordinates; convertRect2RasterCoordinate changes it in
	 * place.
	 */
	private GRectD mClipRect = new GRectD();// 作業用矩形
	/**
	 * Source of the tile index range for requests and drawing.
	 */
	private GRectD mTileRect = new GRectD();// 作業用矩形
	
	private final int YMK_BITMAPCONFIG_FBO = 565;
	/**
	 * Every key built in this class uses this value, so keys made for requests and keys made for
	 * lookups match.
	 */
	private final int YMK_BITMAPCONFIG_BLOCK = 565;
	/**
	 * Unit quad as four vertices of x, y, z, u, v (20-byte stride); v is flipped so y = 1 samples
	 * v = 0, and z is the constructor's sextcyl.
	 */
	private final float[] VERTICES_DATA;
	FloatBuffer mFb;
	
	/**
	 * Static, so it is shared by all instances; it is rebuilt before each per-tile upload.
	 */
	private static GMatrix gpuMatrix = new GMatrix();
	private GMatrix mScrnMdlMatrix;
	
	/**
	 * Read once from the map view in the constructor; levels below it are clamped and nothing is
	 * drawn.
	 */
	private int mMinZ;//最小ズームレベル
	
	//======================================================================================================================
	// method
	// コンストラクタ
	/**
	 * constructor
	 */
	public RasterLayer(Context context, GL20VectorRenderer renderer, StyleManager styleManager, MeshManager meshManager, TileTextureManager tileTextureManager, float sextcyl){
		super(context, renderer, styleManager, meshManager);
		
		// 頂点データ(x, y, z, u, v)
		VERTICES_DATA = new float[]{
				0, 1, sextcyl, 0, 0,
				0, 0, sextcyl, 0, 1,
				1, 1, sextcyl, 1, 0,
				1, 0, sextcyl, 1, 1,
		};
		mFb = GL20VectorRenderer.makeFloatBuffer(VERTICES_DATA);
		
		// 描画対象図形の種類を設定
		mMeshTypes = new int[]{
				5, // ラスター
		};
		// TileTextureManagerの設定
		mTileTextureManager = tileTextureManager;
		mMapType = 1;
		mScrnMdlMatrix = new GMatrix();
		mMinZ = renderer.getmParentView().getmMapView().getMinZ();
		
	}
	
	/**
	 * 拡大率を変えるときなどに使う
	 */
	public void clearVertexBuffer(){
		// Only drops the handle; the next draw builds a new VBO through makeVBO.
		mVertexBufferName = -1;
	}
	
	/**
	 * seamlessの設定
	 * @param seamless
	 */
	public boolean setSeamless(String seamless) {
		boolean result = false;
		// Returns true only when the value actually changed, so the caller can refresh only then.
		if (!mSeamless.equals(seamless)) {
			mSeamless = seamless;
			result = true;
		}
		return result;
	}
	
	/**
	 * getMapType
	 * @return
	 */
	public int getMapType(){
		return mMapType;
	}
	
	/**
	 * set maptype
	 */
	public void setMapType(int maptype) {
		mMapType = maptype;
		// A new map type changes the Z formula and the tile keys, so a render is requested.
		mRenderer.doRender();
	}
	
	/**
	 * get upper layer NoDiff
	 * @return
	 */
	public int getUpperLayerNoDiff(){
		return mUpperLayerNoDiff;
	}
	
	/**
	 * set upper layer NoDiff
	 */
	public void setUpperLayerNoDiff(int layerNoDiff) {
		mUpperLayerNoDiff = layerNoDiff;
		// The NoDiff offset feeds the Z level calculation, so a render is requested.
		mRenderer.doRender();
	}
	
	/**
	 * set style
	 */
	public void setStyle(String style) {
		// The next draw can replace this with the mStyleArray entry for the current Z.
		mNowStyle = style;
	}
	/**
	 * styleArray
	 */
	public void setStyleArray(ArrayList<String> styleArray) {
		mStyleArray = styleArray;
	}
	
	/**
	 * スタイル種別を設定
	 */
	public void setStyleType(byte styleType){
		mStyleType = styleType;
	}
	
	// 未使用
	@Override
	public boolean loadData(Circle gmenz, float scale, int drawaround) {return false;};
	@Override
	public boolean loadDataForFBOLayer(Circle gmenz, float scale, int drawaround){return false;}
	@Override
	public boolean loadDataForFarFBOLayer(Circle gmenz, float scale, int numtier, int drawaround){return loadDataForFBOLayer(gmenz, scale, drawaround+numtier);}
	@Override
	public byte drawMeshWithFBOTile(FboTile fboTile, float scale, GMatrix matrixProjection, GMatrix matrixCamera, int zoomIndex, double zoomFloat, boolean flagFbo) {
		byte flag = RedrawStatus.COMPLETED;
		mNoDraw = false;
		if(mMapType == 1){
			// Map type 1 uses the general Z conversion; every other type uses the raster
			// conversion.
			mZ = CoordinateManager.scale2Zlevel(zoomIndex, scale, mUpperLayerNoDiff + 0, false);
		}else{
			mZ = CoordinateManager.scale2ZlevelForRaster(zoomIndex, scale, mUpperLayerNoDiff + 0, false);
		}
		// Below the minimum level the Z is clamped so the factors below stay valid, and the pass
		// ends as completed without drawing.
		if (mZ < mMinZ) {
			mZ = mMinZ;
			mNoDraw = true;
		}
		// 拡大率補正係数を設定	
		mTileSizeFactor = CoordinateManager.RasterTileSizeFactor[(20 - mZ) + 1];
		mTileSize = (int)(TILE_SIZE * mTileSizeFactor);
		
		// 現在のzoomIndexの変換係数をかけ合わせる
		mTileSizeFactor *= CoordinateManager.scaleFactorArrayInvert[zoomIndex];
		
		// 描画範囲外の時は描かずに完了とする
		if (mNoDraw) {
			return RedrawStatus.COMPLETED;
		}
		//レイヤーのデータ取得
		if (mStyleArray != null){
			// Example: mZ = 15 with 20 styles picks index 14; with only 14 styles the current
			// style is kept.
			if(mStyleArray.size() >= mZ){
				mNowStyle = mStyleArray.get(mZ-1);
			}
		}
		
		// Draw step: draws only the keys stored in the FboTile by an earlier non-FBO call, then
		// clears them.
		if(flagFbo){
			
			// 頂点座標
			if (mVertexBufferName == -1) {
				// makeVBO returns an array of names; -1 means creation failed and the frame is
				// asked to redraw.
				mVertexBufferName = GL20VectorRenderer.makeVBO(mFb, VERTICES_DATA.length)[0];
				if (mVertexBufferName == -1) {
					return RedrawStatus.NEED_REDRAW;
				}
			}
			
			//輝度
			if (mRenderer.getScene() == 1) {
				// 夜
				if (mRenderer.getMapType() == 8) {
					// Both night branches give the same brightness.
					mSceneBrightNess = 0.11f;
				} else {
					mSceneBrightNess = 0.11f;
				}
			} else {
				// 朝昼
				mSceneBrightNess = 1.0f;
			}
			
			// テクスチャ描画
			GLES20.glEnable(GLES20.GL_BLEND);
			// Standard alpha blending, so transparent tile pixels show what lies below.
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			
			// シェーダ設定
			ShaderManager shaderManager = mRenderer.getShaderManager();
	        shaderManager.setShaderMode(15);
	        // Mode 15 is selected first so that getShader(15) returns the raster shader whose
	        // parameter ids are used below.
	        RasterShader rasterShader = (RasterShader)shaderManager.getShader(15);
			//頂点バッファを紐づけ
	        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferName);
	        // Vertex Attribute Array Enable
			GLES20.glEnableVertexAttribArray(rasterShader.getShaderParameterId(ShaderBase.ID_VaPosition));
			// position
			GLES20.glVertexAttribPointer(rasterShader.getShaderParameterId(ShaderBase.ID_VaPosition), 3, GLES20.GL_FLOAT, false,
					4 * 5, 0);
			// Vertex Attribute Array Enable
			GLES20.glEnableVertexAttribArray(rasterShader.getShaderParameterId(ShaderBase.ID_VaUv));
			// uv
			GLES20.glVertexAttribPointer(rasterShader.getShaderParameterId(ShaderBase.ID_VaUv), 2, GLES20.GL_FLOAT, false,
					4 * 5, 4 * 3);
			
			// 輝度設定
			GLES20.glUniform1f(rasterShader.getShaderParameterId(ShaderBase.ID_FuBrightness), mSceneBrightNess);
			
			//前回のドロー時に使用したタイルのリストを取得
			ArrayList<TileRequestKey> keys = fboTile.getRasterTileRequestKeyList();
			int len = keys.size();
			for (int i = 0; i < len; i++) {
				TileRequestKey key = keys.get(i);
				// A null key ends the loop, and later keys are not drawn.
				if(key == null){
					break;
				}
				
				// 世界座標作成
				mScrnMdlMatrix.identity();
				// Quad side in world units; example: a factor of 0.5 gives 256.
				float scale2 = (float)(512.0 * mTileSizeFactor);
				mScrnMdlMatrix.scale(scale2, scale2, 1.0f);
				
				//描画窓座標作成
				double clipX = key.getUnlimitedX() * scale2;
				double clipY = key.getY() * scale2;
				// Uses the unwrapped x, so a wrapped tile is drawn at its on-screen column; the
				// offset is relative to the FboTile's single-precision origin.
				mScrnMdlMatrix.translate((float)(clipX - fboTile.getSinglePrecisionOrg().x), (float)(clipY - fboTile.getSinglePrecisionOrg().y), 0.0f);
				
				
				
				// mvp行列を作成
				gpuMatrix.identity();
				gpuMatrix.multiply(matrixProjection, matrixCamera);
				// Builds the MVP as projection times camera times tile model.
				gpuMatrix.multiply(mScrnMdlMatrix);
				// mvp行列をシェーダに送る
				GLES20.glUniformMatrix4fv(rasterShader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false, gpuMatrix.matrix, 0);
				TileTexture tileTexture = mTileTextureManager.get(key);
				tileTexture.setUsedTimeToCurrent();
				
				// A key whose texture is not on the GPU yet aborts the pass: GL state is restored
				// and the key list is kept, so the next call retries every key.
				if(tileTexture.getTextureId() == -1 ){
					GLES20.glDisableVertexAttribArray(rasterShader.getShaderParameterId(ShaderBase.ID_VaPosition));
					GLES20.glDisableVertexAttribArray(rasterShader.getShaderParameterId(ShaderBase.ID_VaUv));
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
					GLES20.glDisable(GLES20.GL_BLEND);
					return RedrawStatus.NEED_REDRAW;
				}
				
				//タイルに紐づいたテクスチャを送る
				GLES20.glActiveTexture (GLES20.GL_TEXTURE0);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tileTexture.getTextureId());
				
				if(Conf.IMMERSION_FLAG){
					GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_FASTEST);
					
					// When two hints are set on the same target, the later one (NICEST) is the one
					// in effect.
					GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST);
					
					//テクスチャの生成
					GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
					//テクスチャの設定
					//端っこは伸ばす
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
					// Clamps at the edges, uses linear magnification and nearest-mipmap
					// minification.
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
					//拡大時はリニア
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
					//縮小時は近い点を抽出
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST_MIPMAP_NEAREST);
				}
				
				// The sampler reads texture unit 0, which is bound just above.
				GLES20.glUniform1i(rasterShader.getShaderParameterId(ShaderBase.ID_FuTexture), 0);
				
				
				// Four strip vertices make the two triangles of the quad.
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
				
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			}
			GLES20.glDisableVertexAttribArray(rasterShader.getShaderParameterId(ShaderBase.ID_VaPosition));
			GLES20.glDisableVertexAttribArray(rasterShader.getShaderParameterId(ShaderBase.ID_VaUv));
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glDisable(GLES20.GL_BLEND);
			// Cleared only after a full pass, so the next non-FBO call builds a fresh list.
			fboTile.clearRasterTileRequest();
			
				flag = RedrawStatus.COMPLETED;
			return flag;
			
		}else{
			
			// With more than 5 requests in flight it asks for a redraw without building keys,
			// which limits the load queue.
			int tileLen = mTileTextureManager.getActiveRequestCount();
			if (tileLen > 5) {
				return RedrawStatus.NEED_REDRAW;
			}
			
			// クリップ矩形の計算
			calcTileClipRegion(fboTile, zoomIndex);
			
			// タイル座標計算
			int tileMinX = (int)Math.floor(mTileRect.getMinX() / TILE_SIZE);
			// Max uses ceil and the loops below use <, giving an exclusive bound; example: x from
			// 300 to 700 gives floor 1 and ceil 3, so columns 1 and 2.
			int tileMaxX = (int)Math.ceil(mTileRect.getMaxX() / TILE_SIZE);
			int tileMinY = (int)Math.floor(mTileRect.getMinY() / TILE_SIZE);
			int tileMaxY = (int)Math.ceil(mTileRect.getMaxY() / TILE_SIZE);
			
			//横幅と縦幅(タイル数)
			int percent = (tileMaxX - tileMinX) * (tileMaxY - tileMinY);
			// Counts down once for each key whose texture is already loaded; anything left means
			// an incomplete pass.
			int cnt = percent;
			
			// The list is rebuilt only when its size differs from the tile count; a list of the
			// same size is reused as it is.
			if(fboTile.getRasterTileRequestCount() != percent){
				fboTile.clearRasterTileRequest();
				for (int y = tileMinY; y < tileMaxY; y++) {
					for (int x = tileMinX; x < tileMaxX; x++) {
						int rx = x;
						int ry = y;
						//ズームレベルに対応したタイル数に合わせる
						int tile_stream = (int)Math.pow(2, mZ - 1);
						while(rx < 0){
							rx += tile_stream;
						}
						while(rx >= tile_stream){
							rx -= tile_stream;
						}
						TileRequestKey key = TileRequest.makeKey(rx, ry, mZ, TILE_SIZE, mMapType, mNowStyle, mSeamless, YMK_BITMAPCONFIG_BLOCK);
						// The key holds the wrapped x for lookup and the unwrapped x for placement
						// in the draw step.
						key.setUnlimitedX(x);
						fboTile.addRasterTileRequest(key);
					}
				}
			}
			ArrayList<TileRequestKey> keys = fboTile.getRasterTileRequestKeyList();
			int len = keys.size();
			for (int i = 0; i < len; i++) {
				TileRequestKey key = keys.get(i);
				boolean flagCon;
				if (mTileTextureManager.containsTexture(key)) { // 既に読み込まれている
					flagCon = true;
				} else if (mTileTextureManager.containsRequest(key)) { // 既にリクエストを投げ済み
					flagCon = false;
				} else { // リクエストを投げるだけ
					// The request name is the unwrapped x and y joined by a dash.
					mTileTextureManager.addRequest(key.getX(), key.getY(), mZ, mMapType, TILE_SIZE, mNowStyle, mStyleType, mNowIndoorLevel, key.getUnlimitedX() + "-" + key.getY(), mSeamless);
					flagCon = false;
				}
				// 描画
				if (flagCon) {
					// テクスチャを取得
					TileTexture tileTexture = mTileTextureManager.get(key);
					//テクスチャが作られていない場合
					if( tileTexture.getTextureId() == -1 ){
						// Uploads the texture here so the draw step finds a valid id; cnt drops
						// the same way in both branches.
						tileTexture.createTexture(true);
						cnt--;
					}else{
						//テクスチャが作れているのならば、そのテクスチャを使う
						cnt--;
					}
				} else { // 読み込みスレッド起動
					// Called for every key that is not loaded yet.
					mTileTextureManager.startLoadThread();
				}
			}
			if(cnt > 0){
				// Missing tiles ask for a redraw only while MapView reports a network connection;
				// otherwise the pass is marked incomplete without a redraw.
				flag = MapView.sNetworkConnecting?RedrawStatus.NEED_REDRAW:RedrawStatus.INCOMPLETE_NO_REDRAW;
			}else{
				flag = RedrawStatus.COMPLETED;
			}
			return flag;
		}
	}
	
	/**
	 * @brief FBOタイル含めてビットマップを敷き詰めて描画する場合は直接こちらを呼ぶ
	 */
	@SuppressWarnings("unused")
	@Override
	public boolean draw(FboTile fboTile, Circle gmenz, float scale, float toleranceOnScreen, float flatRate, GMatrix matrixProjection, GMatrix matrixModel, int zoomIndex, boolean drawGroundOnly, double zoomFloat,boolean flagFbo) {
		boolean flag = false;
		mNoDraw = false;
		if(mMapType == 1){
		}
		// 現在のZレベルを取得
		mZ = CoordinateManager.scale2ZlevelForRaster(zoomIndex, scale, mUpperLayerNoDiff + 0, false);
		if (mZ < mMinZ) {
			mZ = mMinZ;
			mNoDraw = true;
		}
		// 拡大率補正係数を設定
		mTileSizeFactor = CoordinateManager.RasterTileSizeFactor[(20 - mZ) + 1];
		mTileSize = (int)(TILE_SIZE * mTileSizeFactor);
		
		// 現在のzoomIndexの変換係数をかけ合わせる
		mTileSizeFactor *= CoordinateManager.scaleFactorArrayInvert[zoomIndex];		
		
		// 画面のクリップ矩形をタイル座標へ変換する
		// ズームレベルにより拡大する
		calcGamenClipRegion(gmenz, zoomIndex);
		
		// 描画範囲外の時は描かない
		if (mNoDraw) {
			// The clip region above is still computed, but tiles are neither requested nor drawn.
			return false;
		}else{
			// Runs after calcGamenClipRegion because, without an FboTile, it copies mClipRect into
			// mTileRect.
			calcTileClipRegion(fboTile, zoomIndex);
		}
		//レイヤーのデータ取得
		if (mStyleArray != null){
			// Same style choice by level as in drawMeshWithFBOTile.
			if(mStyleArray.size() >= mZ){
				mNowStyle = mStyleArray.get(mZ-1);
			}
		}
		
		// 現在の表示範囲にかかるタイルをリクエストに投げる
		requestTiles(mTileRect);
		
		// 頂点座標
		if (mVertexBufferName == -1) {
			setVertices();
		}
		// makeVBO failed, so draw returns true without drawing.
		if (mVertexBufferName == -1) {
			return true;
		}
		
		// テクスチャ描画
		// 表示範囲内にかかるタイルをすべて描画(読み込み済みのタイルのみ描画)
		int drawState = drawTexture(matrixProjection, matrixModel, zoomIndex, gmenz.getOrgX(), gmenz.getOrgY());
		
		// With an FboTile and no tile drawn, the result is true; otherwise it is true only while
		// the network is connecting and some tile is missing.
		if(fboTile != null
				&&drawState == NOT_DRAWN_ATALL ){
			flag = true;
		}else{
			if(MapView.sNetworkConnecting){
				flag = (drawState != ALL_DRAWN);
			}else{
				flag = false;
			}
		}
		
		return flag;
	}
	
	/**
	 * 画面座標に表示されている範囲の矩形を算出しラスター座標に変換
	 */
	private void calcGamenClipRegion(Circle gmenz, int zoomIndex) {
		// 画面範囲→Ｚレベル座標へ
		mClipRect.clear();
		// must be minx->maxx
		mClipRect.set(gmenz.getCenterX() - gmenz.getR(), gmenz.getCenterY() - gmenz.getR());	// min
		// Bounding square of the circle: the center plus and minus the radius.
		mClipRect.set(gmenz.getCenterX() + gmenz.getR(), gmenz.getCenterY() + gmenz.getR());	// max
		// Z座標へ
		// ZレベルはScale1ＭＡＰ座標からラスタータイルへの変換なので画面スケールには関係しない
		// このままで良い
		mClipRect = convertRect2RasterCoordinate(zoomIndex, 0, 0, mTileSize, mClipRect);
	}
	
	/**
	 * タイル座標を算出しラスター座標に変換
	 */
	private void calcTileClipRegion(FboTile fboTile, int zoomIndex) {
		// 画面範囲→Ｚレベル座標へ
		if(fboTile != null){
			// Uses the FboTile's world bounds converted to raster coordinates; without an FboTile
			// it falls back to the screen clip.
			mTileRect.set(fboTile.getWorldTileBounds());
			// Z座標へ
			// ZレベルはScale1ＭＡＰ座標からラスタータイルへの変換なので画面スケールには関係しない
			// このままで良い
			mTileRect = convertRect2RasterCoordinate(zoomIndex, 0, 0, mTileSize, mTileRect);
		}else{
			mTileRect.set(mClipRect);
		}
		mClipRect.add(mTileRect);
	}
	
	/**
	 * 現在のＺレベル
	 * @return
	 */
	public int getZ(){
		return mZ;
	}
	
	/**
	 * Scales by SCALE_RATE^(1 - zoomIndex), adds x and y (0 at every call here), then scales by
	 * 0.5 / (tileSize / 256) using integer division; example: tileSize 512 gives a divisor of 2
	 * and a factor of 0.25.
	 */
	private static GRectD convertRect2RasterCoordinate(int zoomIndex, double x, double y, int tileSize, GRectD rect) {
		// fixedな単位からラスター用Ｚ座標へ
		float scale = (float)Math.pow(Conf.SCALE_RATE, 1 - zoomIndex);
		rect.scale(scale, scale);
		// オフセットを加算
		rect.translate((float)x, (float)y);
		// Ｚレベル座標(タイルサイズが256)を補正
		double divisor = tileSize / 256;
		rect.scale((float)(0.5 / divisor), (float)(0.5 / divisor));
		return rect;
	}
	
	/**
	 * Requests every tile that is neither loaded nor pending, and returns true when all tiles are
	 * loaded; with more than 5 active requests it requests nothing.
	 */
	private boolean requestTiles(GRectD clipRect) {
		int len = mTileTextureManager.getActiveRequestCount();
		if (len > 5) {
			return false;
		}
		
		// タイルを取得してリクエストを投げる
		// 座標計算
		int l = (int)Math.floor(clipRect.getMinX() / TILE_SIZE);
		// Here both bounds use floor and the loops are inclusive; example: x from 300 to 700 gives
		// columns 1 and 2.
		int r = (int)Math.floor(clipRect.getMaxX() / TILE_SIZE);
		int t = (int)Math.floor(clipRect.getMinY() / TILE_SIZE);
		int b = (int)Math.floor(clipRect.getMaxY() / TILE_SIZE);
		int cnt = (r - l + 1) * (b - t + 1);
		for (int y = t; y <= b; y++) {
			for (int x = l; x <= r; x++) {
				int rx = x;
				int ry = y;
				int tile_stream = (int)Math.pow(2, mZ - 1);
				while(rx < 0){
					rx += tile_stream;
				}
				while(rx >= tile_stream){
					rx -= tile_stream;
				}
				TileRequestKey key = TileRequest.makeKey(rx, ry, mZ, TILE_SIZE, mMapType, mNowStyle, mSeamless, YMK_BITMAPCONFIG_BLOCK);
				if (mTileTextureManager.containsTexture(key)) { // 既に読み込まれている
					cnt--;
				} else if (mTileTextureManager.containsRequest(key)) { // 既にリクエストを投げ済み
				} else { // リクエストを投げるだけ
					// Unlike the FboTile path, the name uses the loop x and y before wrapping.
					mTileTextureManager.addRequest(rx, ry, mZ, mMapType, TILE_SIZE, mNowStyle, mStyleType, mNowIndoorLevel, x + "-" + y, mSeamless);
				}
			}
		}
		
		// タイル新読み込みスレッド起動
		if (cnt > 0) {
			// The loader thread starts only when at least one tile is not loaded.
			mTileTextureManager.startLoadThread();
		}
		return cnt <= 0;
	}
	
	/**
	 * Walks the same inclusive tile range as requestTiles over mTileRect and draws only tiles
	 * whose textures are loaded; it returns ALL_DRAWN, PARTLY_DRAWN or NOT_DRAWN_ATALL.
	 */
	private int drawTexture(GMatrix matrixProjection, GMatrix matrixModel, int zoomIndex, double offsetX, double offsetY) {
		if (mRenderer.getScene() == 1) {
			// 夜
			if (mRenderer.getMapType() == 8) {
				mSceneBrightNess = 0.11f;
			} else {
				mSceneBrightNess = 0.11f;
			}
		} else {
			// 朝昼
			mSceneBrightNess = 1.0f;
		}
		
		// 座標計算
		int l = (int)Math.floor(mTileRect.getMinX() / TILE_SIZE);
		int r = (int)Math.floor(mTileRect.getMaxX() / TILE_SIZE);
		int t = (int)Math.floor(mTileRect.getMinY() / TILE_SIZE);
		int b = (int)Math.floor(mTileRect.getMaxY() / TILE_SIZE);
		// percent is the total number of tiles and cnt the number drawn.
		int percent = (r - l + 1) * (b - t + 1);
		int cnt = 0;
		
		// テクスチャ描画
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		// シェーダ設定
		ShaderManager shaderManager = mRenderer.getShaderManager();
        shaderManager.setShaderMode(15);
        RasterShader rasterShader = (RasterShader)shaderManager.getShader(15);
		//頂点バッファを紐づけ
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferName);
        // Vertex Attribute Array Enable
		GLES20.glEnableVertexAttribArray(rasterShader.getShaderParameterId(ShaderBase.ID_VaPosition));
		// position
		GLES20.glVertexAttribPointer(rasterShader.getShaderParameterId(ShaderBase.ID_VaPosition), 3, GLES20.GL_FLOAT, false,
				4 * 5, 0);
		// Vertex Attribute Array Enable
		GLES20.glEnableVertexAttribArray(rasterShader.getShaderParameterId(ShaderBase.ID_VaUv));
		// uv
		GLES20.glVertexAttribPointer(rasterShader.getShaderParameterId(ShaderBase.ID_VaUv), 2, GLES20.GL_FLOAT, false,
				4 * 5, 4 * 3);
		
		mProjectionModelViewMatrix.identity();
		mProjectionModelViewMatrix.multiply(matrixProjection, matrixModel);
		
		// 輝度設定
		GLES20.glUniform1f(rasterShader.getShaderParameterId(ShaderBase.ID_FuBrightness), mSceneBrightNess);
		
		for (int y = t; y <= b; y++) {
			for (int x = l; x <= r; x++) {
				// 世界座標作成
				mScrnMdlMatrix.identity();
				float scale = (float)(512.0 * mTileSizeFactor);
				mScrnMdlMatrix.scale(scale, scale, 1.0f);
				
				//描画窓座標作成
				double clipX = x * scale;
				double clipY = y * scale;
				// Placement is relative to the screen circle's origin.
				mScrnMdlMatrix.translate((float)(clipX - offsetX), (float)(clipY - offsetY), 0.0f);
				
				// mvp行列を作成
				gpuMatrix.identity();
				gpuMatrix.multiply(mProjectionModelViewMatrix);
				gpuMatrix.multiply(mScrnMdlMatrix);
				// mvp行列をシェーダに送る
				GLES20.glUniformMatrix4fv(rasterShader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false, gpuMatrix.matrix, 0);
				
				//張り付け
				int rx = x;
				int ry = y;
				int tile_stream = (int)Math.pow(2, mZ - 1);
				while(rx < 0){
					rx += tile_stream;
				}
				while(rx >= tile_stream){
					rx -= tile_stream;
				}
				// Lookup uses the wrapped x, while placement above uses the unwrapped x.
				TileRequestKey key = TileRequest.makeKey(rx, ry, mZ, TILE_SIZE, mMapType, mNowStyle, mSeamless, YMK_BITMAPCONFIG_BLOCK);
				if (mTileTextureManager.containsTexture(key)) { // 既に読み込まれている
					TileTexture tileTexture = mTileTextureManager.get(key);
					tileTexture.setUsedTimeToCurrent();
					
					//テクスチャが作られていない場合
					if( tileTexture.getTextureId() == -1 ){
						//１フレーム内で作るテクスチャの数に規制をかける
						if(mRenderer.getVramSendCounter() > 0){
							tileTexture.createTexture(true);
							mRenderer.setVramSendCounterDecrement();
						}else{
							continue;
						}
					}
					
					//タイルに紐づいたテクスチャを送る
					GLES20.glActiveTexture (GLES20.GL_TEXTURE0);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tileTexture.getTextureId());
					
					if(Conf.IMMERSION_FLAG){
						GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_FASTEST);
						
						GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST);
						
						//テクスチャの生成
						GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
						//テクスチャの設定
						//端っこは伸ばす
						GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
						GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
						//拡大時はリニア
						GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
						//縮小時は近い点を抽出
						GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST_MIPMAP_NEAREST);
					}
					
					
					GLES20.glUniform1i(rasterShader.getShaderParameterId(ShaderBase.ID_FuTexture), 0);
					cnt++;
					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
					
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
				}
			}
		}
		GLES20.glDisableVertexAttribArray(rasterShader.getShaderParameterId(ShaderBase.ID_VaPosition));
		GLES20.glDisableVertexAttribArray(rasterShader.getShaderParameterId(ShaderBase.ID_VaUv));
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glDisable(GLES20.GL_BLEND);
		// Example: 6 tiles with 6 drawn gives ALL_DRAWN, 0 drawn gives NOT_DRAWN_ATALL, and 3
		// drawn gives PARTLY_DRAWN.
		return (cnt == percent) ? ALL_DRAWN : (cnt == 0) ? NOT_DRAWN_ATALL : PARTLY_DRAWN;
	}
	
	private void setVertices() {
		// The name stays -1 when makeVBO fails, and draw checks for that right after this call.
		mVertexBufferName = GL20VectorRenderer.makeVBO(mFb, VERTICES_DATA.length)[0];
	}	
	
	/**
	 * 一時点描画のクリーンナップ
	 */
	@Override
	public void cleanDraw(){
		// Drops all pending tile requests from the manager.
		mTileTextureManager.clearRequest();
	}
	
	
	
	
}
