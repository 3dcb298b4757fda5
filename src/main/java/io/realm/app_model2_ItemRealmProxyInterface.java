package io.realm;

import app.model2.*;

/**
 * The accessor interface that Realm's annotation processor makes for {@code app.model2.Item} (no annotation
 * processor runs in this build): the accessors that Item implements, under the names that it gives them.
 */
public interface app_model2_ItemRealmProxyInterface {
    Integer realmGet$itemId();
    Double realmGet$lng();
    void realmSet$typeKey(String typeKey);
    void realmSet$uid(String uid);
    void realmSet$lng(Double lng);
    void realmSet$sortKey(Double sortKey);
    void realmSet$name(String name);
    String realmGet$name();
    Double realmGet$sortKey();
    void realmSet$lat(Double lat);
    String realmGet$uid();
    void realmSet$geometry(Geometry2 geometry);
    String realmGet$targetId();
    Geometry2 realmGet$geometry();
    String realmGet$typeKey();
    void realmSet$itemId(Integer itemId);
    void realmSet$property(Property2 property);
    void realmSet$targetId(String targetId);
    Property2 realmGet$property();
    Double realmGet$lat();
}
