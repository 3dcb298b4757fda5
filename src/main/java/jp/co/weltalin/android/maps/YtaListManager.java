/*
 * Keeps a table of bit flags saying which map cells need yta data, grouped into 100x100-cell
 * blocks per zoom level. load() first tries to refresh a list file over HTTP when a connection is
 * flagged, or after MapView.waitForNetwork() when no local copy exists, then parses whatever file
 * is present into a HashMap keyed by YtaKey. isNeedYtaBlock() answers lookups from that map and
 * returns false until load() has finished, so load() must run before answers mean anything.
 */
package jp.co.weltalin.android.maps;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import jp.co.weltalin.android.maps.data.DataUtil;
import jp.co.weltalin.android.maps.file.FileManager;

/**
 * タイルマップのyta倍率チェック用の適用拡大率ファイル管理クラス
 *
 */
public class YtaListManager {
    /** flgsのサイズ (100x100ビット) */
    private static final short FLGS_SIZE = 1250;

    /** flgsマップ */
    private Map<YtaKey, byte[]> mFlgsMap      = null;

    /** データ読み込みが完了しているかどうか */
    private boolean             mLoadComplete = false;

    public void load() {
        // Clearing the flag first makes lookups during a reload answer false, and a fresh map
        // means entries from an earlier load never linger.
        mLoadComplete = false;
        mFlgsMap = new HashMap<YtaKey, byte[]>();

        File ytalistFile = FileManager.getYtalistFile();
        if (MapView.sNetworkConnecting) {
            // ネットワーク接続時はとりあえずダウンロードを試みる
            downloadAndSaveFile(ytalistFile);
        } else if (!ytalistFile.exists()) {
            // ファイルが無い場合はネットワーク接続を試みる
            MapView.waitForNetwork();
            downloadAndSaveFile(ytalistFile);
        }

        // Reached even when the download failed, so an earlier saved file is still parsed; with no
        // file at all the map stays empty and every lookup answers false.
        if (ytalistFile.exists()) {
            // ファイルがあれば読みこむ
            loadYtaFile(ytalistFile);
        }
        // Set even if parsing stopped partway, so entries stored before the failure remain usable.
        mLoadComplete = true;
    }

    /**
     * Downloads into a ".tmp" file beside the target and renames it over the target only after the
     * whole body was copied, so a transfer that fails leaves the existing file untouched; returns
     * whether the rename succeeded.
     */
    private static boolean downloadAndSaveFile(final File output) {
        BufferedInputStream input = null;
        FileOutputStream output_stream = null;
        HttpURLConnection conn = null;
        File tempFile = new File(output.getPath() + ".tmp");

        // URLを作成する
        boolean result = false;
        try {
            String urlStr = MapInfo.getTrafficListPath(true);
            if (urlStr == null) {
                return false;
            }
            conn = HttpConnectionManager.take(urlStr);
            conn.setRequestMethod("GET");
            conn.connect();
            String encoding = conn.getContentEncoding();
            // A gzip-encoded body is unwrapped here, so the saved file holds the uncompressed
            // bytes either way.
            if (encoding != null && encoding.contains("gzip")) {
                InputStream gzip_input = conn.getInputStream();
                input = new BufferedInputStream(new GZIPInputStream(gzip_input));
            } else {
                input = new BufferedInputStream(conn.getInputStream());
            }
            output_stream = new FileOutputStream(tempFile);
            byte[] buffer = new byte[1024];
            int loadSize = 0;
            while (0 <= (loadSize = input.read(buffer))) {
                output_stream.write(buffer, 0, loadSize);
            }
            output_stream.flush();
            result = true;
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
            result = false;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output_stream != null) {
                    output_stream.close();
                }
            } catch (Exception e2) {
                DebugLog.printStackTrace(e2);
            } finally {
                // Disconnecting sits in the inner finally so it still happens when closing a
                // stream throws.
                HttpConnectionManager.disconnect(conn);
            }
        }
        if (result) {
            result = tempFile.renameTo(output);
        }
        if (!result) {
            tempFile.delete();
        }
        return result;
    }

    /**
     * Reads the whole file into memory, then decodes a 2-byte record count followed by records of
     * 1-byte zoom, 2-byte unsigned x, 2-byte unsigned y and 1250 flag bytes, 1255 bytes each; with
     * a count of 2 the records start at offsets 2 and 1257 and the data ends at 2512.
     */
    private void loadYtaFile(File file) {
        BufferedInputStream inputStream = null;
        ByteArrayOutputStream os = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            os = new ByteArrayOutputStream();
            // 100バイトごとに読み込む
            byte[] writeData = new byte[100];
            int result;
            while ((result = inputStream.read(writeData)) != -1) {
                os.write(writeData, 0, result);
            }
            byte[] allData = os.toByteArray();
            os.close();
            inputStream.close();

            inputStream = null;
            os = null;

            // 1.zoom 2.x 3.y 4.flgs の順のデータ
            int flgsSize = DataUtil.readShort(allData, 0);

            int pos = 2;
            for (int i = 0; i < flgsSize; i++) {
                int zoom = DataUtil.readByte(allData, pos);
                pos += 1;
                int x = DataUtil.readUShort(allData, pos);
                pos += 2;
                int y = DataUtil.readUShort(allData, pos);
                pos += 2;
                byte[] flgs = new byte[FLGS_SIZE];
                // A truncated file makes arraycopy throw; records already stored stay in the map
                // and the remaining ones are dropped by the catch.
                System.arraycopy(allData, pos, flgs, 0, FLGS_SIZE);
                pos += FLGS_SIZE;
                YtaKey key = new YtaKey(this, x, y, zoom);
                mFlgsMap.put(key, flgs);
            }
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * yta情報を必要とする座標かどうかチェックする
     * 
     * @param mapX マップのX座標
     * @param mapY マップのY座標
     * @param zoom ズームレベル
     * @return true:yta対応地域 false:非対応地域
     */
    public boolean isNeedYtaBlock(int mapX, int mapY, int zoom) {
        boolean result = false;
        // The do/while(false) lets each failed check break straight to the single return, which
        // then gives false.
        do {
            if (!mLoadComplete) {
                break;
            }
            int x = (int) Math.floor(mapX / 100);
            int y = (int) Math.floor(mapY / 100);
            YtaKey key = new YtaKey(this, x, y, zoom);
            byte[] flgs = mFlgsMap.get(key);
            if (flgs == null) {
                break;
            }
            // Cells are numbered row by row inside the block and packed eight per byte, most
            // significant bit first: mapX 12345 and mapY 678 fall in block (123, 6), giving num 45
            // + 78*100 = 7845, byte 980, shift 5 and mask 0x04; the largest num, 9999, uses byte
            // 1249, the last of the 1250.
            int num = (mapX % 100) + (mapY % 100) * 100;
            int flgNum = (int) Math.floor(num / 8);
            int shift = num % 8;
            byte flg = flgs[flgNum];

            byte relative = (byte) (flg & (0x80 >>> shift));
            result = relative != 0;
        } while (false);
        return result;
    }
}
