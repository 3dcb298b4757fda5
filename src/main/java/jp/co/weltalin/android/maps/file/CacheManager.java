/*
 * Caches map data on disk in a tree of directories: URL type, then file type, then a bucket of
 * 1000 tiles per axis at one zoom level. Each cache file packs a 10x10 group of tiles behind a
 * header of (offset, size) int pairs. Reads run on this object's own thread: requestCache queues a
 * TileRequest, and run finds the file, extracts the tile bytes and reports to the
 * TileCacheListener. Saves, deletes and size recounts go to a CacheControlThread, which is then
 * woken. Each file name ends in a creation timestamp, which is checked against per-type hour
 * limits to decide expiry. startThread must be called before queued reads are served.
 */
package jp.co.weltalin.android.maps.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.MapView;
import jp.co.weltalin.android.maps.Mesh;
import jp.co.weltalin.android.maps.viewlayer.tile.TileRequest;

public class CacheManager extends Thread {

	/**
	 * getDayStr takes this many characters (15) off the end of a file name, so every cache file
	 * name must end in a timestamp of exactly this length.
	 */
	private static final String DATE_FORMAT_STRING = "yyyyMMdd_HHmmss";
	/**
	 * Formats the timestamp that becomes the suffix of every new cache file name this instance
	 * creates.
	 */
	private static SimpleDateFormat CREATION_TIME_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss");

	//マップ種別カウント
	public static final byte MAPINFO_URLTYPE_MESH_MAP	= 0;
	public static final byte MAPINFO_URLTYPE_MESH_UG	= 1;
	public static final byte MAPINFO_URLTYPE_MESH_INDOOR= 2;
	public static final byte MAPINFO_URLTYPE_MESH_TRAFFIC= 3;
	public static final byte MAPINFO_URLTYPE_RASTER_MAP	= 4;
	public static final byte MAPINFO_URLTYPE_RASTER_PHOTO=5;
	public static final byte MAPINFO_URLTYPE_GALILEO_MAP= 6;
	public static final byte MAPINFO_URLTYPE_GALILEO_PHOTO = 7;
	public static final byte MAPINFO_URLTYPE_OSM		= 8;

	/**
	 * Indexed by the MAPINFO_URLTYPE_* values, so the order must match them; each entry names a
	 * subdirectory of the base cache directory.
	 */
	public static final String URLTYPE_NAME[] = { 
	"0_mesh_map",
	"1_mesh_ug",
	"2_mesh_indoor",
	"3_mesh_traffic",
	"4_raster_map",
	"5_raster_photo",
	"6_galileo_map",
	"7_galileo_photo",
	"8_osm"};

	/**
	 * Each FILETYPE_* value is an index into mFileTypeDir and FILETYPE_NAME, and urltype maps it
	 * to exactly one URL type.
	 */
	public static final byte FILETYPE_BLK_ROAD 	= 0;		//地図一般系
	public static final byte FILETYPE_BLK_BLOCK 	= 1;
	public static final byte FILETYPE_BLK_CHUKI1 	= 2;
	public static final byte FILETYPE_BLK_CHUKI2	= 3;
	public static final byte FILETYPE_BLK_UG_ROAD = 4;		//地下街
	public static final byte FILETYPE_BLK_UG_BLOCK= 5;
	public static final byte FILETYPE_BLK_UG_CHUKI1= 6;
	public static final byte FILETYPE_BLK_UG_CHUKI2= 7;
	public static final byte FILETYPE_BLK_INDOOR= 8;		//屋内
	public static final byte FILETYPE_BLK_INDOOR_BLOCK = 9;
	public static final byte FILETYPE_BLK_INDOOR_CHUKI = 10;
	public static final byte FILETYPE_RASTER_OSM					= 11;		//OSM
	public static final byte FILETYPE_RASTER_PHOTO				= 12;		//航空写真
	public static final byte FILETYPE_RASTER_MERCATOR			= 13;		//メルカトルの地図
	public static final byte FILETYPE_RASTER_MERCATOR_UP		= 14;
	public static final byte FILETYPE_RASTER_NOSTYLE				= 15;
	
	public static final byte FILETYPE_RASTER_NORMAL				= 16;
	public static final byte FILETYPE_RASTER_NORMAL_UP			= 17;
	public static final byte FILETYPE_RASTER_RAILWAY_MERCATOR	= 18;
	public static final byte FILETYPE_RASTER_RAILWAY_MERCATOR_UP= 19;
	public static final byte FILETYPE_RASTER_RAILWAY_NORMAL		= 20;
	public static final byte FILETYPE_RASTER_HIGHWAY				= 21;
	public static final byte FILETYPE_RASTER_HIGHWAY_UP			= 22;

	public static final byte FILETYPE_RASTER_GALILEO_PHOTO		= 23;		//Galileo航空写真
	public static final byte FILETYPE_RASTER_GALILEO_MAP			= 24;		//等高線図
	public static final byte FILETYPE_BLK_TRAFFIC				 = 25;
	public static final byte FILETYPE_BLK_EXTENSION = 26;
	/**
	 * Sizes mFileTypeDir and bounds the loop in removeAll, so it must stay one past the largest
	 * file type.
	 */
	public static final byte FILETYPE_NUM=27;

	/**
	 * Indexed by file type; each entry names a subdirectory inside the directory of its URL type,
	 * and there must be FILETYPE_NUM entries in constant order.
	 */
	public static final String FILETYPE_NAME[] = {
		"0_blk_road",
		"1_blk_block",
		"2_blk_chuki1",
		"3_blk_chuki1",
		"4_blk_ug_road",
		"5_blk_ug_block",
		"6_blk_ug_chuki1",
		"7_blk_ug_chuki2",
		"8_blk_indoor",
		"9_blk_indoor_block",
		"10_blk_indoor_chuki",

		"11_raster_osm",
		"12_raster_photo",
		"13_raster_mercator",
		"14_raster_mercator_up",
		"15_raster_nostyle",

		"16_raster_normal",
		"17_raster_normal_up",
		"18_raster_railway_mercator",
		"19_raster_railway_mercator_up",
		"20_raster_railway_normal",
		"21_raster_highway",
		"22_raster_highway_up",
		"23_raster_galileo_photo",
		"24_raster_galileo_map",
		"25_blk_traffic",
		"26_blk_extension"};


