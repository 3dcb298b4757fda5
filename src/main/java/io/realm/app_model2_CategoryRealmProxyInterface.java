package io.realm;

/**
 * The accessor interface that Realm's annotation processor makes for {@code app.model2.Category} (no annotation
 * processor runs in this build): the accessors that Category implements, under the names that it gives them.
 */
public interface app_model2_CategoryRealmProxyInterface {
    String b();
    void a(String name);
    Integer e();
    void c(Integer id);
}
