/*
 * Holds compile-time constants for the guide map: base URLs for the info and image endpoints, the
 * application ID, the tile edge of 256, shadow offsets in dp, the per-frame sleep in milliseconds,
 * the raster cache switch and its directory names, and the cap on simultaneous HTTP connections
 * that HttpConnectionManager enforces.
 */
package jp.co.weltalin.android.maps.illustmap;

/**
 * 各種設定クラス
 */
public class Conf {
	/*---------------------------------------------------------*/
	/** バージョン */
	/*---------------------------------------------------------*/
	public static final String VERSION = "ver. 1.1.1";
	
	/*---------------------------------------------------------*/
	/** YID用のアプリケーションID */
	/*---------------------------------------------------------*/
	public static final String APPID = "YOUR_APP_ID";
	
	/*---------------------------------------------------------*/
	/** ガイドマップ情報APIのベースURL */
	/*---------------------------------------------------------*/
	public static final String ILLUSTMAP_INFO_URL = "http://api.map.yahooapis.jp/v1/guidemap/info/";
	
	/*---------------------------------------------------------*/
	/** ガイドマップ画像APIのベースURL */
	/*---------------------------------------------------------*/
	public static final String ILLUSTMAP_TILE_URL = "http://m.map.c.yimg.jp/v1/guidemap/img/";

	/** タイルサイズ */
	public final static int TILE_SIZE = 256;
	
	/** 影のオフセット位置(dp)*/
	public final static int SHADOW_OFFSET_X_DP = 2;
	/**
	 * Together with SHADOW_OFFSET_X_DP this gives a (2, 3) dp offset, and being in dp it has to be
	 * scaled by screen density before it is used as pixels.
	 */
	public final static int SHADOW_OFFSET_Y_DP = 3;
	
	/** フレーム毎のスリープ時間(ms) */
    public final static int FRAME_SLEEP_TIME = 30;

	/**
	 * ラスタ画像のキャッシュを有効化するか否
	 */
	public final static boolean RASTER_CACHE = true;

	/** ラスタ画像用 キャッシュディレクトリ名 */
	public final static String RASTER_CACHE_DIR = "yj_yahoomaps";

	/** ラスタ画像用 キャッシュサブディレクトリ名 */
	public final static String RASTER_CACHE_SUBDIR = "guiudemap";

	/** HTTP 同時コネクション数 */
	public final static int HTTP_MAX_CONNECTION = 6;
	
}
