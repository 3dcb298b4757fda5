// Stand-in for Realm Java's RealmObjectProxy (io.realm.internal), the interface of the proxy classes
// that Realm's annotation processor generates. No processor runs in this build, so no model object
// is ever a proxy; the models' constructors only test for it.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
