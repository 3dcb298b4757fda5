package jp.co.weltalin.pushpf;

/**
 * Settings of the push SDK: who the app registers as on the push platform.
 */
public class PushConfig {
    /**
     * How the app authenticates on the push platform: OTHER_AUTH registers under the app's own user id.
     */
    public enum AuthType {
        OTHER_AUTH,
    }

    /**
     * The push platform's data center the app registers with.
     */
    public enum ColoType {
        FIRST,
    }

    public String userId;

    public String appId;

    public AuthType authType = AuthType.OTHER_AUTH;

    public ColoType coloType = ColoType.FIRST;
}
