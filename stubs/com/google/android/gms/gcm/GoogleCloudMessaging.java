// Stand-in for GoogleCloudMessaging (com.google.android.gms.gcm) of play-services-gcm, which no registry
// here serves: a push service, so it only tells the kind of a push intent that has arrived.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

    /** The kinds of push intent. The values are this stand-in's own. */
    public static final String MESSAGE_TYPE_MESSAGE = "message";
    public static final String MESSAGE_TYPE_DELETED = "deleted";
    public static final String MESSAGE_TYPE_SEND_ERROR = "error";

    /** The intent extra that names the kind; a push intent without it is a plain message. */
    private static final String EXTRA_MESSAGE_TYPE = "push_kind";

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** The kind of a received push intent, or null for an intent that carries no push. */
    public String getMessageType(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return null;
        }
        String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
