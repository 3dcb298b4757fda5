/*
 * Parses a dialog's id, display condition, title, message and buttons from JSON, in either a
 * lenient mode or a strict mode.
 */
package model;

import entity.DialogButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogMessage {
    public final List<DialogButton> buttons;
    public final JSONObject displayCondition;
    public final String id;
    public final String message;
    public final String title;

    public DialogMessage(JSONObject object) throws JSONException {
        this(object, false);
    }

    /**
     * With required true, every field must be present and non-null or a JSONException is thrown,
     * and buttons must be a non-empty array; with false, missing fields become null.
     */
    public DialogMessage(JSONObject object, boolean required) throws JSONException {
        this.id = JsonHelper.optStringOrNull(object, "id", required);
        this.displayCondition = JsonHelper.optJSONObjectOrNull(object, "displayCondition", required);
        this.title = JsonHelper.optStringOrNull(object, "title", required);
        this.message = JsonHelper.optStringOrNull(object, "message", required);
        this.buttons = new ArrayList<>();
        // In lenient mode a missing buttons key leaves an empty list; in strict mode getJSONArray
        // throws instead.
        if(object.isNull("buttons") && !required) {
            return;
        }

        JSONArray array = object.getJSONArray("buttons");
        if(required && array.length() == 0) {
            throw new JSONException("Your buttons is empty...");
        }

        for(int i = 0; i < array.length(); ++i) {
            // Each button is parsed in the same mode as the message.
            this.buttons.add(DialogButton.fromJson(array.getJSONObject(i), required));
        }
    }
}
