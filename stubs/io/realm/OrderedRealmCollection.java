// Stand-in for Realm's OrderedRealmCollection.
package io.realm;

import java.util.List;

/**
 * Lacks Realm's first, last and sort methods.
 */
public interface OrderedRealmCollection<E> extends List<E> {
  boolean deleteAllFromRealm();

  OrderedRealmCollectionSnapshot<E> createSnapshot();
}
