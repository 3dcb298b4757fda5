package io.realm;

/**
 * The accessor interface that Realm's annotation processor makes for {@code app.model2.Tag} (no annotation
 * processor runs in this build): the accessors that Tag implements, under the names that it gives them.
 */
public interface app_model2_TagRealmProxyInterface {
    Boolean L();
    void O(Boolean system);
    Boolean T();
    void a(String name);
    String b();
    void c(Integer id);
    Integer e();
    void u0(Boolean display);
}
