/*
 * Measures HTTP latency to a fixed host and stores it in a caller-supplied result map, together
 * with radio conditions from before and after the test. run first snapshots device state through
 * updateState(false) and picks a target URL from the radio and network type. It can then time
 * three TCP connects to the same host on port 80, and it times one uncached GET that reads the
 * whole body. Error codes are derived from which exception occurred and whether the connection had
 * been established. After a second cell-info broadcast and a 3-second pause, updateState(true)
 * stores the end snapshot, and the timings, codes and ping figures are written to resultMap.
 */
package jp.co.lorrara.networkreachability.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import broadcast.BroadcastManager;
import jp.co.lorrara.networkreachability.utils.DebugLogger;
import jp.co.lorrara.networkreachability.utils.NetworkUtils;
import jp.co.lorrara.networkreachability.utils.PreferenceStore;

/**
 * 遅延時間測定
 */

public class LatencyTestTask extends BaseTask {

    /**
     * Debug Tag
     */
    public static final String TAG = LatencyTestTask.class.getSimpleName();

    /**
     * Context used for the broadcasts, the permission check, preferences and the connectivity
     * check; it is the only non-final field.
     */
    public Context context;
    /**
     * Compared against 12 when choosing the target URL and used nowhere else.
     */
    public final int radioType;
    /**
     * Output map owned by the caller; run and updateState write into it and never clear it, so
     * keys from earlier use of the same map remain.
     */
    public final Map<String, Object> resultMap;
    /**
     * Input map that is only read by key; the task never writes to it, so each snapshot holds
     * whatever its owner last stored.
     */
    public final Map<String, Object> deviceState;

    /**
     * Copies seven device-state values into resultMap, either under the same keys or, when isEnd
     * is true, with an end prefix and a capitalised first letter (lteRsrpV2 becomes endLteRsrpV2);
     * an absent key is stored as null. It is called with false before measuring and with true
     * after the 3-second wait.
     */
    public final void updateState(boolean isEnd) {
        if (isEnd) {
            resultMap.put("endRadioNetworkType", deviceState.get("radioNetworkType"));
            resultMap.put("endNetworkType", deviceState.get("networkType"));
            resultMap.put("endLteRsrpV2", deviceState.get("lteRsrpV2"));
            resultMap.put("endLteRsrqV2", deviceState.get("lteRsrqV2"));
            resultMap.put("endDozeMode", deviceState.get("dozeMode"));
            resultMap.put("endPowerSaveMode", deviceState.get("powerSaveMode"));
            resultMap.put("endEcgi", deviceState.get("ecgi"));
        } else {
            resultMap.put("radioNetworkType", deviceState.get("radioNetworkType"));
            resultMap.put("networkType", deviceState.get("networkType"));
            resultMap.put("lteRsrpV2", deviceState.get("lteRsrpV2"));
            resultMap.put("lteRsrqV2", deviceState.get("lteRsrqV2"));
            resultMap.put("dozeMode", deviceState.get("dozeMode"));
            resultMap.put("powerSaveMode", deviceState.get("powerSaveMode"));
            resultMap.put("ecgi", deviceState.get("ecgi"));
        }
    }

