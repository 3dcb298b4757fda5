/*
 * Exposes indoor Wi-Fi positioning as a LocationProvider. Scanning and resolving are delegated to
 * an IndoorWiFiLocationProviderCore, whose results come back through a notifier into the
 * transporter and then to registered listeners. The core runs only while at least one listener is
 * registered, and its scan interval follows the transporter's minimum time. sendExtraCommand
 * changes or reports settings and can rebuild the core, carrying over the retained strategy and
 * scansPerResolve. A client unique id is kept in a UUID file on external storage and passed to the
 * core on each start.
 */
package jp.co.weltalin.android.maps.locationprovider.indoorwifi;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import jp.co.weltalin.android.maps.locationprovider.LocationProvider;
import jp.co.weltalin.android.maps.locationprovider.LocationTransporter;

/**
 * インドアロケーションプロバイダ<br>
 *
 */
public class IndoorWiFiLocationProvider extends LocationProvider {
    public static final String CMD_SET_SETTING = "set_setting";
    public static final String CMD_GET_SETTING = "get_setting";
    
    public static final String EXTRA_USE_DEBUG_API = "use_debug_api";
    public static final String EXTRA_STRATEGY = "strategy";
    public static final String EXTRA_SCANS_PER_RESOLVE = "scans_per_resolve";
    public static final String EXTRA_CLIENT_UNIQUE_ID = "unique_id";
    public static final String YINDOOR_INDOORID = "yindoor-indoorid";
    public static final String YINDOOR_FLOORID = "yindoor-floorid";
    
    /**
     * Directory under the external storage root, and file name, that hold the client unique id.
     */
    private static final String clientUniqueIdDir = "Android/data/jp.co.weltalin.android.maps.locationprovider";
    private static final String clientUniqueIdFile = "indoorwifi.uniqueid.txt";
    /**
     * Cached after the first successful read; stays null while storage is unavailable.
     */
    private String clientUniqueId = null;
    
    private WifiManager wifiManager;
    private IndoorWiFiLocationProviderCore core;
    private Context context;
    
    // Core再作成時に設定を引き継ぐために保持しておく
    private IndoorWiFiLocationProviderCore.WiFiScanStrategy strategy;
    private int scansPerResolve;
    
    /**
     * One notifier reused by every core this provider creates, so results always reach this
     * transporter.
     */
    private IndoorWiFiLocationProviderCore.IndoorWiFiLocationNotifier notifier = new IndoorWiFiLocationProviderListener(this);
    
    /**
     * Package-visible so IndoorWiFiLocationProviderListener can push locations and enable or
     * disable events to listeners.
     */
    final LocationTransporter transporter = new LocationTransporter(getName());
    
    public IndoorWiFiLocationProvider(Context context) {
        super("indoorWifi");
        // Keeps the application context, so the caller's own context is not retained.
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        core = new IndoorWiFiLocationProviderCore(this.context, wifiManager, notifier);
        // 設定の初期値を読み込み
        strategy = core.getStrategy();
        scansPerResolve = core.getScansPerResolve();
        // A failure here is not fatal, because startReceiver tries again.
        fillClientUniqueId();
    }
    
    /**
     * Returns true once clientUniqueId holds the file's contents. Returns false when storage is
     * unreadable, when the file is missing on read-only storage, when the directory cannot be
     * made, or when any I/O step fails.
     */
    private boolean fillClientUniqueId() {
        // すでに設定済である
        if (clientUniqueId != null) {
            return true;
        }
        
        boolean externalStorageRead = false;
        boolean externalStorageWrite = false;
        
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // 読み取り/書き込み可
            externalStorageRead = true;
            externalStorageWrite = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // 読み取りのみ
            externalStorageRead = true;
        }
        
        File uniqueIdPath = new File(Environment.getExternalStorageDirectory(), clientUniqueIdDir);
        
