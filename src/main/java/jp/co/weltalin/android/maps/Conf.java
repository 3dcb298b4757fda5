/*
 * Holds the static switches, sizes, server paths and global settings shared by the map code; all
 * members are static, and MapType groups the map type codes. Most values are final constants. The
 * non-final fields act as process-wide settings that any code can reassign at run time, without
 * locking. Only mCounter has a synchronized updater. Some groups must stay consistent with each
 * other: the three scale lists and mScaleNum, and SCALE_RATE with SCALE_RATE_INV.
 */
package jp.co.weltalin.android.maps;

/**
 * Conf(config)定数クラス。
 *@hide
 */
public  class Conf {

	/**
	 * MAPタイプ定数クラス。
	 */
	public class MapType {
		public static final byte Map = 0; //地図
		public static final byte Photo = 1; //航空写真
		public static final byte RasterMap = 2; //ラスター地図
		public static final byte HybridTest = 3; //ハイブリッドテスト
		public static final byte Indoor = 4; //屋内地図

		public static final byte Osm = 5; //OpenStreetMap

		public static final byte Underground = 6; //地下

		public static final byte Railway = 7; //簡易

		public static final byte Highway = 8; //Carnavi

		public static final byte Hybrid = 9; //Hybrid

		public static final byte NOMAL = 10; //Normal

		public static final byte NEWMEDIA = 11; //NewMedia
		/**
		 * One past the highest type code, so valid types run from 0 to MAX - 1, that is 0 to 11.
		 */
		public static final byte MAX = 12;

	}
	/**
	 * バージョン
	 */
	public static final String VERSION = "1.8.5";

	public static final double RASTER2VECTOR_FACTOR = 2.0;
	///////////////////////////////////////////////////////////////////////////
	//MapViewDraw
	///////////////////////////////////////////////////////////////////////////
	public static final boolean MODE_3D = true;

	/**
	 * 2Dモードの時の角度（上から見ている状態）
	 */
	public static final float BIRDS_ANGLE_LIMIT_NORMAL = 45;

	public static final byte DEFAULT_SCALE = 1;
	public static final boolean SCALE_CHANGE = true;
	/**
	 * mScale値を切り替え時の1.5倍のマージンでリサイズ
	 */
	public static final float NOTATION_SCALEUP_MARGIN_FACTOR = 1.5f;
	/**
	 * Matches the length of each of the three scale lists below, which have 9 entries each.
	 */
	public static final byte mScaleNum = 9;
	public static boolean BOND_3D = true;

	public static int CACHE_DRAW_RENGE=4;

	public static final byte FRAME_SLEEP_TIME=13;//ミリセック　スリープタイム

	/**
	 * データ取得のモード定数 <br>
	 * 0:ZENRIN 本番のデータ URLは自動的に解決します。 <br>
	 */
	public static final byte DATA_MODE_ZENRIN = 0;


	/**
	 * データ取得のモード定数 <br>
	 * 1:DEBUG Flagで繋ぎ変える <br>
	 */
	public static final byte DATA_MODE_DEBUG = 1;

	/**
	 *  WEATHER 特定の場所の天気を検出
	 */
	public static final byte WEATHER_DIFF = 1;

	/**
	 * データ取得のモード定数 <br>
	 * 11:LINE TEST DATA Flagで繋ぎ変える <br>
	 */
	public static final byte DATA_MODE_LINE = 11;

	public static final byte DATA_MODE_DEBUG_COUNT = 12;
	/**
	 * Not final, so it can be switched at run time; it starts at 0, the first data mode value.
	 */
	public static int sDataMode = 0;

	/**
	 * 連結シーンインデックス
	 */
	public static int sSceneId = 0;

	// IPCTEST 屋内地下地図
	public static final byte DATA_MODE_IPC = 6;
	public static final byte MESHMANAGER_MAX_LOADING_COUNT = 8;
	/**
	 * MapInfo取得のリトライ回数
	 */
	public static final int MAPINFO_RETRY_ERRORCNT = 4;
	/**
	 * データ取得失敗時リトライ回数
	 */
	public static final int DATA_LOAD_RETRY = 20;

	/**
	 * 注記タッチ時の領域拡張
	 */
	public static int NOTATION_HIT_MARGIN = 0;

	/**
	 *  注記表示モード（タッチ用）
	 */
	public static int NOTATION_MODE = 0;

	/**
	 * Non-final global flag, readable and writable from any thread without synchronization.
	 */
	public static boolean GUIDEICON_SHOW = false;
	public final static int GUIDEICON_STYLEID = 2812000;

	public static final boolean INDOOR_DEBUG = true;

	public static final boolean MIPMAP=true;

	public static boolean DEBUG_LOG=false;

	public static final boolean YTA=true;

	public static final boolean SPECIALLINE=true;

	public static final boolean PHOTO_Z21MODE=false;

	public static final boolean RASTER_CACHE = true;

	public static final boolean LINE_TRIANGULATE_MAPOBJECT = false;

