/*
 * Sets up the engine's cache and data directories under the app's cache and files directories and
 * checks a stored version file. The stored major.minor is compared with a hard-coded version, and
 * every engine file is wiped on a mismatch. Then the fixed style-file paths are built and a
 * CacheManager is created. The paths live in static fields assigned by the constructor, so the
 * static getters return null until a FileManager has been built. Static helpers read and write
 * whole text files and delete trees by running an external rm command.
 */
package jp.co.weltalin.android.maps.file;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileManager{

	private static final String ENGINE_DIR_NAME = "mapsdk";
	private static final String STYLE_DIR_NAME = "style";
	private static final String  VERSION_FILE_NAME = "version";
	private static final String MAPINFO_FILE_NAME = "mapinfo";
	private static final String YTALIST_FILE_NAME = "ytalist";
	public static final String STYLE_MAP_FILE_NAME  = "map.bin";
	public static final String STYLE_MAP_NIGHT_FILE_NAME  = "map_night.bin";
	public static final String STYLE_PHOTO_FILE_NAME = "photo.bin";
	public static final String STYLE_RAILWAY_FILE_NAME = "railway.bin";
	public static final String STYLE_HIGHWAY_FILE_NAME = "highway.bin";
	public static final String STYLE_MARKER_FILE_NAME = "marker.bin";
	public static final String STYLE_AREA_LINE_MAP_FILE_NAME = "outline_conf.txt";

	private static File sAppCacheDir = null; 
	private static File sAppDataDir = null;
	private static File sCacheDir = null; 
	private static File sDataDir = null;
	private static File sStyleCacheDir = null;

	private static File sVersionFile = null;
	private static File sMapinfoFile = null;
	private static File sYtaListFile = null;
	private static File sStyleMapFile = null;
	private static File sStyleMapNightFile = null;
	private static File sStylePhotoFile = null;
	private static File sStyleRailwayFile = null;
	private static File sStyleHighwayFile = null;
	private static File sStyleMarkerFile = null;
	private static File sStyleAreaLineMapFile = null;
	private static long maxCacheSize = 0;

	private CacheManager mCacheManager = null;

	/**
	 * Order matters here: the version check may wipe the data directory, so makePaths runs
	 * afterwards to recreate the style directory, and CacheManager is created last, over the final
	 * layout.
	 */
	public FileManager(Context context) {
		sAppCacheDir = context.getCacheDir();
		sAppDataDir = context.getFilesDir();


		sCacheDir = new File(sAppCacheDir, ENGINE_DIR_NAME);
		if(!sCacheDir.exists()) {
			sCacheDir.mkdirs();
		}
		sDataDir = new File(sAppDataDir, ENGINE_DIR_NAME);
		if(!sDataDir.exists()) {
			sDataDir.mkdirs();
		}
		sVersionFile = new File(sDataDir, VERSION_FILE_NAME);

		//check version
		checkVersionAndRemoveCaches();
		makePaths();

		mCacheManager = new CacheManager(this, context);
	}

	private void makePaths() {
		sStyleCacheDir = new File(sDataDir, STYLE_DIR_NAME);
		if(!sStyleCacheDir.exists()) {
			sStyleCacheDir.mkdirs();
		}
		sMapinfoFile = new File(sDataDir, MAPINFO_FILE_NAME);
		sYtaListFile = new File(sDataDir, YTALIST_FILE_NAME);
		sStyleMapFile = new File(sStyleCacheDir, STYLE_MAP_FILE_NAME);
		sStyleMapNightFile = new File(sStyleCacheDir, STYLE_MAP_NIGHT_FILE_NAME);
		sStylePhotoFile = new File(sStyleCacheDir, STYLE_PHOTO_FILE_NAME);
		sStyleRailwayFile = new File(sStyleCacheDir, STYLE_RAILWAY_FILE_NAME);
		sStyleHighwayFile = new File(sStyleCacheDir, STYLE_HIGHWAY_FILE_NAME);
		sStyleMarkerFile = new File(sStyleCacheDir, STYLE_MARKER_FILE_NAME);
		sStyleAreaLineMapFile = new File(sStyleCacheDir, STYLE_AREA_LINE_MAP_FILE_NAME);
	}

	/**
	 * Keeps the files only when the stored text splits into exactly three dot-separated parts
	 * whose first two equal the hard-coded ones. A missing file, a different part count or a parse
	 * failure all lead to deletion. For example, "1.8.0" is kept and "1.9.5" is wiped.
	 */
	private void checkVersionAndRemoveCaches() {
		boolean needDelete = true;
		try {
			if(sVersionFile.exists()) {
				String strVersion = readAllText(sVersionFile);
				if(strVersion != null) {
					String[] strVersionSp = strVersion.split("\\.");
					if(strVersionSp.length == 3) {
						int currentMajor = Integer.parseInt(strVersionSp[0]);
						int currentMinor = Integer.parseInt(strVersionSp[1]);
						int nextMajor = Integer.parseInt("1.8.5".split("\\.")[0]);
						int nextMinor = Integer.parseInt("1.8.5".split("\\.")[1]);
						if(currentMajor == nextMajor && currentMinor == nextMinor) {
							needDelete = false;
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		if(needDelete) {
			deleteAllEngineFiles();
		}
		try {
			// Written after any wipe, which removes the old version file along with the data
			// directory.
			writeAllText(sVersionFile, "1.8.5");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void release() {
		if(mCacheManager != null) {
			mCacheManager.release();
			mCacheManager = null;
		}
	}

	/**
	 * Empties a directory but keeps it. A plain file passed in is deleted itself. An exception
	 * stops the remaining children.
	 */
	public static void deleteDirInside(File dir) {
		if(dir == null || !dir.exists()) return;
		if(!dir.isDirectory()) {
			dir.delete();
		} else {
			File[] children = dir.listFiles();
			if(children == null) return;
			try {
				for (File child : children) {
					rmRecursive(child);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//insideから最終アクセス時間が新しい順にディレクトリを追っていく。末端のファイルを返す
	public static File searcLastUsedFileRecursive(File inside) {
		if(inside == null || !inside.exists()) return null;
		if(inside.isFile()) return inside;
		File[] files = inside.listFiles();
		if(files == null || files.length == 0) return inside;
		//get max date
		long date = 0;
		int index = 0;
		for(int i = 0; i < files.length; i++) {
			if(date < files[i].lastModified() && files[i].list() != null && files[i].list().length > 0) {
				date = files[i].lastModified();
				index = i;
			}
		}
		return searcLastUsedFileRecursive(files[index]);
	}

	public static File getCacheDir() {
		return sCacheDir;
	}

	public static File getDataDir() {
		return sDataDir;
	}

	public static File getStyleCacheDir() {
		return sStyleCacheDir;
	}

	public static File getMapinfoFile() {
		return sMapinfoFile;
	}

	public static File getYtalistFile() {
		return sYtaListFile;
	}

	public static File getStyleMapFile() {
		return sStyleMapFile;
	}

	public static File getStyleMapNightFile() {
		return sStyleMapNightFile;
	}

	public static File getStylePhotoFile() {
		return sStylePhotoFile;
	}

	public static File getStyleRailwayFile() {
		return sStyleRailwayFile;
	}

	public static File getStyleHighwayFile() {
		return sStyleHighwayFile;
	}
	
	public static File getStyleMarkerFile() {
		return sStyleMarkerFile;
	}
	
	public static File getStyleAreaLineMapFile() {
		return sStyleAreaLineMapFile;
	}

	public CacheManager getCacheManager() {
		return mCacheManager;
	}

	public static String readAllText(File file) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		try {
			// Lines are joined without separators, so "1.8\n.5" reads as "1.8.5".
			br = new BufferedReader(new FileReader(file));
			String line;
			while((line = br.readLine()) != null) {
				sb.append(line);
			}
		} finally {
			if(br != null) {
				br.close();
			}
		}
		return sb.toString();
	}

	public static void writeAllText(File file, String str) throws IOException {
		FileWriter fw = null;
		try {
			// FileWriter truncates the file and writes with the platform default charset.
			fw = new FileWriter(file);
			fw.write(str);
		} finally {
			if(fw != null) {
				fw.close();
			}
		}
	}

	/**
	 * The File objects are rebuilt with the same paths and the directories recreated, so later
	 * callers find empty directories. Errors are only printed.
	 */
	public static void deleteAllEngineFiles() {
		try {
			if(sCacheDir.exists()) {
				rmRecursive(sCacheDir);
				sCacheDir = new File(sAppCacheDir, ENGINE_DIR_NAME);
			}
			sCacheDir.mkdirs();

			if(sDataDir.exists()) {
				rmRecursive(sDataDir);
				sDataDir = new File(sAppDataDir, ENGINE_DIR_NAME);
			}
			sDataDir.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocks until the external rm process exits; its exit status is not read.
	 */
	public static void rmRecursive(File dir) throws IOException, InterruptedException {
		Process process = Runtime.getRuntime().exec("rm -R " + dir.getPath());
		process.waitFor();
		process.destroy();
	}
}