        if (externalStorageRead) {
            File uniqueIdFile = new File(uniqueIdPath, clientUniqueIdFile);
            
            if (!uniqueIdFile.exists()) {
                // ユニークID無いじゃん作るよ
                
                if (externalStorageWrite == false) {
                    // 書き込めやんし…
                    return false;
                }
                
                // A random UUID string, 36 characters with hyphens, becomes the id.
                UUID uuid = UUID.randomUUID();
                String uuidStr = uuid.toString();
                
                File uniqueIdFileTmp = new File(uniqueIdPath, clientUniqueIdFile + ".tmp");
                try {
                    // ディレクトリいるなら作成してみる
                    if (!uniqueIdPath.exists()) {
                        if (!uniqueIdPath.mkdirs()) {
                            return false;
                        }
                    }
                    
                    // Written to a .tmp file and then renamed, so the final name never holds a
                    // partly written id.
                    FileOutputStream fos = new FileOutputStream(uniqueIdFileTmp);
                    try {
                        fos.write(uuidStr.getBytes());
                    } finally {
                        fos.close();
                    }
                    if (!uniqueIdFileTmp.renameTo(uniqueIdFile)) {
                        return false;
                    }
                } catch (IOException e) {
                    return false;
                }
            }
            
            try {
                // 読んでみる
                RandomAccessFile raf = new RandomAccessFile(uniqueIdFile, "r");
                byte[] contents;
                try {
                    contents = new byte[(int) raf.length()];
                    raf.readFully(contents);
                } finally {
                    raf.close();
                }
                clientUniqueId = new String(contents);
                return true;
            } catch (IOException e) {
            }
        }
        return false;
    }
    
    /**
     * Capabilities are fixed: needs network only, with no satellite, cell, cost, altitude, speed
     * or bearing support, at low power and accuracy.
     */
    @Override
    public boolean requiresNetwork() {
        return true;
    }
    
    @Override
    public boolean requiresSatellite() {
        return false;
    }
    
    @Override
    public boolean requiresCell() {
        return false;
    }
    
    @Override
    public boolean hasMonetaryCost() {
        return false;
    }
    
    @Override
    public boolean supportsAltitude() {
        return false;
    }
    
    @Override
    public boolean supportsSpeed() {
        return false;
    }
    
    @Override
    public boolean supportsBearing() {
        return false;
    }
    
    @Override
    public int getPowerRequirement() {
        return Criteria.POWER_LOW;
    }
    
    @Override
    public int getAccuracy() {
        return Criteria.ACCURACY_LOW;
    }

    @Override
    public int getStatus() {
        // Status codes follow LocationProvider: 0 without a WifiManager, 2 with Wi-Fi on, 1 with
        // Wi-Fi off.
        if (wifiManager == null)
            return 0; // OUT_OF_SERVICE
        else if (wifiManager.isWifiEnabled()) {
            return 2; // AVAILABLE
        }
        return 1; // TEMPORARILY_UNAVAILABLE
    }

    @Override
    public Location getLastKnownLocation() {
        return transporter.getLastLocation();
    }
    
    @Override
    protected boolean checkDetailCriteria(Criteria criteria) {
        // Accepts every Criteria.
        return true;
    }
    
    /**
     * Refreshes the unique id before each start, so an id unreadable at construction can still
     * reach the core.
     */
    private void startReceiver() {
        fillClientUniqueId();
        core.setClientUniqueId(clientUniqueId);
        core.initialize();
        core.start();
    }
    
    private void stopReceiver() {
        core.stop();
    }

    @Override
    public void requestLocationUpdates(long minTime, float minDistance, LocationListener listener) {
        // A negative interval or distance is clamped to 0.
        if (minTime < 0l) {
            minTime = 0l;
        }
        if (minDistance < 0f) {
            minDistance = 0f;
        }
        
        // Scanning starts only for the first listener; later registrations only adjust the
        // interval.
        if (transporter.isEmpty()) {
            // リスナーが一つも無い状態からの登録なのでスキャンを開始する
            startReceiver();
        }
        // When addListener reports a change, the interval is read from transporter.getMinTime()
        // after the new listener is included.
        if (transporter.addListener(listener, new LocationTransporter.LocationTransport(listener, minTime, minDistance))) {
            // listenerの登録が終わったらスキャン間隔を更新
            core.setScanIntervalMillis(transporter.getMinTime());
        }
    }

    @Override
    public void removeUpdates(LocationListener listener) {
        // When removeListener returns false, scan stays true and neither scanning nor the interval
        // changes.
        boolean scan = true;
        // まずlistenerを外す
        if (transporter.removeListener(listener)) {
            // 空になったらスキャン止めて終了
            if (transporter.isEmpty()) {
                scan = false;
            }
            // リスナーが残っている場合
            else {
                // 残りのリスナーの最短間隔にスキャン間隔を合わせる
                long minTime = transporter.getMinTime();
                core.setScanIntervalMillis(minTime);
            }
        }
        // WiFiのスキャン停止
        if (!scan) {
            stopReceiver();
        }
    }
    
    @Override
    public boolean sendExtraCommand(String command, Bundle extras) {
        boolean updated = false;
        if (CMD_SET_SETTING.equals(command)) {
            if (extras != null) {
                if (extras.containsKey(EXTRA_USE_DEBUG_API)) {
                    // Debug mode is set before the new core is built, so the new core starts under
                    // it.
                    IndoorWiFiLocationProviderCore.setDebugMode(extras.getBoolean(EXTRA_USE_DEBUG_API));
                    // Holding the transporter's lock keeps other code that synchronizes on
                    // transporter from running during the core swap.
                    synchronized (transporter) {
                        stopReceiver();
                        core = new IndoorWiFiLocationProviderCore(context, wifiManager, notifier);
                        // 保持していた設定を引き継ぐ
                        core.setStrategy(strategy);
                        core.setScansPerResolve(scansPerResolve);
                        // リスナーがいればスキャンを再開する
                        if (transporter.isEmpty() == false) {
                            core.setScanIntervalMillis(transporter.getMinTime());
                            // The interval is set first; startReceiver then passes the unique id,
                            // initializes and starts the new core.
                            startReceiver();
                        }
                        updated = true;
                    }
                }
                if (extras.containsKey(EXTRA_STRATEGY)) {
                    String value = extras.getString(EXTRA_STRATEGY);
                    // Upper-casing makes the name case-insensitive. A name matching no
                    // WiFiScanStrategy constant makes valueOf throw IllegalArgumentException.
                    value = value.toUpperCase();
                    IndoorWiFiLocationProviderCore.WiFiScanStrategy strategy = IndoorWiFiLocationProviderCore.WiFiScanStrategy.valueOf(value);
                    core.setStrategy(strategy);
                    // 保持
                    this.strategy = core.getStrategy();
                    updated = true;
                }
                if (extras.containsKey(EXTRA_SCANS_PER_RESOLVE)) {
                    int scans = extras.getInt(EXTRA_SCANS_PER_RESOLVE);
                    core.setScansPerResolve(scans);
                    this.scansPerResolve = core.getScansPerResolve();
                    updated = true;
                }
            }
        } else if (CMD_GET_SETTING.equals(command)) {
            if (extras != null) {
                // Fills the caller's Bundle; the strategy is a lower-case name and the client id
                // may be null if it was never read.
                extras.putBoolean(EXTRA_USE_DEBUG_API, IndoorWiFiLocationProviderCore.getDebugMode());
                extras.putString(EXTRA_STRATEGY, strategy.name().toLowerCase());
                extras.putInt(EXTRA_SCANS_PER_RESOLVE, scansPerResolve);
                extras.putString(EXTRA_CLIENT_UNIQUE_ID, clientUniqueId);
                updated = true;
            }
        }
        // True when any setting was applied or a Bundle was filled; unknown commands and null
        // extras return false.
        return updated;
    }
}
