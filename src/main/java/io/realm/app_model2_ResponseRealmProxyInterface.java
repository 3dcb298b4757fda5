package io.realm;

import app.model2.*;

/**
 * The accessor interface that Realm's annotation processor makes for {@code app.model2.Response} (no annotation
 * processor runs in this build): the accessors that Response implements, under the names that it gives them.
 */
public interface app_model2_ResponseRealmProxyInterface {
    RealmList realmGet$items();
    Revision realmGet$revision();
    ResultInfo2 realmGet$resultInfo();
    void realmSet$items(RealmList items);
    void realmSet$resultInfo(ResultInfo2 resultInfo);
    void realmSet$revision(Revision revision);
    void realmSet$nextCursor(String newCursor);
    String realmGet$nextCursor();
}