	/**
	 * makeXYZDirName buckets tile x/y by this value, e.g. x=2345 goes to the 2000 directory.
	 */
	public static final int BLOCK_DIR_UNIT = 1000;
	/**
	 * 2^18 = 262,144 bytes, the starting size of the read buffer that run grows on demand.
	 */
	private static final int BUFF_SIZE = (int)Math.pow(2,18);//256K
	private final String CACHE_MAX_SAVE_KEY = "YMK_CACHE_MAX_SIZE";

	/**
	 * Each cache file holds a 10x10 grid of tiles, so its header has 100 records.
	 */
	protected static final int CACHENUM_IN_SIDE = 10;
	/**
	 * (32/8)*2 = 8 bytes per record (an int offset and an int size), giving an 800-byte header.
	 */
	protected static final int RECORD_BYTES = (Integer.SIZE/8)*2;//ヘッダー１属性分のバイト数

	/**
	 * Checked by both public saveCache methods; set through enableCacheSystem/disableCacheSystem
	 * from setMaxCacheSize.
	 */
	private boolean mEnableCacheSystem;

	private File mBaseCacheDir = null;
	private File mUrlTypeCacheDir[] = new File[MAPINFO_URLTYPE_OSM+1];//urlmodeでのキャッシュディレクトリ
	/**
	 * Filled by initCacheFiles through urlType2FileType; every file type 0 to 26 belongs to
	 * exactly one URL type, so no entry stays null after construction.
	 */
	private File mFileTypeDir[] = new File[FILETYPE_NUM];
	/**
	 * Set once per instance, so every file this instance creates shares the same timestamp suffix.
	 */
	private String mStrCreateTime = null;
	private FileManager mFileManager = null;//mCacheDirないのキャッシュはFileManagerが間接的に管理している。
	private TileCacheListener m_listener = null;
	
	private CacheControlThread mCacheControlThread;
	/**
	 * Expiry limits in hours; isExpired multiplies them by 60, so 1440 becomes 86,400 minutes.
	 */
	private int mRasterCacheHour = 1440;
	private int mTrafficCacheHour = 960;
	private int mBlockCacheHour = 1440;
	private Handler mHandler;//UIスレッドのHanderを保持
	/**
	 * Volatile because stopThread writes it from another thread while run reads it on every loop
	 * pass.
	 */
	private volatile boolean m_threadRun = false;
	/**
	 * Guards the wait/notify handoff between requestCache or stopThread and run.
	 */
	private final Object lock = new Object();
	/**
	 * 100 * 1,000,000 bytes (decimal), while the thresholds in setMaxCacheSize are in units of
	 * 1024*1024.
	 */
	long mCacheMaxSize = 100*1000000;//100M

	private final ConcurrentLinkedQueue<TileRequest> m_request_tiles=new ConcurrentLinkedQueue<TileRequest>();
	/**
	 * Only run uses this buffer; the same array goes to endTileCacheLoad for every tile, so the
	 * next read overwrites its contents.
	 */
	private byte[] mByte=new byte[BUFF_SIZE];
	private Context mContext;

	
	// コンストラクタ
	public CacheManager(FileManager manager, Context context) {
		// Everything here runs on the calling thread, and the Handler below binds to that thread's
		// looper.
		super("CacheManager");
		mHandler = new Handler();//インスタンス生成はUIスレッドでコール前提。
		mFileManager = manager;
		mBaseCacheDir = FileManager.getCacheDir();
		mContext = context;
		// Created before initCacheFiles and setMaxCacheSize, because setMaxCacheSize may call
		// wakeUp and removeAll/correctTotalCacheSize go through this thread.
		mCacheControlThread = new CacheControlThread(this);
		// Must run before setMaxCacheSize: disableCacheSystem calls removeAll, which walks
		// mFileTypeDir.
		initCacheFiles();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Stored values at or below 10 MiB (10,485,760 bytes) turn caching off and delete cached
		// files; the default is 100,000,000.
		setMaxCacheSize(pref.getLong(CACHE_MAX_SAVE_KEY, 100*1000000));
		mCacheControlThread.start();
		correctTotalCacheSize();
	}
	
	private void initCacheFiles() {
		Date date = new Date();
		// Stamped once here; files that already exist keep their own older suffix, so expiry
		// counts from when a file was first created.
		mStrCreateTime = CREATION_TIME_FORMAT.format(date);
		
		File[] mapDirs = mBaseCacheDir.listFiles();
		if (mapDirs != null) {
			for(File mapTypeDir : mapDirs) {
				File[] zoomDirs = mapTypeDir.listFiles();
				if(zoomDirs != null && zoomDirs.length != 0) {
					for(File zoomDir : zoomDirs) {
						File[] xDirs = zoomDir.listFiles();
						if (xDirs != null && xDirs.length != 0) {
							for (File xDir : xDirs) {
							}
						}
					}
				}
			}
		}
		
		// mkdirs also creates the base directory if needed, so the plain mkdir for each file-type
		// subdirectory can rely on its parent existing.
		for(byte k = MAPINFO_URLTYPE_MESH_MAP; k <= MAPINFO_URLTYPE_OSM; k++) {
			mUrlTypeCacheDir[k] = new File(mBaseCacheDir, URLTYPE_NAME[k]);
			if(!mUrlTypeCacheDir[k].exists()) {
				mUrlTypeCacheDir[k].mkdirs();
			}
			byte temp[] = urlType2FileType(k);
			for(byte i : temp) {
				mFileTypeDir[i] =  new File(mUrlTypeCacheDir[k], FILETYPE_NAME[i]);
				if(!mFileTypeDir[i].exists()) {
					mFileTypeDir[i].mkdir();
				}
			}
		}		
	}
	
