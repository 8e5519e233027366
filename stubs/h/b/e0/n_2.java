// Stand-in for Realm's RealmObjectProxy (shortened h.b.e0.n_2); this in-memory store makes no proxies.
package h.b.e0;

public interface n_2 {
  // realm$injectObjectContext
  void i();
}
