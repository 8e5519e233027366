// Stand-in for Realm's OrderedRealmCollectionSnapshot (shortened h.b.m_2): a fixed list of stored objects.
package h.b;

import java.util.ArrayList;
import java.util.Collection;

public class m_2<E> extends ArrayList<E> {
  m_2(Collection<E> items) {
    super(items);
  }
}