	/**
	 * Lists the file types stored under a URL type, the reverse of urltype; an unknown URL type
	 * gives an empty array.
	 */
	private byte[] urlType2FileType(byte urlType) {
		byte temp[];
		if (urlType == MAPINFO_URLTYPE_MESH_MAP) {
			temp = new byte[] {
				FILETYPE_BLK_ROAD, FILETYPE_BLK_BLOCK, FILETYPE_BLK_CHUKI1, FILETYPE_BLK_CHUKI2, FILETYPE_BLK_EXTENSION
			};
		} else if(urlType == MAPINFO_URLTYPE_MESH_UG) {
			temp = new byte[] {
				FILETYPE_BLK_UG_ROAD, FILETYPE_BLK_UG_BLOCK, FILETYPE_BLK_UG_CHUKI1, FILETYPE_BLK_UG_CHUKI2
			};
		} else if(urlType == MAPINFO_URLTYPE_MESH_INDOOR) {
			temp = new byte[] {
				FILETYPE_BLK_INDOOR, FILETYPE_BLK_INDOOR_BLOCK, FILETYPE_BLK_INDOOR_CHUKI
			};
		} else if(urlType == MAPINFO_URLTYPE_OSM) {
			temp = new byte[] {
					FILETYPE_RASTER_OSM
			};
		} else if(urlType == MAPINFO_URLTYPE_RASTER_PHOTO) {
			temp = new byte[] {
					FILETYPE_RASTER_PHOTO
			};
		} else if(urlType == MAPINFO_URLTYPE_RASTER_MAP) {
			// 22 - 13 + 1 = 10 slots, filled with 13, 14, ..., 22 in order.
			temp = new byte[FILETYPE_RASTER_HIGHWAY_UP - FILETYPE_RASTER_MERCATOR + 1];
			byte i_byte = 0;
			for(byte i = FILETYPE_RASTER_MERCATOR; i <= FILETYPE_RASTER_HIGHWAY_UP; i++) {
				temp[i_byte++] = i;
			}
		} else if(urlType == MAPINFO_URLTYPE_GALILEO_PHOTO) {
			temp = new byte[] {
					FILETYPE_RASTER_GALILEO_PHOTO
			};
		} else if(urlType == MAPINFO_URLTYPE_GALILEO_MAP) {
			temp = new byte[] {
					FILETYPE_RASTER_GALILEO_MAP
			};
		} else if(urlType == MAPINFO_URLTYPE_MESH_TRAFFIC) {
			temp = new byte[] {
					FILETYPE_BLK_TRAFFIC
			};
		} else {
			temp = new byte[0];
		}
		return temp;
	}

	/**
	 * スレッド終了時コール
	 */
	public void release() {
		// stopThread only clears the flag and wakes the loop; neither thread is joined here.
		stopThread();
		mCacheControlThread.release();
		//非同期のためマネージャの参照は念のため破棄しておく
		mFileManager = null;
	}

	/**
	 * キャッシュ全削除。容量も全削除され、0にリセットされる。
	 */
	public synchronized void removeAll() {
		// Runs under this object's monitor, so two callers never wipe at the same time.
		for(int i = 0; i < FILETYPE_NUM; i++) {
			FileManager.deleteDirInside(mFileTypeDir[i]);
		}
		// The size total is recounted by the control thread after the files are gone.
		correctTotalCacheSize();
	}

	public void requestCache(TileRequest r) {
		// The request is added before notify, so a run loop that checks isEmpty under the lock
		// either sees it or gets the notify.
		m_request_tiles.add(r);
		synchronized(lock){
			lock.notify();
		}
	}
	
	public void delete(Mesh mesh) {
		File f = getCacheFile(mesh);
		// Deletion happens later, on the control thread.
		mCacheControlThread.requestDelete(f);
		mCacheControlThread.wakeUp();
	}
	
	public void removeTypeCache(byte mapUrlType) {
		// An unknown URL type gives an empty array, so nothing is deleted.
		byte[] types = urlType2FileType(mapUrlType);
		for(byte t : types) {
			FileManager.deleteDirInside(mFileTypeDir[t]);
		}
	}
	
	public void removeModeCache(int mode) {
		// Uses the same mode numbers as filetype(byte,int): 1 is the mesh map, 3 the UG set, 2
		// indoor; any other mode does nothing.
		switch(mode) {
		case 1:
			removeTypeCache(MAPINFO_URLTYPE_MESH_MAP);
			break;
		case 3:
			removeTypeCache(MAPINFO_URLTYPE_MESH_UG);
			break;
		case 2:
			removeTypeCache(MAPINFO_URLTYPE_MESH_INDOOR);
			break;
		}
	}

	public void delete(File f) {
		long len  = f.length();
	}

	
  public void removeMeshtypeCache(int meshtype){
  	switch(meshtype){
  	// Matches filetype(byte,int), which maps mesh type 6 in mode 1 to FILETYPE_BLK_TRAFFIC.
  	case 6://交通量キャッシュ削除
  		FileManager.deleteDirInside(mFileTypeDir[FILETYPE_BLK_TRAFFIC]);
  		break;
  	default:
  		break;
  	}
  }
	
	//ブロックの１タイルのデータを抽出。
	public int extractBlockDataIndoor(File file, byte[] byte_buff)
	{
		// Indoor files have no header: the whole file is the payload, and the count from one read
		// call is returned (-1 on an empty file). An IOException is rethrown unchecked through
		// sneakyThrow.
		try{
			BufferedInputStream bis=new BufferedInputStream(new FileInputStream(file));
			int read = bis.read(byte_buff);
			bis.close();
			return read;
		}catch(IOException e){
			throw sneakyThrow(e);
		}
	}

