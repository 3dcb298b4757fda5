/*
 * Renders a set of sub-layers into offscreen textures, one square map tile at a time, and then
 * draws those textures as quads onto the main screen. loadData works out which tile positions the
 * load frustum can see and stores them in mTilePositionMap. draw then runs in a fixed order:
 * makeTileMap turns those positions into tiles in mMakeTileMap, reusing pooled tiles where it can.
 * drawToFboTileTexture renders a few of those tiles per call, nearest first, and files finished
 * ones by Z in mTileList. drawToMainWindow draws the finished tiles, and any it culls go back to
 * mTilePoolList. The position map and the sub-layer list are read and written under locks, while
 * the framebuffer is created lazily on the first draw.
 */
package jp.co.weltalin.android.maps;

import android.content.Context;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import jp.co.weltalin.android.maps.data.style.StyleManager;
import jp.co.weltalin.android.maps.graphics.Circle;
import jp.co.weltalin.android.maps.graphics.GMatrix;
import jp.co.weltalin.android.maps.shader.FBOTextureShader;
import jp.co.weltalin.android.maps.shader.ShaderBase;
import jp.co.weltalin.android.maps.shader.ShaderManager;
import jp.co.weltalin.android.maps.status.RedrawStatus;

/**
 * フレームバッファに描画し、必要に応じてグラフィックメモリ上に保持するレイヤ
 */
public class FrameBufferLayer extends VectorLayer {

    /**
     * Limits how many tiles one drawToFboTileTexture call walks through, whether or not they still
     * need rendering.
     */
    protected static final byte FRAME_DRAW_COUNT = 4;
    /**
     * 現在の SinglePrecision 原点 X
     */
    protected double mNowSinglePrecisionOrgX;
    /**
     * 現在の SinglePrecision 原点 Y
     */
    protected double mNowSinglePrecisionOrgY;
    /**
     * ワールド座標上のタイルサイズ
     */
    protected int mWorldTileSize;
    /**
     * ロード時のレイヤのワーク List
     */
    protected ArrayList<VectorLayer> mLoadLayerList = new ArrayList<VectorLayer>();
    /**
     * レイヤのワーク List
     */
    protected ArrayList<VectorLayer> mDrawLayerList = new ArrayList<VectorLayer>();
    /**
     * ラスター系レイヤを使用するか
     */
    public boolean mUseRasterLayer = true;
    /**
     * フレームバッファのタイルサイズ
     */
    protected int TEXTURE_SIZE = 0;
    /**
     * フレームバッファのメモリ容量
     */
    protected int mMemoryType = 0;
    /**
    * テクスチャリング時のＸ、Ｙ最大サイズからの比率
    */
    protected double mTextureRatio = 1.0;
    /**
     * ブロック一辺のタイル分割数（2のべき乗に切り上げ）
     */
    protected int mTileNumInBlockRoundUp = 4;
    /**
     * 分割数
     */
    protected int mTileCountOnBlockSide = 4;
    /**
     * タイルのZ
     */
    protected int mTileZ = 1;
    /**
     * タイルの描画座標情報
     */
    protected Map<FboTileKey, FboTilePositions> mTilePositionMap = null;
    /**
     * タイルの描画座標情報のコピー
     */
    protected Map<FboTileKey, FboTilePositions> mTilePositionMapCopy = null;
    /**
     * タイルを作り出すキューのマップ
     */
    protected Map<FboTileKey, FboTile> mMakeTileMap = null;
    /**
     * 作成済みタイルのマップのマップ
     */
    protected SortedMap<Integer, Map<FboTileKey, FboTile>> mTileList = null;
    /**
     * 描画しなければいけないタイルのリスト
     */
    protected LinkedList<Map<FboTileKey, FboTile>> mDrawTileList = null;
    /**
     * 作成するタイル数
     */
    protected int mDrawTileCount = 0;
    /**
     * 作成済みタイルの保管キュー
     */
    protected LinkedList<FboTile> mTilePoolList = null;
    /**
     * マップの変更チェック用の臨時的な削除リスト
     */
    protected ArrayList<FboTile> mTmpRelease = null;
    /**
     * アルファ値
     */
    protected float mAlpha = 0.0f;
    /**
     * MipMap 処理を行うか
     */
    protected boolean mMipmap = false;
    /**
     * メイン画面への描画時に使う、FBOタイルの変換行列
     */
    protected GMatrix mScrnMdlPrjMatrix = new GMatrix();
    /**
     * 再描画が必要か
     */
    protected boolean mDoRedraw = false;
    /**
     * スタイル変更が要求された場合 true
     */
    protected boolean mStyleChangeFlag = false;
    /**
     * フレームバッファテクスチャの Width
     */
    protected int mVboWidth = 0;
    /**
     * フレームバッファテクスチャの Height
     */
    protected int mVboHeight = 0;
    /**
     * フレームバッファオブジェクト
     */
    protected int mFramebufferName = -1;
    /**
     * レンダーバッファオブジェクト
     */
    protected int mRenderbufferName = -1;
    /**
     * フレームバッファテクスチャ描画用の頂点 VBOオブジェクト
     */
    protected int mVertexBufferName = 0;
    /**
     * フレームバッファを初期化するか
     */
    protected int initFrameBuffer = 0;
    /**
     * 生成したFBOタイル数
     */
    protected int mMakeTileCount = 0;
    /**
     * FBOタイルのZインデックスに与えるオフセット
     */
    protected byte mUpperDiff = 0;
    /**
     * FBOタイルの可視タイル数
     */
    protected int mVisibleFBOTileCount = 0;
    /**
     * Zの差分の許容値
     */
    protected int FBOTILE_DRAWABLE_Z_MAX_DISTANCE = 2;
    /**
     * 別のZレベルのタイルを複数保持するマップ
     */
    protected SortedMap<Integer, Map<FboTileKey, FboTile>> mDrawAnotherZLevelTilelist = new TreeMap<Integer, Map<FboTileKey, FboTile>>();
    /**
     * レイヤーマージ対象のサブレイヤーリスト
     */
    protected ArrayList<VectorLayer> mLayerList = new ArrayList<VectorLayer>();
    /**
     * FBOタイルの行列：ワークエリア
     */
    protected GMatrix mScrnMdlMatrix;
    /**
     * 空間行列 (M * V)
     */
    protected GMatrix mMvMatrix;
    /**
     * 空間行列：ワークエリア
     */
    protected GMatrix mMMatrix;
    /**
     * ビュー行列：ワークエリア
     */
    protected GMatrix mVMatrix;
    /**
     * FBOタイルのプロジェクション行列
     */
    protected GMatrix mTileOrthoProjMatrix;
    /**
     * FBOタイルのテクスチャを画面に描画する頂点データ
     */
    protected final float[] VERTICES_DATA;
    /**
     * 地図の最大スケール
     */
    protected int mMaxScale;

