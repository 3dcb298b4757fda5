package io.realm;

/**
 * The accessor interface that Realm's annotation processor makes for {@code app.model2.Category} (no annotation
 * processor runs in this build): the accessors that Category implements, under the names that it gives them.
 */
public interface app_model2_CategoryRealmProxyInterface {
    String realmGet$name();
    void realmSet$name(String name);
    Integer realmGet$id();
    void realmSet$id(Integer id);
}