	//ブロックの１タイルのデータを抽出
	public int extractBlockData(Mesh mesh, byte[] byte_buff) throws IOException {
		// getCacheFile creates the bucket directory if it is missing, even though this only reads.
		File file = getCacheFile(mesh);
		return extractBlockData(file, mesh.getIdX(), mesh.getIdY(), byte_buff);
	}
	private int extractBlockData(File file, int idx, int idy, byte[] byte_buff) throws IOException
	{
		// Tile (idx, idy) has a header record giving its offset and length in the file; a (0,0)
		// record means the tile is absent, returned as -1.
		RandomAccessFile rf = new RandomAccessFile(file, "r");
		try {
		int pos = getInHeaderPos(idx, idy);
		rf.seek(pos);
		int offset = rf.readInt();//ヘッダーからオフセットや属性情報を取得
		int block_size = rf.readInt();
		if(offset == 0 && block_size == 0){
			return -1;
		}else {
			// byte_buff must hold at least block_size bytes; run sizes mByte to the whole file
			// length first.
			rf.seek(offset);//メッシュの先頭位置へ移動
			rf.read(byte_buff, 0, block_size);
			return block_size;
		}
		} finally {
			// Closed in finally, so the early -1 return also releases the file.
			rf.close();
		}
	}

	/**
	 * Example: z=15, tx=37, ty=-5 gives tx 30; ty gives -5/10 = 0 by truncation, and ty<0 makes it
	 * "-0", so the name is "15_30_-0". The "-0" keeps tiles -9..-1 apart from 0..9.
	 */
	private static String makeCacheFileName(int mapZoom, int mapTx, int mapTy){
		int mapTileTx = (mapTx / CACHENUM_IN_SIDE) * CACHENUM_IN_SIDE;
		int mapTileTy = (mapTy / CACHENUM_IN_SIDE) * CACHENUM_IN_SIDE;
		boolean isMinusTx = (mapTileTx == 0) && (mapTx < 0);
		boolean isMinusTy = (mapTileTy == 0) && (mapTy < 0);
		String tempName;
		if(isMinusTx && isMinusTy) {
			tempName = mapZoom + "_-0_-0";
		} else if(isMinusTx) {
			tempName = mapZoom + "_-0_" + mapTileTy;
		} else if(isMinusTy) {
			tempName = mapZoom + "_" + mapTileTx + "_-0";
		} else {
			tempName = mapZoom + "_" + mapTileTx + "_" + mapTileTy;
		}
		return tempName;
	}

	public File getCacheFile(Mesh mesh) {
		// The mode is cast to byte, and the mesh scale is used as the zoom level.
		byte filetype = filetype((byte)mesh.getMode(), mesh.getMeshType());
		return getCacheFile(mesh.getScale(), mesh.getIdX(), mesh.getIdY(), filetype);
	}
	
	public File getCacheFile(TileRequest request) {
		byte filetype = filetype(request);
		return getCacheFile(request.getTileZ(), request.getTileX(), request.getTileY(), filetype);
	}

	public boolean isExist(Mesh mesh) {
		byte filetype = filetype((byte)mesh.getMode(), mesh.getMeshType());
		return isExist(mesh.getScale(), mesh.getIdX(), mesh.getIdY(), filetype);
	}
	
