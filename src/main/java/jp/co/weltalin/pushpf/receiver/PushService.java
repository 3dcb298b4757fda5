package jp.co.weltalin.pushpf.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import androidx.core.app.JobIntentService;

import jp.co.weltalin.pushpf.util.Logger;

/**
 * Base class of the services that handle push intents in the background
 */
public abstract class PushService extends JobIntentService {

    protected static String messageKey = "message";
    protected static int flags = 0;

    private static final String TAG = PushService.class.getSimpleName();
    /**
     * This is resolved once per process, on the first enqueue, and reused for every later job.
     */
    private static Class serviceClass = null;
    private static int count = 0;

    /**
     * Enqueue a job in pushIntent by set the handler to one class
     *
     * @param context App context
     * @param receivedIntent Intent received
     */
    public static void enqueue(Context context, Intent receivedIntent) {
        if (serviceClass == null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                // GET_SERVICES makes the package info list the services declared in the manifest,
                // which are searched for subclasses.
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
                ServiceInfo[] services = packageInfo.services;
                serviceClass = findLeafServiceClass(services, PushService.class);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error(TAG, "package name is not found" + e.getMessage());
            }
        }
        // A fixed ID puts every push into one work queue. JobIntentService expects the same ID for
        // the same service class.
        final int JOB_ID = 10221;
        JobIntentService.enqueueWork(context, serviceClass, JOB_ID, receivedIntent);
    }

    /**
     * Finding a subclass of inputClass from all subclass entries listed in servicesArray
     * @param servicesArray All entries of subclasses
     * @param inputClass baseClass
     * @return Subclass of the base class (leaf of subclass of the base class)
     */
    private static Class findLeafServiceClass(ServiceInfo[] servicesArray, Class inputClass) {
        // The search descends from each manifest service whose direct superclass is inputClass.
        // With several such services, the last one in array order wins. With none, inputClass
        // itself is returned.
        Class outputClass = null;
        for(ServiceInfo serviceIndex : servicesArray) {
            try {
                Class currentClass = Class.forName(serviceIndex.name);
                if (currentClass.getSuperclass() == inputClass) {
                    outputClass = findLeafServiceClass(servicesArray, currentClass);
                }
            } catch (ClassNotFoundException ex) {
                // An entry that cannot be loaded is skipped, and the search goes on with the rest.
                ex.printStackTrace();
            }
        }
        return outputClass != null ? outputClass: inputClass;
    }

    /**
     * Handles intent received
     * This function calls dispatchDismiss or dispatchReceive
     *
     * @param intent Intent received
     */
    protected void handlePush(Intent intent) {
        Logger.info(TAG, "onHandlePush start");

        String action = intent.getAction();
        Logger.info(TAG, "Action: " + action);

        if (intent.getExtras() != null) {
            // This logs every extra of the bundle, including the whole payload.
            String pushMessage = intent.getExtras().toString();
            Logger.info(TAG, "body:" + pushMessage);
        }
        Context context = getApplicationContext();
        // Intents with another action reach neither dispatch method.
        if (PushReceiver.ACTION_PUSH_RECEIVE.equals(action)) {
            Logger.info(TAG, "push receive service");
            dispatchReceive(context, intent);
        } else if (PushReceiver.ACTION_PUSH_DELETE.equals(action)) {
            Logger.info(TAG, "push delete service");
            dispatchDismiss(context, intent);
        }
        Logger.info(TAG, "onHandleIntent end");
    }

    /**
     * Default push received process logic for subclasses of PushService.
     * Override this function if there is any additional process to handle push received.
     *
     * @param context App context
     * @param intent Intent received
     */
    protected void dispatchReceive(Context context, Intent intent) {
        handlePushIntent(intent);
    }

    /**
     * Called by JobIntentService for each enqueued work; forwards it to handlePush.
     *
     * @param intent Intent received
     */
    @Override
    final protected void onHandleWork(Intent intent) {
        // This is final, so subclasses customise dispatchReceive, dispatchDismiss or
        // handlePushIntent instead.
        handlePush(intent);
    }

    /**
     * Default push dismiss process logic for subclasses of PushService.
     * Override this function if there is any additional process to handle dismissed push
     *
     * @param context App context
     * @param intent Intent received
     */
    protected void dispatchDismiss(Context context, Intent intent) { }

    /**
     * Handler for intents received. Intent parser is expected to be implemented in this function.
     *
     * @param intent Intent received
     */
    public abstract void handlePushIntent(Intent intent);
}
