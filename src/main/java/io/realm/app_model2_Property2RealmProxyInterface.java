package io.realm;

import app.model2.*;

/**
 * The accessor interface that Realm's annotation processor makes for {@code app.model2.Property2} (no annotation
 * processor runs in this build): the accessors that Property2 implements, under the names that it gives them.
 */
public interface app_model2_Property2RealmProxyInterface {
    void Q(String createDate);
    void c0(Place2 keepInfo);
    Place2 n0();
    String r0();
    void s(String updateDate);
    String t0();
}
