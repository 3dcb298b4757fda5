// Stand-in for Realm Java's RealmObject (io.realm): the base class of the stored model classes. The
// in-memory stand-in keeps the objects themselves, so a model object needs nothing from its base.
package io.realm;

public abstract class RealmObject {
}
