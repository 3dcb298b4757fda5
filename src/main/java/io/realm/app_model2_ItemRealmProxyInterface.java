package io.realm;

import app.model2.*;

/**
 * The accessor interface that Realm's annotation processor makes for {@code app.model2.Item} (no annotation
 * processor runs in this build): the accessors that Item implements, under the names that it gives them.
 */
public interface app_model2_ItemRealmProxyInterface {
    Integer B();
    Double I();
    void N(String typeKey);
    void P(String uid);
    void U(Double lng);
    void X(Double sortKey);
    void a(String name);
    String b();
    Double b0();
    void e0(Double lat);
    String f0();
    void h(Geometry2 geometry);
    String k();
    Geometry2 m();
    String m0();
    void o(Integer itemId);
    void s0(Property2 property);
    void w(String targetId);
    Property2 w0();
    Double y();
}
