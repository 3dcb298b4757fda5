package io.realm;

import app.model2.*;

/**
 * The accessor interface that Realm's annotation processor makes for {@code app.model2.Response} (no annotation
 * processor runs in this build): the accessors that Response implements, under the names that it gives them.
 */
public interface app_model2_ResponseRealmProxyInterface {
    RealmList E();
    Revision S();
    ResultInfo2 Y();
    void g(RealmList items);
    void j(ResultInfo2 resultInfo);
    void p(Revision revision);
    void p0(String newCursor);
    String u();
}
