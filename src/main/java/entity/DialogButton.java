package entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A button of a notice dialog: its label, the URL it opens and its kind (for example "update" or
 * "close").
 */
public class DialogButton {
    public final String title;
    public final String url;
    public final String type;

    public DialogButton(String title, String url, String type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    /** With required, a missing title or type is an error; the url may always be missing. */
    public static DialogButton fromJson(JSONObject object, boolean required) throws JSONException {
        String title = object.isNull("title") ? null : object.getString("title");
        String type = object.isNull("type") ? null : object.getString("type");
        if (required && (title == null || type == null)) {
            throw new JSONException("button needs a title and a type: " + object);
        }
        return new DialogButton(title, object.isNull("url") ? null : object.getString("url"), type);
    }

    @Override
    public String toString() {
        return "DialogButton(title=" + title + ", url=" + url + ", type=" + type + ")";
    }
}