	public boolean isExist(TileRequest request) {
		boolean result;
		// Any exception during the lookup is printed and reported as false; the Mesh overload has
		// no such catch.
		try {
			byte filetype = filetype(request);
			result = isExist(request.getTileZ(), request.getTileX(), request.getTileY(), filetype);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
		
	}
	
	/**
	 *  キャッシュファイルの存在チェックを行う。ディレクトリが存在しなければfalseを返す。
	 *  期限切れでネットワーク接続中なら削除を要求し、falseを返す。
	 */
	private boolean isExist(int z, int tx, int ty, byte filetype) {
		// Every lookup sets the modification time of both type directories to now, even when it
		// misses.
		byte mapUrlType = urltype(filetype);
		
		mUrlTypeCacheDir[mapUrlType].setLastModified(System.currentTimeMillis());
		mFileTypeDir[filetype].setLastModified(System.currentTimeMillis());
		
		// A missing bucket directory is a miss, and unlike getCacheFile nothing is created.
		File mapRecDir = new File(mFileTypeDir[filetype], makeXYZDirName(z, tx, ty));
		if(!mapRecDir.exists()) {
			return false;
		}
		mapRecDir.setLastModified(System.currentTimeMillis());
		final String fileHeadName = makeCacheFileName(z, tx, ty);
		// Only the first file whose name starts with the group prefix is checked.
		File[] mapRecDirFs = mapRecDir.listFiles(new java.io.FilenameFilter() {

					@Override
					public boolean accept(File dir, String filename) {
						if(filename.startsWith(fileHeadName)) {
							return true;
						} else {
							return false;
						}
					}
			
				});
		if(mapRecDirFs != null && mapRecDirFs.length != 0 && mapRecDirFs[0].exists()) {
			try {
				// A positive size from the tile's header record means the tile is stored.
				int blockSize = hasBlockDataInside(mapRecDirFs[0], tx, ty);
				if(blockSize > 0) {
					// An expired tile counts as absent only while online: its file is queued for
					// deletion and false is returned so the caller fetches again. Offline, stale
					// data is still used.
					if(isExpired(mapUrlType, mapRecDirFs[0])) {
						if(MapView.sNetworkConnecting) {
							mCacheControlThread.requestDelete(mapRecDirFs[0]);
							mCacheControlThread.wakeUp();
						} else {
							return true;
						}
					} else {
						return true;
					}
				}
			} catch(FileNotFoundException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Chooses the limit in minutes by URL type; UG, indoor and other mesh types fall into default
	 * and use the block limit.
	 */
	private boolean isExpired(byte urlType, File f) {
		String dateStr = getDayStr(f);
		int time;
		switch(urlType) {
		case MAPINFO_URLTYPE_MESH_MAP:
			time = mBlockCacheHour * 60;
			break;
		case MAPINFO_URLTYPE_RASTER_MAP:
		case MAPINFO_URLTYPE_RASTER_PHOTO:
		case MAPINFO_URLTYPE_GALILEO_MAP:
		case MAPINFO_URLTYPE_GALILEO_PHOTO:
		case MAPINFO_URLTYPE_OSM:
			time = mRasterCacheHour * 60;
			break;
		case MAPINFO_URLTYPE_MESH_TRAFFIC:
			time = mTrafficCacheHour * 60;
			break;
		default:
			time = mBlockCacheHour * 60;
			break;
		}
		return isExpired(time, dateStr);
	}
	
	private String getDayStr(File f) {
		// The last 15 characters, which for names built here is the creation timestamp suffix.
		int firstIndex = f.getName().length() - DATE_FORMAT_STRING.length();
		return f.getName().substring(firstIndex);
	}
	
	// int(4byte)を二つ読み所定の位置に書き込まれているかチェック
	private int hasBlockDataInside(File f, int idx, int idy) throws IOException {
		// Sets the file's modification time to now on every check; an empty file gives -1 without
		// reading.
		f.setLastModified(System.currentTimeMillis());

		RandomAccessFile rf = new RandomAccessFile(f, "r");
		try {
		int blockSize = -1;
		if (rf.length() == 0) return blockSize;
		// Same header read as extractBlockData, but only the size is returned.
		rf.seek(getInHeaderPos(idx, idy));
		int offset = rf.readInt();
		blockSize = rf.readInt();
		if(offset == 0 && blockSize == 0) {
			blockSize = -1;
		}
		return blockSize;
		} finally {
			rf.close();
		}
	}


	public File getIndoorCacheFile(String url, String org, String floor, int meshtype){
		// Indoor files are keyed by url/org/floor, not by tile coordinates, and sit directly in
		// the file-type directory with no bucket folders.
		final String headName =
			"indoor_" + url + "_" + org + "_" + floor + "_2";
		// Mode 2 maps mesh types 10, 11 and 12 to the indoor file types; any other mesh type gives
		// 0, the road directory.
		byte filetype = filetype((byte)2, meshtype);
		byte urlType = urltype(filetype);
		
		mUrlTypeCacheDir[urlType].setLastModified(System.currentTimeMillis());
		mFileTypeDir[filetype].setLastModified(System.currentTimeMillis());
		
		// ファイルの存在を確認
		File[] files = mFileTypeDir[filetype].listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if(filename.startsWith(headName))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		});

		File f;
		if(files != null && files.length != 0) {
			f = files[0];
		} else {
			// A path only: nothing is created on disk until saveCacheIndoor writes to it.
			f = new File(mFileTypeDir[filetype], headName +"_"+ mStrCreateTime);
		}
		return f;
	}

	/**
	 * 既存のキャッシュを検索して存在チェックを行う。ファイルが存在すれば、それを返却。存在しなければ、新規ファイルとして返却。
	 * @return fileName
	 */
	protected File getCacheFile(int z, int tx, int ty, byte filetype)
	{
		// Unlike isExist, this creates the bucket directory if it is missing.
		byte mapUrlType = urltype(filetype);
		final String fileHeadName = makeCacheFileName(z, tx, ty);
		mUrlTypeCacheDir[mapUrlType].setLastModified(System.currentTimeMillis());
		mFileTypeDir[filetype].setLastModified(System.currentTimeMillis());
		File mapRecDir = new File(mFileTypeDir[filetype], makeXYZDirName(z, tx, ty));

		if(!mapRecDir.exists()) {//ディレクトリの存在を確認
			mapRecDir.mkdirs();
		}
		mapRecDir.setLastModified(System.currentTimeMillis());
		File[] mapRecDirFs = mapRecDir.listFiles(new java.io.FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					if(filename.startsWith(fileHeadName)) {
						return true;
					} else {
						return false;
					}
				}
			
			});
		
		File file;
		if(mapRecDirFs != null && mapRecDirFs.length != 0) {
			//ディレクトリが空でないときのみ。
			file = mapRecDirFs[0];
			// Touches only the modification time; the file keeps its original timestamp name.
			mapRecDirFs[0].setLastModified(System.currentTimeMillis());
		} else {
			//キャッシュファイルが存在しない場合は、新規のファイル名を作る。
			file = new File(mapRecDir,fileHeadName +"_"+ mStrCreateTime);
		}
		return file;
	}

