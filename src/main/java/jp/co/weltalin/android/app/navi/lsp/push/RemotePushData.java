/*
 * Parses a push Intent's extras into final fields once, in the constructor, so later readers get
 * plain values. Text fields stay null when their key is absent, and the two numeric fields fall
 * back to 0.
 */
package jp.co.weltalin.android.app.navi.lsp.push;

import android.content.Intent;
import android.os.Bundle;

public class RemotePushData {
    private final Intent intent;
    private final String message;
    private final String title;
    private final String ticker;
    private final String imageUrl;
    private final String scenarioId;
    private final String urlScheme;
    private final int noticeId;
    private final int isNotice;
    private final RemotePushType type;

    public RemotePushData(Intent intent) {
        // extras must be non-null here, since every field below reads from it.
        Bundle extras = intent.getExtras();

        this.intent = intent;

        message = extras.getString("message");
        title = extras.getString("title");
        ticker = extras.getString("ticker");
        imageUrl = extras.getString("image_url");
        scenarioId = extras.getString("_scenario_id");
        urlScheme = extras.getString("url_scheme");
        noticeId = getIntOrDefault(extras, "noticeid", 0);
        isNotice = getIntOrDefault(extras, "is_notice", 0);

        type = getPushType(extras);
    }

    /**
     * Numbers arrive as strings and are parsed here. "12" gives 12, while "abc" or a missing key
     * gives defaultValue, because Integer.valueOf throws NumberFormatException on null as well as
     * on bad text.
     */
    private static int getIntOrDefault(Bundle extras, String key, int defaultValue) {
        String value = extras.getString(key);
        int i = defaultValue;
        try {
            i = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            // デフォルト値を使う
        }
        return i;
    }

    /**
     * Returns NOTICE for every payload, whatever extras holds.
     */
    private static RemotePushType getPushType(Bundle extras) {
        return RemotePushType.NOTICE;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getMessage() {
        return message;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public String getTitle() {
        return title;
    }

    public RemotePushType getType() {
        return type;
    }

    public String getUrlScheme() {
        return urlScheme;
    }
}
