package jp.co.weltalin.pushpf.receiver;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Listener service for Firebase instance ID events.
 */
public class PushInstanceIDListenerService extends FirebaseInstanceIdService {
    /**
     * It declares no handlers, so every instance ID event gets the base class behaviour.
     */
    private static final String TAG = PushInstanceIDListenerService.class.getSimpleName();
}
