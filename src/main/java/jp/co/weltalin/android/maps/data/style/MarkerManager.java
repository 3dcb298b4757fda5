/*
 * Supplies marker data from one binary file. load downloads the file once if it is not on disk,
 * checks the header code and reads an index of (id, offset) pairs. It keeps the RandomAccessFile
 * open and then wakes any threads waiting in get. get blocks on a shared lock until a load or
 * unLock wakes it, then seeks to the indexed offset and reads one Marker. The file handle is
 * shared by every get call; get is synchronized, so a seek and its read are never interleaved on
 * one instance.
 */
package jp.co.weltalin.android.maps.data.style;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.HashMap;

import jp.co.weltalin.android.maps.DebugLog;
import jp.co.weltalin.android.maps.HttpConnectionManager;
import jp.co.weltalin.android.maps.MapInfo;
import jp.co.weltalin.android.maps.file.FileManager;

/**
 * markerをロード、取得するクラス。
 */
public class MarkerManager {
	private HashMap<Short, Integer> index; // マーカーIDとファイル内オフセットの対応
	private RandomAccessFile raf;
	private short num;
	private boolean mLoaded = false;
	private final static String CODE = "MIB"; // markerインデックスバイナリ
	/**
	 * The lock is static, so a notifyAll from any instance wakes getters waiting on every
	 * instance.
	 */
	private static Object sLoadLock = new Object();

	/**
	 * 処理完了を待っているスレッドを再開
	 */
	public void unLock() {
		// Waiters released this way while nothing is loaded get null back from get.
		synchronized (sLoadLock) {
			sLoadLock.notifyAll();
		}
	}

	/**
	 * マーカーを読み込む
	 */
	public boolean load() {
		// This runs before the file and the marker URL are looked up.
		MapInfo.waitForLoad();
		boolean result = false;
		File file = null;
		try {
			file = FileManager.getStyleMarkerFile();
			if (file == null) {
				return false;
			}
			// A file already on disk is reused without downloading again; only the header check
			// below validates it.
			if (getFileFromHttp(file)) {
				raf = new RandomAccessFile(file, "r");
				// ヘッダーを探す
				if (loadHeader(raf)) {
					loadIndex(raf);
					mLoaded = true;
					result = true;
					synchronized (sLoadLock) {
						sLoadLock.notifyAll();
					}
				} else {
					// A file with a bad header is deleted, so the next load downloads it again.
					if (file.exists()) {
						file.delete();
					}
					close();
				}
			}
		} catch (Exception e) {
			// On any exception the file is deleted and the handle closed. Waiting getters are
			// released only by a later unLock.
			result = false;
			if (file != null && file.exists()) {
				file.delete();
			}
			try {
				close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return result;

	}

	/**
	 * サーバーからマーカーないしはインデックスファイルを取得する
	 */
	private boolean getFileFromHttp(File file) {

		// データファイルが既に存在
		if (file.exists()) {
			return true;
		}

		boolean result = true;

		HttpURLConnection connection = null;
		InputStream is = null;
		BufferedOutputStream os = null;
		FileOutputStream fos = null;

		try {
			if (file.exists()) {
				file.delete();
			}
			String url = MapInfo.getMarkerUrl();

			if (url == null) {
				return false;
			}
			connection = HttpConnectionManager.take(url);
			connection.setRequestMethod("GET");
			connection.connect();

			is = connection.getInputStream();
			fos = new FileOutputStream(file, false);
			// The body is copied in 10 KB chunks.
			os = new BufferedOutputStream(fos, 10240);
			byte[] buffer = new byte[10240];
			int length;
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}

		} catch (Exception e) {
			DebugLog.printStackTrace(e);
			// Any failed download is deleted so that a partial file is not taken as present on the
			// next load.
			result = false;
			if (file.exists()) {
				file.delete();
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				DebugLog.printStackTrace(e);
				// Closing the BufferedOutputStream flushes it, so a failure here can also leave
				// the file incomplete. It is treated as a failed download for that reason.
				result = false;
				if (file.exists()) {
					file.delete();
				}
			} finally {
				// The connection is disconnected whether the copy succeeded or failed.
				HttpConnectionManager.disconnect(connection);
			}
		}
		return result;
	}

	/**
	 * RandomAccessFileを閉じる
	 */
	public void close() throws IOException {
		if (raf != null) {
			raf.close();
		}
		raf = null;
	}

	/**
	 * @param id
	 *            マーカーのID
	 * @return idに一致するMarkerクラス
	 */
	public synchronized Marker get(short id) {
		synchronized (sLoadLock) {
			try {
				if (mLoaded == false) {
					// The wait is entered only once, not in a loop. After any wake-up the mLoaded
					// check below decides, and it returns null if loading has still not finished.
					sLoadLock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (mLoaded == false) {
			return null;
		}
		try {
			// An ID missing from the index gives null rather than an exception.
			if (!index.containsKey(id)) {
				return null;
			}
			int offset = index.get(id);
			Marker marker = new Marker();
			raf.seek(offset);
			marker.loadBinary(raf);

			return marker;
		} catch (IOException e) {
			DebugLog.printStackTrace(e);
		}
		return null;
	}

	/**
	 * @return ヘッダーの識別コードが一致すればtrue
	 */
	private boolean loadHeader(RandomAccessFile raf2) throws IOException {
		byte[] byteCode = new byte[3];
		// Three bytes are read and compared with "MIB" as a string built with the platform default
		// charset.
		raf2.read(byteCode);
		String codestr = new String(byteCode);
		if (codestr.compareTo(CODE) == 0) {
			// The 4-byte int after the code is read only to move past it.
			raf2.readInt();
			// The entry count is a short; a zero or negative count leaves the index empty.
			num = raf2.readShort();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * マーカーファイルのインデックスを読み込む
	 */
	private void loadIndex(RandomAccessFile raf2) throws IOException {
		index = new HashMap<Short, Integer>();
		// Each entry is a big-endian short ID followed by an int offset, 6 bytes in all. With a
		// 9-byte header, num=2 means the index ends at byte 21. A repeated ID keeps the later
		// offset.
		for (int i = 0; i < num; i++) {
			short id = raf2.readShort();
			int offset = raf2.readInt();
			index.put(id, offset);
		}
	}
}
