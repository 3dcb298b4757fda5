/*
 * Holds the indoor BSSID list as a set of longs parsed from hex, loaded lazily from a private
 * file. A version file supplies the last update time and ETag. The list counts as current for 24
 * hours after that time. When it is stale, isReadyToCheck starts a single AsyncUpdateFile download
 * through a BSSIDCollectionListener, guarded by the updating flag. On completion, onGetList
 * re-reads the version and list and clears the flag, so bssids, eTag, LastDate and updating are
 * the shared state across these calls.
 */
package jp.co.weltalin.android.maps.locationprovider.indoorwifi;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;

/**
 * 屋内WiFiリストを保持するクラス<br>
 *
 */
class BSSIDCollection {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Per-thread buffer for decodeBSSID whose first 12 characters are always zeros.
     */
    private static final ThreadLocal<StringBuffer> workbuf = new ThreadLocal<StringBuffer>();
    private static final double log16 = Math.log(16d);
    private final String appid;
    
    /** 更新を試みてから有効とされる時間(24時間) */
    private final long TIME_SPAN = 24 * 60 *60 *1000;
    
    /**
     * Private file holding the list, one BSSID per line, optionally followed by tab-separated
     * fields.
     */
    private String path;
    
    /**
     * Private file holding the "<millis>\t<ETag>" line written by AsyncUpdateFile.
     */
    private String versionPath;
    
    /** 屋内リストデータファイルの更新がかかったかどうか */
    private boolean updating;
    
    /** 屋内リストをエンコードして保持する */
    private HashSet<Long> bssids;
    
    /** 最後にリストを更新した日時 */
    private long LastDate;
    
    /** 最後に更新したリストのETag値 */
    private String eTag;
    
    private final String entryPointURL;
    
    private Context context;
    
    /**
     * コンストラクタ
     *
     * @param path リストのデータファイル
     * @param versionPath バージョンファイル
     */
    public BSSIDCollection(Context context, String path, String versionPath, String entryPointURL, String id) {
        this.context = context;
        this.path = path;
        this.versionPath = versionPath;
        this.entryPointURL = entryPointURL;
        this.appid = id;
        
        // Loads eTag and LastDate here so checkListUpdated can judge freshness before any
        // download.
        readVersion();
    }
    
    /**
     * 16進表記のBSSIDをlong値にエンコードする
     * @param id BSSID
     * @return encode時のBSSID表現
     * @throws NumberFormatException
     */
    public static long encodeBSSID(String id) {
        // Accepts hex without separators: "001a2b3c4d5e" becomes 0x1a2b3c4d5e. Colons or other
        // non-hex characters throw NumberFormatException.
        long lng = Long.parseLong(id, 16);
        return lng;
    }
    
    /**
     * encodeしたBSSIDを文字列に<br>
     * 12桁になるよう0埋めする
     * @param id encode時のBSSID表現
     * @return 文字列として表現したBSSID
     */
    public static String decodeBSSID(long id) {
        // BSSIDは長いので作業用変数はスレッドローカルにしておく
        StringBuffer sb = workbuf.get();
        if (sb == null) {
            sb = new StringBuffer(24);
            sb.append("000000000000");
            workbuf.set(sb);
        }
        
        // 0を12桁並べた後ろに付けて末尾12桁を取り出す
        sb.setLength(12);
        // setLength(12) drops the previous call's digits but keeps the zeros. For 0x1a2b this
        // appends "1a2b", giving 16 characters, and the last 12 are "000000001a2b".
        sb.append(Long.toHexString(id));
        
        return sb.substring(sb.length() - 12, sb.length());
    }
    
    /**
     * ETag値を取得する
     * 同時に、最終更新日時をメンバ変数LastDateにセットする
     */
    private void readVersion() {
        BufferedReader reader;
        try {
            // A missing version file sets LastDate to -1, so the list counts as stale.
            reader = new BufferedReader(new InputStreamReader(context.openFileInput(versionPath), "UTF-8"));
        } catch (UnsupportedEncodingException | FileNotFoundException e) {
            eTag = null;
            LastDate = -1; // 変数無効
            return;
        }
        try {
            if (reader.ready()) {
                // "LastUpdateTime\tETag"のはず
                String[] values = reader.readLine().split("\t");
                // A line without a tab leaves eTag and LastDate as they were.
                if (values.length > 1) {
                    LastDate = Long.parseLong(values[0]);
                    eTag = values[1];
                }
            }
            reader.close();
        } catch (IOException e) {
            eTag = null;
            LastDate = -1;
        }
    }
    
