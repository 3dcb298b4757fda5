package io.realm;

/**
 * The accessor interface that Realm's annotation processor makes for {@code app.model2.ResultInfo2} (no annotation
 * processor runs in this build): the accessors that ResultInfo2 implements, under the names that it gives them.
 */
public interface app_model2_ResultInfo2RealmProxyInterface {
    String J();
    Integer V();
    void Z(Integer total);
    void d0(String description);
    void k0(Integer count);
    void l0(String copyright);
    String v();
    Integer v0();
}
