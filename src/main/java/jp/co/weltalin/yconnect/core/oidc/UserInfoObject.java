package jp.co.weltalin.yconnect.core.oidc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's attributes as the UserInfo API answers them (OpenID Connect claims).
 */
public class UserInfoObject {
    private final String sub;
    private final String guid;
    private final String name;
    private final String nickname;
    private final String picture;
    private final String email;

    public UserInfoObject(String sub, String guid, String name, String nickname, String picture, String email) {
        this.sub = sub;
        this.guid = guid;
        this.name = name;
        this.nickname = nickname;
        this.picture = picture;
        this.email = email;
    }

    public String getSub() {
        return sub;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPicture() {
        return picture;
    }

    public String getEmail() {
        return email;
    }

    public String toJson() {
        try {
            return new JSONObject().put("sub", sub).put("guid", guid).put("name", name)
                    .put("nickname", nickname).put("picture", picture).put("email", email).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static UserInfoObject fromJson(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        return new UserInfoObject(obj.optString("sub", null), obj.optString("guid", null), obj.optString("name", null),
                obj.optString("nickname", null), obj.optString("picture", null), obj.optString("email", null));
    }
}
