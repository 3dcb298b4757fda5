package io.realm;

/**
 * The accessor interface that Realm's annotation processor makes for {@code app.model2.Place2} (no annotation
 * processor runs in this build): the accessors that Place2 implements, under the names that it gives them.
 */
public interface app_model2_Place2RealmProxyInterface {
    String realmGet$nameOrig();
    RealmList realmGet$tags();
    void realmSet$memo(String memo);
    void realmSet$typeKey(String inTypeKey);
    void realmSet$targetId(String targetId);
    String realmGet$propJson();
    void realmSet$nameOrig(String nameOrig);
    String realmGet$typeKey();
    String realmGet$type();
    void realmSet$type(String type);
    String realmGet$memo();
    void realmSet$propJson(String propJson);
    Double realmGet$lng();
    RealmList realmGet$lists();
    void realmSet$lat(Double lat);
    Double realmGet$lat();
    void realmSet$tags(RealmList tags);
    void realmSet$lists(RealmList lists);
    void realmSet$lng(Double lng);
    String realmGet$targetId();
}
