package jp.co.weltalin.yconnect.sso;

import java.io.Serializable;

/**
 * How the app customises a login screen of the SDK: a title, a text and a colour (#AARRGGBB).
 */
public class CustomizeViewInfo implements Serializable {
    private final String title;
    private final String message;
    private final String color;

    public CustomizeViewInfo(String title, String message, String color) {
        this.title = title;
        this.message = message;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getColor() {
        return color;
    }
}
