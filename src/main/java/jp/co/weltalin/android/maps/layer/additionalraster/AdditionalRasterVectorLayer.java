/*
 * Draws a raster overlay, fetched as 256-pixel tiles over HTTP, on top of the vector map with
 * OpenGL ES 2.0. On each draw call the screen circle and the FBO tile bounds are converted into
 * raster tile coordinates. The covered tiles that fall inside a fixed latitude/longitude box are
 * requested from a TileTextureManager, and every texture that is ready is drawn as a textured
 * quad, optionally over a solid base-colour quad. The time string mStrDate is part of every tile
 * key, so updateRaster, the date setters and the auto-update timer choose which images are
 * fetched. Info loading reports back through finishWeatherInfo or errorWeatherInfo, and listener
 * callbacks are posted through a Handler bound to the thread that built the layer.
 */
package jp.co.weltalin.android.maps.layer.additionalraster;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;

import java.nio.FloatBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.weltalin.android.maps.Conf;
import jp.co.weltalin.android.maps.CoordinateManager;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.FboTile;
import jp.co.weltalin.android.maps.GL20VectorRenderer;
import jp.co.weltalin.android.maps.MapInfo;
import jp.co.weltalin.android.maps.MeshManager;
import jp.co.weltalin.android.maps.VectorLayer;
import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.file.CacheManager;
import jp.co.weltalin.android.maps.file.FileManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.shader.HeimenShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;
import jp.co.weltalin.android.maps.shader.TextureShader;
import jp.co.weltalin.android.maps.viewlayer.tile.TileHttpLoader;
import jp.co.weltalin.android.maps.viewlayer.tile.TileHttpLoader.TileHttpLoaderListener;
import jp.co.weltalin.android.maps.viewlayer.tile.TileHttpLoader.TileRequestSupplier;
import jp.co.weltalin.android.maps.viewlayer.tile.TileRequest;
import jp.co.weltalin.android.maps.viewlayer.tile.TileRequestKey;
import jp.co.weltalin.android.maps.viewlayer.tile.TileTexture;
import jp.co.weltalin.android.maps.viewlayer.tile.TileTextureManager;
import jp.co.weltalin.android.maps.viewlayer.tile.TileTextureManager.TileTextureManagerListener;
import jp.co.weltalin.android.maps.weather.WeatherLayerListener;

/**
 * Map layer that draws the raster tiles and also serves as the TileTextureManager's listener,
 * redrawing when an image arrives and supplying the HTTP loader the manager uses.
 */
