package io.realm;

/**
 * The accessor interface that Realm's annotation processor makes for {@code app.model2.ResultInfo2} (no annotation
 * processor runs in this build): the accessors that ResultInfo2 implements, under the names that it gives them.
 */
public interface app_model2_ResultInfo2RealmProxyInterface {
    String realmGet$copyright();
    Integer realmGet$total();
    void realmSet$total(Integer total);
    void realmSet$description(String description);
    void realmSet$count(Integer count);
    void realmSet$copyright(String copyright);
    String realmGet$description();
    Integer realmGet$count();
}
