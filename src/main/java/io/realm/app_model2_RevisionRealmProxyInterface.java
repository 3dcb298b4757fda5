package io.realm;

/**
 * The accessor interface that Realm's annotation processor makes for {@code app.model2.Revision} (no annotation
 * processor runs in this build): the accessors that Revision implements, under the names that it gives them.
 */
public interface app_model2_RevisionRealmProxyInterface {
    Integer realmGet$number();
    void realmSet$rpdateDate(String rpdateDate);
    void realmSet$number(Integer number);
    String realmGet$rpdateDate();
}