    /**
     * コンストラクタ
     * 
     * @param context
     *            Context
     * @param renderer
     *            描画するレンダラ
     * @param styleManager
     *            styleManager
     * @param meshManager
     *            メッシュ管理マネージャ
     * @param mipmap
     *            MIPMAP 化
     * @param memoryType
     *            フレームバッファのメモリ種別 0 で大きいテクスチャ、それ以外で小さいテクスチャ
     * @param layerLevel
     *            頂点のZ値
     */
    public FrameBufferLayer(Context context, final GL20VectorRenderer renderer, StyleManager styleManager, MeshManager meshManager, boolean mipmap, int memoryType, float layerLevel) {
        // Every collection and work matrix is created here, so the null initial values of the map
        // fields are never seen by the methods below.
        super(context, renderer, styleManager, meshManager);
        mMakeTileMap = new HashMap<FboTileKey, FboTile>();
        mTilePositionMap = new HashMap<FboTileKey, FboTilePositions>();
        mTilePositionMapCopy = new HashMap<FboTileKey, FboTilePositions>();
        mTileList = new TreeMap<Integer, Map<FboTileKey, FboTile>>();
        mTilePoolList = new LinkedList<FboTile>();
        mTmpRelease = new ArrayList<FboTile>();
        mDrawTileList = new LinkedList<Map<FboTileKey, FboTile>>();
        mScrnMdlMatrix = new GMatrix();
        mMvMatrix = new GMatrix();
        mMMatrix = new GMatrix();
        mVMatrix = new GMatrix();
        mTileOrthoProjMatrix = new GMatrix();
        // Tiles are always rendered with this 512 by 512 orthographic projection, whatever
        // TEXTURE_SIZE is; a different texture size is handled through mTextureRatio, not through
        // this matrix.
        mTileOrthoProjMatrix.ortho(0.0f, 512.0f, 0.0f, 512.0f, 0.1f, 100.0f);
        mMipmap = mipmap;
        mMemoryType = memoryType;
        // memoryType 0 selects 1024-pixel tile textures with ratio 1.0; any other value selects
        // 512-pixel textures with ratio 2.0, so the ratio times the texture size is 1024 in both
        // cases.
        if (mMemoryType == 0) {
            TEXTURE_SIZE = 1024;
            mTextureRatio = 1.0;
        } else {
            TEXTURE_SIZE = 512;
            mTextureRatio = 2.0;
        }
        // Read once here; loadData compares the zoom level against it to decide whether to adjust
        // the distance.
        this.mMaxScale = renderer.getmParentView().getmMapView().getMaxScale();
        mLayerType = MapLayer.LAYER_FRAMEBUFFER;
        // Holds four vertices of five floats each (x, y, z, u, v): a unit square at depth
        // layerLevel with matching UVs, in the order (0,1), (0,0), (1,1), (1,0). That order is
        // what GL_TRIANGLE_STRIP needs, and it matches the 20-byte stride used in
        // drawToMainWindow.
        VERTICES_DATA = new float[] { 0.0f, 1.0f, layerLevel, 0.0f, 1.0f, 0.0f, 0.0f, layerLevel, 0.0f, 0.0f, 1.0f, 1.0f, layerLevel, 1.0f, 1.0f, 1.0f, 0.0f, layerLevel,
                1.0f, 0.0f };
        // Overwrites the initial value of 4 with CoordinateManager.roundup2 of 2; this value feeds
        // FboTile.calcZ and setTileId.
        mTileCountOnBlockSide = CoordinateManager.roundup2((int) Math.ceil(2.0));
    }

    /**
     * テクスチャ容量を計算します
     * 
     * @return テクスチャ使用量の目安（バイト数）
     */
    public static long calcTextureSize() {
        // Takes the longer screen side in scaled-density units and divides it by 256, truncating
        // the result. For example, 1080x1920 pixels at a scaledDensity of 3 gives 640 / 256 = 2.5,
        // which becomes 2.
        int vertical = (int) (Math.max((float) MapView.mMetrics.widthPixels / MapView.mMetrics.scaledDensity, (float) MapView.mMetrics.heightPixels / MapView.mMetrics.scaledDensity) / 256.0f);
        // Each unit is 1024*1024*4 bytes, the size of one 1024-pixel RGBA texture, multiplied by
        // the square of the side count and by Conf.CACHE_DRAW_RENGE.
        return vertical * vertical * Conf.CACHE_DRAW_RENGE * (1024L * 1024L * 4L);
    }

    /**
     * VBO の初期化を行う
     */
    public void initFrameBuffer() {
        // A name of 0 means no vertex buffer exists yet, so the quad VBO is uploaded only once,
        // even if this method runs again.
        if (mVertexBufferName == 0) {
            setFrameBufferVertices();
        }
        // Emptying the completed-tile map and the pool makes every visible tile be built again
        // from scratch.
        mTileList.clear();
        mTilePoolList.clear();
        // Setting the flag to 1 stops draw from calling this method again on later frames.
        initFrameBuffer = 1;
        // Both buffers are created at the tile texture size, because every tile is rendered
        // through this single framebuffer.
        createVBORenderbuffer(TEXTURE_SIZE);
    }

    /**
     * VBO 変数にデータを設定します
     */
    private void setFrameBufferVertices() {
        mVertexBufferName = GL20VectorRenderer.makeVBO(GL20VectorRenderer.makeFloatBuffer(VERTICES_DATA), VERTICES_DATA.length)[0];
    }

    /**
     * フレームバッファとレンダーバッファの生成を行う
     * 
     * @param width
     *            バッファーサイズ
     */
    public void createVBORenderbuffer(int width) {
        // This does nothing when both names are already valid, so repeated calls are cheap; after
        // release() sets them back to -1, the next call creates them again.
        if (mFramebufferName == -1 || mRenderbufferName == -1) {
            try {
                mVboWidth = width;
                mVboHeight = mVboWidth;
                int[] tmp = new int[1];
                tmp[0] = 0;
                GLES20.glGenFramebuffers(tmp.length, tmp, 0);
                mFramebufferName = tmp[0];

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebufferName);
                tmp[0] = 0;
                GLES20.glGenRenderbuffers(tmp.length, tmp, 0);
                mRenderbufferName = tmp[0];
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mRenderbufferName);

                // depth renderbuffer
                GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, mVboWidth, mVboHeight);

                int[] params = new int[1];
                params[0] = -1;
                GLES20.glGetRenderbufferParameteriv(GLES20.GL_RENDERBUFFER, GLES20.GL_RENDERBUFFER_WIDTH, params, 0);
                GLES20.glGetRenderbufferParameteriv(GLES20.GL_RENDERBUFFER, GLES20.GL_RENDERBUFFER_HEIGHT, params, 0);

