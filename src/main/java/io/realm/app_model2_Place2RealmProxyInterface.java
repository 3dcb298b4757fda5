package io.realm;

/**
 * The accessor interface that Realm's annotation processor makes for {@code app.model2.Place2} (no annotation
 * processor runs in this build): the accessors that Place2 implements, under the names that it gives them.
 */
public interface app_model2_Place2RealmProxyInterface {
    String A();
    RealmList C();
    void D(String memo);
    void G(String inTypeKey);
    void H(String targetId);
    String M();
    void R(String nameOrig);
    String W();
    String d();
    void f(String type);
    String h0();
    void i(String opt);
    Double i0();
    RealmList l();
    void n(Double lat);
    Double o0();
    void q0(RealmList inList);
    void r(RealmList lists);
    void x(Double lng);
    String x0();
}
