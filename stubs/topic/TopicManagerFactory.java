package topic;

import android.content.Context;

import jp.co.weltalin.pushpf.PushConfig;

/**
 * Stand-in for the push platform's subscription client factory (see TopicManager).
 */
public final class TopicManagerFactory {
    private TopicManagerFactory() {
    }

    /**
     * A client for the app of the config, or null when the config names no app.
     */
    public static TopicManager create(Context context, PushConfig config) {
        if (config == null || config.appId == null || config.appId.isEmpty()) {
            return null;
        }
        return new TopicManager(context, config);
    }
}
