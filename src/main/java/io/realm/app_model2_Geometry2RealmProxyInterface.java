package io.realm;

/**
 * The accessor interface that Realm's annotation processor makes for {@code app.model2.Geometry2} (no annotation
 * processor runs in this build): the accessors that Geometry2 implements, under the names that it gives them.
 */
public interface app_model2_Geometry2RealmProxyInterface {
    String realmGet$type();
    void realmSet$type(String type);
    String realmGet$coordinates();
    void realmSet$coordinates(String coordinates);
}
