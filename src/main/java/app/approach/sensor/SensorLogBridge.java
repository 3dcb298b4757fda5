package app.approach.sensor;

import android.content.Context;
import android.os.Handler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import jp.co.weltalin.approach.ApproachLogger;
import jp.co.weltalin.approach.data.ApproachLogInfo;

/**
 * Reaches an optional logging SDK through reflection, so the app runs whether or not that SDK is
 * on the class path. Every field stays null until its class, instance or method is resolved, and
 * each send checks the fields it needs.
 */
public class SensorLogBridge {
    private Class<?> smartSensorClass = null;
    private Class<?> beaconerClass = null;
    private Class<?> pvRequestClass = null;
    
    private Object smartSensorInstance = null;
    private Object beaconerInstance = null;
    private Object pvRequestInstance = null;
    
    private Method smartSensorIsStarted = null;
    private Method doEventBeaconMethod = null;
    private Method ysPvRequestMethod = null;
    private Method getTelvevelMethod = null;
    
    private Class<?> customLoggerClass = null;
    private Class<?> customLogSenderClass = null;
    private Class<?> customLogPvRequestClass = null;
    
    private Object customLoggerInstance = null;
    private Object customLogSenderInstance = null;
    private Object customLogPvRequestInstance = null;
    
    private Method customLoggerIsStarted = null;
    private Method logEventMethod = null;
    private Method customPvRequestMethod = null;
    private Method getEICookieMethod = null;
    
    private ClassLoader classLoader = null;
    
    private Context appContext;
    private String lastDlid = "";
    private String lastApType = "";
    
    public SensorLogBridge(Context context) {
        this.appContext = context;
        classLoader = this.appContext.getClassLoader();
        
        // The CustomLogger SDK takes priority. The Smart Sensor SDK is tried only when the
        // CustomLogger attempt ends in an exception.
        if (tryInitializeCustomLogger()) {
            return;
        }
        
        tryInitializeSmartSensor();
    }
    
    // Returns true when initialization should stop here; false when the Smart Sensor SDK is to be tried instead.
    private boolean tryInitializeCustomLogger() {
        // Any exception here returns false, even partway through, and fields resolved before it
        // keep their values. A partly set-up CustomLogger with a non-null instance still routes
        // sendDeepLinkEvent to the CustomLogger branch, even if the Smart Sensor fields are filled
        // as well.
        try {
            customLoggerClass = classLoader.loadClass("jp.co.weltalin.android.customlog.CustomLogger");
            if (customLoggerClass == null) {
                return true;
            }
            
            Method getInstanceMethod = customLoggerClass.getMethod("getInstance");
            customLoggerInstance = getInstanceMethod.invoke(null);
            customLoggerIsStarted = customLoggerClass.getMethod("isStarted");
            
            customLogSenderClass = classLoader.loadClass("jp.co.weltalin.android.customlog.CustomLogSender");
            if (customLogSenderClass == null) {
                return true;
            }
            
            customLogSenderInstance = customLogSenderClass
                    .getConstructor(Context.class, String.class, String.class)
                    .newInstance(this.appContext, "", "YOUR_SPACE_ID");
            logEventMethod = customLogSenderClass.getMethod("logEvent", String.class, HashMap.class);
            
            customLogPvRequestClass = classLoader.loadClass("jp.co.weltalin.android.customlog.CustomLogPvRequest");
            if (customLogPvRequestClass == null) {
                return true;
            }
            
            customLogPvRequestInstance = customLogPvRequestClass.getConstructor(Context.class).newInstance(this.appContext);
            customPvRequestMethod = customLogPvRequestClass.getMethod("pvRequest", String.class, String.class);
            getEICookieMethod = customLogPvRequestClass.getMethod("getEICookie");
            
            return true;
            
        } catch (InvocationTargetException e) {
            ApproachLogger.debug("ApproachSmartSensor", "Invocation error.(constructor)");
        } catch (IllegalAccessException e) {
            ApproachLogger.debug("ApproachSmartSensor", "Illegal access error.(constructor)");
        } catch (InstantiationException e) {
            ApproachLogger.debug("ApproachSmartSensor", "No such class: CustomLogSender");
        } catch (NoSuchMethodException e) {
            ApproachLogger.debug("ApproachSmartSensor", "Not such method: logEvent");
        } catch (ClassNotFoundException e) {
            ApproachLogger.debug("ApproachSmartSensor", "CustomLogger SDK class not exists.");
        }
        
        return false;
    }
    
