// Stand-in for Realm's OrderedRealmCollectionSnapshot: a fixed list of stored objects.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class OrderedRealmCollectionSnapshot<E> extends ArrayList<E> {
  OrderedRealmCollectionSnapshot(Collection<E> items) {
    super(items);
  }
}
