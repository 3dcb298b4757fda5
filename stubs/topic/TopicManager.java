package topic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import jp.co.weltalin.pushpf.PushConfig;
import jp.co.weltalin.pushpf.util.PushException;
import jp.co.weltalin.pushpf.util.PushResponse;

/**
 * Stand-in for the push platform's subscription client (the push platform server is outside this
 * project). It keeps, on the device, the consumeruri (FCM token) the app is registered under and
 * the topics subscribed with it, and answers as the platform does: a request without a registered
 * consumeruri fails with "no record" (-1009), a token update to the current one with "record
 * exists" (-1006). No message is ever sent to the device by it.
 */
public class TopicManager {
    public static final int ERROR_INVALID_ARGS = -1005;
    public static final int ERROR_RECORD_EXISTS = -1006;
    public static final int ERROR_NO_RECORD = -1009;

    private static final String KEY_TOPICS = "topics:";

    private final SharedPreferences prefs;

    private final PushConfig config;

    private String consumerUri = "";

    TopicManager(Context context, PushConfig config) {
        this.prefs = context.getSharedPreferences("pushpf_topics_" + config.appId, Context.MODE_PRIVATE);
        this.config = config;
    }

    public synchronized void setConsumerUri(String consumerUri) {
        this.consumerUri = consumerUri != null ? consumerUri : "";
    }

    public synchronized String getConsumerUri() {
        return consumerUri;
    }

    private static PushException error(int code, String message) {
        return new PushException(message, new PushResponse(code, message));
    }

    private String requireConsumerUri() throws PushException {
        if (consumerUri.isEmpty()) {
            throw error(ERROR_NO_RECORD, "consumeruri is not registered");
        }
        return consumerUri;
    }

    /**
     * The topics subscribed under the current consumeruri.
     */
    public synchronized Set<String> getTopics() {
        return new LinkedHashSet<>(prefs.getStringSet(KEY_TOPICS + consumerUri, new HashSet<>()));
    }

    private void saveTopics(String uri, Set<String> topics) {
        prefs.edit().putStringSet(KEY_TOPICS + uri, topics).apply();
    }

    /**
     * Moves the subscriptions of the old consumeruri to the new one.
     */
    public synchronized void updateToken(String newConsumerUri, String oldConsumerUri) throws PushException {
        if (newConsumerUri == null || newConsumerUri.isEmpty()) {
            throw error(ERROR_INVALID_ARGS, "consumeruri is empty");
        }
        if (newConsumerUri.equals(oldConsumerUri)) {
            throw error(ERROR_RECORD_EXISTS, "consumeruri is already registered");
        }
        Set<String> topics = prefs.getStringSet(KEY_TOPICS + oldConsumerUri, null);
        if (topics == null) {
            throw error(ERROR_NO_RECORD, "no record for the old consumeruri");
        }
        saveTopics(newConsumerUri, new HashSet<>(topics));
        prefs.edit().remove(KEY_TOPICS + oldConsumerUri).apply();
    }

    public synchronized void subscribe(String topicId) throws PushException {
        String uri = requireConsumerUri();
        Set<String> topics = getTopics();
        topics.add(topicId);
        saveTopics(uri, topics);
    }

    public synchronized void unsubscribe(String topicId) throws PushException {
        String uri = requireConsumerUri();
        Set<String> topics = getTopics();
        topics.remove(topicId);
        saveTopics(uri, topics);
    }

    /**
     * Drops the old topics ("%" for all) and subscribes the new ones when subflag is true, or
     * leaves them unsubscribed when it is false.
     */
    public synchronized void changeTopic(boolean subflag, String accessToken, String oldTopicIds, String newTopicIds)
            throws PushException {
        String uri = requireConsumerUri();
        if (newTopicIds == null || newTopicIds.isEmpty()) {
            throw error(ERROR_INVALID_ARGS, "no topic given");
        }
        Set<String> topics = getTopics();
        if ("%".equals(oldTopicIds)) {
            topics.clear();
        } else if (oldTopicIds != null) {
            topics.removeAll(Arrays.asList(oldTopicIds.split(",")));
        }
        for (String topic : newTopicIds.split(",")) {
            if (subflag) {
                topics.add(topic);
            } else {
                topics.remove(topic);
            }
        }
        saveTopics(uri, topics);
    }
}
