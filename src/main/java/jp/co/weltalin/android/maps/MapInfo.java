/*
 * Keeps the map engine's process-wide configuration, read from a JSON mapinfo file: service URLs,
 * cache lifetimes in hours, meta values, underground facility entries and some raw JSON sections.
 * At startup loadChash can install a saved copy. load then downloads a fresh copy through loadHttp
 * and downloadAndSaveFile, parses it with createUGInfo into a new UrlInfo and swaps it into
 * sUrlInfo. It then compares that set with the cached one through checkCacheRemove to purge caches
 * fetched from URLs that changed. Getters that sync block in waitForLoad on sLoadLock until loaded
 * is set or stop is called. All state is static, and init resets it.
 */
package jp.co.weltalin.android.maps;

import jp.co.weltalin.android.app.carnavi.map.LatLng;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import jp.co.weltalin.android.maps.file.FileManager;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.indoor.FloorData;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapInfo {
	/**
	 * Monitor that waitForLoad waits on; loadChash, load and stop call notifyAll on it. init
	 * replaces the object, so init has to run before any thread starts waiting.
	 */
	private static Object	sLoadLock = new Object();

	/**
	 * Volatile so the retry loops in loadHttp and load, and the wait loop in waitForLoad, see a
	 * stop() made on another thread. stop sets it; init and loadChash clear it.
	 */
	private static volatile boolean	mStop = false;

	/**
	 * True once a parsed URL set is installed. load clears it while it parses and swaps a new set,
	 * so getters that sync wait during that window.
	 */
	public static volatile boolean	loaded = false;

	/**
	 * Sent as the appid query value when downloading mapinfo.
	 */
	private static String	m_appid = "";

	// meta
	private static long	s_CurrentTime	= 0;
	/**
	 * Filled from the optional keys of the "meta" category.
	 */
	private static long	s_ExpireTime	= 0;
	/**
	 * Zero until a parsed file supplies a Version. load reads it before parsing to tell a first
	 * load from an update.
	 */
	private static int	s_Version		= 0;

	private static int	s_raster_cache_hour		= 24;
	private static int	s_blk_cache_hour		= 24;
	private static int	s_style_map_cache_hour	= 24;
	private static int	s_style_photo_cache_hour= 24;
	private static int	s_style_railway_cache_hour = 24;
	private static int	s_style_highway_cache_hour = 24;
	private static int	s_marker_cache_hour		= 24;
	private static int	s_traffic_cache_hour	= 0;

	/**
	 * URL set parsed from the saved file by loadChash, kept as the baseline for the
	 * isXxxUrlChanged checks. loadHttp compares references with sUrlInfo to tell whether the
	 * cached set is still the live one.
	 */
	private static UrlInfo	sUrlInfo_Old = new UrlInfo();
	/**
	 * Live URL set read by the getters. load replaces the whole reference rather than editing its
	 * fields.
	 */
	private static UrlInfo	sUrlInfo = new UrlInfo();
	/**
	 * These three hold whole JSON category objects. createUGInfo assigns them as soon as it meets
	 * the category, so they keep that value even if a later part of the same parse throws.
	 */
	private static JSONObject appUrl = null;
	private static JSONObject appConfig = null;
	private static JSONObject eventInfo2 = null;

	/**
	 * Replaced as a whole by createUGInfo only after a full successful parse.
	 */
	private static List<UGInfo> mUGInfoList	= null ;

	/**
	 * One underground facility entry. The center point and bounds are in absolute map coordinates,
	 * converted from latitude and longitude when the entry is built. The floor range fields keep
	 * their defaults of -1 and 0, since nothing in this class assigns them.
	 */
	public static class UGInfo
	{
		private String mId;
		private String mName;
		private DoublePoint mPoint;
		private GRectD mBounds;
		private String mStation;
		private String mArea;
		private int mMinFloorId = -1;
		private int mMaxFloorId = 0;


		/**
		 * Leaves every reference null, so getLatLng on such an instance has no point to convert.
		 */
		public UGInfo(){}
		public UGInfo(String id, String name, DoublePoint point, GRectD bounds, String station, String area)
		{
			mId = id;
			mName = name;
			mPoint = point;
			mBounds = bounds;
			mStation = station;
			mArea = area;
		}
		public String getId()
		{
			return mId;
		}

		public String getName()
		{
			return mName;
		}

		public DoublePoint getPoint()
		{
			return mPoint;
		}

		/**
		 * Converts the stored absolute map point back to latitude and longitude on each call, so
		 * it needs mPoint to be set, as it is for entries built by createUGInfo.
		 */
		public LatLng getLatLng()
		{
			return CoordinateManager.absolueMapPoint2LatLng((double)mPoint.x, (double)mPoint.y);
		}

		public GRectD getBounds()
		{
			return mBounds;
		}

		public String getStation()
		{
			return mStation;
		}

		public String getArea()
		{
			return mArea;
		}

		public int getMinFloorId()
		{
			return mMinFloorId;
		}

		public int getMaxFloorId()
		{
			return mMaxFloorId;
		}

		/**
		 * 地下施設のフロア情報を取得します.
		 */
		public ArrayList<FloorData> getFloorDataList(){
			// Builds a new two-element list on each call: the minimum floor id labelled B1, then
			// the maximum labelled 1F. With the defaults that gives ids -1 and 0.
			FloorData b1 = new FloorData(mMinFloorId,"B1");
			FloorData f1 = new FloorData(mMaxFloorId,"1F");
			ArrayList<FloorData> list = new ArrayList<FloorData>();
			list.add(b1);
			list.add(f1);

			return list;
		}
	}


	/**
	 * One field per URL Type that the set* methods recognise. A field stays null when the mapinfo
	 * file has no entry of that Type.
	 */
	public static class UrlInfo
	{
		public String ymlUrl = null;
		public String rasterUrl = null;
		public String photoUrl = null;
		public String galileoMapUrl = null;
		public String galileoPhotoUrl = null;
		public String osmUrl = null;
		public String blkUrl = null;
		public String ugUrl = null;
		public String indoorUrl = null;
		public String styleMapUrl = null;
		public String styleMapNightUrl = null;
		public String stylePhotoUrl = null;
		public String styleRailwayUrl = null;
		public String styleHighwayUrl = null;
		public String markerUrl = null;
		public String guidemapImgUrl = null;
		public String guidemapInfoUrl = null;
		public String guidemapInfoListUrl = null;
		public String weatherRasterUrl = null;
		public String weatherInfoUrl = null;
		public String weatherDateUrl	= null;
		public String snowfallDateUrl	= null;
		public String snowfallRasterUrl	= null;
		public String snowcoverDateUrl	= null;
		public String snowcoverRasterUrl	= null;
		public String jamDateUrl 	= null;
		public String jamRasterUrl = null;
		public String trafficBlkUrl;
		public String pollenUrl = null;
		public String poiinfoUrl = null;
		public String localfinderUrl = null;
		public String localsuggestUrl = null;
		public String revgeocoderUrl = null;
		public String totalnaviSummaryUrl = null;
		public String totalnaviDetailUrl = null;
		public String staticmapUrl = null;
		public String yolpKeepUrl = null;
		public String yconnectUrl = null;
		public String localsearchUrl = null;
		public String trafficlistUrl = null;
		public String trafficInfomationUrl = null;
		public String genreUrl = null;
		public String navigationUrl = null;
		public String proveUrl = null;
	}

	/**
	 * Must run before any load. It stores the app id, clears loaded so getters that sync block,
	 * and sets every static back to its declared default. The facility list starts empty rather
	 * than null.
	 */
	public static void init(String appID)
	{
		m_appid = appID;
		loaded = false;
		mUGInfoList	= new ArrayList<UGInfo>();

		sLoadLock = new Object();
		mStop = false;
		s_CurrentTime	= 0;
		s_ExpireTime	= 0;
		s_Version		= 0;
		s_raster_cache_hour		= 24;
		s_blk_cache_hour		= 24;
		s_style_map_cache_hour	= 24;
		s_style_photo_cache_hour = 24;
		s_style_railway_cache_hour = 24;
		s_style_highway_cache_hour = 24;
		s_marker_cache_hour		= 24;
		s_traffic_cache_hour	= 0;
		sUrlInfo_Old = new UrlInfo();
		sUrlInfo = new UrlInfo();
		appUrl = null;
		appConfig = null;
		eventInfo2 = null;
	}

	/**
	 * Installs the saved mapinfo without using the network. On success the parsed set becomes both
	 * sUrlInfo_Old and sUrlInfo, the cache limits are applied, and waiters are woken. It returns
	 * false when the file is missing or fails to parse; in the second case createUGInfo has
	 * already deleted the file.
	 */
	public static boolean loadChash(FileManager fileManager, final MapViewListenerList list, final MapView target, Handler uiHandler) {
		mStop = false;

		File file = FileManager.getMapinfoFile();
		if(file.exists() && createUGInfo(file, sUrlInfo_Old)){
			fileManager.getCacheManager().setCashLimits(s_blk_cache_hour, s_raster_cache_hour, s_traffic_cache_hour);
			// Both references now point at one object, and that shared identity is what loadHttp's
			// check on a fourth failure detects.
			sUrlInfo = sUrlInfo_Old;

			loaded = true;
			synchronized (sLoadLock) {
				sLoadLock.notifyAll();
			}

			return true;
		}else{
			return false;
		}
	}

	/**
	 * HTTPmapinfoをロード.失敗があれば、リトライ
	 * @param file
	 * @param list
	 * @param target
	 * @param uiHandler
	 * @return 0:中止 1:ロード成功 2:キャッシュを使用
	 */
	public static int loadHttp(File file, final MapViewListenerList list, final MapView target, Handler uiHandler){

		// 0 means aborted. Returning early here avoids any network work after stop.
		if(mStop) return 0;

		int rt = 0;

		// count allows four failures before the error handling. After it reaches 0 it goes
		// negative and never equals 0 again, so the error path runs once per call. Example:
		// failures 1 to 4 bring it to 3, 2, 1, 0 and trigger the error path; the fifth brings it
		// to -1. The loop then keeps retrying once a second until success, stop, interrupt or the
		// cache branch.
		int count = 4;
		boolean isSuccess = false;
		boolean isLoadCache = false;
		while(true){
			// There are three cases. With a connection it downloads. With no connection and no
			// saved file it blocks until the network returns, then downloads. With no connection
			// but a saved file it gives up on the network and reports the cache.
			if (MapView.sNetworkConnecting) {
				isSuccess = downloadAndSaveFile(file);
			} else if (!file.exists()) {
				MapView.waitForNetwork();
				isSuccess = downloadAndSaveFile(file);
			} else {
				isLoadCache = true;
			}

			if (isSuccess) {
				break;
			}

			// A stop or the cache branch leaves the loop at once, without sleeping.
			if(mStop || isLoadCache) break;

			if (--count == 0) {
				// 4回連続失敗で、IFを呼び出す
				if(MapInfo.sUrlInfo == MapInfo.sUrlInfo_Old){	// キャッシュのmapinfoを使用中
					return 2;
				}

				// The error listener runs on the UI thread through uiHandler. After posting, this
				// method does not return; it keeps retrying.
				if(list != null) {
					// ui阻害のため、呼び出し元で実装
					uiHandler.post(new Runnable()
					{
						@Override
						public void run() {
							if (list == null) return;
							list.onUpdateMapInfoError(target);
						}
					});
				}
			}

			// One second between attempts. An interrupt restores the thread's interrupt flag and
			// returns 0, the same as an abort.
			try {
				Thread.sleep(1000);		//wait
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return 0;
			}
		}

		// A stop seen here turns even a successful download into 0, so load does not install it.
		if(!mStop){
			if(isLoadCache) rt = 2;
			else	rt = 1;
		}

		return rt;
	}

	public static void load(FileManager fileManager, final MapViewListenerList list, final MapView target, Handler uiHandler)
	{
		// Nothing happens after stop.
		if(mStop) return;

		File file = FileManager.getMapinfoFile();

		// The loop repeats only through continue: after loadHttp leaves no file, or after a parse
		// failure that deleted it. Every other path returns.
		while(!mStop){
			int rt = loadHttp(file, list, target, uiHandler);
			if(rt == 0) return;	// 中止の場合
			// With no mapinfo file, even the cache result 2 cannot be used, so loadHttp runs
			// again.
			if(!file.exists()) continue;	// キャッシュが無い場合は再試行

			// 更新チェック(重い要因)
			if(rt != 2){
				// rt can only be 1 here.
				if(rt != 1 || !file.exists()) continue;

				// Captured before createUGInfo overwrites s_Version. A value of 0 means no earlier
				// parse supplied a Version.
				int version = s_Version;

				// Getters that sync now block until the new set is swapped in below.
				loaded = false;

				UrlInfo tmpUrl = new UrlInfo();
				// Parses into a fresh UrlInfo so the live sUrlInfo is untouched if the file is
				// bad.
				boolean b = createUGInfo(file, tmpUrl);
				// The file has already been deleted by createUGInfo. loaded goes back to true so
				// the previous sUrlInfo stays readable. Since the file is gone, the next loadHttp
				// downloads again instead of taking the cache branch.
				if(!b){
					file.delete();
					loaded = true;
					continue;
				}

				sUrlInfo = tmpUrl;
				// The new cache hours from engine_config take effect only after the set is
				// installed.
				fileManager.getCacheManager().setCashLimits(s_blk_cache_hour, s_raster_cache_hour, s_traffic_cache_hour);

				// クリーンアップ
				boolean changed = checkCacheRemove(fileManager);
				// Compares sUrlInfo_Old with the new set. Without an earlier loadChash,
				// sUrlInfo_Old is the empty set from init, so every non-null URL counts as
				// changed. For example, an old blkUrl of null and a new blkUrl that is set gives
				// true.
				loaded = true;
				synchronized (sLoadLock) {
					sLoadLock.notifyAll();
				}

				// After a version update every view is refreshed. On a first load (version 0) only
				// the total cache size is recalculated.
				if (changed) {
					if (version != 0) {
						// version updatedの場合、初回精錬は除外
						target.refleshAll();
					} else {
						fileManager.getCacheManager().correctTotalCacheSize();
					}
				}
			}

			// A stop during the update still releases waiters before returning, and the success
			// listener is not posted.
			if(mStop){
				loaded = true;
				synchronized(sLoadLock)
				{
					sLoadLock.notifyAll();
				}
				return;
			}

			// The success listener runs on the UI thread through uiHandler, and only when not
			// stopped.
			if(list != null) {
				// ui阻害のため、呼び出し元で実装
				uiHandler.post(new Runnable()
				{
					@Override
					public void run() {
						if (list == null) return;
						list.onUpdateMapInfo(target);
					}
				});
			}
			return;
		}
	}

	/**
	 * Returns true while the file is younger than cache_hour hours. The hours are cast to long
	 * before multiplying, so large hour values do not overflow int. Example: 24 hours gives
	 * 86,400,000 ms, so a file modified 25 hours ago (90,000,000 ms) counts as expired. With 0
	 * hours, any file whose modification time is not in the future counts as expired.
	 */
	private static boolean checkStyleCacheLimit(File file, int cache_hour)
	{
		long curtime = System.currentTimeMillis();
		long time = curtime - file.lastModified();
		// 有効期限が至っている場合false
		if (time >= (long)cache_hour*60*60*1000) return false;

		return true;
	}

	//更新されたキャッシュを削除
	private static boolean checkCacheRemove(FileManager fileManager) {
		// For each URL type that differs between sUrlInfo_Old and sUrlInfo, clears the matching
		// cache through CacheManager and records that something changed. Style and marker files
		// are deleted when their URL changed, and also when they have outlived their cache hours.
		// The return value lets load choose between a full refresh and a cache size recount.
		boolean changed = false;
		if (isBlkUrlChanged()) {
			// The mode and type codes passed here pair each cache with its URL type. Their meaning
			// belongs to CacheManager.
			fileManager.getCacheManager().removeModeCache(1);
			changed = true;
		}
		if (isTrafficBlkUrlChanged()) {
			fileManager.getCacheManager().removeMeshtypeCache(6);
			changed = true;
		}
		if (isUgUrlChanged()) {
			fileManager.getCacheManager().removeModeCache(3);
			changed = true;
		}
		if (isIndoorUrlChanged()) {
			fileManager.getCacheManager().removeModeCache(2);
			changed = true;
		}
		if (isRasterUrlChanged()) {
			fileManager.getCacheManager().removeTypeCache((byte) 4);
			changed = true;
		}
		if (isPhotoUrlChanged()) {
			fileManager.getCacheManager().removeTypeCache((byte) 5);
			changed = true;
		}
		if (isGalileoMapUrlChanged()) {
			fileManager.getCacheManager().removeTypeCache((byte) 6);
			changed = true;
		}
		if (isGalileoPhotoUrlChanged()) {
			fileManager.getCacheManager().removeTypeCache((byte) 7);
			changed = true;
		}
		if (isOsmUrlChanged()) {
			fileManager.getCacheManager().removeTypeCache((byte) 8);
			changed = true;
		}
		{
			// 設定が変更された場合、もしくは有効期限切れの場合のみ削除
			if (isStyleMapUrlChanged()) {
				// A file fetched from the old URL is dropped even if it has not expired.
				File fileStyleMapNew = FileManager.getStyleMapFile();
				if (fileStyleMapNew.exists()) {
					fileStyleMapNew.delete();
				}
				changed = true;
			} else {
				File fileStyleMapNew = FileManager.getStyleMapFile();
				if (fileStyleMapNew.exists() && !checkStyleCacheLimit(fileStyleMapNew, MapInfo.s_style_map_cache_hour)) {
					fileStyleMapNew.delete();
				}
			}
		}
		{
			// 設定が変更された場合、もしくは有効期限切れの場合のみ削除
			if (isStylePhotoUrlChanged()) {
				File fileStyleNew = FileManager.getStylePhotoFile();
				if (fileStyleNew.exists()) {
					fileStyleNew.delete();
				}
				changed = true;
			} else {
				File fileStyleNew = FileManager.getStylePhotoFile();
				if (fileStyleNew.exists() && !checkStyleCacheLimit(fileStyleNew, MapInfo.s_style_photo_cache_hour)) {
					fileStyleNew.delete();
				}
			}
		}
		{
			// 設定が変更された場合、もしくは有効期限切れの場合のみ削除
			if (isStyleRailwayUrlChanged()) {
				File fileStyleNew = FileManager.getStyleRailwayFile();
				if (fileStyleNew.exists()) {
					fileStyleNew.delete();
				}
				changed = true;
			} else {
				File fileStyleNew = FileManager.getStyleRailwayFile();
				if (fileStyleNew.exists() && !checkStyleCacheLimit(fileStyleNew, MapInfo.s_style_railway_cache_hour)) {
					fileStyleNew.delete();
				}
			}
		}
		{
			// 設定が変更された場合、もしくは有効期限切れの場合のみ削除
			if (isStyleHighwayUrlChanged()) {
				File fileStyleNew = FileManager.getStyleHighwayFile();
				if (fileStyleNew.exists()) {
					fileStyleNew.delete();
				}
				changed = true;
			} else {
				File fileStyleNew = FileManager.getStyleHighwayFile();
				if (fileStyleNew.exists() && !checkStyleCacheLimit(fileStyleNew, MapInfo.s_style_highway_cache_hour)) {
					fileStyleNew.delete();
					changed = true;
				}
			}
		}
		{
			// 設定が変更された場合、もしくは有効期限切れの場合のみ削除
			if (isMarkerUrlChanged()) {
				File fileStyleNew = FileManager.getStyleMarkerFile();
				if (fileStyleNew.exists()) {
					fileStyleNew.delete();
				}
				changed = true;
			} else {
				File fileStyleNew = FileManager.getStyleMarkerFile();
				if (fileStyleNew.exists() && !checkStyleCacheLimit(fileStyleNew, MapInfo.s_marker_cache_hour)) {
					fileStyleNew.delete();
				}
			}
		}
		return changed;
	}

	/**
	 * Downloads mapinfo with a GET, decompressing it when the response is gzip-encoded. The body
	 * is streamed into a ".tmp" sibling file, which is then renamed over the target. It returns
	 * true only when the whole body was written and the rename succeeded; otherwise the temporary
	 * file is deleted and the old mapinfo is left in place. Exceptions are logged, not thrown.
	 */
	private static boolean downloadAndSaveFile(File file) {
		boolean isReturn = false;
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection con = null;
		BufferedInputStream in = null;
		FileOutputStream out = null;
		try {
			// The device and appid parameters are joined with '&', so Conf.MAPINFO_PATH must
			// already carry a query string.
			con = HttpConnectionManager.take(Conf.MAPINFO_PATH + "&device=a&appid=" + m_appid);
			con.setRequestMethod( "GET" );
			con.connect();
			String encoding = con.getContentEncoding();
			// A containment check, so gzip is still detected when the header lists it together
			// with other tokens.
			if (encoding != null && encoding.contains("gzip")) {
				in = new BufferedInputStream(new GZIPInputStream(con.getInputStream()));
			} else {
				in = new BufferedInputStream(con.getInputStream());
			}
			// The response is written into a temporary file, which replaces the previous
			// mapinfo only after the whole body has been read.
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[1024];
			int size = 0;
			// read returns -1 at end of stream. Any non-negative count, including 0, is written
			// and the loop goes on.
			while ((size = in.read(buf)) >= 0) {
				out.write(buf, 0, size);
			}
			out.flush();
			isReturn  = true;
		} catch (Exception e) {
			DebugLog.printStackTrace(e);
		} finally {
			// The connection is released in the inner finally, even when closing a stream throws.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				DebugLog.printStackTrace(e);
			} finally {
				HttpConnectionManager.disconnect(con);
			}
		}

		// The rename runs only after both streams are closed, so a half-written body never
		// replaces the existing file.
		if (isReturn) {
			isReturn = tmp.renameTo(file);
		}
		if (!isReturn) {
			tmp.delete();
		}
		return isReturn;
	}

	/**
	 * Maps a base_url Type to its field and ignores unknown Types. A repeated Type overwrites the
	 * earlier value. "genre" also appears in setAppUrl and writes the same field, so whichever
	 * category comes later wins. "traffic" writes a different field in each method.
	 */
	private static void setBaseUrl(String type, String url, UrlInfo urlInfo)
	{
	// base_url
		if(type.equals("blk")){
			urlInfo.blkUrl = url;
		} else if(type.equals("yml")){
			urlInfo.ymlUrl = url;
		} else if(type.equals("raster")){
			urlInfo.rasterUrl= url;
		} else if(type.equals("photo")){
			urlInfo.photoUrl= url;
		} else if(type.equals("galileo_map")){
			urlInfo.galileoMapUrl= url;
		} else if(type.equals("galileo_photo")){
			urlInfo.galileoPhotoUrl= url;
		} else if(type.equals("osm")){
			urlInfo.osmUrl= url;
		} else if(type.equals("ug")){
			urlInfo.ugUrl = url;
		} else if(type.equals("indoor")){
			urlInfo.indoorUrl= url;
		} else if(type.equals("style_map")){
			urlInfo.styleMapUrl= url;
		} else if(type.equals("style_night")){
			urlInfo.styleMapNightUrl= url;
		} else if(type.equals("style_photo")){
			urlInfo.stylePhotoUrl= url;
		} else if(type.equals("style_railway")){
			urlInfo.styleRailwayUrl= url;
		} else if(type.equals("style_highway")){
			urlInfo.styleHighwayUrl= url;
		} else if(type.equals("marker")){
			urlInfo.markerUrl= url;
		} else if(type.equals("genre")){
			urlInfo.genreUrl = url;
		} else if(type.equals("traffic")){
			urlInfo.trafficBlkUrl= url;
		} else if(type.equals("trafficlist")){
			urlInfo.trafficlistUrl= url;
		}
	}

	/**
	 * Handles Types from the guidemap_url category; others are ignored.
	 */
	private static void setGuidemapUrl(String type, String url, UrlInfo urlInfo) {

		if(type.equals("guidemap_img")){
			urlInfo.guidemapImgUrl = url;
		} else if(type.equals("guidemap_info")){
			urlInfo.guidemapInfoUrl= url;
		} else if(type.equals("guidemap_info_list")){
			urlInfo.guidemapInfoListUrl = url;
		}

	}

	/**
	 * Handles Types from the weather_url category; unknown Types are ignored.
	 */
	private static void setWeatherUrl(String type, String url, UrlInfo urlInfo) {
		if(type.equals("weather_raster")){
			urlInfo.weatherRasterUrl = url;
		} else if(type.equals("weather_info")){
			urlInfo.weatherInfoUrl= url;
		} else if(type.equals("weather_date")){
			urlInfo.weatherDateUrl = url;
		} else if(type.equals("snowfall_date")){
			urlInfo.snowfallDateUrl = url;
		} else if(type.equals("snowfall_raster")){
			urlInfo.snowfallRasterUrl = url;
		} else if(type.equals("snowcover_date")){
			urlInfo.snowcoverDateUrl = url;
		} else if(type.equals("snowcover_raster")){
			urlInfo.snowcoverRasterUrl = url;
		}
	}

	/**
	 * Handles the two Types of the layer_url category.
	 */
	private static void setLayerUrl(String type, String url, UrlInfo urlInfo) {

		if(type.equals("jam_date")){
			urlInfo.jamDateUrl = url;
		} else if(type.equals("jam_raster")){
			urlInfo.jamRasterUrl = url;
		}
	}

	/**
	 * Handles Types from the app_url category; unrecognised Types are ignored.
	 */
	private static void setAppUrl(String type, String url, UrlInfo urlInfo) {
		if(type.equals("pollen")){
			urlInfo.pollenUrl = url;
		} else if(type.equals("poiinfo")){
			urlInfo.poiinfoUrl = url;
		} else if(type.equals("localfinder")){
			urlInfo.localfinderUrl = url;
		} else if(type.equals("localsuggest")){
			urlInfo.localsuggestUrl = url;
		} else if(type.equals("reversegeocoder")){
			urlInfo.revgeocoderUrl = url;
		} else if(type.equals("totalnavi_summary")){
			urlInfo.totalnaviSummaryUrl = url;
		} else if(type.equals("totalnavi_detail")){
			urlInfo.totalnaviDetailUrl = url;
		} else if(type.equals("staticmap")){
			urlInfo.staticmapUrl = url;
		} else if(type.equals("yolp_keep")){
			urlInfo.yolpKeepUrl = url;
		} else if(type.equals("yconnect")){
			urlInfo.yconnectUrl = url;
		} else if(type.equals("localsearch")){
			urlInfo.localsearchUrl = url;
		} else if(type.equals("genre")){
			urlInfo.genreUrl= url;
		} else if(type.equals("navigation")){
			urlInfo.navigationUrl = url;
		} else if(type.equals("prove")) {
			urlInfo.proveUrl = url;
		} else if(type.equals("traffic")) {
			urlInfo.trafficInfomationUrl = url;
		}
	}

	/**
	 * Reads the whole file, parses it as JSON and walks the "Result" array by each element's
	 * "Category". It fills urlInfo and the static settings in place as it goes. Only the facility
	 * list is gathered separately and swapped in at the end. Any uncaught exception, such as
	 * unreadable JSON or a missing or mistyped key, is logged, deletes the file and makes it
	 * return false. Errors in engine_config and app_config are caught locally and do not fail the
	 * parse.
	 */
	private static boolean createUGInfo(File mapinfoFile, UrlInfo urlInfo)
	{
		BufferedReader br = null;
		boolean isSuccess = false;
		try
		{
			// Only matters when init was never called; on success the list is replaced anyway.
			if(null == mUGInfoList)
			{
				mUGInfoList	= new ArrayList<UGInfo>();
			}
			// Entries are collected in a new list, which replaces the shared one only after the
			// whole file has been parsed.
			List<UGInfo> ugList = new ArrayList<UGInfo>();

			br = new BufferedReader(new FileReader(mapinfoFile));

			// 内容の取得
			String line = "";
			StringBuilder sb	= new StringBuilder();
			// readLine drops the line breaks, and joining the lines without separators still
			// yields valid JSON, since JSON strings cannot contain raw newlines.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			// パース
			JSONObject mapinfoJson = new JSONObject(sb.toString());
			JSONArray resultArray = mapinfoJson.getJSONArray("Result");
			int resultLength = resultArray.length();

			UGInfo info = null;
			for(int j = 0; j < resultLength; j++)
			{
				JSONObject obj = (JSONObject)resultArray.get(j);
				String category = obj.getString("Category");
				if(category.equals("ug_info"))
				{
					JSONArray infoArray = obj.getJSONArray("Info");
					int infoLength = infoArray.length();
					for(int i = 0; i < infoLength; i++)
					{
						JSONObject chd = (JSONObject)infoArray.get(i);
						String id = chd.getString("Id");
						String name = chd.getString("Name");
						double lat = chd.getDouble("Lat");
						double lon = chd.getDouble("Lon");
						String station = chd.getString("Station");
						String area = chd.getString("Area");

						JSONArray boundingBox = chd.getJSONArray("BoundingBox");
						// 経度1,緯度1,経度2,緯度2の順番
						DoublePoint center = CoordinateManager.latLng2AbsoluteMapPoint(lat, lon);
						DoublePoint top = CoordinateManager.latLng2AbsoluteMapPoint(boundingBox.getDouble(3), boundingBox.getDouble(2));
						DoublePoint bottom = CoordinateManager.latLng2AbsoluteMapPoint(boundingBox.getDouble(1), boundingBox.getDouble(0));
						GRectD bounds = new GRectD();
						bounds.set(bottom.x, bottom.y);
						bounds.set(top.x, top.y);
						info = new UGInfo(id, name, center, bounds, station, area);
						ugList.add(info);
					}
				}
				else if(category.equals("base_url"))
				{
					JSONArray urls = obj.getJSONArray("Urls");
					int urlLength = urls.length();
					for(int u = 0; u < urlLength; u++)
					{
						final JSONObject url = (JSONObject)urls.get(u);
						final String type = url.getString("Type");
						final String baseUrl = url.getString("Url");

						setBaseUrl(type, baseUrl, urlInfo);
					}
				}
				else if(category.equals("guidemap_url"))
				{
					JSONArray urls = obj.getJSONArray("Urls");
					int urlLength = urls.length();
					for(int u = 0; u < urlLength; u++)
					{
						final JSONObject url = (JSONObject)urls.get(u);
						final String type = url.getString("Type");
						final String baseUrl = url.getString("Url");

						setGuidemapUrl(type, baseUrl, urlInfo);
					}
				}
				else if(category.equals("weather_url"))
				{
					JSONArray urls = obj.getJSONArray("Urls");
					int urlLength = urls.length();
					for(int u = 0; u < urlLength; u++)
					{
						final JSONObject url = (JSONObject)urls.get(u);
						final String type = url.getString("Type");
						final String baseUrl = url.getString("Url");

						setWeatherUrl(type, baseUrl, urlInfo);
					}
				}
				else if(category.equals("layer_url"))
				{
					JSONArray urls = obj.getJSONArray("Urls");
					int urlLength = urls.length();
					for(int u = 0; u < urlLength; u++)
					{
						final JSONObject url = (JSONObject)urls.get(u);
						final String type = url.getString("Type");
						final String baseUrl = url.getString("Url");

						setLayerUrl(type, baseUrl, urlInfo);
					}
				}
				else if(category.equals("app_url"))
				{
					// アプリURLは保存しておく
					appUrl = obj;
					JSONArray urls = obj.getJSONArray("Urls");
					int urlLength = urls.length();
					for(int u = 0; u < urlLength; u++)
					{
						final JSONObject url = (JSONObject)urls.get(u);
						final String type = url.getString("Type");
						final String baseUrl = url.getString("Url");

						setAppUrl(type, baseUrl, urlInfo);
					}
				}
				else if(category.equals("engine_config"))
				{
					try{
						JSONObject config = obj.getJSONObject("Config");
						// Each key is optional; when it is absent, the default or the value from
						// an earlier parse is kept.
						if (config.has("raster_cache_hour")) {
							MapInfo.s_raster_cache_hour = config.getInt("raster_cache_hour");
						}
						if (config.has("blk_cache_hour")) {
							MapInfo.s_blk_cache_hour = config.getInt("blk_cache_hour");
						}
						if (config.has("style_map_cache_hour")) {
							MapInfo.s_style_map_cache_hour = config.getInt("style_map_cache_hour");
						}
						if (config.has("style_photo_cache_hour")) {
							MapInfo.s_style_photo_cache_hour = config.getInt("style_photo_cache_hour");
						}
						if (config.has("style_railway_cache_hour")) {
							MapInfo.s_style_railway_cache_hour = config.getInt("style_railway_cache_hour");
						}
						if (config.has("style_highway_cache_hour")) {
							MapInfo.s_style_highway_cache_hour = config.getInt("style_highway_cache_hour");
						}
						if (config.has("marker_cache_hour")) {
							MapInfo.s_marker_cache_hour = config.getInt("marker_cache_hour");
						}
						if (config.has("traffic_cache_hour")) {
							MapInfo.s_traffic_cache_hour = config.getInt("traffic_cache_hour");
						}
						// The long variants are read after the plain keys, so when both are
						// present the long value wins. For example, raster_cache_hour 24 with
						// raster_long_cache_hour 168 leaves 168.
						if (config.has("raster_long_cache_hour")) {
							MapInfo.s_raster_cache_hour = config.getInt("raster_long_cache_hour");
						}
						if (config.has("blk_long_cache_hour")) {
							MapInfo.s_blk_cache_hour = config.getInt("blk_long_cache_hour");
						}
					}catch(Exception e){
						DebugLog.printStackTrace(e);
					}
				}
				else if (category.equals("app_config"))
				{
					try {
						// 設定値を保存しておく
						appConfig = obj;
						// The loop reads Type and Enable only to check that each entry has them. A
						// bad entry throws into the local catch, but appConfig was already
						// assigned above and keeps the object.
						JSONArray configs = obj.getJSONArray("Configs");
						int length = configs.length();
						for (int i = 0; i < length; i++) {
							JSONObject config = (JSONObject)configs.get(i);
							config.getString("Type");
							config.getString("Enable");
						}
					} catch (Exception e) {
						DebugLog.printStackTrace(e);
					}
				}
				else if (category.equals("meta"))
				{
					// There is no local catch here, so a meta element without Config fails the
					// whole parse.
					JSONObject config = obj.getJSONObject("Config");
					if (config.has("CurrentTime")) {
						MapInfo.s_CurrentTime = config.getLong("CurrentTime");
					}
					if (config.has("ExpireTime")) {
						MapInfo.s_ExpireTime = config.getLong("ExpireTime");
					}
					if (config.has("Version")) {
						MapInfo.s_Version = config.getInt("Version");
					}
				}
				else if (category.equals("event_info_2")) {
					// event_info_2を保存しておく
					eventInfo2 = obj;
				}
			}
			// Only reached after every element parsed, so readers never see a half-built list.
			mUGInfoList = ugList;
			isSuccess = true;
		}
		catch(Exception e)
		{
			DebugLog.errorStackTrace(e);
			// Deleting the file makes the next load download it again instead of reusing the bad
			// copy.
			mapinfoFile.delete();
		}
		finally
		{
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch(IOException e)
				{
					DebugLog.errorStackTrace(e);
				}
			}
		}
		return isSuccess;
	}

	public static String getAppID()
	{
		return m_appid;
	}

	/**
	 * With bSync these block until a load completes or stop is called; without it they return
	 * whatever value is current.
	 */
	public static long getCurrentTime(boolean bSync)
	{
		if(bSync) waitForLoad();
		return s_CurrentTime;
	}

	public static long getExpireTime(boolean bSync)
	{
		if(bSync) waitForLoad();
		return s_ExpireTime;
	}

	public static int getVersion(boolean bSync)
	{
		if(bSync) waitForLoad();
		return s_Version;
	}

	/**
	 * Returns null only when called without sync before anything has loaded. With bSync false
	 * after loading, waitForLoad returns at once.
	 */
	public static List<UGInfo> getUGInfoList(boolean bSync)
	{
		if(!bSync && !loaded){
			return null;
		}
		waitForLoad();
		return mUGInfoList;
	}

	/**
	 * Data mode 0 uses the server's indoor URL. Any other mode returns a fixed debug URL that
	 * includes the mode number.
	 */
	public static String getIndoorUrl()
	{
		waitForLoad();
		String url = null;
		switch(Conf.sDataMode)
		{
		case 0 :
			url = sUrlInfo.indoorUrl;
			break;
		default :
			url = "http://test-server.example/yta/gblk_small.php?v="+Conf.sDataMode+"&mode=indoor&debug=true";
			break;
		}
		return url;
	}

	/**
	 * True when the two values differ, with null treated as a value. Example: old "a", new null
	 * gives !"a".equals(null), which is true. Both null gives false. The pattern is repeated for
	 * each URL type below.
	 */
	private static boolean isIndoorUrlChanged()
	{
		boolean b = false;
		if (MapInfo.sUrlInfo_Old.indoorUrl != null || MapInfo.sUrlInfo.indoorUrl != null) {
			if(MapInfo.sUrlInfo_Old.indoorUrl == null && MapInfo.sUrlInfo.indoorUrl != null){
				b = true;
			}else if (!MapInfo.sUrlInfo_Old.indoorUrl.equals(MapInfo.sUrlInfo.indoorUrl)) {
				b = true;
			}
		}
		return b;
	}

	public static String getYmlUrl()
	{
		waitForLoad();
		return sUrlInfo.ymlUrl;
	}

	public static String getRasterUrl()
	{
		waitForLoad();
		return sUrlInfo.rasterUrl;
	}

	private static boolean isRasterUrlChanged()
	{
		boolean b = false;
		if (MapInfo.sUrlInfo_Old.rasterUrl != null || MapInfo.sUrlInfo.rasterUrl != null) {
			if(MapInfo.sUrlInfo_Old.rasterUrl == null && MapInfo.sUrlInfo.rasterUrl != null){
				b = true;
			}else if (!MapInfo.sUrlInfo_Old.rasterUrl.equals(MapInfo.sUrlInfo.rasterUrl)) {
				b = true;
			}
		}
		return b;
	}

	public static String getPhotoUrl()
	{
		waitForLoad();
		return sUrlInfo.photoUrl;
	}

	private static boolean isPhotoUrlChanged()
	{
		boolean b = false;
		if (MapInfo.sUrlInfo_Old.photoUrl != null || MapInfo.sUrlInfo.photoUrl != null) {
			if(MapInfo.sUrlInfo_Old.photoUrl == null && MapInfo.sUrlInfo.photoUrl != null){
				b = true;
			}else if (!MapInfo.sUrlInfo_Old.photoUrl.equals(MapInfo.sUrlInfo.photoUrl)) {
				b = true;
			}
		}
		return b;
	}

	public static String getGalileoMapUrl()
	{
		waitForLoad();
		return sUrlInfo.galileoMapUrl;
	}

	private static boolean isGalileoMapUrlChanged()
	{
		boolean b = false;
		if (MapInfo.sUrlInfo_Old.galileoMapUrl != null || MapInfo.sUrlInfo.galileoMapUrl != null) {
			if(MapInfo.sUrlInfo_Old.galileoMapUrl == null && MapInfo.sUrlInfo.galileoMapUrl != null){
				b = true;
			}else if (!MapInfo.sUrlInfo_Old.galileoMapUrl.equals(MapInfo.sUrlInfo.galileoMapUrl)) {
				b = true;
			}
		}
		return b;
	}

	public static String getGalileoPhotoUrl()
	{
		waitForLoad();
		return sUrlInfo.galileoPhotoUrl;
	}

	private static boolean isGalileoPhotoUrlChanged()
	{
		boolean b = false;
		if (MapInfo.sUrlInfo_Old.galileoPhotoUrl != null || MapInfo.sUrlInfo.galileoPhotoUrl != null) {
			if(MapInfo.sUrlInfo_Old.galileoPhotoUrl == null && MapInfo.sUrlInfo.galileoPhotoUrl != null){
				b = true;
			}else if (!MapInfo.sUrlInfo_Old.galileoPhotoUrl.equals(MapInfo.sUrlInfo.galileoPhotoUrl)) {
				b = true;
			}
		}
		return b;
	}

	public static String getOsmUrl()
	{
		waitForLoad();
		return sUrlInfo.osmUrl;
	}

	private static boolean isOsmUrlChanged()
	{
		boolean b = false;
		if (MapInfo.sUrlInfo_Old.osmUrl != null || MapInfo.sUrlInfo.osmUrl != null) {
			if(MapInfo.sUrlInfo_Old.osmUrl == null && MapInfo.sUrlInfo.osmUrl != null){
				b = true;
			}else if (!MapInfo.sUrlInfo_Old.osmUrl.equals(MapInfo.sUrlInfo.osmUrl)) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Mode 11 returns a fixed directory URL with no query string. That is why getBlockDataPath
	 * does not append "&z=" in that mode.
	 */
	public static String getUgUrl()
	{
		waitForLoad();
		String url = null;
		switch(Conf.sDataMode)
		{
		case 0 :
			url = sUrlInfo.ugUrl;
			break;
		case 11:
			url = "http://test-server.example/linetest/";
			break;
		default :
			url = "http://test-server.example/yta/gblk_small.php?v="+Conf.sDataMode+"&mode=ug&debug=true";
			break;
		}
		return url;
	}

	private static boolean isUgUrlChanged()
	{
		boolean b = false;
		if (MapInfo.sUrlInfo_Old.ugUrl != null || MapInfo.sUrlInfo.ugUrl != null) {
			if(MapInfo.sUrlInfo_Old.ugUrl == null && MapInfo.sUrlInfo.ugUrl != null){
				b = true;
			}else if (!MapInfo.sUrlInfo_Old.ugUrl.equals(MapInfo.sUrlInfo.ugUrl)) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * ロード完了を待たずにblkUrlを返す
	 * @return
	 */
	public static String getBlkUrlPure(){
		// Can be null before any load has completed.
		return sUrlInfo.blkUrl;
	}

	public static String getBlkUrl()
	{
		waitForLoad();
		String url = null;
		switch(Conf.sDataMode)
		{
		case 0 :
			url = sUrlInfo.blkUrl;
			break;
		case 11:
			url = "http://test-server.example/linetest/";
			break;
		default :
			url = "http://test-server.example/yta/gblk_small.php?v="+Conf.sDataMode+"&mode=map&debug=true";
			break;
		}
		return url;
	}

	private static boolean isBlkUrlChanged()
	{
		boolean b = false;
		if (MapInfo.sUrlInfo_Old.blkUrl != null || MapInfo.sUrlInfo.blkUrl != null) {
			if(MapInfo.sUrlInfo_Old.blkUrl == null && MapInfo.sUrlInfo.blkUrl != null){
				b = true;
			}else if (!MapInfo.sUrlInfo_Old.blkUrl.equals(MapInfo.sUrlInfo.blkUrl)) {
				b = true;
			}
		}
		return b;
	}

	private static boolean isTrafficBlkUrlChanged()
	{
		boolean b = false;
		if (MapInfo.sUrlInfo_Old.trafficBlkUrl != null || MapInfo.sUrlInfo.trafficBlkUrl != null) {
			if(MapInfo.sUrlInfo_Old.trafficBlkUrl == null && MapInfo.sUrlInfo.trafficBlkUrl != null){
				b = true;
			}else if (!MapInfo.sUrlInfo_Old.trafficBlkUrl.equals(MapInfo.sUrlInfo.trafficBlkUrl)) {
				b = true;
			}
		}
		return b;
	}

	public static String getStyleMapUrl() {
		// Blocks by default, as the other URL getters do.
		return getStyleMapUrl(true);
	}

	public static String getStyleMapUrl(boolean bSync)
	{
		if(bSync)waitForLoad();
		return sUrlInfo.styleMapUrl;
	}

	public static String GetStyleMapNightUrl() {
		waitForLoad();
		// When Conf.STYLE_NAVIURL_MODE is 1, a fixed style URL replaces the one from mapinfo.
		if (Conf.STYLE_NAVIURL_MODE == 1) {
			return "http://style-server.example/v1/map/style?v=2&mode=navi_night";
		}
		return sUrlInfo.styleMapNightUrl;
	}

	private static boolean isStyleMapUrlChanged() {
		boolean b = false;
		if (MapInfo.sUrlInfo_Old.styleMapUrl != null || MapInfo.sUrlInfo.styleMapUrl != null) {
			if(MapInfo.sUrlInfo_Old.styleMapUrl == null && MapInfo.sUrlInfo.styleMapUrl != null){
				b = true;
			}else if (!MapInfo.sUrlInfo_Old.styleMapUrl.equals(MapInfo.sUrlInfo.styleMapUrl)) {
				b = true;
			}
		}
		return b;
	}

	public static String getStylePhotoUrl()
	{
		waitForLoad();
		return sUrlInfo.stylePhotoUrl;

	}

	private static boolean isStylePhotoUrlChanged()
	{
		boolean b = false;
		if (MapInfo.sUrlInfo_Old.stylePhotoUrl != null || MapInfo.sUrlInfo.stylePhotoUrl != null) {
			if(MapInfo.sUrlInfo_Old.stylePhotoUrl == null && MapInfo.sUrlInfo.stylePhotoUrl != null){
				b = true;
			}else if (!MapInfo.sUrlInfo_Old.stylePhotoUrl.equals(MapInfo.sUrlInfo.stylePhotoUrl)) {
				b = true;
			}
		}
		return b;
	}

	public static String getStyleRailwayUrl()
	{
		waitForLoad();
		return sUrlInfo.styleRailwayUrl;

	}

	private static boolean isStyleRailwayUrlChanged()
	{
		boolean b = false;
		if (MapInfo.sUrlInfo_Old.styleRailwayUrl != null || MapInfo.sUrlInfo.styleRailwayUrl != null) {
			if(MapInfo.sUrlInfo_Old.styleRailwayUrl == null && MapInfo.sUrlInfo.styleRailwayUrl != null){
				b = true;
			}else if (!MapInfo.sUrlInfo_Old.styleRailwayUrl.equals(MapInfo.sUrlInfo.styleRailwayUrl)) {
				b = true;
			}
		}
		return b;
	}

	public static String getStyleHighwayUrl()
	{
		waitForLoad();
		return sUrlInfo.styleHighwayUrl;
	}

	private static boolean isStyleHighwayUrlChanged()
	{
		boolean b = false;
		if (MapInfo.sUrlInfo_Old.styleHighwayUrl != null || MapInfo.sUrlInfo.styleHighwayUrl != null) {
			if(MapInfo.sUrlInfo_Old.styleHighwayUrl == null && MapInfo.sUrlInfo.styleHighwayUrl != null){
				b = true;
			}else if (!MapInfo.sUrlInfo_Old.styleHighwayUrl.equals(MapInfo.sUrlInfo.styleHighwayUrl)) {
				b = true;
			}
		}
		return b;
	}

	public static String getMarkerUrl()
	{
		waitForLoad();
		return sUrlInfo.markerUrl;

	}

	private static boolean isMarkerUrlChanged()
	{
		boolean b = false;
		if (MapInfo.sUrlInfo_Old.markerUrl != null || MapInfo.sUrlInfo.markerUrl != null) {
			if(MapInfo.sUrlInfo_Old.markerUrl == null && MapInfo.sUrlInfo.markerUrl != null){
				b = true;
			}else if (!MapInfo.sUrlInfo_Old.markerUrl.equals(MapInfo.sUrlInfo.markerUrl)) {
				b = true;
			}
		}
		return b;
	}

	public static String getBlockDataPath(int zoom, int mode)
	{
		waitForLoad();
		String url = null;
		// The index zoom - 1 is taken before the mode is checked, so zoom must be between 1 and
		// the list length whatever the mode is. Example: zoom 1 reads element 0.
		String scale = Conf.mDataScaleList[zoom - 1];	// mode=mapの時のz値

		// URL (3:UG 2:屋内 1:通常地図)
		if(mode == 3)url = getUgUrl();
		else if(mode == 2)url = getIndoorUrl();
		else if(mode == 1)url = getBlkUrl();
		else return null;

		// Every other mode's URL ends in a query string that the scale is appended to.
		if(Conf.sDataMode != 11){
			url += "&z="+scale;
		}


		return url;
	}


	// 交通情報のデータPath
	public static String getTrafficDataPath(boolean bSync)
	{
		// bSync applies only in mode 0; the debug URL for any other mode is returned without
		// waiting.
		String url = null;

		// URL
		switch(Conf.sDataMode)
		{
		case 0 :
			url = getUrlInfo(bSync).trafficBlkUrl;
			break;
		default :
			url = "http://test-server.example/yta/gblk_ts.php?v="+Conf.sDataMode+"&mode=traffic&debug=true";
			break;
		}

		return url;
	}

	// 渋滞情報のYTAリストファイルPath
	public static String getTrafficListPath(boolean bSync)
	{
		// Modes 0 and 11 both use the server's list URL; only other modes get the debug path.
		String url = null;

		// URL
		switch(Conf.sDataMode)
		{
		case 0 :
			url = getUrlInfo(bSync).trafficlistUrl;
			break;
		case 11:
			url = getUrlInfo(bSync).trafficlistUrl;
			break;
		default :
			url = "http://test-server.example/beta2_smallblk/"+Conf.sDataMode+"/ts/ytalist.bin";
			break;
		}

		return url;
	}

	public static UrlInfo getUrlInfo(boolean bSync)
	{
		if(bSync) waitForLoad();
		// Returns the live object itself. A later load swaps the reference, so a caller holding
		// this instance keeps the older set.
		return sUrlInfo;
	}

	// アプリのURLを取得
	public static JSONObject getAppUrl(boolean bSync) {
		// The raw app_url category object as last parsed, or null if none was found.
		if (bSync) waitForLoad();
		return appUrl;
	}
	public static JSONObject getAppConfig(boolean bSync) {
		if (bSync) waitForLoad();
		return appConfig;
	}
	public static JSONObject getEventInfo2(boolean bSync) {
		if (bSync) waitForLoad();
		return eventInfo2;
	}

	public static boolean waitForLoad()	// Syncしないとurlは取得できないようにする
	{
		boolean b = true;
		// Fast path without taking the lock once loaded is set. It also returns true when stop
		// released the wait with nothing loaded, in which case callers read whatever sUrlInfo
		// holds.
		if(!loaded)
		{
			synchronized (sLoadLock) {
				try {
					// Woken by notifyAll in loadChash or load, or by stop(). stop() wakes all
					// waiters. Returns false if the wait is interrupted.
					while (!loaded && !mStop) {
						sLoadLock.wait();
					}
				} catch (InterruptedException e) {
					DebugLog.printStackTrace(e);
					b = false;
				}
			}
		}
		return b;
	}

	public static void release()
	{
		// Delegates to stop, which releases every thread blocked in waitForLoad.
		if(sLoadLock != null)
		{
			stop();
		}
	}

	public static void stop() {
		synchronized(sLoadLock)
		{
			// Sets mStop and wakes every thread blocked in waitForLoad.
			mStop = true;
			sLoadLock.notifyAll();
		}
	}
	public static boolean isStop(){
		// Reports the volatile flag set by stop and cleared by init or loadChash.
		return mStop;
	}
}