	/**
	 * 10 * 1024 gives 10240 bytes.
	 */
	public static final int HTTP_BUFFER_SIZE = 10 * 1024;
	public static final byte HTTP_MAX_CONNECTION = 6;

	public static final int BLOCK_SIZE=1024;
	/**
	 * Derived from BLOCK_SIZE, so 1024 * 2 = 2048.
	 */
	public static final int ACTUAL_BLOCK_SIZE=BLOCK_SIZE*2;

	public static final String IMMERSION = "Immersion.16";

	//1/4フレームバッファ合成
	public static final boolean FBO_FADEIN = false;
	public static final float FBO_FADEIN_STEP = 1.f/4.f;     // 1フレーム毎にα値がどれだけ変化するか

	/**
	 * フレームバッファ関連の設定
	 */
	public static final boolean BUILDING_IN_FRAMEBUFFER = false;
	public static final boolean FRAMEBUFFER = true;
	public static final int FRAMEBUFFER_TILE_SIZE = 512;
	/**
	 * Each entry is four times the one before, the powers of 4 from 1 to 4^5 = 1024.
	 */
	public static final int[] FAR_FBO_TILESIZE_RATE
		= { 1, 4, 16, 64, 256, 1024 };

	/**
	 * 軽量メモリメモリープールサイズ
	 */
	public static final byte FLOATBUFFER_POOL_COUNT=1;

	/**
	 * FloatBufferの容量
	 */
	public static final int FLOATBUFFER_SIZE = 200000;
	/**
	 * 頂点の開始オフセット
	 */
	public static final int FLOOR_OFFSET = 300;

	/**
	 * デバッグ用スタイルパス
	 */
	public static final String STYLEPATH_DEBUG  = "http://devdata.example/beta2_smallblk/";
	public static final String STYLEPATH_DEBUG_FREEWAY  = "http://devdata.example/binarystyle/carnavi_20140501/Style.bin";
	public static final String STYLEPATH_NAVI_DEBUG = "http://devdata.example/binarystyle/carnavi_20140425/Style.bin";
	public static final String STYLEPATH_NAVI_DEBUG_STAGE= "http://stage.example/carnavi/Style.bin";
	public static final String STYLEPATH_NAVI = "http://stage.example/v1/map/style?v=2&mode=navi";
	public static final String STYLEPATH_NAVI_NIGHT = "http://stage.example/v1/map/style?v=2&mode=navi_night";
	//バインリーSTYLEサーバ
	public static final String DBG_STYLE = "http://devdata.example/indoor/binarystyle/Style.bin";
	public static final String STYLEPATH_MARKER = "http://stage.example/v1/map/style?v=2&mode=marker_navi";
	//道路の表示判定用ネットワークデータサーバ
	public static final String LINEDATAPATH_DEBUG = "http://devdata.example/linetest/";
	public static final String DATAPATH_DEBUG = "http://devdata.example/yta/gblk_small.php";
	public static final String TRAFFICLISTPATH_DEBUG = "http://devdata.example/beta2_smallblk/";
	public static final String TRAFFICDATAPATH_DEBUG = "http://devdata.example/yta/gblk_ts.php";
	public static final String VICSALL_PATH = "http://traffic-test.example/vicsall";
	public static final String VICS_PATH = "http://traffic-test.example/vics";
	public static final String VICSALL_PATH_MINIY = "http://traffic-dev.example:5080/vicsall";
	public static final String VICS_PATH_MINIY = "http://traffic-dev.example:5080/vics";
	public static final boolean STYLE_CACHE = true;
	public static final boolean STYLE_LOAD_HTTP = true;
	public static final boolean INDOOR_STYLE_LOAD_RES = true;
	public static final boolean INDOOR_HTTP_DATA = true;

	public static boolean STYLE_INCLUDE_FREEWAY = true;

	/**
	 * 10 * 1024 * 1024 gives 10485760 bytes.
	 */
	public static final int CACHE_MAX_SIZE_MINIMUM = 10 * 1024 * 1024;

	///////////////////////////////////////////////////////////////////////////
	//VectorMapTileLayer
	///////////////////////////////////////////////////////////////////////////

	public static final byte MAX_CACHE_DAYS_MESH = 1;
	public static final byte MAX_CACHE_DAYS_RASTER = 1;

	public static final byte CACHE_REST_MARGIN = 3;
	public static final byte DEBUG_STYLE_NEW_MODE = 1;
	public static final byte MAX_CACHE_DAYS_STYLE = 1;

	//mScaleList番兵
	public static final int[] mTrafficDataScaleList = {19,17,15,13,11,9,7,5,3};
	/**
	 * Aligned index by index with the list above and the one below: index 0 pairs 19, "19" and
	 * "z18", and index 8 pairs 3, "3" and "z2".
	 */
	public static final String[] mDataScaleList = {"19","17","15","13","11","9","7","5","3"};
	/**
	 * Each style level is one less than the data scale at the same index.
	 */
	public static final String[] mStyleScaleList = {"z18","z16","z14","z12","z10","z8","z6","z4","z2"};

