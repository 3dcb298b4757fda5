package io.realm;

/**
 * The accessor interface that Realm's annotation processor makes for {@code app.model2.Tag} (no annotation
 * processor runs in this build): the accessors that Tag implements, under the names that it gives them.
 */
public interface app_model2_TagRealmProxyInterface {
    Boolean realmGet$display();
    void realmSet$system(Boolean system);
    Boolean realmGet$system();
    void realmSet$name(String name);
    String realmGet$name();
    void realmSet$id(Integer id);
    Integer realmGet$id();
    void realmSet$display(Boolean display);
}