    /**
     * Runs the whole measurement synchronously on the calling thread: up to three 2-second ping
     * connects, a GET with 10-second connect and read timeouts, and a fixed 3-second sleep.
     */
    @Override
    public void run() {
        // already canceled
        if (this.canceled) {
            return;
        }

        DebugLogger.debug(TAG, "run");

        // Sent here before the start snapshot and again before the closing wait, so each snapshot
        // follows its own broadcast.
        BroadcastManager.getInstance(this.context).sendBroadcast(new Intent(TelephonyInfoCollector.ACTION_UPDATE_CELL_INFO));

        // Without INTERNET permission the task returns after the broadcast but before writing
        // anything to resultMap.
        if (ContextCompat.checkSelfPermission(this.context, "android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED) {
            DebugLogger.error(TAG, "INTERNET permission is required.");
            return;
        }

        // RF関連情報
        updateState(false);

        String latencyFileUrl;
        Object networkType = deviceState.get("networkType");
        // radioType 12 with an Integer networkType other than 1 selects latency_file.dat; every
        // other case, including a missing or non-Integer networkType, selects test.gif on the same
        // host, so the ping target is the same either way.
        if (radioType == 12
                && networkType instanceof Integer
                && ((Integer) networkType).intValue() != 1) {
            latencyFileUrl = "https://latency.example/latency_test/latency_file.dat";
        } else {
            latencyFileUrl = "https://latency.example/test.gif";
        }

        DebugLogger.debug(TAG, latencyFileUrl);
        URL latencyURL;
        // Both candidate URLs are constants, so this only guards the parse; on failure the task
        // returns before any measurement.
        try {
            latencyURL = new URL(latencyFileUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            latencyURL = null;
        }
        if (latencyURL == null) {
            DebugLogger.error(TAG, "Wrong URL format.");
            return;
        }

        // Shared by the SSL branch and the generic exception branch.
        String defaultErrorCode = "-9999";
        ValueValidator.PingResult pingResult = null;
        // Ping is opt-in through a boolean preference that defaults to false; when it is off,
        // pingResult stays null and no ping keys are written.
        if (new PreferenceStore(context).preferences.getBoolean("pref_enable_ping_test", false)) {
            pingResult = new ValueValidator.PingResult();
            // 3回測定し、最後の結果を使う
            for (int i = 0; i < 3; ++i) {
                String host = latencyURL.getHost();
                String pingErrorCode = "0";
                String pingErrorInfo = null;
                // A fresh socket for each attempt, closed in finally whether or not connect
                // succeeded.
                Socket socket = new Socket();

                // The clock starts before the InetSocketAddress is built, and that constructor
                // resolves the host name, so elapsed includes the name lookup as well as the TCP
                // handshake.
                long timestamp = System.nanoTime();
                InetSocketAddress sockAddress = new InetSocketAddress(host, 80);
                long elapsed;

                try {
                    // Code 0 means the connect succeeded, -3001 is a timeout after 2000 ms and
                    // -3002 is any other failure; elapsed is recorded in every case.
                    socket.connect(sockAddress, 2000);
                    elapsed = System.nanoTime() - timestamp;
                } catch (SocketTimeoutException timeoutException) {
                    pingErrorInfo = "SK:" + timeoutException.toString();
                    elapsed = System.nanoTime() - timestamp;
                    pingErrorCode = "-3001";
                } catch (Exception e) {
                    pingErrorInfo = "SK:" + e.toString();
                    elapsed = System.nanoTime() - timestamp;
                    pingErrorCode = "-3002";
                } finally {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        // A close failure replaces the error detail but keeps the code, so a
                        // successful connect can carry errorInfo alongside code 0.
                        pingErrorInfo = "SK:" + e.toString();
                    }
                }

                // Each pass overwrites pingResult, so only the third attempt's figures survive;
                // for example 1,999,999 ns gives rttMillis 1, because toMillis truncates.
                pingResult = new ValueValidator.PingResult();
                pingResult.rttNanos = elapsed;
                pingResult.rttMillis = TimeUnit.NANOSECONDS.toMillis(elapsed);
                pingResult.errorCode = pingErrorCode;
                pingResult.errorInfo = pingErrorInfo;
            }
        }

        // Second cancel point: a cancel during the ping loop skips the HTTP test and leaves
        // resultMap holding only the start snapshot.
        if (this.canceled) {
            return;
        }

        Date startConnectTime;
        Date endConnectTime;
        Date endDownloadTime;
        long downloadStartTimestamp = 0l;
        Long connectionRunTime = 0l;
        Long runTime = 0l;
        Long totalTime = 0l;

        Integer statusCode = -1;
        Integer speedSize = -1;
        String responseRedirectUrl = "";
        String errorCode = "";
        String errorInfo = "";
        boolean connected = false;

        URL requestURL = null;
        HttpURLConnection connection = null;
        BufferedInputStream stream = null;

        long timestamp = 0;

        Context context = this.context;

        try {
            requestURL = new URL(latencyFileUrl);

            // Being offline does not stop the attempt; -1003 survives only if no later branch
            // overwrites it, and the generic exception branch keeps it on purpose.
            if (!NetworkUtils.isNetworkConnected(context)) {
                errorCode = "-1003";
            } else {
                errorCode = "";
            }

            DebugLogger.debug(DownloadTask.TAG, "Downloading Starting ");
            startConnectTime = new Date();
            connection = (HttpURLConnection) requestURL.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Disabling caches and sending a zero If-Modified-Since keep a cached copy from
            // answering the request, and Connection close asks the server to end the connection
            // after the response.
            connection.setUseCaches(false);
            connection.setIfModifiedSince(0L);
            connection.setRequestProperty("Connection", "close");

            // Two clocks are used: the wall-clock timestamp feeds totalTime, later stored as
            // latencyTime, while the nanoTime mark feeds connectionRunTime and runTime.
            timestamp = System.currentTimeMillis();
            downloadStartTimestamp = System.nanoTime();

            connection.connect();

            endConnectTime = new Date();
            connectionRunTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - downloadStartTimestamp);
            // Set only once connect returns, so the catch blocks can tell a failure while
            // connecting from one after it.
            connected = true;

            DebugLogger.debug(DownloadTask.TAG, "Connection Finished");

            statusCode = connection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                stream = new BufferedInputStream(connection.getInputStream());

                // Reads and discards the body byte by byte until end of stream, so totalTime and
                // runTime cover the full transfer, not just the headers.
                for (int value = stream.read(); value != -1;) {
                    value = stream.read();
                }

                // Redirectの確認
                if (requestURL.getHost().equals(connection.getURL().getHost()) == false) {
                    DebugLogger.debug(DownloadTask.TAG, "Url was redirected");
                }

                // getContentLength returns -1 when the length is unknown, which matches the
                // initial value.
                speedSize = connection.getContentLength();

                DebugLogger.debug(DownloadTask.TAG, String.format("Download file size (%d) ", speedSize));
                // Host plus path of the final URL without any query, e.g. latency.example and
                // /test.gif give latency.example/test.gif.
                responseRedirectUrl = connection.getURL().getHost() + connection.getURL().getPath();
                DebugLogger.debug(DownloadTask.TAG, "File Loading Success");
                errorCode = "";
            } else {
                // Any status other than 200, including other 2xx codes, is recorded as -1005 and
                // no body is read.
                errorCode = "-1005";
                DebugLogger.debug(DownloadTask.TAG, "File Loading Failure:" + statusCode);
            }

            endDownloadTime = new Date();
            totalTime = System.currentTimeMillis() - timestamp;
            runTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - downloadStartTimestamp);
        } catch (SocketTimeoutException e) {
            endDownloadTime = new Date();
            totalTime = System.currentTimeMillis() - timestamp;
            runTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - downloadStartTimestamp);
            DebugLogger.error(DownloadTask.TAG, "Connection Timeout.a " + e.getMessage());

            // 接続後のタイムアウトと接続時のタイムアウトを区別する
            errorCode = connected ? "-1001" : "-1004";
            errorInfo = NetworkUtils.truncate(e.getMessage(), 30);
        } catch (SSLException e) {
            // This branch sets neither totalTime nor runTime, so both stay 0 for SSL failures.
            endDownloadTime = new Date();

            DebugLogger.error(DownloadTask.TAG, "Exception " + e.getMessage());
            errorInfo = NetworkUtils.truncate(e.getMessage(), 30);
            errorCode = defaultErrorCode;
        } catch (IOException e) {
            endDownloadTime = new Date();
            totalTime = System.currentTimeMillis() - timestamp;
            runTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - downloadStartTimestamp);
            DebugLogger.error(DownloadTask.TAG,
                    String.format("IOException (%s). ", statusCode) + e.getMessage());

            // An I/O failure after connecting becomes -2001; one before connecting becomes -1003,
            // the same code used for no network.
            errorCode = connected ? "-2001" : "-1003";
            errorInfo = NetworkUtils.truncate(e.getMessage(), 30);
        } catch (Exception e) {
            // As in the SSL branch, the times stay 0 here.
            endDownloadTime = new Date();

            DebugLogger.error(DownloadTask.TAG, "Exception " + e.getMessage());
            // 未接続のエラーコードだけ残す
            if (!errorCode.equals("-1003")) {
                errorCode = defaultErrorCode;
            }
            errorInfo = NetworkUtils.truncate(e.getMessage(), 30);
        } finally {
            // disconnect runs before the stream is closed, and a failure to close the stream is
            // ignored.
            if (connection != null) {
                connection.disconnect();
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }

        Long latencyTime = totalTime;

        if (requestURL != null) {
            requestURL.toString();
        }

        String latencyUrl;

        // latencyUrl is null unless a 200 response was read, since only that path sets
        // responseRedirectUrl.
        if (!TextUtils.isEmpty(responseRedirectUrl)) {
            latencyUrl = responseRedirectUrl;
            DebugLogger.debug(DownloadTask.TAG, String.format("responseRedirectUrl=%s", responseRedirectUrl));
        } else {
            latencyUrl = null;
        }

        Integer responseCode = statusCode;
        DebugLogger.debug(DownloadTask.TAG, String.format("ErrorCode=%s", errorCode));

        DebugLogger.debug(DownloadTask.TAG, String.format("StatusCode=%d, Latency=%d", statusCode, totalTime));

        BroadcastManager.getInstance(this.context).sendBroadcast(new Intent(TelephonyInfoCollector.ACTION_UPDATE_CELL_INFO));

        // 3秒間待つ
        int interval = 3;
        try {
            // An interrupt ends the wait early and is swallowed, so the end snapshot is still
            // taken.
            Thread.sleep(interval * 1000);
        } catch (InterruptedException e) {
        }
        DebugLogger.debug(TAG, "RF Wait time end.");

        updateState(true);

        // latencyTime and latencyRunTime span the same steps but use different clocks, so a 120 ms
        // GET stores about 120 in both.
        resultMap.put("latencyTime", latencyTime);
        resultMap.put("latencyUrl", latencyUrl);
        resultMap.put("responseCode", responseCode);
        resultMap.put("latencyRunTime", runTime);
        DebugLogger.debug(TAG, "latencyRunTime:" + resultMap.get("latencyRunTime"));
        resultMap.put("connectionRunTime", connectionRunTime);
        DebugLogger.debug(TAG, "connectionRunTime:" + resultMap.get("connectionRunTime"));
        resultMap.put("speedSize", speedSize);
        DebugLogger.debug(TAG, "speedSize:" + resultMap.get("speedSize"));
        // An empty string means the GET returned 200 and its body was read without error.
        resultMap.put("errorCode", errorCode);
        
        // errorInfo is written only when non-empty, so on success the key is either absent or left
        // over from earlier use of the map.
        if (!TextUtils.isEmpty(errorInfo)) {
            resultMap.put("errorInfo", errorInfo);
            DebugLogger.debug(TAG, "errorInfo:" + resultMap.get("errorInfo"));
        }

        if (pingResult != null) {

            // HTTP error detail takes precedence; the ping detail is stored only when no errorInfo
            // key exists yet.
            if (pingResult.errorInfo != null && !resultMap.containsKey("errorInfo")) {
                resultMap.put("errorInfo", pingResult.errorInfo);
                DebugLogger.debug(TAG, "pingErrorInfo:" + resultMap.get("errorInfo"));
            }

            if (pingResult.errorCode != null && !resultMap.containsKey("errorCode")) {
                resultMap.put("errorCode", pingResult.errorCode);
                DebugLogger.debug(TAG, "pingErrorCode:" + resultMap.get("errorCode"));
            }

            int pingResultCode;
            // Maps the last ping code: -3002 to 11, -3001 to 12, -3999 to 100, and anything else,
            // including the success code 0, to 8.
            if (!TextUtils.isEmpty(pingResult.errorCode)) {
                if (pingResult.errorCode.equals("-3002")) {
                    pingResultCode = 11;
                } else if (pingResult.errorCode.equals("-3001")) {
                    pingResultCode = 12;
                } else if (pingResult.errorCode.equals("-3999")) {
                    pingResultCode = 100;
                } else {
                    pingResultCode = 8;
                }
            } else {
                pingResultCode = 8;
            }
            resultMap.put("pingResult", pingResultCode);
            DebugLogger.debug(TAG, "pingResult:" + resultMap.get("pingResult"));

            // A null or negative millisecond value is stored as null; the raw nanosecond figure
            // below is stored unchanged.
            Long pingRtt = (pingResult.rttMillis != null && pingResult.rttMillis >= 0) ? pingResult.rttMillis : null;
            resultMap.put("pingRtt", pingRtt);
            DebugLogger.debug(TAG, "pingRtt:" + resultMap.get("pingRtt"));

            resultMap.put("pingRttNanoTime", pingResult.rttNanos);
        }

    }

    /**
     * Stores the given maps themselves rather than copies, so results appear directly in the
     * caller's map.
     */
    public LatencyTestTask(Context context, Map<String, Object> resultMap, int radioType, Map<String, Object> deviceState) {
        this.context = context;
        this.resultMap = resultMap;
        this.radioType = radioType;
        this.deviceState = deviceState;
    }
}