    /**
     * Failures are only logged. Fields resolved before the failure keep their values, and the
     * later ones stay null.
     */
    private void tryInitializeSmartSensor() {
        try {
            smartSensorClass = classLoader.loadClass("jp.co.weltalin.android.yssens.YSmartSensor");
            if (smartSensorClass == null) {
                return;
            }
            
            Method getInstanceMethod = smartSensorClass.getMethod("getInstance");
            smartSensorInstance = getInstanceMethod.invoke(null);
            smartSensorIsStarted = smartSensorClass.getMethod("isStarted");
            
            beaconerClass = classLoader.loadClass("jp.co.weltalin.android.yssens.YSSensBeaconer");
            if (beaconerClass == null) {
                return;
            }
            
            beaconerInstance = beaconerClass
                    .getConstructor(Context.class, String.class, String.class)
                    .newInstance(this.appContext, "", "YOUR_SPACE_ID");
            doEventBeaconMethod = beaconerClass.getMethod("doEventBeacon", String.class, HashMap.class);
            
            pvRequestClass = classLoader.loadClass("jp.co.weltalin.android.yssens.YSSensPvRequest");
            if (pvRequestClass == null) {
                return;
            }
            
            pvRequestInstance = pvRequestClass.getConstructor(Context.class).newInstance(this.appContext);
            ysPvRequestMethod = pvRequestClass.getMethod("pvRequest", String.class, String.class);
            getTelvevelMethod = pvRequestClass.getMethod("getTelvevel");
            
        } catch (InvocationTargetException e) {
            ApproachLogger.debug("ApproachSmartSensor", "Invocation error.(constructor)");
        } catch (IllegalAccessException e) {
            ApproachLogger.debug("ApproachSmartSensor", "Illegal access error.(constructor)");
        } catch (InstantiationException e) {
            ApproachLogger.debug("ApproachSmartSensor", "No such class: YSSensBeaconer");
        } catch (NoSuchMethodException e) {
            ApproachLogger.debug("ApproachSmartSensor", "Not such method: doEventBeacon");
        } catch (ClassNotFoundException e) {
            ApproachLogger.debug("ApproachSmartSensor", "Smart Sensor SDK class not exists.");
        }
    }
    
    private static HashMap<String, String> copyParams(HashMap<String, String> params) {
        return params != null ? new HashMap<String, String>(params) : new HashMap<String, String>();
    }
    
