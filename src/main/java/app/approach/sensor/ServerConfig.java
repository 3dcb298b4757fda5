package app.approach.sensor;

import java.util.Properties;

/**
 * The app id and the hosts and paths of the deferred deep-link API and its redirect page. Each comes from
 * the Properties that AppConfig was given, else from the Java system property of the same key (how a test
 * points them at a server on this machine), else from the local default.
 */
public class ServerConfig {
    public static final String KEY_APPID = "CONFIG_KEY_APPID";
    public static final String KEY_API_HOST = "CONFIG_KEY_API_HOST";
    public static final String KEY_API_PATH = "CONFIG_KEY_API_PATH";
    public static final String KEY_REDIRECT_HOST = "CONFIG_KEY_REDIRECT_HOST";
    public static final String KEY_REDIRECT_PATH = "CONFIG_KEY_REDIRECT_PATH";

    private static final String LOCAL_HOST = "http://localhost";

    private final Properties properties;

    public ServerConfig(Properties properties) {
        this.properties = properties != null ? properties : new Properties();
    }

    private String get(String key, String defaultValue) {
        String value = properties.getProperty(key);
        if (value == null) {
            value = System.getProperty(key, defaultValue);
        }
        return value;
    }

    public String getAppId() {
        return get(KEY_APPID, "");
    }

    public String getApiHost() {
        return get(KEY_API_HOST, LOCAL_HOST);
    }

    public String getApiPath() {
        return get(KEY_API_PATH, "/approach");
    }

    public String getRedirectHost() {
        return get(KEY_REDIRECT_HOST, LOCAL_HOST);
    }

    public String getRedirectPath() {
        return get(KEY_REDIRECT_PATH, "/approach");
    }
}