public class AdditionalRasterVectorLayer extends VectorLayer implements AdditionalRasterLayer,
		TileTextureManagerListener {
	/**
	 * Result codes of drawTexture; draw reports true for anything other than ALL_DRAWN, meaning
	 * more frames are needed.
	 */
	private static final byte ALL_DRAWN = 0;
	private static final byte PARTLY_DRAWN = 1;
	private static final byte NOT_DRAWN_ATALL = 2;

	// タイルサイズ（ピクセル）
	private static final short TILE_SIZE = 256; // 256pixel

	private int mUpperLayerNoDiff = 0; // 上位階層と下位に何階層差があるか（例：scale17 ⇒
										// z13→12分割 の場合1)
	private double mTileSizeFactor = 1.0; // 一番細かく割った場合のタイルのサイズに対するスケール。
	private int mMapType = 1;
	/**
	 * Tile zoom level, recomputed on every draw and clamped to at least 1; a change re-arms the
	 * finish callback.
	 */
	private int mZ = 20;
	private int mTileSize = TILE_SIZE;
	private int mNowIndoorLevel = 0; // 描画する層
	/**
	 * Passed unchanged into every tile key and request.
	 */
	private String mSeamless = "off";
	/**
	 * Added as an offset in both raster-coordinate conversions, so clip rects and the data range
	 * stay in one coordinate system.
	 */
	private double mVectorOrgX = 0;
	private double mVectorOrgY = 0;

	/**
	 * タイル用のテクスチャーを管理
	 */
	TileTextureManager mTileTextureManager = null;

	/**
	 * Set when the zoom level had to be clamped up to 1; draw then returns before requesting any
	 * tiles.
	 */
	private boolean mNoDraw = false;

	/**
	 * Stays -1 until setVertices builds the VBO lazily inside draw, where a GL context is current.
	 */
	private int mVertexBufferName = -1;
	/**
	 * Unit square as four vertices of x, y, z, u, v (20 bytes each, uv at byte 12), drawn as a
	 * triangle strip; v is flipped against y so images are not drawn upside down.
	 */
	private float[] VERTICES_DATA = { 0.0f, 1.0f, 0f, 0.0f, 0.0f, // 左上
			0.0f, 0.0f, 0f, 0.0f, 1.0f, // 左下
			1.0f, 1.0f, 0f, 1.0f, 0.0f, // 右上
			1.0f, 0.0f, 0f, 1.0f, 1.0f, // 右下
	};

	// このレイヤーのクリッピング領域
	private GRectD mClipRect = new GRectD();
	// 一枚のタイルのクリッピング領域
	private GRectD mTileRect = new GRectD();

	/**
	 * yyyyMMddHHmm timestamp used in every tile key; set by the constructor through
	 * updateRaster(0).
	 */
	private String mStrDate = "";
	private Date mDate = null;
	/**
	 * Sent to the texture shader as a uniform on every drawTexture call; the default is 0.5.
	 */
	private float mAlpha = DEF_WEATHER_ALPHA;

	// 時刻を更新するタイマー
	private Timer mTimer = null;

	AdditionalRasterLayerListener mAdditionalRasterLayerListener = null;

	// 定数
	private static final float DEF_WEATHER_ALPHA = 0.5f;

	private Handler handler = new Handler();

	/**
	 * True while the finish callback has not been sent for the current date and zoom; cleared once
	 * every needed tile is drawn, so the listener fires once per change.
	 */
	private boolean mNoFinish = true;

	private boolean mAddLayerFlag = false;

	private boolean mRelease = false;

	/**
	 * SimpleDateFormat is not thread-safe, so each format or parse holds this object's lock; the
	 * timer thread also reaches it through updateRaster.
	 */
	private SimpleDateFormat mSdf = new SimpleDateFormat("yyyyMMddHHmm");

	// 初期化チェック（MapInfoが設定されてから作成）
	private boolean mInit = false;

	/**
	 * Last scale seen by drawTexture; a change triggers a texture purge there.
	 */
	private int mOldScale = 0;

	AdditionalRasterInfo mAdditionalRasterInfo = null;

	/**
	 * Raster type sent with each tile request; type 3 also switches the visible range in
	 * setRasterType.
	 */
	private int mWeatherType = 0;

	private String mAppid = null;

	private AdditionalRasterInfoLoader mAdditionalRasterInfoLoader = null;

	/**
	 * Set by setRasterType; the next draw clears requests and textures, then resets it.
	 */
	boolean _cleanDraw = false;

	/**
	 * Set when info loading fails or yields null; draw returns false while it is set.
	 */
	boolean mWeatherInfoError = false;

	/**
	 * Visible range: draw skips when scale <= mVisibleMinScale, mZ >= mVisibleMaxZ or mZ <=
	 * mVisibleMinZ.
	 */
	private int mVisibleMinScale = 2;
	private int mVisibleMaxZ = 16;
	private int mVisibleMinZ = 0;
	// 気象データが存在する範囲（タイル座標）
	private int mWeatherRangeMinX;
	private int mWeatherRangeMinY;
	private int mWeatherRangeMaxX;
	private int mWeatherRangeMaxY;

	/**
	 * Starts hidden with the time set from the clock; the tile manager is built here only when URL
	 * info already exists.
	 */
	public AdditionalRasterVectorLayer(Context context, GL20VectorRenderer renderer,
			StyleManager styleManager, MeshManager meshManager, FileManager fileManager) {
		super(context, renderer, styleManager, meshManager);
		mVisible = false;
		mFb = GL20VectorRenderer.makeFloatBuffer(VERTICES_DATA);

		mAppid = MapInfo.getAppID();
		mMeshTypes = new int[1];
		mMeshTypes[0] = 5;
		updateRaster(0);

		mMapType = -1; // 適当な値

		mScrnMdlMatrix = new GMatrix();

		mBaseColorR = 0f;
		mBaseColorG = 0f;
		mBaseColorB = 0f;
		mBaseColorA = 0f;

		// Without URL info, mInit records that draw must create and start the manager later.
		if (MapInfo.getUrlInfo(false) != null) {
			mTileTextureManager = new TileTextureManager(this, null);
			mTileTextureManager.restartLoadThread();
		} else {
			mInit = true;
		}
	}

	/**
	 * Stops the timer and info loader first so nothing schedules new work, then stops the load
	 * thread before clearing its requests and textures.
	 */
	@Override
	public void release() {
		stopAutoUpdate();

		// Clearing mInit stops draw from rebuilding the manager after release.
		mInit = false;

		if (mAdditionalRasterInfoLoader != null) {
			mAdditionalRasterInfoLoader.stopLoadInfo();
			mAdditionalRasterInfoLoader = null;
		}

		if (mTileTextureManager != null) {
			super.release();
			mTileTextureManager.stopLoadThread();

			mTileTextureManager.clearRequest();
			mTileTextureManager.clearAll();

			mTileTextureManager = null;
		}
	}

	public void setReleaseFlg() {
		mRelease = true;
	}

	public boolean getReleaseFlg() {
		return mRelease;
	}

	/**
	 * Stored for scale2ZlevelForRaster and followed by a redraw so the new level takes effect.
	 */
	public void setUpperLayerNoDiff(int singleRuneScale) {
		mUpperLayerNoDiff = singleRuneScale;
		mRenderer.doRender();
	}

	/**
	 * Always false; tiles are requested from draw through requestTiles instead.
	 */
	@Override
	public boolean loadData(Circle screenCircle, float rotation, int scale) {
		return false;
	}

	/**
	 * Returns true while tiles are still missing or the VBO could not be made, and false when
	 * fully drawn or when nothing applies (no manager, info error, out of range, info still
	 * loading).
	 */
	@Override
	public boolean draw(FboTile tileBound, Circle screenCircle, float rotation, float pitch,
			float overlap, GMatrix viewProjMatrix, GMatrix mapViewMatrix, int scale, boolean update,
			double worldLimitSize, boolean zoom) {
		// Deferred creation for the case the constructor skipped; mInit goes false so it happens
		// once.
		if (MapInfo.getUrlInfo(false) != null && mInit) {
			mTileTextureManager = new TileTextureManager(this, null);
			mTileTextureManager.restartLoadThread();
			mInit = false;
		}

		if (mTileTextureManager == null) {
			return false;
		}

		mNoDraw = false;
		int beforeZ = mZ;
		mZ = CoordinateManager.scale2ZlevelForRaster(scale, rotation, mUpperLayerNoDiff, false);

		if (beforeZ != mZ) {
			mNoFinish = true;
		}

		if (mZ < 1) { // Zレベルは最低１
			mZ = 1;
			mNoDraw = true;
		}

		// Index counts down from level 20, e.g. mZ 13 reads entry 8.
		mTileSizeFactor = CoordinateManager.RasterTileSizeFactor[20 - mZ + 1];
		mTileSize = (int) (TILE_SIZE * mTileSizeFactor);

		mTileSizeFactor *= CoordinateManager.scaleFactorArrayInvert[scale];

		calcGamenClipRegion(screenCircle, scale);

		// The request and texture clear happens before the range checks, so a type change purges
		// even when nothing is drawn.
		if (mTileTextureManager != null && _cleanDraw) {
			mTileTextureManager.clearRequest();
			mTileTextureManager.clearTexture(true);

			_cleanDraw = false;
		}

		if (mWeatherInfoError) { // 設定エラーの場合
			return false;
		}

		if (scale <= mVisibleMinScale) { // 表示範囲外の場合
			return false;
		} else if (mZ >= mVisibleMaxZ) { // 表示範囲外の場合
			return false;
		} else if (mZ <= mVisibleMinZ) {
			return false;
		}

		// While the info loader thread runs, no tiles are drawn or requested.
		if (mAdditionalRasterInfoLoader != null && mAdditionalRasterInfoLoader.isThread()) {
			return false;
		}

		// Two fixed corners are converted to tile indices at this scale; min Y is taken from the
		// southern corner and max Y from the northern one, so raster y grows with latitude here.
		DoublePoint ne = CoordinateManager.latLng2WorldPoint(47.995833, 118.00625, scale);
		DoublePoint sw = CoordinateManager.latLng2WorldPoint(20.004167, 149.99375, scale);

		convertDoublePoint2RasterCoordinate(ne, scale);
		convertDoublePoint2RasterCoordinate(sw, scale);

		mWeatherRangeMinX = (int) Math.floor(ne.x / TILE_SIZE);
		mWeatherRangeMinY = (int) Math.floor(sw.y / TILE_SIZE);
		mWeatherRangeMaxX = (int) Math.floor(sw.x / TILE_SIZE);
		mWeatherRangeMaxY = (int) Math.floor(ne.y / TILE_SIZE);

		// Checked only after the range is computed, so the range fields stay current even when
		// drawing is skipped.
		if (mNoDraw) {
			return false;
		}

		calcTileClipRegion(tileBound, scale);
		requestTiles(mTileRect);

		if (mVertexBufferName == -1) {
			setVertices();
		}

		boolean tileFlag = false;
		// makeVBO gave no buffer, so the frame is reported as incomplete.
		if (mVertexBufferName == -1) {
			tileFlag = true;
		} else {

			int resultCode = drawTexture(mRenderer.getViewProjMatrix(), scale, screenCircle.getOrgX(),
					screenCircle.getOrgY());

			if (tileBound != null && resultCode == NOT_DRAWN_ATALL) {
				tileFlag = (resultCode != ALL_DRAWN);
			} else {
				tileFlag = (resultCode != ALL_DRAWN);
			}
		}

		return tileFlag;
	}

	private GMatrix mScrnMdlMatrix;
	float mBaseColorR;
	float mBaseColorG;
	float mBaseColorB;
	float mBaseColorA;

	/**
	 * Builds the square bounding the screen circle from its lower and upper corners, then converts
	 * it to raster coordinates.
	 */
	private void calcGamenClipRegion(Circle screenCircle, int scale) {
		mClipRect.clear();
		mClipRect.set(screenCircle.getCenterX() - screenCircle.getR(),
				screenCircle.getCenterY() - screenCircle.getR());
		mClipRect.set(screenCircle.getCenterX() + screenCircle.getR(),
				screenCircle.getCenterY() + screenCircle.getR());
		convertRect2RasterCoordinate(mClipRect, scale);
	}

	/**
	 * With no FBO tile the screen rect itself is used, so the add below changes nothing.
	 */
	private void calcTileClipRegion(FboTile tile, int scale) {
		if (tile != null) {
			mTileRect.set(tile.getWorldTileBounds());

			convertRect2RasterCoordinate(mTileRect, scale);
		} else {
			mTileRect.set(mClipRect);
		}

		// 画面全体の領域に、タイルの領域を足して、
		// 画面全体の領域とする。
		mClipRect.add(mTileRect);
	}

	/**
	 * Scales by SCALE_RATE^(1 - scale) (factor 1 at scale 1), offsets by the vector origin, then
	 * scales by 0.5 / tileRatio, the same steps as the point version.
	 */
	private void convertRect2RasterCoordinate(GRectD rect, int scale) {
		float sx = (float) Math.pow(Conf.SCALE_RATE, 1 - scale);
		rect.scale(sx, sx);

		rect.translate((float) mVectorOrgX, (float) mVectorOrgY);

		double tileRatio = (double) (mTileSize / TILE_SIZE);
		rect.scale((float) (0.5 / tileRatio), (float) (0.5 / tileRatio));
	}

	/**
	 * Point form of the rect conversion, used for the data-range corners so they match the clip
	 * rects.
	 */
	private void convertDoublePoint2RasterCoordinate(DoublePoint point, int scale) {
		float sx = (float) Math.pow(Conf.SCALE_RATE, 1 - scale);
		point.x *= sx;
		point.y *= sx;

		point.x += (float) mVectorOrgX;
		point.y += (float) mVectorOrgY;

		double tileRatio = (double) (mTileSize / TILE_SIZE);
		point.x *= (float) (0.5 / tileRatio);
		point.y *= (float) (0.5 / tileRatio);

	}

	/**
	 * タイルを取得
	 *
	 * @param rect
	 */
	private void requestTiles(GRectD rect) {
		if (mTileTextureManager == null) {
			return;
		}

		// Tile indices by flooring, e.g. a rect spanning x 700..1400 gives columns 2..5.
		int minX = (int) Math.floor(rect.getMinX() / TILE_SIZE);
		int maxX = (int) Math.floor(rect.getMaxX() / TILE_SIZE);
		int minY = (int) Math.floor(rect.getMinY() / TILE_SIZE);
		int maxY = (int) Math.floor(rect.getMaxY() / TILE_SIZE);

		// Counts every tile index the rect covers, e.g. x 3..5 by y 2..3 gives 6. Tiles outside
		// the weather range are subtracted in the loop. drawTexture compares its loaded count
		// against this.
		mNeedDrawTileCount = (maxX - minX + 1) * (maxY - minY + 1);

		// With more than 5 requests active nothing new is queued and the key list keeps its
		// previous keys, so drawTexture still draws the previous set.
		if (mTileTextureManager.getActiveRequestCount() > 5) {
			return;
		}

		// drawTexture copies this list under the same lock, so it never sees a half-built list.
		synchronized (mTileRequestKeyList) {
			mTileRequestKeyList.clear();
		}

		int x = 0;
		int y = 0;

		for (y = minY; y <= maxY; y++) {
			for (x = minX; x <= maxX; x++) {
				// テクスチャを取得
				int loop = 2;
				// Tiles per row at this level, 2^(mZ-1); e.g. mZ 5 gives 16.
				int w = (int) Math.pow(loop, mZ - 1);

				// Wraps x into 0..w-1 so tiles repeat across the date line, e.g. x = -1 with w =
				// 16 becomes 15; y is not wrapped.
				int drawX = x;
				while (drawX < 0) {
					drawX += w;
				}
				while (drawX >= w) {
					drawX -= w;
				}

				// 座標範囲外なら何もしない
				if (drawX < mWeatherRangeMinX || drawX > mWeatherRangeMaxX || y < mWeatherRangeMinY
						|| y > mWeatherRangeMaxY) {
					mNeedDrawTileCount--;
					continue;
				}

				// The key uses the wrapped column for fetching, while the decode id keeps the
				// unwrapped x, y so drawTexture places the quad where the tile appears on screen.
				final TileRequestKey key = TileRequest.makeKey(drawX, y, mZ, TILE_SIZE, mWeatherType,
						mStrDate, mSeamless, 565);

				key.setDecodeId(x, y);

				synchronized (mTileRequestKeyList) {
					mTileRequestKeyList.add(key);
				}

				// Already loaded or pending tiles are not requested again, but their key was still
				// added above so they are drawn.
				if (mTileTextureManager.containsTexture(key) || mTileTextureManager.containsRequest(key)) {
					continue;
				}

				mTileTextureManager.addRequest(drawX, y, mZ, mWeatherType, TILE_SIZE, mStrDate,
						(byte) 2, mNowIndoorLevel, x + "-" + y, mSeamless);

			} // for x rect

		} // for y rect

		mTileTextureManager.startLoadThread();
	}



	FloatBuffer mFb;
	/**
	 * Keys of the tiles drawn each frame; written by requestTiles and read by drawTexture, always
	 * under its own lock.
	 */
	protected ArrayList<TileRequestKey> mTileRequestKeyList = new ArrayList<TileRequestKey>(40);
	protected int mNeedDrawTileCount = 0;

	/**
	 * 気象画像描画
	 *
	 * @param projMatrix
	 * @param scale
	 * @param orgX
	 * @param orgY
	 * @return
	 */
	private int drawTexture(GMatrix projMatrix, int scale, double orgX, double orgY) {
		// On a scale change, the manager's delete call runs with the current date string.
		if (mOldScale != scale) {
			mOldScale = scale;

			mTileTextureManager.deletetTextureByNoStyle(mStrDate);
		}

		// Depth test is off so the overlay always paints over the map, blended by source alpha.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		GLES20.glEnable(GLES20.GL_BLEND);

		// the function to use for pixel colors drawn from each part of the src/dst
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// The full-quad base colour fill is drawn only when its alpha is positive; identity
		// projection and view leave the model matrix alone to place the unit quad in clip space.
		if (mBaseColorA > 0) {
			ShaderManager shaderManager = mRenderer.getShaderManager();
			shaderManager.setShaderMode(1);
			HeimenShader heimenShader = (HeimenShader) shaderManager.getShader(1);

			int positionHandle = heimenShader.getShaderParameterId(ShaderBase.ID_VaPosition);

			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferName);

			GLES20.glEnableVertexAttribArray(positionHandle);
			// Three position floats per 20-byte vertex, starting at byte 0.
			GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false,
					20, 0);

			mScrnMdlMatrix.identity();
			GLES20.glUniformMatrix4fv(
					heimenShader.getShaderParameterId(ShaderBase.ID_VuProjectionMatrix), 1, false,
					mScrnMdlMatrix.matrix, 0);

			GLES20.glUniformMatrix4fv(
					heimenShader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1, false,
					mScrnMdlMatrix.matrix, 0);

			mScrnMdlMatrix.scale(2.0f, 2.0f, 2.0f);
			mScrnMdlMatrix.translate(-1.0f, -1.0f, 0);

			GLES20
					.glUniformMatrix4fv(heimenShader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1,
							false, mScrnMdlMatrix.matrix, 0);

			GLES20.glUniform4f(heimenShader.getShaderParameterId(ShaderBase.ID_VuOutlineColor),
					mBaseColorR, mBaseColorG, mBaseColorB, mBaseColorA);

			// 塗りつぶしの背面描画
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		}

		ShaderManager shaderManager = mRenderer.getShaderManager();
		shaderManager.setShaderMode(0);

		TextureShader textureShader = (TextureShader) shaderManager.getShader(0);

		// VP行列（ProjectionMatrix * ModelMatrix）を設定
		GLES20.glUniformMatrix4fv(
				textureShader.getShaderParameterId(ShaderBase.ID_VU_MODELVIEWPROJECTMATRIX), 1, false,
				projMatrix.matrix, 0);

		// アルファ設定
		GLES20.glUniform1f(textureShader.getShaderParameterId(ShaderBase.ID_FuAlpha), mAlpha);

		// 頂点設定 ============================
		int positionHandle = textureShader.getShaderParameterId(ShaderBase.ID_VaPosition);
		int uvHandle = textureShader.getShaderParameterId(ShaderBase.ID_VaUv);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferName);

		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false,
				20, 0);

		GLES20.glEnableVertexAttribArray(uvHandle);
		// Two uv floats follow the three position floats, hence byte offset 12.
		GLES20.glVertexAttribPointer(uvHandle, 2, GLES20.GL_FLOAT, false,
				20, 12);

		TileTexture tileTexture = null;

		// 全てのタイルのテクスチャ（画像）を取得
		int loadedTextureCount = 0;
		ArrayList<TileRequestKey> keyList;
		synchronized (mTileRequestKeyList) {
			// The loop works on a copy so the lock is not held during GL calls.
			keyList = new ArrayList<TileRequestKey>(mTileRequestKeyList);
		}

		for (TileRequestKey key : keyList) {

			tileTexture = mTileTextureManager.get(key);

			if (tileTexture == null) {
				// No texture for the exact key; the manager's position lookup may return another
				// one to draw meanwhile, which does not count as loaded.
				tileTexture = mTileTextureManager.getByPositionAndNewUsedTime(key);
				if (tileTexture == null) {
					continue;
				}
			} else {
				if (tileTexture.getTextureId() != -1) {
					loadedTextureCount++;
				}
			}

			if (tileTexture.getTextureId() == -1) {
				// Uploads per frame are limited by the renderer's VRAM counter; once it reaches
				// zero, the fallback lookup is used instead. A texture uploaded here is counted on
				// a later frame.
				if (mRenderer.getVramSendCounter() > 0) {
					// VRAMへの送信数制限チェック
					// VRAMへの送信成功
					tileTexture.createTexture(false);

					mRenderer.setVramSendCounterDecrement();
				} else {
					// VRAMへの送信を制限
					tileTexture = mTileTextureManager.getByPositionAndNewUsedTime(key);
					if (tileTexture == null) {
						continue;
					}
				}
			}

			// 使用時間を更新
			tileTexture.setUsedTimeToCurrent();

			// モデル行列（ModelMatrix）を設定
			mScrnMdlMatrix.identity();

			// World size of one tile quad, e.g. factor 1 gives 512; the position is that size
			// times the decode index, minus the screen origin.
			float s = (float) (TILE_SIZE * 2 * mTileSizeFactor);
			mScrnMdlMatrix.scale(s, s, 1);

			// Y軸を画面の座標軸に合わせる
			double x = (s * key.getDecode_x()) - orgX;
			double y = (s * key.getDecode_y()) - orgY;
			mScrnMdlMatrix.translate((float) x, (float) y, -1);
			// 実際のモデル行列を設定
			GLES20.glUniformMatrix4fv(
					textureShader.getShaderParameterId(ShaderBase.ID_VuModelMatrix), 1, false,
					mScrnMdlMatrix.matrix, 0);

			// 画像設定
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tileTexture.getTextureId());
			GLES20.glUniform1i(textureShader.getShaderParameterId(ShaderBase.ID_FuTexture), 0);

			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		}

		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(uvHandle);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

		GLES20.glDisable(GLES20.GL_BLEND);

		// Completion means every needed tile was drawn from its own texture; the listener is
		// posted once per change because mNoFinish is cleared here.
		if (loadedTextureCount == mNeedDrawTileCount) {
			if (mAdditionalRasterLayerListener != null && mNoFinish) {
				// GLSurfaceViewで呼ばれている為、メインスレッドで実行する必要あり
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Rechecked when the post runs, since release may have cleared the manager
						// after posting.
						if (mTileTextureManager != null && mAdditionalRasterLayerListener != null) {
							mAdditionalRasterLayerListener.finishUpdateAdditionalRaster(AdditionalRasterVectorLayer.this);
						}
					}
				});
			}
			mNoFinish = false;
			return ALL_DRAWN;
		}

		// Nothing counted as loaded, so draw reports NOT_DRAWN_ATALL and the finish callback stays
		// armed.
		if (loadedTextureCount == 0) {
			mNoFinish = true;
			return NOT_DRAWN_ATALL;
		}
		mNoFinish = true;
		return PARTLY_DRAWN;

	}

	private void setVertices() {
		// makeVBO returns an array of buffer names; only the first is kept.
		mVertexBufferName = GL20VectorRenderer.makeVBO(mFb, VERTICES_DATA.length)[0];
	}

	/**
	 * Change of base, e.g. log(2, 8) gives 3.
	 */
	private static double log(double base, double x) {
		return Math.log(x) / Math.log(base);
	}

	public boolean getAddLayerFlag() {
		return mAddLayerFlag;
	}

	/**
	 * Only a change from true to false posts finishUpdateAdditionalRaster with a null layer.
	 */
	public void setAddLayerFlag(boolean flag) {
		if (!flag && mAddLayerFlag) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (mTileTextureManager != null && mAdditionalRasterLayerListener != null) {
						mAdditionalRasterLayerListener.finishUpdateAdditionalRaster(null);
					}
				}
			});
		}
		mAddLayerFlag = flag;
	}

	@Override
	public void endLoadImage(TileTexture result) {
		// A finished image needs a new frame to appear, so a render is requested.
		mRenderer.doRender();
	}

	@Override
	public TileHttpLoader createTileHttpLoader(TileHttpLoaderListener listener,
			TileRequestSupplier supplier, CacheManager fileManager) {
		return new AdditionalRasterTileHttpLoader(listener, supplier, fileManager);
	}

	@Override
	public void updateRaster() {
		updateRaster(0);
	}

	/**
	 * Offset min must be -120..60; the time is now minus 11 minutes plus min, then a minute not
	 * divisible by 10 is floored to a multiple of 5, e.g. 11:19 becomes 11:15 and 11:13 becomes
	 * 11:10, while 11:25 stays.
	 */
	@Override
	public void updateRaster(int min) {

		if (min < -120 || min > 60) {
			return;
		}

		long currentTimeMillis = System.currentTimeMillis();
		Date date = new Date(currentTimeMillis - (1000 * 60 * 11) + (1000 * 60 * min));
		/*
		 * 分が10の倍数でなければ5の倍数に切り捨てる 今の時間が1119なら1115にする
		 */
		int d = date.getMinutes();
		if (d % 10 != 0) {
			int i = d / 5 * 5;
			date.setMinutes(i);
		}

		synchronized (mSdf) {
			mStrDate = mSdf.format(date);
		}
		mDate = date;

		// Resetting mNoFinish lets the listener hear when tiles for the new time are complete.
		if (mRenderer != null) {
			mNoFinish = true;
			mRenderer.doRender();
		}
	}

	@Override
	public Date getDate() {
		if (mDate != null) {
			// Returns a copy so callers cannot change the stored date.
			return new Date(mDate.getTime());
		}
		return null;
	}

	@Override
	public void startAutoUpdate(int minute) {
		if (mTimer == null) {
			int milliSec = minute * 60000;
			mTimer = new Timer();
			mTimer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					updateRaster();
				}
			}, 0, milliSec);
		}
	}

	@Override
	public void stopAutoUpdate() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void setWeatherLayerListener(WeatherLayerListener listener) {
		// Always throws.
		throw new RuntimeException("非推奨・非実装メソッドです");
	}

	@Override
	public void setAdditionalRasterLayerListener(AdditionalRasterLayerListener listener) {
		mAdditionalRasterLayerListener = listener;
	}

	@Override
	public void setAlpha(float alpha) {
		mAlpha = alpha;
		if (mRenderer != null) {
			mRenderer.doRender();
		}
	}

	@Override
	public void cleanDraw() {
		if (mTileTextureManager != null) {
			mTileTextureManager.clearRequest();
		}
	}

	public TileTextureManager getTileTextureManager() {
		return mTileTextureManager;
	}

	@Override
	public void setWeatherType(int weatherType) {
		setRasterType(weatherType);
	}

	@Override
	public void setRasterType(int rasterType) {
		if (mWeatherType == rasterType) {
			return;
		}
		mWeatherType = rasterType;

		if (mWeatherType == 3) {
			mVisibleMinScale = 0;
			mVisibleMaxZ = 17;
			mVisibleMinZ = 7;
		} else {
			mVisibleMinScale = 2;
			mVisibleMaxZ = 16;
			mVisibleMinZ = 0;
		}

		if (mAdditionalRasterInfoLoader != null) {
			mAdditionalRasterInfoLoader.stopLoadInfo();
		}

		if (mRenderer != null) {
			mRenderer.doRender();
		}

		_cleanDraw = true;
	}

	@Override
	public void setAppid(String appid) {
		mAppid = appid;
	}

	@Override
	public AdditionalRasterInfo getRasterInfo() {
		return mAdditionalRasterInfo;
	}

	@Override
	public void updateRasterInfo() {
		if (mAdditionalRasterInfoLoader == null) {
			mAdditionalRasterInfoLoader = new AdditionalRasterInfoLoader(this);
		}
		mAdditionalRasterInfoLoader.stopLoadInfo();
		mAdditionalRasterInfoLoader.setWeatherType(mWeatherType);
		mAdditionalRasterInfoLoader.setAppid(mAppid);
		mAdditionalRasterInfoLoader.startLoadInfo();
	}

	@Override
	public boolean updateRasterWithDate(Date date) {
		synchronized (mSdf) {
			mStrDate = mSdf.format(date);
		}
		mDate = new Date(date.getTime());

		if (mRenderer != null) {
			mNoFinish = true;
			mRenderer.doRender();
		}

		return true;
	}

	@Override
	public boolean updateRasterWithDate(String dateString) {

		mStrDate = dateString;

		try {
			synchronized (mSdf) {
				mDate = mSdf.parse(mStrDate);
			}
		} catch (ParseException e) {
			mStrDate = "";
			mDate = null;
			return false;
		}

		if (mRenderer != null) {
			mNoFinish = true;
			mRenderer.doRender();
		}

		return true;
	}

	@Override
	public boolean updateRasterWithIndex(int indexDiff) {

		if (mAdditionalRasterInfo == null) {
			return false;
		}

		ArrayList<String> timeList = mAdditionalRasterInfo.getTimeList();

		if (timeList == null) {
			return false;
		}

		int index = mAdditionalRasterInfo.getCurrentIndex() + indexDiff;
		if (index < 0 || index >= timeList.size()) {
			return false;
		}

		return updateRasterWithDate(timeList.get(index));
	}

	/**
	 * A null info counts as an error; with a listener, the posted task first applies the
	 * observation time, then reports the info.
	 */
	public void finishWeatherInfo(AdditionalRasterInfo info) {
		mAdditionalRasterInfo = info;

		if (mAdditionalRasterInfo == null) {
			mWeatherInfoError = true;
		} else {
			mWeatherInfoError = false;
		}

		if (mAdditionalRasterLayerListener != null) {
			// GLSurfaceViewで呼ばれている為、メインスレッドで実行する必要あり
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (mAdditionalRasterInfo != null) {
						updateRasterWithDate(mAdditionalRasterInfo.getObservation());
					}

					if (mTileTextureManager != null && mAdditionalRasterLayerListener != null) {
						mAdditionalRasterLayerListener.finishUpdateAdditionalRasterInfo(
								AdditionalRasterVectorLayer.this, mAdditionalRasterInfo);
					}
				}
			});
		}
	}

	/**
	 * Clears the info and sets the error flag so draw stops, then reports null info to the
	 * listener.
	 */
	public void errorWeatherInfo() {
		mAdditionalRasterInfo = null;
		mWeatherInfoError = true;

		if (mAdditionalRasterLayerListener != null) {
			// GLSurfaceViewで呼ばれている為、メインスレッドで実行する必要あり
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (mTileTextureManager != null && mAdditionalRasterLayerListener != null) {
						mAdditionalRasterLayerListener.finishUpdateAdditionalRasterInfo(
								AdditionalRasterVectorLayer.this, null);
					}
				}
			});
		}
	}

	@Override
	public void setBaseColor(float r, float g, float b, float a) {
		mBaseColorR = r;
		mBaseColorG = g;
		mBaseColorB = b;
		mBaseColorA = a;
	}

	/**
	 * The weather-named methods from here on forward directly to their raster-named versions.
	 */
	@Override
	public AdditionalRasterInfo getWeatherInfo() {
		return getRasterInfo();
	}

	@Override
	public void updateWeatherInfo() {
		updateRasterInfo();
	}

	@Override
	public boolean updateWeatherWithDate(Date date) {
		return updateRasterWithDate(date);
	}

	@Override
	public boolean updateWeatherWithDate(String dateString) {
		return updateRasterWithDate(dateString);
	}

	@Override
	public boolean updateWeatherWithIndex(int indexDiff) {
		return updateRasterWithIndex(indexDiff);
	}

}
