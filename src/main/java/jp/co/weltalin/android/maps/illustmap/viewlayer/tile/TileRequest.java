/*
 * Describes one tile to fetch: x, y and z, a map id and a tile size, together with a processing
 * state and a cache file name. The cache file name is derived from those fields whenever the
 * object is built or reset. Instances are pooled and reused through resetRequest, and
 * TileRequestKey is the form used for map lookups.
 */
package jp.co.weltalin.android.maps.illustmap.viewlayer.tile;

public class TileRequest {

	/**
	 * State values from 0 to 5, set by the manager, loader and cache code.
	 */
	public static int TILEREQUEST_IDOL = 0;
    public static int TILEREQUEST_HTTP = 1;
    public static int TILEREQUEST_WAIT = 2;
    public static int TILEREQUEST_CHACHE = 3;
    public static int TILEREQUEST_REMOVE = 4;
    public static int TILEREQUEST_DRAW = 5;
    private int mState = TileRequest.TILEREQUEST_IDOL;

    private int mTileX, mTileY, mTileZ;
    private String mMapId;
    private int mTileSize;
    private String mCacheFileName;

    /**
     * コンストラクタ
     *
     * @param tile_x
     *            int(タイルの座標)
     * @param tile_y
     *            int(タイルの座標)
     * @param tile_z
     *            int
     * @param map_id
     *            String
     * @param tile_size
     *            int
     */
    public TileRequest(int tile_x, int tile_y, int tile_z, String map_id, int tile_size) {
        mTileX = tile_x;
        mTileY = tile_y;
        mTileZ = tile_z;
        mMapId = map_id;
        mTileSize = tile_size;
        // Called after every field is assigned, so the file name reflects the new values.
        mCacheFileName = TileCacheManager.makeFileName(this);
    }

    /**
     * After this call, cmpTileId throws because mMapId is null.
     */
    public void release(){
    	mMapId = null;
    	mCacheFileName = null;
    }
    
    public void resetRequest(int tile_x, int tile_y, int tile_z, String map_id, int tile_size){
        mTileX = tile_x;
        mTileY = tile_y;
        mTileZ = tile_z;
        mMapId = map_id;
        mTileSize = tile_size;
        // The state is left unchanged, so a reused request keeps whatever state it had until a
        // caller sets one.
        mCacheFileName = TileCacheManager.makeFileName(this);
    }

    /**
     * ファイル名を返す
     * 利用例)キャッシュ保存
     *
     * @return cache_file_name
     */
    public String getCacheFileName() {
        return mCacheFileName;
    }

    /**
     * タイルのX座標を返す
     *
     * @return int(タイルの座標)
     */
    public int getTileX() {
        return mTileX;
    }

    /**
     * タイルのY座標を返す
     *
     * @return int(タイルの座標)
     */
    public int getTileY() {
        return mTileY;
    }

    /**
     * タイルのZ座標を返す
     *
     * @return int(タイルの座標)
     */
    public int getTileZ() {
        return mTileZ;
    }

    /**
     * These setters do not update mCacheFileName, which keeps matching the coordinates from the
     * last constructor or resetRequest call.
     */
    public void setTileX(int tile_x) {
        this.mTileX = tile_x;
    }

    public void setTileY(int tile_y) {
        this.mTileY = tile_y;
    }

    public void setTileZ(int tile_z) {
        this.mTileZ = tile_z;
    }

    public String getMapId() {
        return mMapId;
    }

    public int getTileSize() {
        return mTileSize;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public boolean cmpTileId(int x, int y, int z, String map_id, int size) {

        boolean ret = false;

        // compareTo needs both mMapId and map_id to be non-null.
        if (mTileX == x && mTileY == y && mTileZ == z && mMapId.compareTo(map_id) == 0 && mTileSize == size) {
            ret = true;
        }
        return ret;
    }

    /**
     * Builds a new key on each call, with the size before the map id.
     */
    public static final TileRequestKey makeKey(int x, int y, int z, int tileSize, String mport) {

        return new TileRequestKey(x, y, z, tileSize, mport);
    }
}