    /**
     * リストがひとまず更新済か否か
     *
     * @return ひとまず更新済ならtrue; そうでないならfalse
     */
    public boolean checkListUpdated() {
        boolean result = false;
        if (LastDate != -1) { // etagの読み込みに失敗していた場合の特殊処理
            // TIME_SPAN is 86,400,000 ms, so a version written 23 hours ago passes and one written
            // 25 hours ago does not.
            if (System.currentTimeMillis() - LastDate <= TIME_SPAN) {
                // リストが読み込まれていないなら読み込む
                if (bssids == null) {
                    // If loading fails, bssids stays null but the method still returns true.
                    readList();
                }
                result = true;
            }
        }
        return result;
    }
    
    /**
     * リストの更新を非同期で開始する<br>
     * 既に更新が開始されている場合は何もしない
     */
    public void update(UpdateNotifier bssidUpdateNotifier) {
        // Checking and setting the flag together means at most one download runs at a time;
        // onGetList clears it.
        synchronized (this) {
            if (updating) {
                return;
            }
            updating = true;
        }
        BSSIDCollectionListener bssidCollectionListener = new BSSIDCollectionListener(this, bssidUpdateNotifier);
        // Passes the current eTag so the server can answer 304 when the list is unchanged.
        new AsyncUpdateFile(eTag, bssidCollectionListener, context, path, versionPath, entryPointURL, appid).execute();
    }
    
    /**
     * リストのデータファイルからデータを読み込み<br>
     * ハッシュテーブルに持ってくる
     */
    public void readList() {
        try {
            FileInputStream in = context.openFileInput(path);
            InputStreamReader isr = new InputStreamReader(in, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            // The set is replaced before reading. Any exception, including a bad hex field, sets
            // it to null rather than keeping a partial set.
            bssids = new HashSet<Long>();
            
            while (br.ready()) {
                // Only the first tab-separated field is used as the BSSID.
                String[] values = br.readLine().split("\t", 10);
                bssids.add(encodeBSSID(values[0]));
            }
            br.close();
        } catch (FileNotFoundException e) {
            bssids = null;
        } catch (UnsupportedEncodingException ee) {
            bssids = null;
        } catch (IOException e) {
            bssids = null;
        } catch (Exception e) {
            Log.e(TAG, "unknown exception occurred in readList", e);
            bssids = null;
        }
    }
    
    /**
     * リストがチェックできる状態かをチェック<br>
     * チェックできない状態の場合はリストの更新を開始する
     * @return チェック可能な状態の場合true,そうでない場合false
     */
    public boolean isReadyToCheck() {
        // Needs both a fresh version and a loaded set. Otherwise it starts an update with no
        // notifier, which does nothing if one is already running, and returns false.
        if (checkListUpdated() && bssids != null) {
            return true;
        } else {
            update(null);
            return false;
        }
    }
    
    /**
     * 指定BSSID <tt>id</tt> が屋内リストに含まれるかどうかチェックする
     *
     * @param id BSSID
     * @return 含まれる場合true
     */
    public boolean check(final String id) {
        return this.check(encodeBSSID(id));
    }
    
    /**
     * 指定BSSID <tt>id</tt> が屋内リストに含まれるかどうかチェックする
     *
     * @param id_ encode時のBSSID表現
     * @return 含まれる場合true
     */
    public boolean check(final long id_) {
        // Reads the file on first use regardless of its age; if the read fails, every check
        // returns false.
        if (bssids == null) {
            this.readList();
        }
        return bssids != null && bssids.contains(id_);
    }
    
    /**
     * The version file is read again on every result, so a 3xx reply that rewrote it refreshes the
     * in-memory ETag and date; a null result leaves the set unchanged.
     */
    final void onGetList(String result) {
        readVersion();
        if (result != null) {
            readList();
        }
        synchronized (this) {
            // Cleared only after the new data is loaded, so a new update cannot start before this
            // one's results are in place.
            updating = false;
        }
    }

    /**
     * リスト取得完了時にコールバックするクラス
     *
     */
    interface UpdateNotifier {
        /**
         * リストの取得完了したときのコールバック
         */
        void bssidListUpdated();
    }
}
