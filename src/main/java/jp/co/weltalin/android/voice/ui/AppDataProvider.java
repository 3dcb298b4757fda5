package jp.co.weltalin.android.voice.ui;

/**
 * 音声認識に利用するアプリケーションの設定情報です。認識の開始時に YJVORecognizer.setApplicationData
 * へ渡されます。
 */
public class AppDataProvider {
    private final String appId;
    private final String appVersion;

    /**
     * @param appId アプリケーションID
     * @param appVersion アプリケーションのバージョン
     */
    public AppDataProvider(String appId, String appVersion) {
        this.appId = appId;
        this.appVersion = appVersion;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
