package io.realm;

import app.model2.*;

/**
 * The accessor interface that Realm's annotation processor makes for {@code app.model2.Property2} (no annotation
 * processor runs in this build): the accessors that Property2 implements, under the names that it gives them.
 */
public interface app_model2_Property2RealmProxyInterface {
    void realmSet$createDate(String createDate);
    void realmSet$keepInfo(Place2 keepInfo);
    Place2 realmGet$keepInfo();
    String realmGet$updateDate();
    void realmSet$updateDate(String updateDate);
    String realmGet$createDate();
}