                // Only depth is attached here. The color target is attached per tile through the
                // tile's glFramebufferTexture2D call just before it is drawn.
                GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, mRenderbufferName);
                // Both bindings are reset to 0, so later code that draws to the screen does not
                // accidentally draw into the offscreen buffer.
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            } catch (RuntimeException e) {
                release();
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                throw e;
            }
        }
    }

    @Override
    public void release() {
        // The -1 sentinel makes this method idempotent, and it handles only the framebuffer and
        // renderbuffer names.
        if (mRenderbufferName != -1) {
            GLES20.glDeleteRenderbuffers(1, new int[] { mRenderbufferName }, 0);
            mRenderbufferName = -1;
        }
        if (mFramebufferName != -1) {
            GLES20.glDeleteFramebuffers(1, new int[] { mFramebufferName }, 0);
            mFramebufferName = -1;
        }
    }

    /**
     * レイヤーを設定します
     * 
     * @param layer
     *            {@link jp.co.weltalin.android.maps.VectorLayer}
     */
    public void addLayer(VectorLayer layer) {
        // The lock matches the snapshot blocks in loadData and draw. Null is ignored, but adding
        // the same layer twice adds it twice, so it would be drawn twice into each tile.
        synchronized (mLayerList) {
            if (layer != null) {
                mLayerList.add(layer);
            }
        }
    }

    /**
     * メッシュデータを削除します
     */
    @Override
    public void releaseAllMesh() {
        // The sub-layers are forwarded to under the same lock used for adding layers. Setting
        // mDoRedraw makes the next draw call init(), which sends every tile back to the pool so
        // tiles are rebuilt from fresh mesh data.
        synchronized (mLayerList) {
            int size = mLayerList.size();
            for (int i = 0; i < size; ++i) {
                mLayerList.get(i).releaseAllMesh();
            }
        }
        mDoRedraw = true;
    }

    /**
     * レイヤーを全て削除します
     */
    public void removeAllLayer() {
        synchronized (mLayerList) {
            mLayerList.clear();
        }
    }

    /**
     * Z値に応じたタイルリストにタイルを登録
     * 
     * @param z
     *            Zレベル
     * @param key
     *            タイル識別情報
     * @param tile
     *            タイル
     */
    protected void addTile(int z, FboTileKey key, FboTile tile) {
        // The per-Z map is created on first use. mTileList is a TreeMap, so iterating it visits Z
        // levels in ascending order.
        Map<FboTileKey, FboTile> map = getTileList(z);
        if (map == null) {
            map = new HashMap<FboTileKey, FboTile>();
            mTileList.put(z, map);
        }
        map.put(key, tile);
    }

    /**
     * Z値に応じたタイルリストを取得
     * 
     * @param z
     *            Zレベル
     * @return タイルマップ
     */
    protected Map<FboTileKey, FboTile> getTileList(int z) {
        // Returns null, not an empty map, when nothing has been stored for this Z, so callers must
        // check for null.
        Map<FboTileKey, FboTile> map = null;
        map = mTileList.get(z);
        return map;
    }

    /**
     * Z値に応じたタイルのリストからタイルを取得
     * 
     * @param z
     *            Zレベル
     * @param key
     *            タイル識別情報
     * @return {@link FboTile}
     */
    protected FboTile getTile(int z, FboTileKey key) {
        // A missing Z level and a missing key both give null.
        FboTile tile = null;
        Map<FboTileKey, FboTile> map = getTileList(z);
        if (map == null) {
            tile = null;
        } else {
            tile = map.get(key);
        }
        return tile;
    }

    /**
     * 指定のタイルを削除
     * 
     * @param z
     *            Zレベル
     * @param key
     *            タイル識別情報
     * @return {@link FboTile}
     */
    private FboTile removeTile(final int z, final FboTileKey key) {
        // The tile is removed from its Z map, but the map itself stays in mTileList even when it
        // becomes empty.
        FboTile tile = null;
        Map<FboTileKey, FboTile> map = getTileList(z);
        if (map == null) {
            tile = null;
        } else {
            tile = (FboTile) map.remove(key);
        }
        return tile;
    }

    /**
     * 指定のタイルを削除
     * 
     * @param tile
     *            {@link FboTile}
     * @return {@link FboTile}
     */
    protected FboTile removeTile(FboTile tile) {
        // Uses the tile's own Z and id, so it only finds the tile if it was stored with
        // addTile(tile.getZ(), tile.getId(), tile), as drawToFboTileTexture does.
        FboTileKey id = tile.getId();
        return removeTile(tile.getZ(), id);
    }

    /**
     * タイルを生成リストから取得
     * 
     * @param key
     *            タイルのキー
     * @return {@link FboTile}
     */
    protected FboTile getTileByMakeList(FboTileKey key) {
        return mMakeTileMap.get(key);
    }

    /**
     * タイルを生成リストから破棄
     */
    private void resetMakeTiles() {
        // Tiles are first collected into mTmpRelease and removed afterwards, so the HashMap is
        // never changed while it is being iterated.
        for (Entry<FboTileKey, FboTile> set : mMakeTileMap.entrySet()) {
            FboTile val = set.getValue();
            mTmpRelease.add(val);
        }
        int cnt = mTmpRelease.size();
        for (int i = 0; i < cnt; i++) {
            FboTileKey id = mTmpRelease.get(i).getId();
            // Removal uses the tile's own id, which matches its map key because makeTileMap calls
            // setTileId with the same key it stores the tile under.
            FboTile tile = mMakeTileMap.remove(id);
            if (tile != null) {
                mTilePoolList.add(tile);
            }
        }
        mTmpRelease.clear();
    }

    /**
     * タイルのリストから破棄
     */
    private void resetTiles() {
        // Every completed tile at every Z level is gathered before any removal, for the same
        // reason as in resetMakeTiles.
        Collection<Map<FboTileKey, FboTile>> values = mTileList.values();
        Iterator<Map<FboTileKey, FboTile>> ite = values.iterator();
        while (ite.hasNext()) {
            Map<FboTileKey, FboTile> map = ite.next();
            for (Entry<FboTileKey, FboTile> set : map.entrySet()) {
                FboTile val = set.getValue();
                mTmpRelease.add(val);
            }
        }
        // Each tile is removed from its Z map and added to the pool. The now-empty Z maps stay in
        // mTileList, and drawToMainWindow skips them.
        int cnt = mTmpRelease.size();
        for (int i = 0; i < cnt; i++) {
            FboTile tile = mTmpRelease.get(i);
            if (tile != null) {
                removeTile(tile);
                mTilePoolList.add(tile);
            }
        }
        mTmpRelease.clear();
    }

    /**
     * リストを破棄
     */
    protected void init() {
        // Moves every tile, whether pending or finished, into the pool without freeing it, so
        // later frames reuse the same objects.
        resetMakeTiles();
        resetTiles();
    }

    @Override
    public boolean loadData(Circle drawRegion, float distance, int zoomLevel) {
        // Never set to true in this method, so loadData always returns false.
        boolean isBgProcessing = false;

        // Nothing is computed while styles are still loading, so tile keys and sub-layer loads
        // always use a complete style set.
        if (!mStyleManager.isStyleLoadThreadActive() && mStyleManager.isLoadComplete()) {

            if (mLayerList.size() == 0) {
                return isBgProcessing;
            }

            // At the maximum scale, a distance of exactly 0.25 is nudged slightly upward. This
            // nudged value is the one passed to the tile-grid calculation and to every sub-layer.
            if (zoomLevel == mMaxScale && distance == 0.25f) {
                distance = 0.2500001f;
            }

            // 最も後ろに傾くことになっている視錐台を取得する
            mLoadFrustum = mRenderer.getBackLoadFrustum();

            // ブロック内のタイル分割数を2のべき乗に切り上げる
            double rollup = CoordinateManager.roundup2((int) Math.ceil(1024.0f * distance / 512.0));

            // For distance 1.0, the argument to roundup2 is ceil(1024 * 1.0 / 512) = 2. A rounded
            // value of 2 then gives 1024 / 2 = 512 world units per tile.
            if (mTileNumInBlockRoundUp != rollup) {
                mTileNumInBlockRoundUp = (int) (rollup);
            }

            // This is integer division, so mWorldTileSize is exact only when the rounded count
            // divides 1024.
            mWorldTileSize = 1024 / mTileNumInBlockRoundUp;
            // The single-precision origin is saved here because the draw phase passes it to
            // setWorldScaleAndBounds on every tile.
            mNowSinglePrecisionOrgX = drawRegion.getOrgX();
            mNowSinglePrecisionOrgY = drawRegion.getOrgY();

            // Tile keys are computed before the sub-layers load, using the frustum fetched just
            // above.
            makeTileKeys(drawRegion, zoomLevel);

            // The sub-layer list is copied under the lock, so the load loop runs without holding
            // it and addLayer or removeAllLayer cannot change the list mid-loop.
            synchronized (mLayerList) {
                mLoadLayerList.clear();
                mLoadLayerList.addAll(mLayerList);
            }
            int size = mLoadLayerList.size();
            boolean useRaster = false;
            for (int i = 0; i < size; ++i) {
                VectorLayer vl = mLoadLayerList.get(i);
                // If any sub-layer is a RasterLayer, mUseRasterLayer is set. That flag changes the
                // clear colors used for tiles and the blend function used on screen.
                if (vl instanceof RasterLayer) {
                    useRaster = true;
                }
                vl.loadDataForFBOLayer(drawRegion, distance, zoomLevel);
            }
            mUseRasterLayer = useRaster;
        }
        return isBgProcessing;
    }

    /**
     * タイル描画の座標を計算します
     * 
     * @param drawRegion
     *            SinglePrecisionの描画範囲
     * @param zoomLevel
     *            ズーム率level
     */
    protected void makeTileKeys(Circle drawRegion, int zoomLevel) {
        // The framebuffer layer type uses the near bounding rectangle of the frustum; any other
        // layer type uses the far one.
        if (mLayerType == MapLayer.LAYER_FRAMEBUFFER) {
            mLoadFrustum.getCircumscribedRectWorldNear(mWorldRect);
        } else {
            mLoadFrustum.getCircumscribedRectWorldFar(mWorldRect);
        }

        double worldCenterX = drawRegion.getCenterX();
        double worldCenterY = drawRegion.getCenterY();
        double worldOrgX = drawRegion.getOrgX();
        double worldOrgY = drawRegion.getOrgY();

        double l = mWorldRect.getMinX();
        double r = mWorldRect.getMaxX();
        double b = mWorldRect.getMinY();
        double t = mWorldRect.getMaxY();

        // The tile index range is widened by one on every side. Casting truncates toward zero, so
        // l = -100 with a tile size of 512 gives 0 - 1 = -1, and r = 2100 gives 4 + 1 = 5. The
        // padding therefore also covers the edge that truncation would miss.
        int minXTileNum = (int) (l / mWorldTileSize) - 1;
        int maxXTileNum = (int) (r / mWorldTileSize) + 1;
        int minYTileNum = (int) (b / mWorldTileSize) - 1;
        int maxYTileNum = (int) (t / mWorldTileSize) + 1;

        // Tile corners are made relative to the drawRegion origin, so the coordinates stay small
        // enough for float precision.
        double worldFloorY = mWorldTileSize * minYTileNum - worldOrgY;
        double worldTileY = worldFloorY;

        double worldFloorX = mWorldTileSize * minXTileNum - worldOrgX;
        double worldTileX = worldFloorX;

        // Tile centers are tracked separately, half a tile in from each corner, because they are
        // used for the distance-to-center ranking.
        double worldFloorCenterX = worldFloorX + mWorldTileSize * 0.5;
        double worldTileCenterX = worldFloorCenterX;

        double worldFloorCenterY = worldFloorY + mWorldTileSize * 0.5;
        double worldTileCenterY = worldFloorCenterY;
        int drawTileCount = 0;

        double centerDist = 0.0;
        // The map is cleared under the same lock that makeTileMap uses to copy it, so draw never
        // sees a half-cleared map.
        synchronized (mTilePositionMap) {
            mTilePositionMap.clear();
        }
        // The outer loop walks X columns and the inner loop walks Y rows. The Y running values are
        // reset at the end of each column.
        for (int i = minXTileNum; i <= maxXTileNum; ++i) {
            for (int j = minYTileNum; j <= maxYTileNum; ++j) {
                // The hit-test rectangle is rebuilt from two corner points: the tile's lower-left
                // corner and the point one tile size further along each axis.
                mHitCheckRectFloat.clear();
                mHitCheckRectFloat.set(worldTileX, worldTileY);

                double r1x = worldTileX + mWorldTileSize;
                double r1y = worldTileY + mWorldTileSize;

                mHitCheckRectFloat.set(r1x, r1y);

                // worldTileY is advanced before the culling tests, and worldTileCenterY is
                // advanced on every path, including each continue. This keeps both in step with j.
                worldTileY += mWorldTileSize;
                if (!mLoadFrustum.hitCheck(mHitCheckRectFloat)) {
                    worldTileCenterY += mWorldTileSize;
                    continue;
                }

                // With distance culling on, the framebuffer type drops tiles that are far, and
                // other layer types drop tiles that are near.
                if (Conf.DISTANCE_CULL) {
                    if (mLayerType == MapLayer.LAYER_FRAMEBUFFER) {
                        if (mLoadFrustum.isFar(mHitCheckRectFloat)) {
                            worldTileCenterY += mWorldTileSize;
                            continue;
                        }
                    } else {
                        if (mLoadFrustum.isNear(mHitCheckRectFloat)) {
                            worldTileCenterY += mWorldTileSize;
                            continue;
                        }
                    }
                }

                // Both the tile center and the region center are relative to the origin. The
                // resulting distance orders tile rendering in drawToFboTileTexture.
                centerDist = calcDistance(worldTileCenterX, worldTileCenterY, worldCenterX - worldOrgX, worldCenterY - worldOrgY, 0.0);
                worldTileCenterY += mWorldTileSize;

                drawTileCount++;
                // The key includes the tile size, so a change in grid size produces new keys.
                // Tiles built under the old keys then fail to match in makeTileMap and go back to
                // the pool.
                FboTileKey key = new FboTileKey(i, j, mWorldTileSize);
                FboTilePositions position = new FboTilePositions(i, j, mTileNumInBlockRoundUp, zoomLevel, worldOrgX, worldOrgY, centerDist);

                synchronized (mTilePositionMap) {
                    mTilePositionMap.put(key, position);
                }
            }
            // Moves to the next column, starting one tile further right in both corner and center
            // X.
            worldFloorX += mWorldTileSize;
            worldFloorCenterX += mWorldTileSize;
            worldTileX = worldFloorX;
            worldTileCenterX = worldFloorCenterX;
            worldFloorY = mWorldTileSize * minYTileNum - worldOrgY;
            worldTileY = worldFloorY;
            worldFloorCenterY = worldFloorY + mWorldTileSize * 0.5;
            worldTileCenterY = worldFloorCenterY;
        }
        // Counts the positions that passed every cull in this pass.
        mDrawTileCount = drawTileCount;
    }

    /**
     * 描画アルゴリズムを実行し、フレームバッファでレンダリングした結果をメインウィンドウに描画する
     * 
     * @param drawRegion
     *            SinglePrecisionの描画範囲
     * @param offsetX
     *            offsetX
     * @param offsetY
     *            offsetY
     * @param scale
     *            scale
     * @param projMatrix
     *            projMatrix
     * @param mvMatrix
     *            mvMatrix
     * @param level
     *            ズーム率level
     * @param isMoving
     *            地図が移動中かどうか
     * @param elapsedFrameSec
     *            elapsedFrameSec
     * @param drawOnlyMain
     *            drawOnlyMain
     * @return 再描画が必要な場合trueを返す
     */
    @Override
    public boolean draw(FboTile tile, Circle drawRegion, float offsetX, float offsetY, float scale, GMatrix projMatrix, GMatrix mvMatrix, int level, boolean isMoving, double elapsedFrameSec,
            boolean drawOnlyMain) {

        // The return value tells the caller that another frame is needed, either because a tile or
        // sub-layer reported unfinished work or because the time or count budget cut rendering
        // short.
        boolean redraw = false;

        // A style set that is still loading would draw tiles with incomplete styles, so nothing is
        // touched until loading finishes.
        if (mStyleManager.isStyleLoadThreadActive() || !mStyleManager.isLoadComplete()) {
            // スタイルデータの構築途中は何もせず false を返す
            return false;
        }

        // Nothing is drawn when there are no sub-layers or when the framebuffer state is -1.
        if (mLayerList.size() == 0) {
            return redraw;
        } else if (initFrameBuffer == -1) {
            return redraw;
        }

        // The framebuffer and VBO are created on the first draw, not in the constructor. This is
        // the path through which GL objects come into existence.
        if (initFrameBuffer == 0) {
            initFrameBuffer();
        } else if (initFrameBuffer == -1) {
            return redraw;
        }

        // A pending redraw request sends every tile back to the pool before this frame rebuilds
        // them.
        if (mDoRedraw) {
            init();
            mDoRedraw = false;
        }

        // The tile Z is derived from the zoom level and both grid sizes. Finished tiles stored
        // under other Z values are either drawn with a depth offset or dropped in
        // drawToMainWindow.
        int tmpZoomLevel = FboTile.calcZ(level, mTileNumInBlockRoundUp, mTileCountOnBlockSide);
        if (mTileZ != tmpZoomLevel) {
            mTileZ = tmpZoomLevel;
        }

        // While the map is moving, finished tiles at the current Z go back into the make list and
        // are re-rendered, because drawToFboTileTexture clears their completed flag when isMoving
        // is true.
        if (isMoving) {
            Map<FboTileKey, FboTile> list = getTileList(mTileZ);

            if (list != null) {
                mMakeTileMap.putAll(list);
                list.clear();
            }
        }

        // A snapshot of the sub-layers is taken under the lock. makeTileMap, the tile rendering,
        // swapTileStyle and the per-tile loops all iterate this copy.
        synchronized (mLayerList) {
            mDrawLayerList.clear();
            mDrawLayerList.addAll(mLayerList);
        }

        mVisibleFBOTileCount = 0;

        // The order matters: pending tiles must exist before they are rendered, and rendering must
        // finish before the screen pass so newly finished tiles are shown this frame.
        makeTileMap();

        boolean needRedraw1 = drawToFboTileTexture(level, isMoving);

        // A pending style change re-renders every finished tile. If the scene changes partway
        // through, the flag stays set, the screen pass is skipped, and true is returned so the
        // swap is tried again next frame.
        if (mStyleChangeFlag) {

            boolean completed = swapTileStyle(level);
            if (!completed) {
                return true;
            }

            mStyleChangeFlag = false;
        }

        boolean needRedraw2 = drawToMainWindow(level);

        redraw = needRedraw1 || needRedraw2;
        return redraw;
    }

    /**
     * TileKeyから FboTile のリストを作成します
     */
    protected void makeTileMap() {
        // Copying under the lock lets loadData rebuild mTilePositionMap while this frame works
        // from a stable copy.
        synchronized (mTilePositionMap) {
            mTilePositionMapCopy.clear();
            mTilePositionMapCopy.putAll(mTilePositionMap);
        }
        // The visible tile count is the number of positions in this frame's copy.
        mVisibleFBOTileCount = mTilePositionMapCopy.size();

        // Pending tiles whose key is no longer visible are marked for the pool. Pending tiles that
        // are still visible get their center distance refreshed for sorting.
        for (Entry<FboTileKey, FboTile> e : mMakeTileMap.entrySet()) {
            FboTile tile1 = e.getValue();
            FboTileKey key1 = e.getKey();
            FboTilePositions position = mTilePositionMapCopy.get(key1);
            if (position == null) {
                mTmpRelease.add(tile1);
            } else {
                tile1.centerdist = position.mCenterDist;
            }
        }
        // Removal is deferred until after the loop so mMakeTileMap is not changed while it is
        // being iterated.
        for (int i = 0; i < mTmpRelease.size(); i++) {
            FboTile mtile = mTmpRelease.get(i);
            FboTile tile = mMakeTileMap.remove(mtile.getId());
            mTilePoolList.add(tile);
        }
        mTmpRelease.clear();

        // Each visible position ends up with a tile. A finished tile at the current Z is left
        // alone, a pending tile only gets its distance updated, and otherwise a pooled or newly
        // allocated tile is set up and queued. Finished tiles at other Z levels do not count here,
        // so they remain on screen only until a current-Z tile replaces them.
        for (Entry<FboTileKey, FboTilePositions> e : mTilePositionMapCopy.entrySet()) {
            FboTileKey key = e.getKey();
            FboTilePositions position = e.getValue();
            FboTile tile = getTile(mTileZ, key);
            if (tile == null) {
                tile = getTileByMakeList(key);
                if (tile == null) {
                    tile = mTilePoolList.poll();
                    if (tile == null) {
                        // mMakeTileCount counts only new allocations, not tiles reused from the
                        // pool.
                        tile = new FboTile(TEXTURE_SIZE, mMipmap, mUpperDiff);
                        mMakeTileCount++;
                    }

                    tile.setTileId(key, position.mIdX, position.mIdY, position.mLevelScale, mTileCountOnBlockSide, position.mWorldScale, position.mOrgX, position.mOrgY);
                    tile.centerdist = position.mCenterDist;

                    // 再利用タイルに残っているラスターのタイルリクエストを消去する
                    tile.clearRasterTileRequest();
                    // A reused tile may still carry an old completed flag. Clearing it makes
                    // drawToFboTileTexture render the tile and stops drawToMainWindow from showing
                    // stale content.
                    tile.setDrawCompletedFlg(false);
                    mMakeTileMap.put(key, tile);
                } else {
                    tile.centerdist = position.mCenterDist;
                }
            }

        }
    }

    /**
     * スタイルの変更を設定する。
     */
    public void swapStyle() {
        // This only sets a flag; the actual work happens in the next draw call, through
        // swapTileStyle.
        mStyleChangeFlag = true;
    }

    /**
     * タイルのスタイルの変更を処理する。
     * 
     * @param level
     *            zoomLevel
     * @return 処理中にシーンが変わらなかった場合 true
     */
    public boolean swapTileStyle(int level) {
        // With no finished tiles there is nothing to redraw, so the method reports success.
        if (mTileList.size() > 0) {
            // The scene id is recorded first so a scene switch during the loop can be detected.
            int id = mRenderer.getScene();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebufferName);
            for (Entry<Integer, Map<FboTileKey, FboTile>> e : mTileList.entrySet()) {
                Map<FboTileKey, FboTile> map = e.getValue();
                // Each Z map's entries are copied before iteration.
                ArrayList<Entry<FboTileKey, FboTile>> list = new ArrayList<Entry<FboTileKey, FboTile>>(map.entrySet());
                for (Entry<FboTileKey, FboTile> e2 : list) {
                    // On a scene change the method unbinds the framebuffer and returns false right
                    // away. The tiles not yet redrawn keep their old content and old completed
                    // flag until the next attempt.
                    if (id != mRenderer.getScene()) {
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                        return false;
                    }
                    FboTile tile = e2.getValue();

                    // The completed flag is cleared before redrawing. If the redraw does not
                    // finish, drawToMainWindow treats the tile as unfinished and sends it to the
                    // pool instead of showing a mix of old and new styles.
                    tile.setDrawCompletedFlg(false);
                    // The view looks straight down from z = 1 at the tile's single-precision
                    // position scaled by factor. Combined with the scale model matrix, this places
                    // the tile's area inside the fixed 512-unit orthographic projection.
                    double factor = tile.getFactor();
                    mMMatrix.identity();
                    mMMatrix.scale((float) factor, (float) factor, 1.0f);

                    float x = (float) (tile.getSinglePrecisionX() * factor);
                    float y = (float) (tile.getSinglePrecisionY() * factor);
                    mVMatrix.setLook(x, y, 1.0f, x, y, 0.0f, 0.0f, 1.0f, 0.0f);
                    mMvMatrix.multiply(mVMatrix, mMMatrix);

                    // The first pass, with false, gathers each sub-layer's readiness by OR-ing the
                    // status codes. Only when the combined status equals COMPLETED is the tile
                    // actually rendered.
                    byte isDraw = RedrawStatus.COMPLETED;
                    int size = mDrawLayerList.size();
                    byte ret = RedrawStatus.COMPLETED;
                    for (int i = 0; i < size; i++) {
                        VectorLayer vl = mDrawLayerList.get(i);
                        ret = vl.drawMeshWithFBOTile(tile, (float) factor, mTileOrthoProjMatrix, mMvMatrix, level, mTextureRatio, false);
                        isDraw = (byte) (isDraw | ret);
                    }

                    if (isDraw == RedrawStatus.COMPLETED) {
                        isDraw = RedrawStatus.COMPLETED;
                        // The tile's texture is attached to the framebuffer here, and drawing goes
                        // ahead only when this call returns false.
                        boolean retTexImage = tile.glFramebufferTexture2D();
                        if (!retTexImage) {
                            tile.setDrawCompletedFlg(false);
                            GLES20.glViewport(0, 0, tile.getTileWidth(), tile.getTileHeight());
                            // The clear color depends on whether raster sub-layers are in use and
                            // on the renderer's scene id.
                            if (mUseRasterLayer) {
                                if (mRenderer.getSceneID() == 1) {
                                    GLES20.glClearColor(0.0625f, 0.12109375f, 0.12109375f, 0.0f);
                                } else {
                                    GLES20.glClearColor(0.4969375f, 0.69921875f, 0.68359375f, 0.0f);
                                }
                            } else {
                                if (mRenderer.getSceneID() == 1) {
                                    GLES20.glClearColor(0.10352941f, 0.10352941f, 0.10050981f, 0.0f);
                                } else {
                                    GLES20.glClearColor(0.9411765f, 0.9411765f, 0.9137255f, 0.0f);
                                }
                            }
                            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                            // Depth testing is turned off, so the sub-layers are composed into the
                            // tile in list order.
                            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                            for (int i = 0; i < size; i++) {
                                VectorLayer vl = mDrawLayerList.get(i);
                                ret = vl.drawMeshWithFBOTile(tile, (float) factor, mTileOrthoProjMatrix, mMvMatrix, level, mTextureRatio, true);
                                isDraw = (byte) (isDraw | ret);
                            }
                            if (isDraw == RedrawStatus.COMPLETED) {
                                // glFinish completes the render before the tile is marked
                                // complete, so the texture is finished before the screen pass
                                // samples it.
                                GLES20.glFinish();
                                tile.setDrawCompletedFlg(true);
                                if (mMipmap) {
                                    tile.makeMipmap();
                                }
                            }
                        }
                    }
                }
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        return true;
    }

    /**
     * 描画アルゴリズムを実行し、フレームバッファ-テクスチャ に描画する
     * 
     * @param zoomLevel
     *            ズーム率level
     * @param isMoving
     *            地図が移動中か
     * @return 再描画が必要な場合 true
     */
    public boolean drawToFboTileTexture(int zoomLevel, boolean isMoving) {

        boolean ret = false;
        // With nothing pending there is nothing to render, and false means this step does not ask
        // for another frame.
        if (mMakeTileMap.size() == 0) {
            return ret;
        }

        boolean isDraw = false;

        // -----------------------------------------------------
        // 中心からの距離順に並べる
        List<Entry<FboTileKey, FboTile>> list = new ArrayList<Entry<FboTileKey, FboTile>>(mMakeTileMap.entrySet());

        // Sorting by ascending center distance renders the tiles nearest the view center first
        // when the budget runs out. Equal distances compare as 0.
        Collections.sort(list, new Comparator<Entry<FboTileKey, FboTile>>() {
            @Override
            public int compare(Entry<FboTileKey, FboTile> obj1, Entry<FboTileKey, FboTile> obj2) {
                FboTile t1 = obj1.getValue();
                FboTile t2 = obj2.getValue();

                double c1 = t1.centerdist;
                double c2 = t2.centerdist;

                double v = c1 - c2;
                if (v > 0.0) {
                    return 1;
                } else if (v < -0.0) {
                    return -1;
                }
                return 0;
            }
        });

        // Half of the renderer's frame time limit is used as this layer's budget. It is checked
        // against mRenderer.mFrameParSec, which this loop increases after each tile.
        long base = GL20VectorRenderer.DRAW_MAX_FRAME_TIME / 2;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebufferName);
        int mMakeTileCnt2 = 0;

        int mMakeTileCnt = FRAME_DRAW_COUNT;

        for (Entry<FboTileKey, FboTile> e : list) {
            long start = System.currentTimeMillis();

            FboTile tile1 = e.getValue();
            // Every walked tile gets its scale and bounds updated against the current origin
            // before the matrices are built from it.
            tile1.setWorldScaleAndBounds(zoomLevel, mNowSinglePrecisionOrgX, mNowSinglePrecisionOrgY);
            if (isMoving) {
                tile1.setDrawCompletedFlg(false);
            }

            // The counter drops for every tile that gets this far, including ones already
            // completed, so at most FRAME_DRAW_COUNT tiles are examined per call. Leftover tiles
            // force another frame while MapView.sNetworkConnecting is set or a tile finished in
            // this call.
            if (mMakeTileCnt <= 0) {
                if (MapView.sNetworkConnecting || mMakeTileCnt2 > 0) {
                    isDraw = true;
                }
                break;
            }
            mMakeTileCnt--;

            // ------------------------------------------------------
            // create image
            if (base < mRenderer.mFrameParSec) {
                // The time budget is used up: the remaining tiles wait, and isDraw asks for
                // another frame.
                isDraw = true;
                break;
            }

            // The matrices are built the same way as in swapTileStyle: a scale by factor, then a
            // view looking down at the tile's scaled single-precision position.
            double factor = tile1.getFactor();
            mMMatrix.identity();
            mMMatrix.scale((float) factor, (float) factor, 1.0f);

            float x = (float) (tile1.getSinglePrecisionX() * factor);
            float y = (float) (tile1.getSinglePrecisionY() * factor);
            mVMatrix.setLook(x, y, 1.0f, x, y, 0.0f, 0.0f, 1.0f, 0.0f);
            mMvMatrix.multiply(mVMatrix, mMMatrix);

            // Tiles that are already complete still count against the per-call limit but skip
            // rendering.
            if (!tile1.isDrawCompleted()) {
                byte isDraw1 = RedrawStatus.COMPLETED;
                int size = mDrawLayerList.size();
                byte ret1 = RedrawStatus.COMPLETED;
                // The first pass asks each sub-layer whether it can draw this tile, combining the
                // status codes with OR. Any unfinished status makes the tile wait.
                for (int i = 0; i < size; i++) {
                    VectorLayer vl = mDrawLayerList.get(i);
                    ret1 = vl.drawMeshWithFBOTile(tile1, (float) factor, mTileOrthoProjMatrix, mMvMatrix, zoomLevel, mTextureRatio, false);
                    isDraw1 = (byte) (isDraw1 | ret1);
                }

                // The result accumulates whether any sub-layer asked for a redraw, even when the
                // tile itself is not finished in this call.
                ret = RedrawStatus.needRedraw(isDraw1) || ret;

                if (isDraw1 == RedrawStatus.COMPLETED) {
                    byte id = RedrawStatus.COMPLETED;
                    // The texture storage call comes first, before the texture is attached to the
                    // framebuffer.
                    tile1.glTexImage2D();

                    boolean retTexImage = tile1.glFramebufferTexture2D();
                    if (!retTexImage) {
                        // Blending is on for the sub-layers' draws into the tile and is turned off
                        // again after the tile.
                        GLES20.glEnable(GLES20.GL_BLEND);
                        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                        GLES20.glViewport(0, 0, tile1.getTileWidth(), tile1.getTileHeight());
                        if (mUseRasterLayer) {
                            if (mRenderer.getSceneID() == 1) {
                                GLES20.glClearColor(0.0625f, 0.12109375f, 0.12109375f, 0.0f);
                            } else {
                                GLES20.glClearColor(0.4969375f, 0.69921875f, 0.68359375f, 0.0f);
                            }
                        } else {
                            if (mRenderer.getSceneID() == 1) {
                                GLES20.glClearColor(0.10352941f, 0.10352941f, 0.10050981f, 0.0f);
                            } else {
                                GLES20.glClearColor(0.9411765f, 0.9411765f, 0.9137255f, 0.0f);
                            }
                        }
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

                        for (int i = 0; i < size; i++) {
                            VectorLayer vl = mDrawLayerList.get(i);
                            ret1 = vl.drawMeshWithFBOTile(tile1, (float) factor, mTileOrthoProjMatrix, mMvMatrix, zoomLevel, mTextureRatio, true);
                            id = (byte) (id | ret1);
                        }

                        // Only a tile that every sub-layer finished is marked complete, has its
                        // mipmaps built when enabled, and is filed in mTileList under its own Z.
                        // It is also queued for removal from the make list, and the mMakeTileCnt2
                        // counter rises.
                        if (id == RedrawStatus.COMPLETED) {
                            GLES20.glFinish();
                            tile1.setDrawCompletedFlg(true);
                            if (mMipmap) {
                                tile1.makeMipmap();
                            }
                            mTmpRelease.add(tile1);

                            addTile(tile1.getZ(), tile1.getId(), tile1);
                            mMakeTileCnt2++;
                        }
                        GLES20.glDisable(GLES20.GL_BLEND);
                    } else {
                        // テクスチャの紐づけに失敗した場合は次のタイルへ進む
                        continue;
                    }
                }
            }
            // The tile's elapsed milliseconds are added to the renderer's counter, which the
            // budget check reads. A tile whose texture could not be attached skips this step
            // through continue.
            long end = System.currentTimeMillis();
            mRenderer.mFrameParSec += end - start;
        }

        // The framebuffer binding is reset to 0 before the screen pass.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Finished tiles leave mMakeTileMap only after the loop, so the make map is never changed
        // while the sorted copy of its entries is being walked.
        int cnt = mTmpRelease.size();
        for (int i = 0; i < cnt; i++) {
            FboTile tile = mTmpRelease.get(i);
            FboTile tile2 = mMakeTileMap.remove(tile.getId());
        }
        mTmpRelease.clear();

        ret = isDraw || ret;

        return ret;
    }

    /**
     * フレームバッファ-テクスチャ を使い、メイン画面に描画する
     * 
     * @param zoomlevel
     *            ズーム率level
     * @return 再描画が必要な場合 true
     */
    public boolean drawToMainWindow(int zoomlevel) {
        boolean ret = false;
        int cnt;

        // The draw frustum is fetched from the renderer on every call, so tiles are culled against
        // this frame's view.
        mDrawFrustum = mRenderer.getBackDrawFrustum();

        {
            // Each Z map is sorted into a group. The current Z goes to the front of mDrawTileList,
            // Z levels within FBOTILE_DRAWABLE_Z_MAX_DISTANCE go to the back in ascending order,
            // and any farther level has all its tiles sent to the pool.
            mDrawAnotherZLevelTilelist.clear();
            Set<Entry<Integer, Map<FboTileKey, FboTile>>> set = mTileList.entrySet();
            for (Entry<Integer, Map<FboTileKey, FboTile>> e : set) {
                Integer i = e.getKey();
                Map<FboTileKey, FboTile> list = e.getValue();
                if (list == null || list.size() <= 0) {
                    continue;
                }
                int depth = Math.abs(mTileZ - i);
                if (depth == 0) {// 一致
                    mDrawTileList.addFirst(list);
                } else if (depth > FBOTILE_DRAWABLE_Z_MAX_DISTANCE) {
                    for (Entry<FboTileKey, FboTile> e2 : list.entrySet()) {
                        FboTile val = e2.getValue();
                        mTmpRelease.add(val);
                    }
                    continue;
                } else {
                    mDrawTileList.addLast(list);
                }
            }
            // Out-of-range tiles are removed and pooled only after the loop, so mTileList is not
            // changed while it is being iterated.
            cnt = mTmpRelease.size();
            for (int i = 0; i < cnt; i++) {
                FboTile tile = mTmpRelease.get(i);
                if (tile != null) {
                    removeTile(tile);
                    mTilePoolList.add(tile);
                }
            }
            mTmpRelease.clear();
        }

        // Drawing switches back to the screen framebuffer, with the viewport set to the renderer's
        // full size.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, (int) mRenderer.getWidht(), (int) mRenderer.getHeight());

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);

        // When mAlpha is exactly 1 and raster sub-layers are in use, tile pixels replace what is
        // below. In every other case, including the initial mAlpha of 0, standard alpha blending
        // is used.
        if (mAlpha == 1.0f && mUseRasterLayer) {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        } else {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        ShaderManager sm = mRenderer.getShaderManager();
        sm.setShaderMode(2);
        FBOTextureShader shader = (FBOTextureShader) sm.getShader(2);

        // ビットマップテクスチャプラグラムを設定
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferName);
        // The position attribute takes 3 floats at byte 0 and the UV attribute takes 2 floats at
        // byte 12. Both use a 20-byte stride, matching the five-float vertex layout of
        // VERTICES_DATA.
        GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
        GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaPosition), 3, GLES20.GL_FLOAT, false, 20, 0);
        GLES20.glEnableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaUv));
        GLES20.glVertexAttribPointer(shader.getShaderParameterId(ShaderBase.ID_VaUv), 2, GLES20.GL_FLOAT, false, 20, 12);

        while (true) {
            // pollLast takes the other-Z groups first, highest Z first, and the current Z group
            // last, so current tiles are drawn on top. The loop also empties mDrawTileList for the
            // next call.
            Map<FboTileKey, FboTile> polllist = mDrawTileList.pollLast();
            if (polllist == null) {
                break;
            }
            if (polllist.size() == 0) {
                continue;
            }
            for (Entry<FboTileKey, FboTile> e : polllist.entrySet()) {
                FboTile tile = e.getValue();

                // A tile that is not complete is removed from mTileList and pooled rather than
                // drawn. This includes tiles whose style redraw has not finished.
                if (!tile.getDrawCompletedFlg()) {
                    mTmpRelease.add(tile);
                    continue;
                }

                // Bounds are updated against the current origin before the frustum and distance
                // tests.
                tile.setWorldScaleAndBounds(zoomlevel, mNowSinglePrecisionOrgX, mNowSinglePrecisionOrgY);

                // depth can only be 0 through FBOTILE_DRAWABLE_Z_MAX_DISTANCE past this check,
                // which keeps the index into Conf.LAYER_DEPTH_Z_VALUES within that range.
                int depth = Math.abs(tile.getZ() - mTileZ);
                if (depth > FBOTILE_DRAWABLE_Z_MAX_DISTANCE) {
                    mTmpRelease.add(tile);
                    continue;
                }

                // Tiles that isClip rejects against the draw frustum are removed from mTileList
                // and pooled.
                if (!tile.isClip(mDrawFrustum)) {
                    mTmpRelease.add(tile);
                    continue;
                }

                // Distance culling here applies only to the framebuffer layer type, using the far
                // test on the tile's float bounds.
                if (Conf.DISTANCE_CULL) {
                    if (mLayerType == MapLayer.LAYER_FRAMEBUFFER) {
                        if (mDrawFrustum.isFar(tile.getFloatTileBounds())) {
                            mTmpRelease.add(tile);
                            continue;
                        }
                    }
                }

                // The unit quad is scaled to the tile's world size and moved to its
                // single-precision position. Its z comes from the Z-level difference, so tiles
                // from other levels sit at different depths.
                mScrnMdlMatrix.identity();
                mScrnMdlMatrix.scale((float) tile.getWorldTileSize(), (float) tile.getWorldTileSize(), 1.0f);
                mScrnMdlMatrix.translate((float) tile.getSinglePrecisionX(), (float) tile.getSinglePrecisionY(), Conf.LAYER_DEPTH_Z_VALUES[depth]);

                // The final matrix is projection times model-view times the tile's model matrix,
                // all using the renderer's back-draw matrices.
                mScrnMdlPrjMatrix.identity();
                mScrnMdlPrjMatrix.multiply(mRenderer.getBackDrawProjMatrix(), mRenderer.getBackDrawMVMatrix());
                mScrnMdlPrjMatrix.multiply(mScrnMdlMatrix);

                GLES20.glUniformMatrix4fv(shader.getShaderParameterId(ShaderBase.ID_VuModelViewMatrix), 1, false, mScrnMdlPrjMatrix.matrix, 0);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                // A tile with no texture name of its own is drawn with the shader's own texture
                // instead.
                if (tile.getFboTexName() != -1) {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tile.getFboTexName());
                } else {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, shader.getmTextureId());
                }

                int uf = shader.getShaderParameterId(ShaderBase.ID_FuTexture);
                GLES20.glUniform1i(uf, 0);
                // Sets the outline color uniform to opaque white before the quad is drawn.
                GLES20.glUniform4f(shader.getShaderParameterId(ShaderBase.ID_VuOutlineColor), 1.0f, 1.0f, 1.0f, 1.0f);
                // One quad per tile, drawn as a four-vertex strip.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
        }

        GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaPosition));
        GLES20.glDisableVertexAttribArray(shader.getShaderParameterId(ShaderBase.ID_VaUv));
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glDisable(GLES20.GL_BLEND);

        // Tiles rejected during the loop are removed and pooled only now, because removing them
        // while iterating polllist would change a map that belongs to mTileList.
        cnt = mTmpRelease.size();
        for (int i = 0; i < cnt; i++) {
            FboTile tile = mTmpRelease.get(i);
            removeTile(tile);
            mTilePoolList.add(tile);
        }

        mTmpRelease.clear();

        // Never set to true, so the screen pass never asks for another frame itself.
        return ret;
    }

    /**
     * Alpha値をセットする
     * 
     * @param alpha
     *            Alpha値
     */
    public void setAlpha(float alpha) {
        // In this class mAlpha only affects the blend-function choice in drawToMainWindow.
        mAlpha = alpha;
    }

    /**
     * Redraw 処理を行う
     */
    public void doRedraw() {
        // The flag is read by the next draw call, which then pools every tile through init.
        mDoRedraw = true;
    }

    /**
     * レイヤーリストを返却します
     * 
     * @return レイヤーリスト
     */
    public ArrayList<VectorLayer> getLayerList() {
        // Returns the list object that addLayer and the snapshot blocks synchronize on, not a
        // copy.
        return mLayerList;
    }

    /**
     * すべてのコンテンツを再ダウンロードさせるフラグを立てる
     */
    @Override
    public void doReloadMesh() {
        // Forwards the reload request to each sub-layer in the current list.
        int size = mLayerList.size();
        for (int i = 0; i < size; ++i) {
            mLayerList.get(i).doReloadMesh();
        }
    }
}
