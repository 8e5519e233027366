// Stand-in for Realm's RealmObject (shortened h.b.v; Realm's native library cannot load on the JVM).
package h.b;

public abstract class v {
}
