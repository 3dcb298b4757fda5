/*
 * Downloads the indoor BSSID list over HTTP on a background thread and sends the stored ETag as
 * If-None-Match. The response body goes to a private file, and a "<millis>\t<ETag>" line goes to a
 * separate version file. The result is then handed to a Receiver on the UI thread. The flow runs
 * execute, doInBackground, getFileInputStream, saveFile and saveListVersionFile, then
 * onPostExecute. The ETag field is overwritten by the response during the request, and the
 * receiver gets the ETag on success or null otherwise.
 */
package jp.co.weltalin.android.maps.locationprovider.indoorwifi;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 非同期で屋内BSSIDリストを更新するクラス
 *
 */
public class AsyncUpdateFile extends AsyncTask<Void, Void, String> {
    private final String TAG = this.getClass().getSimpleName();
    private static final String REQUEST_HEADER = "If-None-Match";
    private static final String HEADER_ETAG = "ETag";
    /**
     * Sent as If-None-Match, then overwritten by the response's ETag header; this is the value
     * returned on success. The five-argument constructor leaves it empty.
     */
    private String ETag = "";
    private static String HEAD_APPID = "appid";
    private final int BUFFER_SIZE = 10 * 1024;
    /**
     * Connect timeout of 1 second and read timeout of 30 seconds, both in milliseconds.
     */
    private final int CONNECTOUT_TIME = 1000;
    private final int READOUT_TIME = 30000;
    private Receiver receiver;
    private final String url;
    private final String appid;
    private final String path;
    private final String versionPath;
    Context context;
    
    public AsyncUpdateFile(String etag, Receiver receiver, Context context, String path, String versionPath, String url, String appid) {
        super();
        ETag = etag;
        this.receiver = receiver;
        this.context = context;
        this.path = path;
        this.versionPath = versionPath;
        this.url = url;
        this.appid = appid;
    }
    
    /**
     * Leaves versionPath null, so saveListVersionFile writes nothing and only the list file is
     * saved.
     */
    public AsyncUpdateFile(Receiver receiver, Context context, String path, String url, String appid) {
        super();
        this.url = url;
        this.appid = appid;
        this.path = path;
        this.receiver = receiver;
        this.context = context;
        this.versionPath = null;
    }

    @Override
    protected String doInBackground(Void... params) {
        String list = null;
        // Runs on the background thread; a thrown exception is logged and yields a null result.
        try {
            list = getFileInputStream();
        } catch (Exception e) {
            Log.i(TAG , e.getMessage());
        }
        return list;
    }
    
    // UI Thread 
    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread after doInBackground, passing the ETag on success or null on any
        // failure or non-2xx reply.
        receiver.onGetList(result);
    }
    
    /**
     * リストの読み込み処理を行うメソッド(読み込み後、ファイルに書き込み<br>
     * @return 取得に成功した場合：ETag, 失敗した場合:null
     */
    public String getFileInputStream() {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            // A base "B" and appid "A" give the request address "B/?appid=A".
            String urlStr = url + "/?" + HEAD_APPID + "=" + appid;
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            
            // ヘッダ設定
            if (ETag == null) ETag = "null";
            // A null tag is sent as the literal text "null", so the header always has a value.
            conn.setRequestProperty(REQUEST_HEADER, ETag );

            conn.setConnectTimeout(CONNECTOUT_TIME);
            conn.setReadTimeout(READOUT_TIME);

            conn.connect();
            // レスポンス読み出し
            Map<String, List<String>> header = conn.getHeaderFields();
            // Read before the status check, so a 304 reply that carries an ETag still updates the
            // stored tag.
            if( header.containsKey(HEADER_ETAG) ){
                ETag = header.get(HEADER_ETAG).get(0);
            }
            int resultCode = conn.getResponseCode();
            // Integer division groups codes by class: 304/100 is 3, 404/100 is 4, 503/100 is 5.
            // Any 1xx or 2xx code falls through to the download.
            if( resultCode/100 == 3 || resultCode/100 == 4 || resultCode/100 == 5 ){
                is = conn.getErrorStream();
                // The error body is closed unread.
                if (is != null) is.close();
                
                // 3xxならETagのバージョンだけ更新する
                if(resultCode/100 == 3)
                    saveListVersionFile(ETag);
                // Every 3xx to 5xx reply ends here. After a 3xx, the version file holds a fresh
                // timestamp, so BSSIDCollection treats the existing list as current again.
                return null;
            }

            is = conn.getInputStream();
            // The list is written before the version file; if the list write fails, the version
            // file is left untouched.
            if (!saveFile(is)) return null; // ファイルへの書き込み
            saveListVersionFile(ETag); // バージョンファイル書き込み
            return ETag;
                       
        }catch(Exception e) {
            // Any failure returns null to the receiver.
            return null;
        }finally{
            // Runs on every path, including the early returns.
            try {
                if( is != null)
                    is.close();
                if( conn != null )
                    conn.disconnect();
            } catch (Exception e) {
                Log.i(TAG , e.getMessage());
            }
        }
    }
    
    /**
     * ファイル書き込み処理を行うメソッド<br>
     * @param is InputStream(読み込んだリスト)
     * @return 書き込みに成功した場合：true, 失敗した場合：false
     */
    public boolean saveFile(InputStream is) {
        boolean res = false;
        try {
            if( is != null ){
                // Private mode replaces any previous contents of the list file.
                FileOutputStream os = context.openFileOutput(path, Context.MODE_PRIVATE);
                BufferedOutputStream bos = new BufferedOutputStream(os);
                try {
                // write
                byte[] bytes = new byte[BUFFER_SIZE];
                int len;
                // Copies in chunks of up to BUFFER_SIZE (10 KB) until read returns -1 at end of
                // stream.
                while( (len = is.read(bytes, 0, bytes.length)) != -1 ){
                    bos.write(bytes, 0, len);
                }
                bos.flush();
                bos.close();
                // Set only after a full copy and flush; a null stream or any exception leaves
                // false.
                res = true;
                } finally {
                    os.close();
                }
            }
        }catch(Exception e){
        }
        return res;
    }
    
    /**
     * バージョンファイル書き込み処理を行うメソッド<br>
     * @param ETag 取得したリストのETag
     * @return 書き込みに成功した場合：true, 失敗した場合：false
     */
    public boolean saveListVersionFile(String ETag) {
        boolean res = false;
        try {
            // Writes nothing and returns false when ETag or versionPath is null.
            if( ETag != null && versionPath != null ){
                FileOutputStream os = context.openFileOutput(versionPath, Context.MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(os , "UTF8");
                BufferedWriter bw = new BufferedWriter(osw);
                // A single line in the form BSSIDCollection.readVersion parses: the current time
                // in milliseconds, a tab, then the ETag.
                bw.write(System.currentTimeMillis() + "\t" + ETag);
                bw.close();
                res = true;
            }
        }catch(Exception e){
            Log.i(TAG , e.getMessage());
        }
        return res;
    }

    /**
     * リスト取得完了時にコールバックするクラス
     *
     */
    interface Receiver {
        /**
         * リストの取得完了したときのコールバック
         * @param list ETag
         */
        void onGetList(String list);
    }
}
