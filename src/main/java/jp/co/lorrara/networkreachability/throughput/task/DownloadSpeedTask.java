/*
 * Downloads the file at url with an HTTP GET and measures throughput, filling the caller's
 * DownloadResult with a status code, the bytes read and an average speed in megabits per second.
 * download first opens the connection and picks a status from the response code or exception. Only
 * when a body stream was obtained does it read the body in 10 KB chunks, taking one speed sample
 * per lap of just over a second. The samples are then averaged, and the same DownloadResult object
 * passed in is returned.
 */
package jp.co.lorrara.networkreachability.throughput.task;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import jp.co.lorrara.networkreachability.throughput.DownloadResult;
import jp.co.lorrara.networkreachability.utils.DebugLogger;
import jp.co.lorrara.networkreachability.utils.NetworkUtils;

/**
 * TestFile Download Task
 */
public class DownloadSpeedTask {

    public String url;

    public Context context;

    /**
     * DownloadSpeedTask Constructor
     */
    public DownloadSpeedTask(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    /**
     * Execute File Download
     */
    public DownloadResult download(DownloadResult downloadResult) {

        // variables
        HttpURLConnection connection = null;
        int downloadResultCode;
        double fileSize = 0;

        // file donwload
        DataInputStream inStream = null;
        try {
            URL targetFileUrl = new URL(url);

            connection = (HttpURLConnection) targetFileUrl.openConnection();
            connection.setRequestMethod("GET");
            int timeout = 10 * 1000;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept-Encoding", "identity");
            // With identity encoding and caching off, this asks for the full uncompressed body
            // rather than a cached or compressed one, so the counted bytes are the body's own.
            connection.setIfModifiedSince(0);
            connection.setRequestProperty("Connection", "close");
            connection.connect();

            int resCode = connection.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                // response ok
                fileSize = connection.getContentLength();
                inStream = new DataInputStream(connection.getInputStream());
                downloadResultCode = 8;
            } else {
                // response error
                downloadResult.status = 100;
                downloadResult.httpStatus = String.valueOf(resCode);

                downloadResultCode = 100;
            }
        } catch (java.net.SocketTimeoutException e) {
            Log.e("FileDownloadTask", e.getMessage(), e);
            downloadResultCode = 12;
        } catch (IOException e) {
            Log.e("FileDownloadTask", e.getMessage(), e);
            downloadResultCode = 100;
        }
        // The code chosen above always becomes the status here, replacing the 100 set in the error
        // branch; the network check below may still change it to 11.
        downloadResult.status = downloadResultCode;

        // check network connected
        if (!NetworkUtils.isNetworkConnected(context)) {
            downloadResult.status = 11;
        }

        // The 10-second read cap below is counted from here, after connect, so connection time is
        // not part of it.
        final long startTime = System.currentTimeMillis();

        double totalBytes = 0;
        ArrayList<BigDecimal> speeds = new ArrayList<BigDecimal>();

        if (inStream != null) {
            BufferedInputStream in = new BufferedInputStream(inStream);

            try {
                int len = 10 * 1024;
                byte[] buf = new byte[len];
                double nowBytes = 0;
                long lapTime;
                long readLapTime = System.currentTimeMillis();
                int bytesRead;

                while ((double) (bytesRead = in.read(buf)) > 0) {
                    lapTime = System.currentTimeMillis() - readLapTime;
                    totalBytes += bytesRead;
                    nowBytes += bytesRead;

                    // A lap closes after more than 1000 ms, or when the bytes since the last lap
                    // equal the content length; because nowBytes resets each lap, that second test
                    // can only hold in the first lap. Bytes after the last closed lap still count
                    // in totalBytes but in no sample.
                    if (lapTime > 1000 || nowBytes == fileSize) {
                        // Clamped to at least 1 ms, so a lap ending in the same millisecond never
                        // divides by zero.
                        double lapTimeDouble = Math.max(lapTime, 1) / 1000d;
                        DebugLogger.debug("FileDownloadTask", "LAPTIME:" + String.valueOf(lapTimeDouble));
                        // bytes to megabits
                        BigDecimal srcSpeed = new BigDecimal(nowBytes * 8.0 / 1024.0 / 1024.0);

                        DebugLogger.debug("FileDownloadTask", "SRCSPEED:" + String.valueOf(srcSpeed.doubleValue()));

                        // Megabits divided by seconds, kept to 7 places with rounding mode 4
                        // (half-up). Example: 1,310,720 bytes in 1250 ms gives 10 megabits / 1.25
                        // s = 8.0000000.
                        BigDecimal divResult = srcSpeed.divide(new BigDecimal(lapTimeDouble), 7, 4);
                        DebugLogger.debug("FileDownloadTask", "SPEED:" + String.valueOf(divResult.doubleValue()));
                        speeds.add(divResult);

                        readLapTime = System.currentTimeMillis();
                        nowBytes = 0;
                    }
                    // Once more than 10 seconds have passed, reading stops and status 12 is set,
                    // the same code as a socket timeout.
                    if ((System.currentTimeMillis() - startTime) > 10 * 1000) {
                        downloadResult.status = 12;
                        break;
                    }
                }
            } catch (java.net.SocketTimeoutException e) {
                Log.e("FileDownloadTask", e.getMessage(), e);
                downloadResult.status = 12;
            } catch (IOException e) {
                Log.e("FileDownloadTask", e.getMessage(), e);
                downloadResult.status = 100;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } else if (connection != null) {
            connection.disconnect();
        }

        BigDecimal speedAverage = new BigDecimal(0);
        BigDecimal result;
        // Each lap weighs the same in this plain mean, whatever its length. With no samples, as
        // after an error or a read that closed no lap, the speed becomes -1.
        if (speeds.size() > 0) {
            int speedsSize = speeds.size();

            for (int i = 0; i < speedsSize; i++) {
                speedAverage = speedAverage.add(speeds.get(i));
            }
            result = speedAverage.divide(new BigDecimal(speedsSize), 7, 4);
        } else {
            result = new BigDecimal(-1);
        }

        DebugLogger.debug("FileDownloadTask", "calcSpeedAverage.speed:" + result.doubleValue());

        double resultDouble = result.doubleValue();
        double bytesLength = totalBytes;
        // Truncates the double byte count to whole bytes; despite its name, time holds bytes, not
        // a duration.
        long time = (long) bytesLength;
        downloadResult.totalBytes =  time;// byte
        downloadResult.speed = resultDouble;
        DebugLogger.debug("FileDownloadTask", "file download finish...");

        return downloadResult;
    }
}
