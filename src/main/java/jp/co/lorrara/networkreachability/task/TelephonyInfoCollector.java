/*
 * Gathers SIM, operator, radio, signal and serving-cell readings from the platform telephony
 * services and writes them under string keys into a map supplied by the caller. run registers
 * telephony listeners, takes one snapshot of telephony state and of cell info, then waits for a
 * local broadcast. That broadcast makes a looper handler re-register the listeners and take both
 * snapshots again. Every listener callback goes through the static updateFrom methods and then
 * collectTelephonyState. Those paths share the map, radioNetworkType, isEvdoActive and
 * hasSecondaryNrCell, and release undoes the registrations.
 */
package jp.co.lorrara.networkreachability.task;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.AccessNetworkConstants;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthNr;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyCallback.CellLocationListener;
import android.telephony.TelephonyCallback.DisplayInfoListener;
import android.telephony.TelephonyCallback.ServiceStateListener;
import android.telephony.TelephonyCallback.SignalStrengthsListener;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.co.lorrara.networkreachability.listener.ReachabilityListener;
import jp.co.lorrara.networkreachability.process.ReachabilityProcess;
import jp.co.lorrara.networkreachability.utils.ConnectivityUtils;
import jp.co.lorrara.networkreachability.utils.DebugLogger;
import jp.co.lorrara.networkreachability.utils.NetworkUtils;
import jp.co.lorrara.networkreachability.utils.NrServiceStateParser;
import jp.co.lorrara.networkreachability.utils.PreferenceStore;
import jp.co.lorrara.networkreachability.utils.ReflectionUtils;
import jp.co.lorrara.networkreachability.utils.bandsTables.BandInfo;
import jp.co.lorrara.networkreachability.utils.bandsTables.LteBandTable;
import jp.co.lorrara.networkreachability.utils.bandsTables.NrBandResolver;
import jp.co.lorrara.networkreachability.utils.bandsTables.WcdmaBandTable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TelephonyInfoCollector extends BaseTask {

    /**
     * Broadcast action that triggers a full re-registration and re-collection. The canonical class
     * name is joined to the suffix with no separator, so the action reads
     * "...TelephonyInfoCollectorUPDATE_CELL_INFO_DATA".
     */
    public static final String ACTION_UPDATE_CELL_INFO =
            TelephonyInfoCollector.class.getCanonicalName() + "UPDATE_CELL_INFO_DATA";
    public static final String TAG = TelephonyInfoCollector.class.getSimpleName();
    /**
     * Map passed in by the caller and written in place. This class only puts keys and never
     * removes one, so a reading stays until a later reading of the same key replaces it.
     */
    public final Map<String, Object> values;
    public final Context context;
    public final TelephonyManager telephonyManager;
    /**
     * Cast to ReachabilityProcess wherever Wi-Fi is found to be the connected network, so those
     * paths throw ClassCastException unless the listener is a ReachabilityProcess.
     */
    public final ReachabilityListener listener;
    /**
     * Registered in run and unregistered in release; its only effect is posting message 1001 to
     * handler.
     */
    public CellInfoUpdateReceiver updateReceiver;

    /**
     * Used only below API 31. It is created once and passed to listen again on each
     * registerPhoneListeners call.
     */
    public LegacyPhoneStateListener legacyPhoneListener;
    /**
     * On API 31+ holds one of four callback variants, picked from the location permission and the
     * target SDK. onResetMessage sets it back to null, so the next registration picks again.
     */
    public TelephonyCallback telephonyCallback;
    /**
     * Single thread on which the API 31+ callbacks run, so those updates happen off the handler's
     * looper thread. It is created lazily and shut down in release.
     */
    private ExecutorService callbackExecutor;

    /**
     * Bound to the looper of the thread that called run. It stays null when that thread has no
     * looper, and reset broadcasts are then dropped.
     */
    public Handler handler;
    /**
     * Has three states. TRUE or FALSE is set after updateFromServiceState reads the radio
     * technology, and null is set when that read returns nothing. updateFromSignalStrength treats
     * null like FALSE and uses the CDMA thresholds.
     */
    public Boolean isEvdoActive = Boolean.FALSE;

    /**
     * Last radio network type this class settled on; on API 30+ getRadioNetworkType returns it
     * instead of asking TelephonyManager. The value 21 marks NR standalone, and once it is set no
     * method in this class moves it away from 21.
     */
    public int radioNetworkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
    /**
     * Set by updateFromCellInfoList when an unregistered NR cell is in the list.
     * updateFromServiceState reads it to lift nrState from 2 to 3.
     */
    public boolean hasSecondaryNrCell = false;

    /**
     * Only stores references and looks up the telephony service; nothing is registered or read
     * until run.
     */
    public TelephonyInfoCollector(Context context, Map<String, Object> mTrackRecord, ReachabilityListener listener) {
        this.context = context;
        this.values = mTrackRecord;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.listener = listener;
    }

    /**
     * Does nothing once the inherited isStopped flag is set. Registration comes before the first
     * snapshot, so callback updates can already arrive while the snapshot runs, and
     * collectCellInfo can block this thread for up to five seconds on API 30+.
     */
    @Override
    public void run() {
        if (isStopped) {
            return;
        }
        DebugLogger.debug(TAG, "run");
        registerPhoneListeners();
        collectTelephonyState();
        collectCellInfo();

        // The receiver is registered before the handler exists, so a broadcast arriving in that
        // gap finds handler null and is dropped.
        updateReceiver = new CellInfoUpdateReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver,
                new IntentFilter(ACTION_UPDATE_CELL_INFO));

        // Looper.myLooper is null on a thread that never prepared a looper. run then ends without
        // a handler, and reset broadcasts have no effect.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            return;
        }
        // onResetMessage runs on this looper's thread, which is separate from the executor thread
        // used by the API 31+ callbacks.
        handler = new Handler(looper, this::onResetMessage);
    }

    /**
     * Subscribes to telephony events, choosing the API and the event set from the device SDK, the
     * app's target SDK and the granted location permissions. Any exception during registration is
     * caught, so a failed registration leaves the collector working only from snapshots.
     */
    public final void registerPhoneListeners() {
        DebugLogger.debug(TAG, "bindTelephonyManager");

        // The app's target SDK, not the device SDK, decides whether the display-info variants are
        // used on an API 31+ device.
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        DebugLogger.debug(TAG, "targetSdkVersion:" + targetSdkVersion);

        if (telephonyManager != null) {
            try {
                if (Build.VERSION.SDK_INT >= 31) {
                    // API 31+ has four outcomes. Fine location with target 31+ gives
                    // FullTelephonyCallback, and fine location with a lower target gives
                    // CellServiceSignalTelephonyCallback. Without fine location, target 31+ gives
                    // DisplayStateTelephonyCallback and a lower target gives
                    // ServiceSignalTelephonyCallback. Only the two fine-location variants listen
                    // for cell location.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // An existing callback is kept as is, so a permission change takes effect
                        // only after onResetMessage clears the field.
                        if (telephonyCallback == null) {
                            if (targetSdkVersion >= 31) {
                                telephonyCallback = new FullTelephonyCallback();
                            } else {
                                telephonyCallback = new CellServiceSignalTelephonyCallback();
                            }
                        }
                    } else {
                        if (telephonyCallback == null) {
                            if (targetSdkVersion >= 31) {
                                telephonyCallback = new DisplayStateTelephonyCallback();
                            } else {
                                telephonyCallback = new ServiceSignalTelephonyCallback();
                            }
                        }
                    }
                    // Created once and reused across re-registrations until release shuts it down.
                    if (callbackExecutor == null) {
                        callbackExecutor = Executors.newSingleThreadExecutor();
                    }
                    // Callbacks run on a single-thread executor, not on the handler's thread.
                    telephonyManager.registerTelephonyCallback(callbackExecutor, telephonyCallback);
                } else {
                    // Below API 31 the legacy listener always gets signal and service events. Cell
                    // location is added when either location permission is granted, but
                    // onCellLocationChanged itself still requires fine location.
                    int events = PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE;
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        events = events | PhoneStateListener.LISTEN_CELL_LOCATION;
                    }
                    if (legacyPhoneListener == null) {
                        legacyPhoneListener = new LegacyPhoneStateListener();
                    }
                    telephonyManager.listen(legacyPhoneListener, events);
                }
            } catch (Exception e) {
                // Failures are swallowed. The stack trace, taken from the cause when there is one,
                // is logged only when DebugLogger is enabled.
                if (DebugLogger.settings.isEnabled) {
                    Log.e(TAG, Log.getStackTraceString(e.getCause() != null ? e.getCause() : e));
                }
            }
        }
    }

    /**
     * Handles the reset message posted by CellInfoUpdateReceiver: it drops the current
     * registration, registers again and takes both snapshots again. Messages with any other what
     * value are ignored. Returning false passes the message on to Handler.handleMessage, which
     * this plain Handler does not override.
     */
    private boolean onResetMessage(Message message) {
        if (message.what == 1001) {
            DebugLogger.debug(TAG, "ResetTelephonyManager");

            if (telephonyManager != null && legacyPhoneListener != null) {
                // LISTEN_NONE stops all events for the legacy listener. The listener object is
                // kept and passed to listen again by registerPhoneListeners.
                telephonyManager.listen(legacyPhoneListener, PhoneStateListener.LISTEN_NONE);
            }
            if (telephonyManager != null && telephonyCallback != null) {
                if (Build.VERSION.SDK_INT >= 31) {
                    telephonyManager.unregisterTelephonyCallback(telephonyCallback);
                    // Clearing the field makes registerPhoneListeners choose a variant again from
                    // the current permissions.
                    telephonyCallback = null;
                }
            }

            registerPhoneListeners();
            collectTelephonyState();
            collectCellInfo();
        }
        return false;
    }

    /**
     * Writes the SIM, operator, country, network-mode, SIM-state and data-state keys. When Wi-Fi
     * is the connected network it only notifies the listener instead. Runs from run and from the
     * reset handler, and again after every listener event.
     */
    public final void collectTelephonyState() {
        if (telephonyManager == null) {
            return;
        }

        // On API 30+ this is the cached field rather than a fresh query, so it reflects what the
        // listener and cell-info paths last stored.
        int radioNetworkType = getRadioNetworkType();

        values.put("radioNetworkType", radioNetworkType);
        // With Wi-Fi active and connected, toNetworkType returns 1. If ConnectivityUtils also
        // reports a connection, the else branch only calls notifyChanged and every SIM and
        // operator key keeps its previous value.
        int networkType = toNetworkType(radioNetworkType);
        //ReachabilityProcess Connected & networkType WIFI Don't Update CellInfo
        if (!ConnectivityUtils.isConnected(context) || networkType != 1) {
            values.put("networkType", networkType);

            values.put("radioPhoneType", telephonyManager.getPhoneType());

            String simPlmn = null;
            // SIM values are read only when the SIM reports ready. Otherwise the value stored
            // under "PLMNSIM" is used instead.
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                simPlmn = telephonyManager.getSimOperator();
            }
            if (TextUtils.isEmpty(simPlmn)) {
                //simPlmnがnullの場合はPreferenceストアから取り出し
                PreferenceStore store = new PreferenceStore(context);
                simPlmn = store.preferences.getString("PLMNSIM", null);
            }
            // Fresh and stored values pass the same isValidPlmn check. A failing value is left out
            // of the map and not written back, and the preference copy is left untouched.
            if (ValueValidator.isValidPlmn(simPlmn)) {
                //取得したPLMNをストアから保存
                PreferenceStore store = new PreferenceStore(context);
                store.put("PLMNSIM", simPlmn);
            } else {
                //取得したSIM PLMNが不正値の場合はnullパス
                simPlmn = null;
            }
            if (simPlmn != null) {
                values.put("simPlmn", simPlmn);
            }

            String simCarrier = null;
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                simCarrier = telephonyManager.getSimOperatorName();
            }
            // Carrier names get no validation. Any non-empty fresh name is stored under
            // "CarrierNameSIM", and an empty one falls back to the stored name, which may still be
            // null.
            if (TextUtils.isEmpty(simCarrier)) {
                //simCarrierValがnullの場合はPreferenceストアから取り出し
                PreferenceStore store = new PreferenceStore(context);
                simCarrier = store.preferences.getString("CarrierNameSIM", null);
            } else {
                //取得したsimCarrierをストアから保存
                PreferenceStore store = new PreferenceStore(context);
                store.put("CarrierNameSIM", simCarrier);
            }
            if (simCarrier != null) {
                values.put("simCarrier", simCarrier);
            }

            // The network PLMN comes from getCachedPlmn, which also refreshes the "PLMN"
            // preference when the value is valid.
            String plmn = getCachedPlmn();
            if (!TextUtils.isEmpty(plmn)) {
                values.put("plmn", plmn);
            }

            // Uses the same store-or-fall-back scheme as the SIM carrier, under the "CarrierName"
            // key. The result is put into the map only when it is non-empty.
            String carrier = telephonyManager.getNetworkOperatorName();
            if (TextUtils.isEmpty(carrier)) {
                //carrierValがnullの場合はPreferenceストアから取り出し
                PreferenceStore store = new PreferenceStore(context);
                carrier = store.preferences.getString("CarrierName", null);
            } else {
                //取得したcarrierをストアから保存
                PreferenceStore store = new PreferenceStore(context);
                store.put("CarrierName", carrier);
            }
            if (!TextUtils.isEmpty(carrier)) {
                values.put("carrier", carrier);
            }

            String networkIsoCc = telephonyManager.getNetworkCountryIso();
            // Country codes must be non-empty and made only of ASCII letters or digits, or the key
            // is skipped. Upper-casing with Locale.US keeps the result independent of the device
            // locale, so "jp" always becomes "JP", even under a locale with special rules for the
            // letter i.
            if (TextUtils.isEmpty(networkIsoCc) || !networkIsoCc.matches("^[a-zA-Z0-9]+$")) {
                networkIsoCc = null;
            } else {
                networkIsoCc = networkIsoCc.toUpperCase(Locale.US);
            }
            if (networkIsoCc != null) {
                values.put("networkIsoCc", networkIsoCc);
            }
            String simIsoCc = telephonyManager.getSimCountryIso();
            if (TextUtils.isEmpty(simIsoCc) || !simIsoCc.matches("^[a-zA-Z0-9]+$")) {
                simIsoCc = null;
            } else {
                simIsoCc = simIsoCc.toUpperCase(Locale.US);
            }
            if (simIsoCc != null) {
                values.put("simIsoCc", simIsoCc);
            }

            Integer networkMode = null;
            // The preferred network mode is fetched by reflection only when MODIFY_PHONE_STATE is
            // granted. Without it networkMode stays null and no key is written.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.MODIFY_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                networkMode = ReflectionUtils.invokeMethod(TelephonyManager.class, "getPreferredNetworkType",
                        telephonyManager, Integer.MAX_VALUE);
            }
            if (networkMode != null) {
                values.put("networkMode", networkMode);
                DebugLogger.debug(TAG, "networkMode: " + values.get("networkMode"));
            }

            // simState is written on every pass that is not Wi-Fi, whether or not the SIM is
            // ready.
            int iSimState = telephonyManager.getSimState();
            values.put("simState", iSimState);

            Integer mTmpDataState = null;
            // Any exception from getDataState leaves the value null, and the validator check then
            // skips it.
            try {
                mTmpDataState = telephonyManager.getDataState();
            } catch (Exception ignored) { }
            if (ValueValidator.isValid(mTmpDataState)) {
                values.put("dataState", mTmpDataState);
            }
        } else {
            ((ReachabilityProcess) listener).notifyChanged();
        }
    }

    /**
     * Takes a snapshot of all visible cells and hands it to updateFromCellInfoList. It needs both
     * coarse and fine location and does nothing if either is not granted.
     */
    public final void collectCellInfo() {
        if (telephonyManager != null
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                List<CellInfo> cellInfoList;
                // SDK_INT > 29 means API 30 and later, which ask for a fresh list. Older versions
                // read the last cached list synchronously.
                if (Build.VERSION.SDK_INT > 29) {
                    // Request a fresh cell info list and wait up to 5 seconds for the callback
                    CellInfoResultHolder holder = new CellInfoResultHolder();
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    telephonyManager.requestCellInfoUpdate(executor, holder);
                    try {
                        // The holder is the shared monitor. The null check and the wait happen
                        // inside synchronized, and onCellInfo sets the list and calls notifyAll
                        // under the same lock. A result delivered before the wait starts is
                        // therefore seen by the check, not missed.
                        synchronized (holder) {
                            if (holder.cellInfos == null) {
                                // If the callback has not arrived within 5000 ms, the wait returns
                                // with cellInfos still null and updateFromCellInfoList returns at
                                // once. The calling thread is blocked for that whole time.
                                holder.wait(5000);
                            }
                        }
                    } finally {
                        // A new executor is made on each call and shut down here. shutdown still
                        // lets an already queued callback run.
                        executor.shutdown();
                    }
                    cellInfoList = holder.cellInfos;
                } else {
                    cellInfoList = telephonyManager.getAllCellInfo();
                }
                updateFromCellInfoList(cellInfoList);
            } catch (SecurityException | InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Combines the active connection with a radio type to give this class's own network-type
     * codes. It returns 0 when ACCESS_NETWORK_STATE is not granted, there is no
     * ConnectivityManager or active network, or that network is not connected. Examples on a
     * connected mobile network: radio 13 (LTE) gives 4, 21 gives 5, 2 (EDGE) gives 6, and 0 gives
     * 0. Connected Wi-Fi gives 1 whatever the radio type.
     */
    public final int toNetworkType(int radioNetworkType) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return 0;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return 0;
        }
        // 1: Wi-Fi, 4: LTE/NR, 5: NR standalone, 6: other mobile, 0: unknown
        int networkType = 0;
        if (ni.isConnected()) {
            switch (ni.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    networkType = 6;
                    // 19 is grouped here with LTE and NR, and radioNetworkTypeToCellType also
                    // treats it as LTE.
                    if (radioNetworkType == TelephonyManager.NETWORK_TYPE_LTE
                            || radioNetworkType == 19
                            || radioNetworkType == TelephonyManager.NETWORK_TYPE_NR) {
                        networkType = 4;
                    }
                    // The checks run in order, so 21 overrides the default 6, and an unknown radio
                    // type overrides everything back to 0.
                    if (radioNetworkType == 21) {
                        networkType = 5;
                    }
                    if (radioNetworkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                        networkType = 0;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkType = 1;
                    break;
                default:
                    break;
            }
        }
        return networkType;
    }

    /**
     * Writes the bar level, the raw GSM strength, LTE readings from the notifier bundle, a derived
     * WCDMA RSCP, a CDMA call flag and NR signal values. It is static and takes the collector
     * explicitly, so all five listener classes share one implementation.
     */
    public static void updateFromSignalStrength(TelephonyInfoCollector collector, SignalStrength signalStrength) {
        if (signalStrength == null) {
            return;
        }
        Integer bar;
        // With no network connected, bar is forced to 99, the same value used for an unknown GSM
        // signal.
        if (NetworkUtils.isNetworkConnected(collector.context)) {
            bar = signalStrength.getLevel();
            // When bar is null the level is rebuilt by hand. GSM uses its ASU; EVDO and CDMA each
            // take the weaker of a dBm level and a second level from SNR or Ec/Io.
            if (bar == null) {
                if (signalStrength.isGsm()) {
                    int fixedAsuLevel = signalStrength.getGsmSignalStrength();
                    if (fixedAsuLevel != 99) {
                        // Example: ASU 10 fails >= 12 but meets >= 8, so bar is 3. ASU 2 gives 0,
                        // and ASU 99 means unknown and gives 99.
                        bar = (fixedAsuLevel <= 2) ? 0
                                : (fixedAsuLevel >= 12) ? 4
                                : (fixedAsuLevel >= 8) ? 3
                                : (fixedAsuLevel >= 5) ? 2
                                : 1;
                    } else {
                        bar = 99;
                    }
                } else {
                    if (collector.isEvdoActive != null && collector.isEvdoActive) {
                        int evdoDbm = signalStrength.getEvdoDbm();
                        int evdoEcio = signalStrength.getEvdoSnr();
                        int levelEvdoDbm = (evdoDbm >= -65) ? 4
                                : (evdoDbm >= -75) ? 3
                                : (evdoDbm >= -90) ? 2
                                : (evdoDbm >= -105) ? 1
                                : 0;
                        int levelEvdoEcio = (evdoEcio >= 7) ? 4
                                : (evdoEcio >= 5) ? 3
                                : (evdoEcio >= 3) ? 2
                                : (evdoEcio >= 1) ? 1
                                : 0;
                        // The bar is the lower of the two EVDO levels. For example, -80 dBm gives
                        // 2 and SNR 6 gives 3, so bar is 2.
                        bar = levelEvdoDbm;
                        if (levelEvdoDbm > levelEvdoEcio) {
                            bar = levelEvdoEcio;
                        }
                    } else {
                        int cdmaDbm = signalStrength.getCdmaDbm();
                        int cdmaEcio = signalStrength.getCdmaEcio();
                        int levelCdmaDbm = (cdmaDbm >= -75) ? 4
                                : (cdmaDbm >= -85) ? 3
                                : (cdmaDbm >= -95) ? 2
                                : (cdmaDbm >= -100) ? 1
                                : 0;
                        int levelCdmaEcio = (cdmaEcio >= -90) ? 4
                                : (cdmaEcio >= -110) ? 3
                                : (cdmaEcio >= -130) ? 2
                                : (cdmaEcio >= -150) ? 1
                                : 0;
                        // CDMA uses the same minimum rule: -90 dBm gives 2 and Ec/Io -100 gives 3,
                        // so bar is 2.
                        bar = levelCdmaDbm;
                        if (levelCdmaDbm > levelCdmaEcio) {
                            bar = levelCdmaEcio;
                        }
                    }
                }
            }
        } else {
            bar = 99;
        }

        if (ValueValidator.isValid(bar)) {
            collector.values.put("pictBar", bar);
        }

        // The raw GSM ASU is stored as signalStrength whatever the radio type.
        int asuLevel = signalStrength.getGsmSignalStrength();
        if (ValueValidator.isValid(asuLevel)) {
            collector.values.put("signalStrength", asuLevel);
        }
        // The SignalStrength is asked, by reflection, to fill bundle. Each LTE key below is read
        // only when the bundle contains it; otherwise its value stays null and nothing is written.
        Bundle bundle = new Bundle();
        ReflectionUtils.invokeTypedMethod(Void.class, signalStrength.getClass(), "fillInNotifierBundle",
                signalStrength, bundle);

        Integer lteSignalStrength = bundle.containsKey("LteSignalStrength")
                ? bundle.getInt("LteSignalStrength") : null;
        if (ValueValidator.isValid(lteSignalStrength)) {
            collector.values.put("lteSignalStrength", lteSignalStrength);
        }

        Integer lteRsrp = bundle.containsKey("LteRsrp") ? bundle.getInt("LteRsrp") : null;
        if (ValueValidator.isValid(lteRsrp)) {
            collector.values.put("lteRsrp", lteRsrp);
        }

        Integer lteRsrq = bundle.containsKey("LteRsrq") ? bundle.getInt("LteRsrq") : null;
        if (ValueValidator.isValid(lteRsrq)) {
            collector.values.put("lteRsrq", lteRsrq);
        }

        Integer lteRssnr = bundle.containsKey("LteRssnr") ? bundle.getInt("LteRssnr") : null;
        if (ValueValidator.isValid(lteRssnr)) {
            collector.values.put("lteRssnr", lteRssnr);
            DebugLogger.debug(TAG, "lteRssnr:" + collector.values.get("lteRssnr"));
        }

        Integer lteCqi = bundle.containsKey("LteCqi") ? bundle.getInt("LteCqi") : null;
        if (ValueValidator.isValid(lteCqi)) {
            collector.values.put("lteCqi", lteCqi);
        }

        Integer lteRssi = bundle.containsKey("LteRssi") ? bundle.getInt("LteRssi") : null;
        if (ValueValidator.isValid(lteRssi)) {
            collector.values.put("lteRssi", lteRssi);
        }

        // Uses the asuLevel stored by the last cell-info snapshot when there is one, and falls
        // back to this reading's GSM ASU.
        int asuval = (collector.values.get("asuLevel") != null) ? (Integer) collector.values.get("asuLevel")
                : signalStrength.getGsmSignalStrength();
        int networkType = collector.getRadioNetworkType();
        int cdmaDbm = signalStrength.getCdmaDbm();
        Integer rscp = null;
        // RSCP is derived only for the UMTS and HSPA family. A CDMA dBm in (-120, -32] is used as
        // is. Otherwise a known ASU converts as -113 + 2 × ASU, so ASU 20 gives -73, and a
        // negative ASU is kept unchanged.
        if (networkType == TelephonyManager.NETWORK_TYPE_UMTS
                || networkType == TelephonyManager.NETWORK_TYPE_HSDPA
                || networkType == TelephonyManager.NETWORK_TYPE_HSUPA
                || networkType == TelephonyManager.NETWORK_TYPE_HSPA
                || networkType == TelephonyManager.NETWORK_TYPE_HSPAP) {
            //WCDMA
            if (cdmaDbm > -120 && cdmaDbm <= -32) {
                rscp = cdmaDbm;
            } else if (asuval != 99) {
                rscp = (asuval >= 0) ? (-113 + 2 * asuval) : asuval;
            }
        }
        if (rscp != null) {
            collector.values.put("rscp", rscp);
        }

        // The flag is reset to false on every reading. It is raised only for a non-GSM signal,
        // when the active network is not Wi-Fi and the call state is off-hook or ringing.
        collector.values.put("isCdmaCalling", false);
        if (!signalStrength.isGsm()) {
            boolean connectedWifi = false;

            ConnectivityManager cm = (ConnectivityManager) collector.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null) {
                    if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                        connectedWifi = true;
                    }
                }
            }
            if (!connectedWifi) {
                // A null TelephonyManager counts as idle, so the flag stays false.
                int callState = (collector.telephonyManager == null) ? TelephonyManager.CALL_STATE_IDLE
                        : collector.telephonyManager.getCallState();

                if (callState == TelephonyManager.CALL_STATE_OFFHOOK
                        || callState == TelephonyManager.CALL_STATE_RINGING) {
                    collector.values.put("isCdmaCalling", true);
                }
            }
        }
        //NR Cell Info
        if (Build.VERSION.SDK_INT >= 29) {
            // With several NR entries, each pass overwrites the same keys, so the last entry in
            // the list wins.
            List<CellSignalStrengthNr> nrCells =
                    signalStrength.getCellSignalStrengths(CellSignalStrengthNr.class);
            if (nrCells.size() > 0) {
                DebugLogger.debug(TAG, "NRCell SignalStrength update");
                for (CellSignalStrengthNr nr : nrCells) {
                    Integer csiRsrp = nr.getCsiRsrp();
                    if (ValueValidator.isValid(csiRsrp)) {
                        collector.values.put("csiRsrp", csiRsrp);
                    }
                    Integer csiRsrq = nr.getCsiRsrq();
                    if (ValueValidator.isValid(csiRsrq)) {
                        collector.values.put("csiRsrq", csiRsrq);
                    }
                    Integer csiSinr = nr.getCsiSinr();
                    if (ValueValidator.isValid(csiSinr)) {
                        collector.values.put("csiSinr", csiSinr);
                    }
                    Integer ssRsrp = nr.getSsRsrp();
                    if (ValueValidator.isValid(ssRsrp)) {
                        collector.values.put("ssRsrp", ssRsrp);
                    }
                    Integer ssRsrq = nr.getSsRsrq();
                    if (ValueValidator.isValid(ssRsrq)) {
                        collector.values.put("ssRsrq", ssRsrq);
                    }
                    Integer ssSinr = nr.getSsSinr();
                    if (ValueValidator.isValid(ssSinr)) {
                        collector.values.put("ssSinr", ssSinr);
                    }
                    Integer nrLevel = nr.getLevel();
                    if (ValueValidator.isValid(nrLevel)) {
                        collector.values.put("nrLevel", nrLevel);
                    }
                }
            }
        }
    }

    /**
     * Writes cid, lac and psc from a GSM-style location and derives the eNodeB id, ECGI and cellID
     * from the cid. A null location or any other location type is ignored.
     */
    public static void updateFromCellLocation(TelephonyInfoCollector collector, CellLocation location) {
        if (location == null) {
            return;
        }
        if (!(location instanceof GsmCellLocation)) {
            return;
        }

        GsmCellLocation gsmLocation = (GsmCellLocation) location;
        int cid = gsmLocation.getCid();
        if (ValueValidator.isValid(cid)) {
            collector.values.put("cid", cid);
        }
        int lac = gsmLocation.getLac();
        if (ValueValidator.isValid(lac)) {
            collector.values.put("lac", lac);
        }
        int psc = gsmLocation.getPsc();
        if (ValueValidator.isValid(psc)) {
            collector.values.put("psc", psc);
        }

        // The split uses the current radio type. eNodeB id and ECGI are added only for LTE or NR,
        // while cellID is written whenever splitCellIdentity fills its second slot. A radio type
        // of 21 is neither LTE nor NR, so in that state only cellID can come from here.
        if (ValueValidator.isValid(gsmLocation.getCid())) {
            int radioNetworkType = collector.getRadioNetworkType();
            Integer[] cellIdentity = collector.splitCellIdentity(cid, radioNetworkType);
            if (radioNetworkType == TelephonyManager.NETWORK_TYPE_LTE
                    || radioNetworkType == TelephonyManager.NETWORK_TYPE_NR) {
                Integer eNodeBId = cellIdentity[0];
                if (eNodeBId != null) {
                    collector.values.put("enbID", eNodeBId);
                }
                String ecgi = collector.buildEcgi(radioNetworkType, cid, collector.getCachedPlmn());
                if (!TextUtils.isEmpty(ecgi)) {
                    collector.values.put("ecgi", ecgi);
                }
            }
            Integer cellId = cellIdentity[1];
            if (cellId != null) {
                collector.values.put("cellID", cellId);
            }
        }
    }

    /**
     * Joins the PLMN with the upper-case hex of cid after NetworkUtils.padLeft with "0" and 7.
     * Returns null for a null cid, for any network type other than LTE or NR, and when formatting
     * throws. Example: cid 1715004 is "1A2B3C" in hex before padding.
     */
    public final String buildEcgi(int networkType, Integer cid, String plmn) {
        if (cid == null) {
            return null;
        }

        String ecgi = null;
        try {
            String padded7CidHex = NetworkUtils.padLeft(Integer.toHexString(cid).toUpperCase(), "0", 7);
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_NR:
                    ecgi = String.format("%s%s", plmn, padded7CidHex);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        return ecgi;
    }

    /**
     * Splits a cell identity into two parts by network type; the array always has two slots, and
     * either may be null. LTE takes the bits above the low 8 and the low 8 bits, so 1715004
     * (0x1A2B3C) gives 6699 and 60. Other types above 0xFFFF take the bits above the low 16 and
     * the low 16, so 74565 (0x12345) gives 1 and 9029. Other non-zero values, negatives included,
     * go whole into the first slot. Zero or null input leaves both slots null.
     */
    public final Integer[] splitCellIdentity(Integer cellIdentity, Integer networkType) {

        Integer[] ids = new Integer[] {null, null };

        if (cellIdentity == null || networkType == null) {
            return ids;
        }

        if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
            ids[0] = cellIdentity >> 8;
            ids[1] = cellIdentity & 0xff;
        } else if (cellIdentity > 0xffff) {
            ids[0] = cellIdentity >> 16;
            ids[1] = cellIdentity & 0xffff;
        } else if (cellIdentity != 0) {
            ids[0] = cellIdentity;
            ids[1] = null;
        }

        return ids;
    }

    /**
     * On API 30+ first derives the radio type from the network registrations. It then records EVDO
     * activity, the service state, and carrier-aggregation and roaming flags read by reflection.
     * On API 28+ it also records bandwidths, channel, duplex mode and NR state parsed from the
     * service state.
     */
    public static void updateFromServiceState(TelephonyInfoCollector collector, ServiceState serviceState) {
        if (serviceState == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 30) {
            List<NetworkRegistrationInfo> networkRegistrationInfoList =
                    serviceState.getNetworkRegistrationInfoList();
            // Only registered WWAN entries in the PS or CS+PS domain count. An NR entry sets radio
            // type 21 every time. Any other technology is adopted only while the type is still
            // unknown, so the first such entry wins.
            for (NetworkRegistrationInfo networkRegistrationInfo : networkRegistrationInfoList) {
                // Check mobile network connection
                if (networkRegistrationInfo.isRegistered()
                        && (networkRegistrationInfo.getTransportType()
                        == AccessNetworkConstants.TRANSPORT_TYPE_WWAN)) {
                    // Check do network registered and search PS network
                    if (networkRegistrationInfo.getDomain()
                            == NetworkRegistrationInfo.DOMAIN_PS
                            || networkRegistrationInfo.getDomain()
                            == NetworkRegistrationInfo.DOMAIN_CS_PS) {
                        // Check NR SA State (21 marks NR standalone)
                        if (networkRegistrationInfo.getAccessNetworkTechnology()
                                == TelephonyManager.NETWORK_TYPE_NR) {
                            collector.radioNetworkType = 21;
                            collector.values.put("radioNetworkType", collector.radioNetworkType);
                            int networkType = collector.toNetworkType(collector.radioNetworkType);
                            collector.values.put("networkType", networkType);

                            // When Wi-Fi is the connected network, the method notifies the
                            // listener and returns. Every later step, including the EVDO and
                            // NR-state updates, is skipped.
                            if (ConnectivityUtils.isConnected(collector.context)
                                    && networkType == 1) {
                                //Connected & networkType WIFI
                                ((ReachabilityProcess) collector.listener).notifyChanged();
                                return;
                            }
                        } else if (collector.radioNetworkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                            collector.radioNetworkType =
                                    networkRegistrationInfo.getAccessNetworkTechnology();
                            collector.values.put("radioNetworkType", collector.radioNetworkType);
                            int networkType = collector.toNetworkType(collector.radioNetworkType);
                            collector.values.put("networkType", networkType);

                            if (ConnectivityUtils.isConnected(collector.context)
                                    && networkType == 1) {
                                //Connected & networkType WIFI
                                ((ReachabilityProcess) collector.listener).notifyChanged();
                                return;
                            }
                        }
                    }
                }
            }
        }

        // A null result sets isEvdoActive to null, not false.
        Integer transient4g = ReflectionUtils.invokeMethod(serviceState.getClass(),
                "getRadioTechnology", serviceState);

        if (transient4g != null) {
            // RIL radio technologies EVDO_0, EVDO_A, EVDO_B
            collector.isEvdoActive = (transient4g == 7
                    || transient4g == 8
                    || transient4g == 12);
        } else {
            collector.isEvdoActive = null;
        }

        collector.values.put("serviceState", serviceState.getState());

        // The carrier-aggregation and data-roaming flags are read from private ServiceState fields
        // by reflection and stored as 1 or 0. A null result writes nothing.
        Boolean usingCaFlag = ReflectionUtils.getField(Boolean.class,
                ServiceState.class, "mIsUsingCarrierAggregation", serviceState);
        if (usingCaFlag != null) {
            collector.values.put("usingCaFlag", usingCaFlag ? 1 : 0);
        }
        Boolean roaming = ReflectionUtils.getField(Boolean.class,
                ServiceState.class, "mIsDataRoamingFromRegistration", serviceState);
        if (roaming != null) {
            collector.values.put("roaming", roaming ? 1 : 0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Bandwidths are joined with commas and passed through NetworkUtils.truncate with 36,
            // so {20000, 10000} joins to "20000,10000".
            int[] bandWidth = serviceState.getCellBandwidths();
            if (bandWidth != null && bandWidth.length > 0) {
                String bandWidthString = NetworkUtils.joinInts(bandWidth, ",");
                bandWidthString = NetworkUtils.truncate(bandWidthString, 36);
                collector.values.put("cellBandwidths", bandWidthString);
            }
            int channelNumber = serviceState.getChannelNumber();
            // A channel number of -1 is not written, nor is an unknown duplex mode.
            if (channelNumber != -1) {
                collector.values.put("channelNumber", channelNumber);
            }
            int duplexMode = serviceState.getDuplexMode();
            if (duplexMode != ServiceState.DUPLEX_MODE_UNKNOWN) {
                collector.values.put("duplexMode", duplexMode);
            }

            // nrState: 3 connected, 2 not restricted, 1 restricted, -1 none
            NrServiceStateParser parser = new NrServiceStateParser(serviceState);
            // The NR state comes from the service state's text via NrServiceStateParser. Explicit
            // NRSTATUS or NRSTATE labels are tested strongest first, so text holding both a
            // CONNECTED and a RESTRICTED label yields 3. Without a label, the parser flags decide.
            // When the allocated and available flags are both 1, a DCNR-restricted flag of 1 gives
            // 1 and any other non-null value gives 2; otherwise nrState stays null.
            Integer nrState = null;
            if (parser.raw.contains("NRSTATUS=CONNECTED")
                    || parser.raw.contains("NRSTATE=CONNECTED")) {
                nrState = 3;
            } else if (parser.raw.contains("NRSTATUS=NOT_RESTRICTED")
                    || parser.raw.contains("NRSTATE=NOT_RESTRICTED")) {
                nrState = 2;
            } else if (parser.raw.contains("NRSTATUS=RESTRICTED")
                    || parser.raw.contains("NRSTATE=RESTRICTED")) {
                nrState = 1;
            } else if (parser.raw.contains("NRSTATUS=NONE")
                    || parser.raw.contains("NRSTATE=NONE")) {
                nrState = -1;
            } else {
                Integer nrAllocatedFlag = parser.getNrAllocatedFlag();
                Integer nrAvailableFlag = parser.getEndcAvailableFlag();
                if (nrAllocatedFlag != null && nrAvailableFlag != null
                        && nrAllocatedFlag == 1 && nrAvailableFlag == 1) {
                    Integer dcnrRestrictedFlag = parser.getDcnrRestrictedFlag();
                    if (dcnrRestrictedFlag != null) {
                        if (dcnrRestrictedFlag == 1) {
                            nrState = 1;
                        } else {
                            nrState = 2;
                        }
                    }
                }
            }

            if (nrState != null) {
                DebugLogger.debug(TAG, "NRState" + nrState.toString());
                boolean isNrStateConnected = false;
                // Once the map holds nrState 3, this method never lowers it. The only other
                // writer, updateFromCellInfoList, only ever writes 3.
                if (collector.values.get("nrState") != null && collector.values.get("nrState") instanceof Integer) {
                    if ((Integer) collector.values.get("nrState") == 3) {
                        isNrStateConnected = true;
                    }
                }
                if (isNrStateConnected) {
                    //Don't update NR State
                    DebugLogger.debug(TAG, "Don't update NRState");
                } else {
                    collector.values.put("nrState", nrState);
                    DebugLogger.debug(TAG, "Update NrState:" + nrState.toString());
                    // A 2 is lifted to 3 when the last cell-info snapshot saw an unregistered NR
                    // cell. For example, parser state 2 with hasSecondaryNrCell true stores 3.
                    if (nrState == 2 && collector.hasSecondaryNrCell) {
                        //ServiceState NR State Connected
                        DebugLogger.debug(TAG, "ServiceState:Update to NR State connected By NrSecondaryCell");
                        nrState = 3;
                        collector.values.put("nrState", nrState);
                    }
                }
            }

            Integer nrFrequencyRange = null;
            // Frequency-range labels are tested from 4 down to 1, so the highest one present wins.
            // -1 and 0 are both stored as -1.
            if (parser.raw.contains("NRFREQUENCYRANGE=4")) {
                nrFrequencyRange = 4;
            } else if (parser.raw.contains("NRFREQUENCYRANGE=3")) {
                nrFrequencyRange = 3;
            } else if (parser.raw.contains("NRFREQUENCYRANGE=2")) {
                nrFrequencyRange = 2;
            } else if (parser.raw.contains("NRFREQUENCYRANGE=1")) {
                nrFrequencyRange = 1;
            } else if (parser.raw.contains("NRFREQUENCYRANGE=-1") ||
                    parser.raw.contains("NRFREQUENCYRANGE=0")) {
                nrFrequencyRange = -1;
            }
            if (nrFrequencyRange != null) {
                collector.values.put("frequencyRange", nrFrequencyRange);
            }

            // The three raw parser flags are also stored, each only when non-null.
            Integer nrAllocatedFlag = parser.getNrAllocatedFlag();
            if (nrAllocatedFlag != null) {
                collector.values.put("nrAllocatedFlag", nrAllocatedFlag);
            }
            Integer nrAvailableFlag = parser.getEndcAvailableFlag();
            if (nrAvailableFlag != null) {
                collector.values.put("endcAvailableFlag", nrAvailableFlag);
            }
            Integer dcnrRestrictedFlag = parser.getDcnrRestrictedFlag();
            if (dcnrRestrictedFlag != null) {
                collector.values.put("dcnrRestrictedFlag", dcnrRestrictedFlag);
            }
        }
    }

    /**
     * Turns a cell list into the radio type, cell type and serving-cell keys. A null list, as left
     * by a timed-out request, changes nothing.
     */
    public final void updateFromCellInfoList(List<CellInfo> cellInfoList) {
        if (cellInfoList == null) {
            return;
        }
        DebugLogger.debug(TAG, "CellList Updated.");

        List<CellInfo> filteredCellInfo = new ArrayList<>();
        int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;

        // The first pass picks a radio type from the registered cells. A registered LTE cell ends
        // the loop and wins, and cells after it are neither examined nor added to
        // filteredCellInfo; otherwise the last matching type wins. Example: [Nr, Lte] gives LTE
        // with nrState already set to 3, while [Lte, Nr] gives LTE and never reaches the NR cell.
        for (CellInfo cellInfo : cellInfoList) {
            if (cellInfo.isRegistered()) {
                filteredCellInfo.add(cellInfo);

                // Convert the cell's elapsed-realtime timestamp to wall-clock time
                long elapsedMillis = (SystemClock.elapsedRealtimeNanos() - cellInfo.getTimeStamp()) / 1000000L;
                // Example: a cell stamped 2.5 s ago gives elapsedMillis 2500, and the logged time
                // is the wall clock minus 2500 ms. The result is used only for this log line.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis() - elapsedMillis);
                DebugLogger.debug(TAG, "cell update time:" + format.format(calendar.getTime()));

                if (cellInfo instanceof CellInfoLte) {
                    networkType = TelephonyManager.NETWORK_TYPE_LTE;
                    break;
                }
                if (cellInfo instanceof CellInfoCdma) {
                    networkType = TelephonyManager.NETWORK_TYPE_CDMA;
                }
                if (cellInfo instanceof CellInfoWcdma) {
                    networkType = TelephonyManager.NETWORK_TYPE_HSDPA;
                }
                if (cellInfo instanceof CellInfoGsm) {
                    networkType = TelephonyManager.NETWORK_TYPE_GPRS;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (cellInfo instanceof CellInfoNr) {
                        DebugLogger.debug(TAG, "Primary NrCell existed.");
                        DebugLogger.debug(TAG, "NRCell:Update to NR State connected By PrimaryNrCell");
                        // A registered NR cell sets nrState 3 directly, overriding whatever the
                        // service-state path wrote.
                        values.put("nrState",  3);
                        networkType = TelephonyManager.NETWORK_TYPE_NR;
                    }
                }
            }
        }

        //NR Cell Secondary
        hasSecondaryNrCell = false;
        // The second pass walks the whole list, including cells after a registered LTE. Each
        // unregistered NR cell sets hasSecondaryNrCell and writes its signal and identity keys, so
        // with several such cells the last one's values remain. The flag is cleared just before
        // the loop, so it reflects only this list.
        for (CellInfo cellInfo : cellInfoList) {
            if (!cellInfo.isRegistered()) {
                if (Build.VERSION.SDK_INT >= 29) {
                    if (cellInfo instanceof CellInfoNr) {
                        //NR Cell existed
                        hasSecondaryNrCell = true;
                        DebugLogger.debug(TAG, "Secondary NrCell existed.");
                        DebugLogger.debug(TAG, "Update Secondary CellInfo.");
                        CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
                        DebugLogger.info(TAG, "NRSecondaryCell:" + cellInfoNr.toString());
                        if (cellInfoNr.getCellSignalStrength() instanceof CellSignalStrengthNr) {
                            CellSignalStrengthNr cellSignalStrengthNr =
                                    (CellSignalStrengthNr) cellInfoNr.getCellSignalStrength();
                            //NR Cell Signal Strength
                            Integer csiRsrp = cellSignalStrengthNr.getCsiRsrp();
                            if (ValueValidator.isValid(csiRsrp)) {
                                values.put("csiRsrp", csiRsrp);
                            }
                            Integer csiRsrq = cellSignalStrengthNr.getCsiRsrq();
                            if (ValueValidator.isValid(csiRsrq)) {
                                values.put("csiRsrq", csiRsrq);
                            }
                            Integer csiSinr = cellSignalStrengthNr.getCsiSinr();
                            if (ValueValidator.isValid(csiSinr)) {
                                values.put("csiSinr", csiSinr);
                            }
                            Integer ssRsrp = cellSignalStrengthNr.getSsRsrp();
                            if (ValueValidator.isValid(ssRsrp)) {
                                values.put("ssRsrp", ssRsrp);
                            }
                            Integer ssRsrq = cellSignalStrengthNr.getSsRsrq();
                            if (ValueValidator.isValid(ssRsrq)) {
                                values.put("ssRsrq", ssRsrq);
                            }
                            Integer ssSinr = cellSignalStrengthNr.getSsSinr();
                            if (ValueValidator.isValid(ssSinr)) {
                                values.put("ssSinr", ssSinr);
                            }
                            Integer nrLevel = cellSignalStrengthNr.getLevel();
                            if (ValueValidator.isValid(nrLevel)) {
                                values.put("nrLevel", nrLevel);
                            }
                        }

                        //NR Identity Info
                        if (cellInfoNr.getCellIdentity() instanceof CellIdentityNr) {
                            CellIdentityNr cellIdentityNr =
                                    (CellIdentityNr) cellInfoNr.getCellIdentity();
                            // The NCI is skipped when the validator rejects it or when it equals
                            // CellInfo.UNAVAILABLE.
                            if (ValueValidator.isValid(cellIdentityNr.getNci())
                                    && cellIdentityNr.getNci() != CellInfo.UNAVAILABLE) {
                                values.put("nrCi", cellIdentityNr.getNci());
                            }
                            if (ValueValidator.isValid(cellIdentityNr.getPci())) {
                                values.put("nrPci", cellIdentityNr.getPci());
                            }
                            if (ValueValidator.isValid(cellIdentityNr.getTac())) {
                                values.put("nrTac", cellIdentityNr.getTac());
                            }
                            if (ValueValidator.isValid(cellIdentityNr.getNrarfcn())) {
                                values.put("nrArfcn", cellIdentityNr.getNrarfcn());
                                // Before API 30, NrBandResolver is given the NR-ARFCN, the PLMN
                                // and an empty band array.
                                int[] bands = new int[0];
                                if (Build.VERSION.SDK_INT >= 30) {
                                    bands = cellIdentityNr.getBands();
                                }
                                BandInfo bandinfo = new NrBandResolver().resolve(
                                        cellIdentityNr.getNrarfcn(), getCachedPlmn(), bands);
                                if (bandinfo != null) {
                                    values.put("nrBands", bandinfo.getName());
                                    DebugLogger.debug(TAG, "NrBands:" + bandinfo.getName());
                                }
                            }
                        }
                    }
                }
            }
        }

        // Together with the lift in updateFromServiceState, this covers both orders. Whichever of
        // service state and cell info arrives second turns a 2 into a 3 when an unregistered NR
        // cell was seen.
        if (hasSecondaryNrCell) {
            boolean isNrStateConnected = false;
            if (values.get("nrState") != null && values.get("nrState") instanceof Integer) {
                if ((Integer) values.get("nrState") == 2) {
                    isNrStateConnected = true;
                }
            }
            if (isNrStateConnected) {
                DebugLogger.debug(TAG, "NRCell:Update to NR State connected By SecondaryNrCell");
                values.put("nrState", 3);
            }
        }

        // NR standalone (21) keeps its radio network type
        if (radioNetworkType != 21) {
            // When the scan found no type, the field is refreshed from getRadioNetworkType. On API
            // 30+ that returns the field itself, so the value is unchanged.
            if (networkType != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                this.radioNetworkType = networkType;
                DebugLogger.debug(TAG, "Set mRadioNetworkType(Cell):" +
                        String.valueOf(radioNetworkType));
            } else {
                this.radioNetworkType = getRadioNetworkType();
                DebugLogger.debug(TAG, "Set mRadioNetworkType(Radio):" +
                        String.valueOf(radioNetworkType));
            }
        }
        // The map receives the field, so after a 21 it stays 21 even when the list shows a
        // registered LTE cell.
        values.put("radioNetworkType", this.radioNetworkType);
        values.put("networkType", toNetworkType(radioNetworkType));

        // Example: type 13 gives "LTE" and 21 gives "NR". cellType then decides which registered
        // cell's readings are taken below, so under 21 only NR readings are extracted.
        String cellType = radioNetworkTypeToCellType(radioNetworkType);
        if (!TextUtils.isEmpty(cellType)) {
            values.put("cellType", cellType);
        }

        String registedCellType = null;
        Integer dBm = null;
        Integer asuLevel = null;
        Integer level = null;

        Integer eciStreet = null;
        Integer lteCi = null;
        Integer tacLocation = null;

        Integer psc = null;
        Integer lac = null;
        Integer pci = null;

        String bands = null;
        Integer arfcn = null;

        Long nci = null;
        Integer nrPci = null;
        Integer nrArfcn = null;
        String nrBands = null;
        Integer nrTac = null;
        Integer lteRssi = null;
        Integer lteRsrp = null;
        Integer lteRsrq = null;
        Integer lteSnr = null;
        //signalStrength
        Integer nrLevel = null;
        Integer nrCsiRsrp = null;
        Integer nrCsiRsrq = null;
        Integer nrCsiSinr = null;
        Integer nrSsRsrp = null;
        Integer nrSsRsrq = null;
        Integer nrSsSinr = null;

        // Each registered cell adds its class name without "CellInfo", so [CellInfoNr,
        // CellInfoLte] builds "NrLte". A cell's values are taken only when its kind matches
        // cellType, while NR cells are read regardless, and with several matching cells the last
        // one wins.
        if (!filteredCellInfo.isEmpty()) {
            StringBuilder cellInfoString = new StringBuilder("");
            for (CellInfo cellInfo : filteredCellInfo) {
                cellInfoString.append(cellInfo.getClass().getSimpleName()
                        .replace("CellInfo", ""));
                if (cellInfo instanceof CellInfoCdma && cellType.equals("CDMA")) {
                    dBm = ((CellInfoCdma) cellInfo).getCellSignalStrength().getDbm();
                    asuLevel = ((CellInfoCdma) cellInfo).getCellSignalStrength().getAsuLevel();
                    level = ((CellInfoCdma) cellInfo).getCellSignalStrength().getLevel();
                } else if (cellInfo instanceof CellInfoLte && cellType.equals("LTE")) {
                    lteCi = ((CellInfoLte) cellInfo).getCellIdentity().getCi();
                    // For LTE, eciStreet carries the same CI as lteCi and feeds the shared cid,
                    // split and ECGI steps below.
                    eciStreet = ((CellInfoLte) cellInfo).getCellIdentity().getCi();
                    pci = ((CellInfoLte) cellInfo).getCellIdentity().getPci();
                    tacLocation = ((CellInfoLte) cellInfo).getCellIdentity().getTac();
                    arfcn = ((CellInfoLte) cellInfo).getCellIdentity().getEarfcn();
                    if (arfcn != null) {
                        // The band is the first table entry whose inclusive channel range contains
                        // the EARFCN. When none matches, bands stays null and is not written.
                        for (BandInfo band : new LteBandTable().bands) {
                            if (band.lowerChannel <= arfcn && arfcn <= band.upperChannel) {
                                bands = band.getName();
                                break;
                            }
                        }
                    }
                    dBm = ((CellInfoLte) cellInfo).getCellSignalStrength().getDbm();
                    level = ((CellInfoLte) cellInfo).getCellSignalStrength().getLevel();
                    asuLevel = ((CellInfoLte) cellInfo).getCellSignalStrength().getAsuLevel();
                    lteRsrp = ((CellInfoLte) cellInfo).getCellSignalStrength()
                            .getRsrp();
                    lteRsrq = ((CellInfoLte) cellInfo).getCellSignalStrength()
                            .getRsrq();
                    lteSnr = ((CellInfoLte) cellInfo).getCellSignalStrength()
                            .getRssnr();
                    if (Build.VERSION.SDK_INT >= 29) {
                        // The LTE RSSI is read only on API 29+.
                        lteRssi = ((CellInfoLte) cellInfo).getCellSignalStrength().getRssi();
                    }
                } else if (cellInfo instanceof CellInfoGsm && cellType.equals("GSM")) {
                    eciStreet = ((CellInfoGsm) cellInfo).getCellIdentity().getCid();
                    lac = ((CellInfoGsm) cellInfo).getCellIdentity().getLac();
                    arfcn = ((CellInfoGsm) cellInfo).getCellIdentity().getArfcn();
                    dBm = ((CellInfoGsm) cellInfo).getCellSignalStrength().getDbm();
                    level = ((CellInfoGsm) cellInfo).getCellSignalStrength().getLevel();
                    asuLevel = ((CellInfoGsm) cellInfo).getCellSignalStrength().getAsuLevel();
                } else if (cellInfo instanceof CellInfoWcdma && cellType.equals("WCDMA")) {
                    eciStreet = ((CellInfoWcdma) cellInfo).getCellIdentity().getCid();
                    psc = ((CellInfoWcdma) cellInfo).getCellIdentity().getPsc();
                    lac = ((CellInfoWcdma) cellInfo).getCellIdentity().getLac();
                    arfcn = ((CellInfoWcdma) cellInfo).getCellIdentity().getUarfcn();
                    if (arfcn != null) {
                        for (BandInfo band : new WcdmaBandTable().bands) {
                            if (band.lowerChannel <= arfcn && arfcn <= band.upperChannel) {
                                bands = band.getName();
                                break;
                            }
                        }
                    }
                    dBm = ((CellInfoWcdma) cellInfo).getCellSignalStrength().getDbm();
                    asuLevel = ((CellInfoWcdma) cellInfo).getCellSignalStrength()
                            .getAsuLevel();
                    level = ((CellInfoWcdma) cellInfo).getCellSignalStrength()
                            .getLevel();
                }
                if (Build.VERSION.SDK_INT >= 29) {
                    if (cellInfo instanceof CellInfoNr) {
                        CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;

                        //NR Identity
                        if (cellInfoNr.getCellIdentity() instanceof CellIdentityNr) {
                            CellIdentityNr cellIdentityNr =
                                    (CellIdentityNr) cellInfoNr.getCellIdentity();
                            nci = cellIdentityNr.getNci();
                            nrPci = cellIdentityNr.getPci();
                            nrTac = cellIdentityNr.getTac();
                            nrArfcn = cellIdentityNr.getNrarfcn();
                            if (nrArfcn != null) {
                                int[] b = new int[0];
                                if (Build.VERSION.SDK_INT >= 30) {
                                    b = cellIdentityNr.getBands();
                                }
                                BandInfo bandinfo = new NrBandResolver().resolve(nrArfcn, getCachedPlmn(), b);
                                if (bandinfo != null) {
                                    nrBands = bandinfo.getName();
                                }
                            }
                        }
                        //NR SignalStrength
                        if (cellInfoNr.getCellSignalStrength()
                                instanceof CellSignalStrengthNr) {
                            CellSignalStrengthNr cellSignalStrengthNr =
                                    (CellSignalStrengthNr) cellInfoNr.getCellSignalStrength();
                            nrCsiRsrp = cellSignalStrengthNr.getCsiRsrp();
                            nrCsiRsrq = cellSignalStrengthNr.getCsiRsrq();
                            nrCsiSinr = cellSignalStrengthNr.getCsiSinr();

                            nrSsRsrp = cellSignalStrengthNr.getSsRsrp();
                            nrSsRsrq = cellSignalStrengthNr.getSsRsrq();
                            nrSsSinr = cellSignalStrengthNr.getSsSinr();

                            nrLevel = cellSignalStrengthNr.getLevel();
                        }
                    }
                }
            }

            if (cellInfoString.length() > 0) {
                registedCellType = cellInfoString.toString();
            }
        }

        // The cell-type string goes through NetworkUtils.truncate with 10, both for the emptiness
        // check and for the stored value.
        if (!TextUtils.isEmpty(NetworkUtils.truncate(registedCellType, 10))) {
            values.put("registedCellType", NetworkUtils.truncate(registedCellType, 10));
            DebugLogger.debug(TAG, "registedCellType:" + values.get("registedCellType"));
        }
        // cid comes from whichever serving-cell kind matched, so it may be an LTE CI, a GSM CID or
        // a WCDMA CID.
        if (ValueValidator.isValid(eciStreet)) {
            values.put("cid", eciStreet);
        }
        if (ValueValidator.isValid(lac)) {
            values.put("lac", lac);
        }
        if (ValueValidator.isValid(psc)) {
            values.put("psc", psc);
        }
        if (ValueValidator.isValid(tacLocation)) {
            values.put("lteTac", tacLocation);
        }
        if (ValueValidator.isValid(lteCi)) {
            values.put("lteCi", lteCi);
        }
        if (ValueValidator.isValid(pci)) {
            values.put("ltePci", pci);
        }
        if (ValueValidator.isValid(arfcn)) {
            values.put("arfcn", arfcn);
        }
        if (!TextUtils.isEmpty(bands)) {
            values.put("bands", bands);
            DebugLogger.debug(TAG, "bands:" + values.get("bands"));
        }

        // Same split as updateFromCellLocation, but fed from the cell list. A later cell-location
        // callback can overwrite these keys with its own values.
        if (ValueValidator.isValid(eciStreet)) {
            Integer[] cellIdentity = splitCellIdentity(eciStreet, radioNetworkType);
            if (radioNetworkType == TelephonyManager.NETWORK_TYPE_LTE
                    || radioNetworkType == TelephonyManager.NETWORK_TYPE_NR) {
                Integer eNodeBId = cellIdentity[0];
                if (eNodeBId != null) {
                    values.put("enbID", eNodeBId);
                }
                String ecgi = buildEcgi(radioNetworkType, eciStreet, getCachedPlmn());
                if (!TextUtils.isEmpty(ecgi)) {
                    values.put("ecgi", ecgi);
                }
            }
            Integer cellId = cellIdentity[1];
            if (cellId != null) {
                values.put("cellID", cellId);
            }
        }

        // An NR identity also yields an ECGI from the PLMN and the NCI in hex. It is written after
        // the LTE one, so it replaces that one when both exist. Example: NCI 305419896 is
        // "12345678" in hex, already longer than seven digits.
        if (ValueValidator.isValid(nci) && nci != null && nci != CellInfo.UNAVAILABLE) {
            values.put("nrCi", nci);
            String ecgi = null;
            String plmn = getCachedPlmn();
            if (nci != null) {
                try {
                    String padded7CidHex =
                            NetworkUtils.padLeft(
                                    Long.toHexString(nci).toUpperCase(), "0", 7);
                    ecgi = String.format("%s%s", plmn, padded7CidHex);
                } catch (Exception ignored) { }
            }
            if (!TextUtils.isEmpty(ecgi)) {
                values.put("ecgi", ecgi);
            }
        }
        if (ValueValidator.isValid(nrPci)) {
            values.put("nrPci", nrPci);
        }
        if (ValueValidator.isValid(nrTac)) {
            values.put("nrTac", nrTac);
        }
        if (ValueValidator.isValid(nrArfcn)) {
            values.put("nrArfcn", nrArfcn);
        }
        if (!TextUtils.isEmpty(nrBands)) {
            values.put("nrBands", nrBands);
            DebugLogger.debug(TAG, "nrBands:" + values.get("nrBands"));
        }
        // The asuLevel stored here is what updateFromSignalStrength later reads for its RSCP
        // estimate.
        if (ValueValidator.isValid(asuLevel)) {
            values.put("asuLevel", asuLevel);
        }
        if (ValueValidator.isValid(lteRssi)) {
            values.put("lteRssi", lteRssi);
        }
        if (ValueValidator.isValid(level)) {
            values.put("signalStrengthLevel", level);
        }
        if (ValueValidator.isValid(dBm)) {
            values.put("signalStrengthDbm", dBm);
        }
        // The cell-list LTE values use the V2 keys, so they do not overwrite lteRsrp, lteRsrq and
        // lteRssnr written by updateFromSignalStrength. lteRssi, written above, does share its key
        // with that method.
        if (ValueValidator.isValid(lteRsrp)) {
            values.put("lteRsrpV2", lteRsrp);
        }
        if (ValueValidator.isValid(lteRsrq)) {
            values.put("lteRsrqV2", lteRsrq);
        }
        if (ValueValidator.isValid(lteSnr)) {
            values.put("lteRssnrV2", lteSnr);
        }
        // NR values from the registered cell are written last, so they overwrite any left by the
        // secondary-cell pass above.
        if (ValueValidator.isValid(nrLevel)) {
            values.put("nrLevel", nrLevel);
        }
        if (ValueValidator.isValid(nrCsiRsrp)) {
            values.put("csiRsrp", nrCsiRsrp);
        }
        if (ValueValidator.isValid(nrCsiRsrq)) {
            values.put("csiRsrq", nrCsiRsrq);
        }
        if (ValueValidator.isValid(nrCsiSinr)) {
            values.put("csiSinr", nrCsiSinr);
        }
        if (ValueValidator.isValid(nrSsRsrp)) {
            values.put("ssRsrp", nrSsRsrp);
        }
        if (ValueValidator.isValid(nrSsRsrq)) {
            values.put("ssRsrq", nrSsRsrq);
        }
        if (ValueValidator.isValid(nrSsSinr)) {
            values.put("ssSinr", nrSsSinr);
        }
    }

    /**
     * Groups radio types into the cell-type names used to choose serving-cell readings. 19 counts
     * as LTE and 21 as NR. Any unlisted value, unknown included, gives "UNKNOWN", so the result is
     * never null.
     */
    private String radioNetworkTypeToCellType(int iPhoneType) {
        switch (iPhoneType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "GSM";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "WCDMA";
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case 19:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_NR:
            case 21:
                return "NR";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Undoes what run and registerPhoneListeners set up: the receiver, the legacy listener, the
     * API 31+ callback and its executor, and any pending reset messages. The handler object itself
     * is kept.
     */
    @Override
    public void release() {
        DebugLogger.debug(TAG, "releaseResource");

        if (updateReceiver != null && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
        if (telephonyManager != null && legacyPhoneListener != null) {
            telephonyManager.listen(legacyPhoneListener, PhoneStateListener.LISTEN_NONE);
            legacyPhoneListener = null;
        }
        if (telephonyManager != null && telephonyCallback != null) {
            if (Build.VERSION.SDK_INT >= 31) {
                telephonyManager.unregisterTelephonyCallback(telephonyCallback);
                telephonyCallback = null;
            }
        }
        if (callbackExecutor != null) {
            callbackExecutor.shutdown();
            callbackExecutor = null;
        }
        if (handler != null) {
            // Removing queued 1001 messages keeps a pending reset from registering the listeners
            // again after release.
            handler.removeMessages(1001);
        }
    }

    /**
     * Returns the network operator PLMN, falling back to the stored "PLMN" value when it is empty.
     * A valid result is written back to preferences on every call. An invalid one returns null and
     * leaves the store as it was.
     */
    public final String getCachedPlmn() {
        String simPlmn = telephonyManager.getNetworkOperator();
        if (TextUtils.isEmpty(simPlmn)) {
            //simPlmnがnullの場合はPreferenceストアから取り出し
            PreferenceStore store = new PreferenceStore(context);
            simPlmn = store.preferences.getString("PLMN", null);
        }
        if (ValueValidator.isValidPlmn(simPlmn)) {
            //取得したPLMNをストアから保存
            PreferenceStore store = new PreferenceStore(context);
            store.put("PLMN", simPlmn);
        } else {
            simPlmn = null;
        }
        return simPlmn;
    }

    /**
     * On API 30+ returns the field kept by the listener and cell-info paths. Below that it asks
     * TelephonyManager, and when that reports unknown it uses the subtype of a connected mobile
     * network. No ConnectivityManager, no active network, an unconnected network or a non-mobile
     * network returns the unknown value, so Wi-Fi with an unknown radio gives 0.
     */
    public final int getRadioNetworkType() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            return radioNetworkType;
        }

        int networkType = telephonyManager.getNetworkType();
        if (networkType != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            return networkType;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return networkType;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return networkType;
        }

        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return networkType;
        }

        return info.getSubtype();
    }

    /**
     * Listener used below API 31. Each event updates the map from its payload, then re-reads
     * telephony state, swallowing any SecurityException.
     */
    public class LegacyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCellLocationChanged(CellLocation location) {
            // Fine location is required here even though coarse alone was enough at registration,
            // so with coarse only every cell-location event is ignored.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            super.onCellLocationChanged(location);
            DebugLogger.debug(TAG, "onCellLocationChanged");
            try {
                updateFromCellLocation(TelephonyInfoCollector.this, location);
                collectTelephonyState();
            } catch (SecurityException e) {
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            DebugLogger.debug(TAG, "onServiceStateChanged");
            try {
                updateFromServiceState(TelephonyInfoCollector.this, serviceState);
                collectTelephonyState();
            } catch (SecurityException e) {
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            DebugLogger.debug(TAG, "onSignalStrengthsChanged");
            try {
                updateFromSignalStrength(TelephonyInfoCollector.this, signalStrength);
                collectTelephonyState();
            } catch (SecurityException e) {
            }
        }
    }

    /**
     * CellInfo Update Receiver
     */
    public class CellInfoUpdateReceiver extends BroadcastReceiver {

        /**
         * Ignores null intents and other actions. The reset work runs later from the handler's
         * queue, not inside onReceive.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent != null ? intent.getAction() : null;
            if (!ACTION_UPDATE_CELL_INFO.equals(action)) {
                return;
            }

            if (handler != null) {
                handler.sendEmptyMessage(1001);
            }
        }

    }

    /**
     * Receives one requestCellInfoUpdate result. It is static, so it holds no reference to the
     * collector, and its own monitor is the one collectCellInfo waits on.
     */
    public static class CellInfoResultHolder extends TelephonyManager.CellInfoCallback {

        public List<CellInfo> cellInfos;

        @Override
        public synchronized void onCellInfo(List<CellInfo> list) {
            this.cellInfos = list;
            this.notifyAll();
        }
    }

    /**
     * API 31+ variant chosen without fine location and with a target SDK below 31. It listens only
     * to service-state and signal changes.
     */
    @TargetApi(31)
    public class ServiceSignalTelephonyCallback extends TelephonyCallback implements
            ServiceStateListener, SignalStrengthsListener {

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            DebugLogger.info(TAG, "Android12 onServiceStateChanged");
            try {
                // Runs on callbackExecutor, so the update and collectTelephonyState both write the
                // shared map from that thread.
                updateFromServiceState(TelephonyInfoCollector.this, serviceState);
                collectTelephonyState();
            } catch (SecurityException e) {
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            DebugLogger.info(TAG, "Android12 onSignalStrengthsChanged");
            try {
                updateFromSignalStrength(TelephonyInfoCollector.this, signalStrength);
                collectTelephonyState();
            } catch (SecurityException e) {
            }
        }
    }

    /**
     * Chosen without fine location and with target SDK 31+. It adds display-info events to the
     * service and signal ones.
     */
    @TargetApi(31)
    public class DisplayStateTelephonyCallback extends TelephonyCallback implements ServiceStateListener,
            SignalStrengthsListener, DisplayInfoListener {

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            DebugLogger.info(TAG, "Android12 onServiceStateChanged");
            try {
                updateFromServiceState(TelephonyInfoCollector.this, serviceState);
                collectTelephonyState();
            } catch (SecurityException e) {
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            DebugLogger.info(TAG, "Android12 onSignalStrengthsChanged");
            try {
                updateFromSignalStrength(TelephonyInfoCollector.this, signalStrength);
                collectTelephonyState();
            } catch (SecurityException e) {
            }
        }

        /**
         * Always stores the override network type. An NR network type sets radio type 21 and
         * refreshes networkType; any other type is adopted only while the radio type is still
         * unknown. With Wi-Fi connected it notifies the listener, and it never calls
         * collectTelephonyState.
         */
        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
            DebugLogger.info(TAG, "Android12 onDisplayInfoChanged");
            DebugLogger.debug(TAG, telephonyDisplayInfo.toString());
            values.put("overrideNetworkType", telephonyDisplayInfo.getOverrideNetworkType());
            int networkType = telephonyDisplayInfo.getNetworkType();
            if (networkType == TelephonyManager.NETWORK_TYPE_NR) {
                radioNetworkType = 21;
                values.put("radioNetworkType", radioNetworkType);
                int networkType2 = toNetworkType(radioNetworkType);
                values.put("networkType", networkType2);

                if (ConnectivityUtils.isConnected(context)
                        && networkType2 == 1) {
                    //Connected & networkType WIFI
                    ((ReachabilityProcess) listener).notifyChanged();
                }
            } else if (radioNetworkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                radioNetworkType = networkType;
                values.put("radioNetworkType", radioNetworkType);
                int networkType2 = toNetworkType(radioNetworkType);
                values.put("networkType", networkType2);

                if (ConnectivityUtils.isConnected(context)
                        && networkType2 == 1) {
                    //Connected & networkType WIFI
                    ((ReachabilityProcess) listener).notifyChanged();
                }
            }
        }
    }

    /**
     * Chosen with fine location but a target SDK below 31, and adds cell-location events. Unlike
     * the legacy listener, its cell-location handler does no permission check, because this
     * variant is chosen only when fine location was granted at registration.
     */
    @TargetApi(31)
    public class CellServiceSignalTelephonyCallback extends TelephonyCallback implements ServiceStateListener,
            SignalStrengthsListener, CellLocationListener {

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            DebugLogger.info(TAG, "Android12 onServiceStateChanged");
            try {
                updateFromServiceState(TelephonyInfoCollector.this, serviceState);
                collectTelephonyState();
            } catch (SecurityException e) {
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            DebugLogger.info(TAG, "Android12 onSignalStrengthsChanged");
            try {
                updateFromSignalStrength(TelephonyInfoCollector.this, signalStrength);
                collectTelephonyState();
            } catch (SecurityException e) {
            }
        }

        @Override
        public void onCellLocationChanged(CellLocation location) {
            DebugLogger.info(TAG, "Android12 onCellLocationChanged");
            try {
                updateFromCellLocation(TelephonyInfoCollector.this, location);
                collectTelephonyState();
            } catch (SecurityException e) {
            }
        }
    }

    /**
     * Chosen with fine location and target SDK 31+. It combines all four event kinds.
     */
    @TargetApi(31)
    public class FullTelephonyCallback extends TelephonyCallback implements ServiceStateListener,
            SignalStrengthsListener, CellLocationListener, DisplayInfoListener {

        @Override
        public void onCellLocationChanged(CellLocation location) {
            DebugLogger.info(TAG, "Android12 onCellLocationChanged");
            try {
                updateFromCellLocation(TelephonyInfoCollector.this, location);
                collectTelephonyState();
            } catch (SecurityException e) {
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            DebugLogger.info(TAG, "Android12 onServiceStateChanged");
            try {
                updateFromServiceState(TelephonyInfoCollector.this, serviceState);
                collectTelephonyState();
            } catch (SecurityException e) {
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            DebugLogger.info(TAG, "Android12 onSignalStrengthsChanged");
            try {
                updateFromSignalStrength(TelephonyInfoCollector.this, signalStrength);
                collectTelephonyState();
            } catch (SecurityException e) {
            }
        }

        /**
         * Same logic as DisplayStateTelephonyCallback.onDisplayInfoChanged, so a change to one
         * copy has to be made in the other to keep the two variants consistent.
         */
        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
            DebugLogger.info(TAG, "Android12 onDisplayInfoChanged");
            DebugLogger.debug(TAG, telephonyDisplayInfo.toString());
            values.put("overrideNetworkType", telephonyDisplayInfo.getOverrideNetworkType());
            int networkType = telephonyDisplayInfo.getNetworkType();
            if (networkType == TelephonyManager.NETWORK_TYPE_NR) {
                radioNetworkType = 21;
                values.put("radioNetworkType", radioNetworkType);
                int networkType2 = toNetworkType(radioNetworkType);
                values.put("networkType", networkType2);

                if (ConnectivityUtils.isConnected(context)
                        && networkType2 == 1) {
                    //Connected & networkType WIFI
                    ((ReachabilityProcess) listener).notifyChanged();
                }
            } else if (radioNetworkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                radioNetworkType = networkType;
                values.put("radioNetworkType", radioNetworkType);
                int networkType2 = toNetworkType(radioNetworkType);
                values.put("networkType", networkType2);

                if (ConnectivityUtils.isConnected(context)
                        && networkType2 == 1) {
                    //Connected & networkType WIFI
                    ((ReachabilityProcess) listener).notifyChanged();
                }
            }
        }
    }

}
