// Stand-in for Realm's RealmObject (Realm's native library cannot load on the JVM).
package io.realm;

public abstract class RealmObject {
}