	public static boolean isExpired(int limitMinutes, String time)
	{
		// The cutoff is now minus the limit. Fixed-width yyyyMMdd_HHmmss strings sort like the
		// times they show, so a plain string compare works. Example: limit 60, now 12:30 on the
		// same day gives cutoff 11:30; a file stamped 11:00 is expired, and one stamped exactly
		// 11:30 is not.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, -1 * limitMinutes);
		Date date = calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_STRING);
		String freshness = sdf.format(date);
		if(time.compareTo(freshness) < 0) {
			return true;
		} else {
			return false;
		}
	}
	
	protected static int getInHeaderPos(int idx, int idy)
	{
		// abs then mod 10 maps negative ids into 0..9, in row-major order by y. Example: idx=23,
		// idy=47 gives (3 + 7*10)*8 = 584; the largest offset is 792, the last record of the
		// 800-byte header.
		int pos = RECORD_BYTES * ((Math.abs(idx)%CACHENUM_IN_SIDE) + (Math.abs(idy)%CACHENUM_IN_SIDE)*CACHENUM_IN_SIDE);
		return pos;
	}

	/**
	 *  バイナリ形式のキャッシュファイルにそのまま書き込む
	 *  @param byte_buff
	 *            書き込み対象のバイト配列。バイナリ形式の地図データ
	 *  @param f
	 *            ファイルシステム上のファイル
	 *  
	 */
	public void saveCacheIndoor(File f, byte[] byte_buff, int size) {
		// Writes the buffer as the whole file, overwriting it, on the caller's thread, unlike the
		// queued tile saves.
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
			bos.write(byte_buff, 0 , size);
			bos.close();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	public void saveCache(byte[] byte_buff, int block_size, Mesh mesh) {
		// When caching is disabled the data is dropped without notice.
		if(!mEnableCacheSystem) return;
		saveCache(byte_buff, block_size, mesh.getIdX(), mesh.getIdY(), mesh.getScale(), filetype((byte) mesh.getMode(), mesh.getMeshType()));
	}
	
	private void saveCache(byte[] byte_buff, int block_size, int tx, int ty, int z, byte filetype) {
		// Queued for the control thread, then woken so the write is not left waiting.
		mCacheControlThread.requestSave(byte_buff, block_size, tx, ty, z, filetype);
		mCacheControlThread.wakeUp();
	}
	
	public void saveCache(TileRequest request, byte[] byte_buff, int size) {
		if(!mEnableCacheSystem) return;
		saveCache(byte_buff, size, request.getTileX(), request.getTileY(), request.getTileZ(), filetype(request));
	}

	@Override
	public void run() {
		while(m_threadRun){
			// poll does not block; an empty queue leads to the guarded wait below.
			TileRequest r=m_request_tiles.poll();
			if(r==null){
				try{
					synchronized(lock){
						// The emptiness and flag are checked again under the lock, so a request or
						// stop that arrives between poll and wait is not missed.
						if(m_threadRun && m_request_tiles.isEmpty()) lock.wait();
					}
				}catch(InterruptedException e){
					DebugLog.printStackTrace(e);
				}
			}else{
				try {
					File file = getCacheFile(r.getTileZ(), r.getTileX(), r.getTileY(), filetype(r));
					// getCacheFile returns an unsaved path when nothing matches, so a missing file
					// is reported as an error.
					if(!file.exists()) {
						m_listener.errorTileCacheLoad(r);
					} else {
						long size = file.length();
						if(mByte.length < size) {
							// Grows to the next power of two at or above the file length: 300,000
							// bytes gives log2 ≈ 18.19, ceiling 19, so 524,288. The buffer never
							// shrinks.
							mByte = new byte[(int)Math.pow(2, Math.ceil(Math.log(size)/Math.log(2)))];
						}
						// The request's x/y pick the tile's record in the shared file.
						int realSize = extractBlockData(file, r.getTileX(), r.getTileY(), mByte);
						if( realSize>0 ){
							m_listener.endTileCacheLoad(mByte, realSize, r);
						} else {
							m_listener.errorTileCacheLoad(r);
						}
					}
				} catch (Exception e) {
					DebugLog.printStackTrace(e);
					// Every failure still calls errorTileCacheLoad, so each request gets exactly
					// one callback.
					m_listener.errorTileCacheLoad(r);
				}
			}
		}		
	}
	
	public static void deleteOldTileCache(Context context) {
		// Deletes a yj_androidsdk directory under the app's files dir by running a shell rm -R;
		// the process is not waited on.
		File oldTileCacheDir = new File(context.getFilesDir(), "yj_androidsdk");
		if(oldTileCacheDir.exists()) {
			Runtime rt = Runtime.getRuntime();
			String command = "rm -R " + oldTileCacheDir;
			try {
				rt.exec(command);
			} catch (IOException e) {
				DebugLog.printStackTrace(e);
			}
		}
	}

	/**
	 * マップモードとメッシュタイプからファイルタイプへ変換
	 * */
	public static byte filetype(byte mapmode, int meshtype) {
		// Unmatched mode/meshtype pairs stay 0, i.e. FILETYPE_BLK_ROAD; in mode 1, mesh types 9
		// and 2 both map to the block type.
		int num = 0;
		switch(mapmode) {
		case 1:
			switch (meshtype) {
			case 9:
				num = (byte)FILETYPE_BLK_BLOCK;
				break;
			case 2:
				num = (byte)FILETYPE_BLK_BLOCK;
				break;
			case 3:
				num = (byte)FILETYPE_BLK_CHUKI1;
				break;
			case 4:
				num = (byte)FILETYPE_BLK_CHUKI2;
				break;
			case 7:
				num = (byte)FILETYPE_BLK_EXTENSION;
				break;
			case 6:
				num = (byte)FILETYPE_BLK_TRAFFIC;
				break;
			}
			break;
		case 3:
			switch (meshtype) {
			case 2:
				num = (byte)FILETYPE_BLK_UG_BLOCK;
				break;
			case 1:
				num = (byte)FILETYPE_BLK_UG_ROAD;
				break;
			case 3:
				num = (byte)FILETYPE_BLK_UG_CHUKI1;
				break;
			case 4:
				num = (byte)FILETYPE_BLK_UG_CHUKI2;
				break;
			}
			break;
		case 2:
			switch (meshtype) {
			case 10:
				num = (byte)FILETYPE_BLK_INDOOR;
				break;
			case 11:
				num = (byte)FILETYPE_BLK_INDOOR_BLOCK;
				break;
			case 12:
				num = (byte)FILETYPE_BLK_INDOOR_CHUKI;
				break;
			}
			break;
		}
		return (byte)num;
	}

	public static byte filetype(TileRequest r) {
		int filetype = 0;
		// With seamless "off" the map and style types choose the raster type; anything else uses
		// the Galileo photo type for map type 1 and the Galileo map type otherwise.
		if(r.getSeamless().equals("off")) {
			switch (r.getMapType()) {
			case 0: case 2: case 3: case 9: case 10: case 11: case 7:
				switch(r.getStyleType()) {
				case 0:
					filetype = FILETYPE_RASTER_MERCATOR;
					break; 

				case 1:
					filetype = FILETYPE_RASTER_MERCATOR_UP;
					break; 

				case 4:
					filetype = FILETYPE_RASTER_NORMAL_UP;
					break; 

				case 5:
					filetype = FILETYPE_RASTER_RAILWAY_MERCATOR;
					break; 
				case 6:
					filetype = FILETYPE_RASTER_RAILWAY_MERCATOR_UP;
					break; 
				case 7:
					filetype = FILETYPE_RASTER_RAILWAY_NORMAL;
					break; 
				case 8:
					filetype = FILETYPE_RASTER_HIGHWAY;
					break; 
				case 9:
					filetype = FILETYPE_RASTER_HIGHWAY_UP;
					break; 

				case 2:
				case 3:
					filetype = FILETYPE_RASTER_NOSTYLE;
					break; 

				// Unknown style or map types give 0, the road file type.
				default:
					filetype = 0;
				}
				break;
			case 1:
				filetype = FILETYPE_RASTER_PHOTO;
				break;
			case 5:
				filetype = FILETYPE_RASTER_OSM;
				break;
			default:
				filetype = 0;
			}
		} else {
			if (r.getMapType()==1){
				filetype =(FILETYPE_RASTER_GALILEO_PHOTO);
			} else {
				filetype =(FILETYPE_RASTER_GALILEO_MAP);
			}
		}
		return (byte)filetype;
	}

	/**
	 * ファイルタイプからURLタイプへ変換
	 * @param filetype ファイルタイプ
	 * */
	public static byte urltype(byte filetype) {
		// Maps a file type to the URL type whose directory holds it; values outside 0..26 give -1.
		int url = MAPINFO_URLTYPE_MESH_MAP;
		switch(filetype) {
		case FILETYPE_BLK_ROAD:
		case FILETYPE_BLK_BLOCK:
		case FILETYPE_BLK_EXTENSION:
		case FILETYPE_BLK_CHUKI1:
		case FILETYPE_BLK_CHUKI2:
			url = MAPINFO_URLTYPE_MESH_MAP;
			break;
		case FILETYPE_BLK_UG_BLOCK:
		case FILETYPE_BLK_UG_CHUKI1:
		case FILETYPE_BLK_UG_CHUKI2:
		case FILETYPE_BLK_UG_ROAD:
			url = MAPINFO_URLTYPE_MESH_UG;
			break;
		case FILETYPE_BLK_INDOOR_BLOCK:
		case FILETYPE_BLK_INDOOR_CHUKI:
		case FILETYPE_BLK_INDOOR:
			url = MAPINFO_URLTYPE_MESH_INDOOR;
			break;
		case FILETYPE_RASTER_MERCATOR:
		case FILETYPE_RASTER_MERCATOR_UP:
		case FILETYPE_RASTER_NOSTYLE:
		case FILETYPE_RASTER_NORMAL:
		case FILETYPE_RASTER_NORMAL_UP:
		case FILETYPE_RASTER_RAILWAY_MERCATOR:
		case FILETYPE_RASTER_RAILWAY_MERCATOR_UP:
		case FILETYPE_RASTER_RAILWAY_NORMAL:
		case FILETYPE_RASTER_HIGHWAY:
		case FILETYPE_RASTER_HIGHWAY_UP:
			url = MAPINFO_URLTYPE_RASTER_MAP;
			break;
		case FILETYPE_RASTER_PHOTO:
			url = MAPINFO_URLTYPE_RASTER_PHOTO;
			break;
		case FILETYPE_RASTER_GALILEO_MAP:
			url = MAPINFO_URLTYPE_GALILEO_MAP;
			break;
		case FILETYPE_RASTER_GALILEO_PHOTO:
			url = MAPINFO_URLTYPE_GALILEO_PHOTO;
			break;
		case FILETYPE_RASTER_OSM:
			url = MAPINFO_URLTYPE_OSM;
			break;
		case FILETYPE_BLK_TRAFFIC:
			url = MAPINFO_URLTYPE_MESH_TRAFFIC;
			break;
		default :
			url = -1;
		}
		return (byte)url;
	}

	public void startThread(TileCacheListener listener) {
		// The listener is assigned before start, so run sees it from its first request.
		m_listener = listener;
		if(!m_threadRun) {
			m_threadRun = true;
			start();
		}
	}

	public void stopThread() {
		// The flag is cleared before notify, so a run loop woken from wait sees false and exits; a
		// request already being handled finishes first.
		m_threadRun = false;
		synchronized(lock) {
			lock.notify();
		}
	}
	
	private static String makeFileName(TileRequest r) {
		// Builds the same group name as makeCacheFileName, taking z/x/y from a request.
		final int t = CACHENUM_IN_SIDE;
		int mapTileTx = (r.getTileX() / t) * t;
		int mapTileTy = (r.getTileY() / t) * t;
		boolean isMinusTx = (mapTileTx == 0) && (r.getTileX() < 0);
		boolean isMinusTy = (mapTileTy == 0) && (r.getTileY() < 0);
		String tempName;
		if(isMinusTx && isMinusTy) {
			tempName = r.getTileZ() + "_-0_-0";
		} else if(isMinusTx) {
			tempName = r.getTileZ() + "_-0_" + mapTileTy;
		} else if(isMinusTy) {
			tempName = r.getTileZ() + "_" + mapTileTx + "_-0";
		} else {
			tempName = r.getTileZ() + "_" + mapTileTx + "_" + mapTileTy;
		}
		return tempName;
	}
	
	public static String makeXYZDirName(int z, int x, int y) {
		// Example: z=15, x=2345, y=-700 gives x 2000; y gives -700/1000 = 0 with y<0, so
		// "15_2000_-0".
		int mapTileTx = (x / BLOCK_DIR_UNIT) * BLOCK_DIR_UNIT;
		int mapTileTy = (y / BLOCK_DIR_UNIT) * BLOCK_DIR_UNIT;
		boolean isMinusTx = (mapTileTx == 0) && (x < 0);
		boolean isMinusTy = (mapTileTy == 0) && (y < 0);
		String tempName;
		if(isMinusTx && isMinusTy) {
			tempName = String.format("%d_-0_-0", z);
		} else if(isMinusTx) {
			tempName = String.format("%d_-0_%d", z, mapTileTy);
		} else if(isMinusTy) {
			tempName = String.format("%d_%d_-0", z, mapTileTx);
		} else {
			tempName = String.format("%d_%d_%d", z, mapTileTx, mapTileTy);
		}
		return tempName;
	}

	public File[] getFileTypeCacheDir() {
		// Returns the internal array itself, so changes made by the caller also change this
		// object.
		return mFileTypeDir;
	}
	
	/**
	 * カーソルで指定されたキャッシュ保存最大容量情報を受け取り、返ってくる値で余裕が無かったかを判断
	 * trueなら余裕がなかった。mCacheMaxSizeに反映
	 * @param maxCacheSize
	 * @return
	 */
	public boolean setMaxCacheSize(long maxCacheSize) {
		boolean maxCacheSizeError = false;
		// At or below 10 MiB caching is disabled and the cache is wiped; this branch does not
		// persist the value.
		if(maxCacheSize <= 10*1024*1024) {
			mCacheMaxSize = 0;
			disableCacheSystem();
		} else {
			enableCacheSystem();
			// Free space on the volume holding the base cache directory.
			long availableMemory = mBaseCacheDir.getFreeSpace();
			if(availableMemory > maxCacheSize) {
				// When the limit shrinks, the control thread is woken.
				if(maxCacheSize < mCacheMaxSize) {
					if(mCacheControlThread != null) {
						mCacheControlThread.wakeUp();
					}
				}
				mCacheMaxSize = maxCacheSize;
			} else {
				// Not enough space: the limit becomes free space minus 10 MiB. Example: 50 MiB
				// free and 80 MiB requested gives 40 MiB.
				availableMemory = availableMemory - 10*1024*1024;//10M分の余裕は確保しておく
				if(availableMemory < mCacheMaxSize) {
					maxCacheSizeError = true;
				}
				mCacheMaxSize = availableMemory;
				if(maxCacheSizeError && mCacheControlThread != null) {
					mCacheControlThread.wakeUp();
				}
				if (mListener != null) {
					// The runnable reads mCacheMaxSize when it runs and passes the listener the
					// size in MiB.
					mHandler.post(new Runnable() {//UIスレッド以外からコールされることがあるので、uiスレッドを保持している必要あり
						public void run() {
							mListener.onMaxCacheSizeError((double)mCacheMaxSize/(double)1024/(double)1024);
						}
					});
				}
				// The method reports an error in this branch whatever the comparison above
				// decided; that comparison only chooses whether to wake the thread.
				maxCacheSizeError = true;
			}
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor edit = pref.edit();
			// Stores the requested value, not the capped one, so the next construction checks it
			// against free space again.
			edit.putLong(CACHE_MAX_SAVE_KEY, maxCacheSize);
			edit.commit();
		}
		return maxCacheSizeError;
	}
	
	public void enableCacheSystem() {
		mEnableCacheSystem = true;
		correctTotalCacheSize();
	}
	
	public void disableCacheSystem() {
		mEnableCacheSystem = false;
		removeAll();
	}
	
	/**
	 * Package-private and possibly null; the setMaxCacheSize call in the constructor runs before
	 * any listener can be set.
	 */
	CacheListener mListener;
	public void setCacheListener(CacheListener listener) {
		mListener = listener;
	}
	
	public long getMaxCacheSize() {
		return mCacheMaxSize;
	}
	
	/**
	 * All three are in hours, given in the order block, raster, traffic.
	 */
	public void setCashLimits(int block, int raster, int traffic) {
		mBlockCacheHour = block;
		mRasterCacheHour = raster;
		mTrafficCacheHour = traffic;
	}
	
	/**
	 * Both methods are called on the CacheManager thread; run ignores their return values.
	 */
	public interface TileCacheListener {
		/**
		 * 地図表示のために要求されたデータをキャッシャーから取得し、メモリにロードし、描画イベントを実行する。
		 */
		public boolean endTileCacheLoad(byte[] data, int size, TileRequest r);
		public boolean errorTileCacheLoad(TileRequest r);
	}
	
	public String headerInfo(Mesh mesh) throws IOException {
		File file = getCacheFile(mesh);
		RandomAccessFile rf = new RandomAccessFile(file, "r");
		// Shows the record index (0 to 99) of the mesh, e.g. 73 for idx 23 and idy 47, then all
		// 100 records read from the start of the file.
		String info = "header_pos=" + getInHeaderPos(mesh.getIdX(), mesh.getIdY()) / RECORD_BYTES + "\n";
		for(int i = 0; i < CACHENUM_IN_SIDE; i++) {
			for(int j = 0; j < CACHENUM_IN_SIDE; j++) {
				int offset = rf.readInt();
				int size = rf.readInt();
				info = info + "[" + offset + "," + size + "]";
			}
			info = info + "\n";
		}
		rf.close();
		return info;
	}

	public void correctTotalCacheSize() {
		// Only queues the request; the counting happens on the control thread.
		mCacheControlThread.requestCorrectingTotalCacheSize();
	}

	// 検査例外を宣言せずにそのまま呼び出し元へ投げる
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the checked exception propagates unchanged; the
		// RuntimeException return type lets callers write "throw sneakyThrow(e)", and the method
		// never returns.
		throw (T) thrown;
	}

}
