// Stand-in for Realm's RealmObjectProxy; this in-memory store makes no proxies.
package io.realm.internal;

public interface RealmObjectProxy {
  void realm$injectObjectContext();
}