    /**
     * Sends one "deeplink" event with params through whichever SDK was resolved. Only the last
     * ap_type and ap_dlid pair is remembered, so only a repeat of the immediately preceding link
     * is dropped.
     */
    public void sendDeepLinkEvent(final HashMap<String, String> params) {
        if (params != null) {
            String currentApType = params.get("ap_type");
            
            // CUSTOM events are never deduplicated.
            if (currentApType != null && !currentApType.equals(ApproachLogInfo.AP_TYPES.CUSTOM)) {
                String currentDlid = params.get("ap_dlid");
                
                // Without ap_dlid the event still goes out, and the remembered pair stays as it
                // was.
                if (currentDlid != null) {
                    if (lastApType != null && lastDlid != null) {
                        if (currentApType.equals(lastApType) && currentDlid.equals(lastDlid)) {
                            return;
                        }
                    }
                    
                    // The pair is recorded before sending. A call that later returns early, such
                    // as when the SDK is not started, or that fails still blocks an identical next
                    // call.
                    lastApType = currentApType;
                    lastDlid = currentDlid;
                }
            }
        }
        
        // A non-null CustomLogger instance or page-view instance selects this branch even when the
        // Smart Sensor SDK was also resolved.
        if (customLoggerInstance != null || customLogPvRequestInstance != null) {
            try {
                if (customLoggerInstance != null && customLoggerIsStarted != null) {
                    // isStarted must return a Boolean. When the instance or method is missing,
                    // this check is skipped and sending goes on.
                    Boolean started = (Boolean) customLoggerIsStarted.invoke(customLoggerInstance);
                    if (!started) {
                        ApproachLogger.debug("ApproachSmartSensor", "CustomLogger has not yet started.");
                        return;
                    }
                }
                
                // The event is sent only when the page-view instance and both its methods were
                // resolved. Otherwise nothing goes out.
                if (customLogPvRequestInstance != null && customPvRequestMethod != null && getEICookieMethod != null) {
                    // Without a cookie, send a page view first and the event after a delay.
                    if (getEICookieMethod.invoke(customLogPvRequestInstance) == null) {
                        customPvRequestMethod.invoke(
                                customLogPvRequestInstance,
                                new String("YOUR_SPACE_ID"),
                                new String("")
                        );
                        
                        // new Handler() binds to the calling thread's Looper, so this must run on
                        // a thread that has one. The 3000 ms delay lets the page view go out
                        // before the event.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This runs after the outer try has finished, so it needs its own
                                // catch.
                                try {
                                    if (customLogSenderInstance != null && logEventMethod != null) {
                                        // The params copy is made when this runs, so changes the
                                        // caller makes to params within the 3 s show up in the
                                        // event.
                                        logEventMethod.invoke(
                                                customLogSenderInstance,
                                                new String("deeplink"),
                                                copyParams(params)
                                        );
                                    }
                                } catch (InvocationTargetException e) {
                                    ApproachLogger.debug("ApproachSmartSensor", "Invocation error.(CustomLogger sendEvent)");
                                } catch (IllegalAccessException e) {
                                    ApproachLogger.debug("ApproachSmartSensor", "Illegal access error.(CustomLogger sendEvent)");
                                }
                            }
                        }, 3000L);
                    } else {
                        // With a cookie already present, the event is sent at once with no page
                        // view.
                        if (customLogSenderInstance != null && logEventMethod != null) {
                            logEventMethod.invoke(
                                    customLogSenderInstance,
                                    new String("deeplink"),
                                    copyParams(params)
                            );
                        }
                    }
                }
            } catch (InvocationTargetException e) {
                ApproachLogger.debug("ApproachSmartSensor", "Invocation error.(CustomLogger sendEventBeacon)");
            } catch (IllegalAccessException e) {
                ApproachLogger.debug("ApproachSmartSensor", "Illegal access error.(CustomLogger sendEventBeacon)");
            }
        } else {
            // Same sequence as the CustomLogger branch, using getTelvevel and doEventBeacon in
            // place of getEICookie and logEvent.
            try {
                if (smartSensorInstance != null && smartSensorIsStarted != null) {
                    Boolean started = (Boolean) smartSensorIsStarted.invoke(smartSensorInstance);
                    if (!started) {
                        ApproachLogger.debug("ApproachSmartSensor", "Smart Sensor has not yet started.");
                        return;
                    }
                }
                
                if (pvRequestInstance != null && ysPvRequestMethod != null && getTelvevelMethod != null) {
                    // Without a cookie, send a page view first and the event after a delay.
                    if (getTelvevelMethod.invoke(pvRequestInstance) == null) {
                        ysPvRequestMethod.invoke(
                                pvRequestInstance,
                                new String("YOUR_SPACE_ID"),
                                new String("")
                        );
                        
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (beaconerInstance != null && doEventBeaconMethod != null) {
                                        doEventBeaconMethod.invoke(
                                                beaconerInstance,
                                                new String("deeplink"),
                                                copyParams(params)
                                        );
                                    }
                                } catch (InvocationTargetException e) {
                                    ApproachLogger.debug("ApproachSmartSensor", "Invocation error.(SmartSensor sendEventBeacon)");
                                } catch (IllegalAccessException e) {
                                    ApproachLogger.debug("ApproachSmartSensor", "Illegal access error.(SmartSensor sendEventBeacon)");
                                }
                            }
                        }, 3000L);
                    } else {
                        if (beaconerInstance != null && doEventBeaconMethod != null) {
                            doEventBeaconMethod.invoke(
                                    beaconerInstance,
                                    new String("deeplink"),
                                    copyParams(params)
                            );
                        }
                    }
                }
            } catch (InvocationTargetException e) {
                ApproachLogger.debug("ApproachSmartSensor", "Invocation error.(SmartSensor sendEventBeacon)");
            } catch (IllegalAccessException e) {
                ApproachLogger.debug("ApproachSmartSensor", "Illegal access error.(SmartSensor sendEventBeacon)");
            }
        }
    }
}