	///////////////////////////////////////////////////////////////////////////
	//IndoorTileLayer
	///////////////////////////////////////////////////////////////////////////
	public static final String DATA_VERSION = "1";

	//MapInfo
	public static final byte MAPINFO_VERSION = 3;
	public static final byte MAPINFO_STAGE_VERSION = 3;

	public static int STYLE_VERSION = 1;

	public static int STYLE_NAVIURL_MODE = 0;
	public static String MAPINFO_YCDN_PATH = "http://cache.sdk.olp.yahooapis.jp/OpenLocalPlatform/V2/mapInfo?v=3";
	public static String MAPINFO_PATH = "http://sdk.olp.yahooapis.jp/OpenLocalPlatform/V2/mapInfo?v=3";
	public static boolean MAPINFO_TRAFFIC = true;


	public static final String FORMAT = "Vector Image";





	/**
	 * SCALE_RATE_INV holds the reciprocal, 1 / 0.25 = 4. Both are non-final, so changing one
	 * without the other breaks that pairing.
	 */
	public static float SCALE_RATE= 0.25F;
	public static float SCALE_RATE_INV= 4.0F;
	///////////////////////////////////////////////////////////////////////////
	//seamless map
	///////////////////////////////////////////////////////////////////////////
	public static final String SEAMLESS_MAP = "gws";
	public static final String SEAMLESS_OFF = "off";
	public static final String SEAMLESS_PHOTO = "gws_aero";


	///////////////////////////////////////////////////////////////////////////
	//Geometry
	///////////////////////////////////////////////////////////////////////////
	public static final double VECTOR_ORG_LAT = 0.0;
	public static final double VECTOR_ORG_LON = 0.0;
	public static final double VECTOR_ORG_X = 0.0;
	public static final double VECTOR_ORG_Y = 0.0;

	/**
	 * Evaluated once at class load: 1024 / 512.0 = 2.0. BLOCK_RAITO_FLOAT copies that value and
	 * does not follow later changes to BLOCK_RAITO.
	 */
	public static double BLOCK_RAITO= Conf.BLOCK_SIZE/512.0;
	public static float BLOCK_RAITO_FLOAT = (float) BLOCK_RAITO;
	public static boolean RAILROAD_TEST=false;

	/**
	 * Updated through counter(), which holds the class lock; plain reads of the field take no
	 * lock.
	 */
	public static long mCounter=0;

	/**
	 * 回転のフレーム遅れ
	 */
	public static boolean IMMERSION_FLAG = false;

	/**
	 * カリング表示用フラグ
	 */
	public static boolean DISTANCE_CULL = false;

	/**
	 * Frustum体積計算用定数
	 */
	public static double FRUSTUM_VOLUME_BY_MAX_ELEVATION = 3.2185174E08;

	/**
	 * 3D建物のJustAbove変更
	 */
	public static boolean Y3DBUILDING_JUSTABOVE = true;

	/**
	 * Returns true unconditionally; it does not consult SCALE_CHANGE or any other field.
	 */
	public static boolean getScaleChange() {
		return true;
	}

	/**
	 * カウンタを増減します。
	 * @param increment trueで加算、falseで減算
	 */
	public static synchronized void counter(boolean increment) {
		// A static synchronized method locks Conf.class, so concurrent increments and decrements
		// are not lost. The value can go below zero if it is decremented more often than
		// incremented.
		if (increment) {
			mCounter++;
		} else {
			mCounter--;
		}
	}

	public static boolean is3DBuildingJustAbove(){
		return Y3DBUILDING_JUSTABOVE;
	}

	/**
	 * Writes the public field directly, with no synchronization, so other threads may see the
	 * change late.
	 */
	public static void set3DBuildingJustAbove(boolean aboveFlag) {
		Y3DBUILDING_JUSTABOVE = aboveFlag;
	}


	/**
	 * 高速道路および階層道路
	 */
	public static boolean SAVE_TOLLWAY_POLYS = false;

	/**
	 * 注記のビットマップのサイズをUTF8で多めに取るための係数
	 *   (機種依存の係数,正確にはspec.widthとspec.heightの系数)
	 **/
	public static float NOTATION_BITMAP_SIZE_FACTOR = 1.50F;

	/**
	 * レンダリング順番 降順に描画されるperspective視点では手前を-∞にする <br>
	 *
	 * 0:PlaneとMapObject(色あり) <br>
	 * 1:Landcover(id=7) <br>
	 * 2:Building(id=8) 上物 <br>
	 * 3:Surface(road,rail,water,geo) <br>
	 * 4:NotationBox <br>
	 */
	public static final float[] LAYER_DEPTH_Z_VALUES = { 0.f, -0.4f, -1.0f, -1.2f, -2.3f };

	/**
	 * ナビモードの夜の暗度
	 */
	public static final float NIGHT_BRIGHTNESS = 0.11f;
	public static final float NIGHT_BRIGHTNESS_HIGHWAY = 0.11f;

}
